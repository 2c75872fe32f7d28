/*
 * Robolectric tests that drive the app's activities and location service against an in-process
 * TrackerServer on a free port. setUp resets the LocalBroadcastManager singleton, starts the
 * server, points ServerUrl at it and grants permissions; tearDown stops the server. Helpers start
 * activities, click views, return toasts, feed GPS fixes, and poll for work done on the app's own
 * threads. Anything those threads post to the main looper runs only when the test idles it.
 */
package com.obvarex.android.gpsTracker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.location.Location;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvarex.android.gpsTracker.common2.BPS;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import tracker.TrackerServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static final String EXTRA = "com.obvarex.android.gpsTracker.intentExtraName_ifOpenGpsListener";
    final Application app = RuntimeEnvironment.getApplication();
    TrackerServer server;

    @Before
    public void setUp() throws Exception {
        // A new LocalBroadcastManager: AccountLoginReceiver reads the prefs of the Application it keeps.
        var instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Port 0 lets the system choose a free port, which is read back on the next line.
        server = new TrackerServer(0);
        GpsUtils.setStringPref(app, "ServerUrl", "http://localhost:" + server.http.getAddress().getPort());
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE");
    }

    @After
    public void tearDown() {
        server.http.stop(0);
    }

    static <T extends Activity> T start(Class<T> type) {
        // setup runs create, start, postCreate, resume and visible, so onCreate has already
        // registered its listeners and receivers.
        return Robolectric.buildActivity(type).setup().get();
    }

    static String click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // This returns the latest toast of the whole test. If the click showed none, that may be
        // an older toast.
        return ShadowToast.getTextOfLatestToast();
    }

    void assertShown(Activity activity, int id, int string) {
        assertEquals(app.getString(string), ((TextView) activity.findViewById(id)).getText().toString());
    }

    static String started(Activity activity) {
        // This pops the most recently started intent, so repeated calls return started activities
        // in reverse order.
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    void fix(double latitude, double longitude) {
        // The main looper's clock moves 5 seconds ahead before each fix, which is longer than the
        // 3-second interval BPS requests in fast mode.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        var location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((android.location.LocationManager) app.getSystemService("location")).simulateLocation(location);
        // This runs whatever the fix posted to the main looper, such as the local latlngDisplay
        // broadcast.
        shadowOf(getMainLooper()).idle();
    }

    // Waits for the app's network thread, running what it posts to the main looper.
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop waits at most 200 rounds of 25 ms, about 5 seconds, and idles the looper each
        // round so posted toasts and broadcasts run. After that, done must hold or the test fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    long alarmInterval() {
        var alarms = shadowOf((AlarmManager) app.getSystemService("alarm")).getScheduledAlarms();
        // Exactly one alarm must exist, which shows that rescheduling replaced the alarm rather
        // than adding one.
        assertEquals(1, alarms.size());
        // The alarm must be BPS's slow one, carrying open rather than fast.
        assertEquals("open", shadowOf(alarms.get(0).operation).getSavedIntent().getStringExtra(EXTRA));
        return alarms.get(0).getIntervalMs();
    }

    @Test
    public void agreement() {
        var welcome = start(WelcomeActivity.class);
        assertEquals(app.getString(R.string.agreeFirstMsg), click(welcome, R.id.welcome_continueButton));
        welcome.agreeCheckBox.setChecked(true);
        click(welcome, R.id.welcome_continueButton);
        assertEquals(".MainActivity5", started(welcome));
        // A second WelcomeActivity must go straight to MainActivity5 once the agreement is stored.
        assertEquals(".MainActivity5", started(start(WelcomeActivity.class)));
    }

    @Test
    public void mapScreen() {
        // With device ID abc, the stored IMEI must then read ABC000000000000.
        shadowOf((TelephonyManager) app.getSystemService("phone")).setDeviceId("abc");
        var main = start(MainActivity5.class);
        assertEquals(36.066, main.baiduMap.getMapStatus().target.latitude, 1e-9);
        assertEquals("ABC000000000000", GpsUtils.getImei(app));
        // Denying READ_PHONE_STATE (-1 is the denied result) for request code 11 must finish the
        // activity.
        main.onRequestPermissionsResult(11, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{-1});
        assertTrue(main.isFinishing());
    }

    @Test
    public void navigationAndHelp() {
        var main = start(MainActivity5.class);
        click(main, R.id.mainActivity_accountButton);
        click(main, R.id.mainActivity_keepRunningButton);
        click(main, R.id.mainActivity_locationPeriodButton);
        shadowOf(main).clickMenuItem(R.id.mainActivity_feedbackMenuItem);
        shadowOf(main).clickMenuItem(R.id.mainActivity_helpMenuItem);
        // The Help menu's intent is built into a real HelpActivity, so its help extra is checked
        // end to end.
        assertShown(Robolectric.buildActivity(HelpActivity.class, shadowOf(main).getNextStartedActivity()).setup().get(), R.id.help_text, R.string.helpText);
        // Help was popped first, so the rest come back newest first, the reverse of the clicks.
        for (String screen : new String[]{".FeedbackActivity2", ".LocationPeriodActivity", ".RunningBackgroundActivity", ".AccountActivity"}) {
            assertEquals(screen, started(main));
        }
    }

    @Test
    public void keepRunningGuide() {
        ShadowBuild.setFingerprint("xiaomi/cepheus:10/user");
        var guide = start(RunningBackgroundActivity.class);
        assertShown(guide, R.id.keepRunningDialog_textView4, R.string.keepRunning_xiaomi_4);
    }

    @Test
    public void fixesMoveMapAreUploadedThenAlarmTakesOver() throws Exception {
        // ann exists on the server and is the stored user, so the server accepts the uploads.
        server.passwords.put("ann", "secret");
        GpsUtils.setStringPref(app, "UserName", "ann");
        var controller = Robolectric.buildActivity(MainActivity5.class).setup();
        var map = controller.get().baiduMap;
        // MainActivity5 must have started BPS in fast mode. Robolectric does not run started
        // services, so the test builds it from that intent.
        var fast = shadowOf(app).getNextStartedService();
        assertEquals("fast", fast.getStringExtra(EXTRA));
        Robolectric.buildService(BPS.class, fast).create().startCommand(0, 1);
        fix(30.5, 114.3);
        assertEquals(30.5, map.getMapStatus().target.latitude, 1e-9);
        float zoom = map.getMapStatus().zoom;
        // The first fix must zoom well past the map's starting 4.0. The second fix must move the
        // map but keep the zoom.
        assertTrue(zoom > 5.0f);
        fix(30.6, 114.4);
        assertEquals(30.6, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(zoom, map.getMapStatus().zoom, 0.0f);
        // Uploads run on their own threads, so the test polls the server until both points arrive.
        waitFor(() -> server.points.getOrDefault("ann", List.of()).containsAll(List.of("30.5,114.3", "30.6,114.4")));
        // After pause, a fix must no longer move the map. The one remaining alarm must use the
        // default 5-minute period.
        controller.pause();
        fix(31.0, 115.0);
        assertEquals(30.6, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(5 * 60000L, alarmInterval());
    }

    @Test
    public void locationPeriod() {
        var period = start(LocationPeriodActivity.class);
        TextView minutes = period.findViewById(R.id.locationPeriod_minutesText);
        minutes.setText("");
        assertEquals(app.getString(R.string.periodRefusedMsg), click(period, R.id.locationPeriod_saveButton));
        minutes.setText("15");
        click(period, R.id.locationPeriod_saveButton);
        // Saving 15 minutes must reschedule the alarm to 900000 ms and close the screen.
        assertEquals(15 * 60000L, alarmInterval());
        assertTrue(period.isFinishing());
    }

    /**
     * Opens a fresh AccountActivity and, unless userName is null, types the name and password;
     * null keeps the prefilled fields. It then submits, waits for the link text to appear, and
     * checks its message and whether the button is enabled again.
     */
    void submit(String userName, String password, int shown, boolean enabled) throws InterruptedException {
        var account = start(AccountActivity.class);
        if (userName != null) {
            ((TextView) account.findViewById(R.id.account_userNameText)).setText(userName);
            ((TextView) account.findViewById(R.id.account_passwordText)).setText(password);
        }
        click(account, R.id.account_submitButton);
        waitFor(account.linkText::isShown);
        assertShown(account, R.id.account_linkText, shown);
        assertEquals(enabled, account.submitButton.isEnabled());
    }

    @Test
    public void account() throws Exception {
        GpsUtils.setStringPref(app, "LastLatitude", "30.5");
        // The first login registers ann. With a latitude stored, an upload for ann must follow.
        submit("ann", "secret", R.string.successMsg, false);
        waitFor(() -> server.points.containsKey("ann"));
        // Resubmitting the prefilled fields must show the second success message.
        submit(null, null, R.string.successMsg2, false);
        GpsUtils.setStringPref(app, "UserName", "");
        // With no stored user name, a wrong password must fail, leave the button enabled, and keep
        // UserName empty.
        submit("ann", "wrong", R.string.loginFailureMsg, true);
        assertEquals("", GpsUtils.getStringPref(app, "UserName", ""));
    }

    @Test
    public void feedback() throws Exception {
        GpsUtils.setImei(app, "ABC");
        var feedback = start(FeedbackActivity2.class);
        assertEquals(app.getString(R.string.feedbackEmptyMsg), click(feedback, R.id.feedback_sendButton));
        ((TextView) feedback.findViewById(R.id.feedback_text)).setText("Works well");
        click(feedback, R.id.feedback_sendButton);
        waitFor(() -> app.getString(R.string.feedbackSentMsg).equals(ShadowToast.getTextOfLatestToast()));
        // The server records feedback as the IMEI, a colon and the text.
        assertEquals(List.of("ABC: Works well"), server.feedback);
    }
}
