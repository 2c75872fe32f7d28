/*
 * Hosts a Baidu map for the device location, handles location and phone-state permissions, and
 * opens other screens from buttons and menu items. onCreate sets up the map and listeners,
 * requests any missing permissions, and builds the service intent and a LatLngDisplayReceiver.
 * onResume registers that receiver on the local broadcast manager and starts the BPS service when
 * location permission is held. onPause unregisters the receiver and schedules GPS alarms. A
 * 15-character device ID is saved once phone permission is available, and the activity finishes if
 * either permission ends up denied.
 */
package com.obvarex.android.gpsTracker;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.view.WindowManager.LayoutParams.*;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;
import com.obvarex.android.gpsTracker.common2.BPS;

public class MainActivity5 extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in requestRequiredPermissions and updated from the permission result; onResume starts
     * the service only when this is true.
     */
    private boolean hasLocationPermission;
    private boolean hasPhonePermission;
    /**
     * Created in onCreate and reused on every resume, so extras put on it persist between starts.
     */
    private Intent serviceIntent;
    /**
     * Created in onCreate, but only registered between onResume and onPause.
     */
    private BroadcastReceiver latlngReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private MapView mapView;
    BaiduMap baiduMap;
    private UiSettings uiSettings;
    /**
     * Reset to 0 in onStart each time the activity becomes visible.
     */
    int tickCount;
    /**
     * animateToLocation dereferences this, so it must be set before that method is called with a
     * non-null map.
     */
    BDLocation lastLocation;

    /**
     * A negative zoom keeps the current zoom and only recentres the map. Otherwise the map
     * animates to lastLocation at that zoom.
     */
    void animateToLocation(float zoom) {
        // baiduMap is assigned in onCreate, so calls made before then return without touching
        // lastLocation.
        if (this.baiduMap == null) {
            return;
        }
        LatLng latLng = new LatLng(this.lastLocation.getLatitude(), this.lastLocation.getLongitude());
        MapStatusUpdate update = zoom < 0.0f ? MapStatusUpdateFactory.newLatLng(latLng) : MapStatusUpdateFactory.newLatLngZoom(latLng, zoom);
        this.baiduMap.animateMapStatus(update);
    }

    /**
     * Sets both flags from the current grant state and asks only for the missing permissions under
     * request code 11, which onRequestPermissionsResult checks. Below API 23 permissions are
     * granted at install, so both flags are set and the device ID is saved at once.
     */
    private void requestRequiredPermissions() {
        this.hasLocationPermission = false;
        this.hasPhonePermission = false;
        if (Build.VERSION.SDK_INT < 23) {
            this.hasLocationPermission = true;
            this.hasPhonePermission = true;
            saveDeviceId();
            return;
        }
        if (checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PERMISSION_GRANTED) {
            this.hasLocationPermission = true;
        }
        if (checkSelfPermission("android.permission.READ_PHONE_STATE") == PERMISSION_GRANTED) {
            this.hasPhonePermission = true;
            saveDeviceId();
        }
        // missing stays null when both permissions are held, so no dialog is shown. For example,
        // if location is held but phone state is not, the request has the single entry
        // READ_PHONE_STATE.
        String[] missing = null;
        if (!this.hasLocationPermission) {
            if (!this.hasPhonePermission) {
                missing = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE"};
            } else {
                missing = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
            }
        } else if (!this.hasPhonePermission) {
            missing = new String[]{"android.permission.READ_PHONE_STATE"};
        }
        if (missing != null) {
            requestPermissions(missing, 11);
        }
    }

    /**
     * The receiver listens only for the latlngDisplay action on the app-local broadcast manager.
     */
    private void registerLatLngReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obvarex.android.gpsTracker.latlngDisplay");
        this.localBroadcastManager.registerReceiver(this.latlngReceiver, intentFilter);
    }

    /**
     * Writes an ID only when GpsUtils.getImei returns an empty string, so an ID saved earlier is
     * kept.
     */
    private void saveDeviceId() {
        if ("".equals(GpsUtils.getImei(this))) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            String deviceId = null;
            // getDeviceId throws SecurityException when phone-state permission is missing; the
            // exception is logged and deviceId stays null, which leads to the time-based fallback.
            try {
                deviceId = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                Log.e("gpsTracker", "SecurityException", e);
            }
            // Appending fifteen zeros and then keeping the first 15 characters always yields
            // exactly 15 characters. A 14-character ID gains one trailing 0, and a 13-digit
            // millisecond time gains "00".
            if (deviceId != null) {
                deviceId = deviceId.toUpperCase() + "000000000000000";
            } else {
                deviceId = System.currentTimeMillis() + "000000000000000";
            }
            GpsUtils.setImei(this, deviceId.substring(0, 15));
        }
    }

    private void unregisterLatLngReceiver() {
        this.localBroadcastManager.unregisterReceiver(this.latlngReceiver);
    }

    /**
     * Each of the three buttons starts its own screen; any other view id returns without starting
     * anything.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.mainActivity_accountButton: {
                intent = new Intent(this, AccountActivity.class);
                break;
            }
            case R.id.mainActivity_keepRunningButton: {
                intent = new Intent(this, RunningBackgroundActivity.class);
                break;
            }
            case R.id.mainActivity_locationPeriodButton: {
                intent = new Intent(this, LocationPeriodActivity.class);
                break;
            }
            default: {
                return;
            }
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The SDK is initialised before setContentView because the layout inflated there contains
        // the MapView.
        SDKInitializer.initialize(this.getApplicationContext());
        this.setContentView(R.layout.activity_main5);
        Window window = this.getWindow();
        // Status bar colouring needs API 21; older versions keep the theme's default.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(FLAG_TRANSLUCENT_STATUS);
            window.addFlags(FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }
        this.setSupportActionBar(this.findViewById(R.id.toolbar));
        this.mapView = this.findViewById(R.id.mapview);
        this.mapView.showZoomControls(false);
        this.baiduMap = this.mapView.getMap();
        this.baiduMap.setMapType(1);
        this.baiduMap.setMyLocationEnabled(true);
        // The map opens at a fixed centre at zoom 5 until a later animateToLocation call moves it.
        MapStatus mapStatus = new MapStatus.Builder().target(new LatLng(36.066, 109.731)).zoom(5.0f).build();
        this.baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        this.uiSettings = this.baiduMap.getUiSettings();
        this.uiSettings.setCompassEnabled(true);
        this.uiSettings.setScrollGesturesEnabled(true);
        this.uiSettings.setZoomGesturesEnabled(true);
        this.uiSettings.setRotateGesturesEnabled(false);
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
        this.findViewById(R.id.mainActivity_locationPeriodButton).setOnClickListener(this);
        this.findViewById(R.id.mainActivity_accountButton).setOnClickListener(this);
        this.findViewById(R.id.mainActivity_keepRunningButton).setOnClickListener(this);
        // Permissions are checked before onResume runs, so hasLocationPermission is set by the
        // time onResume decides whether to start the service.
        this.requestRequiredPermissions();
        // The "open" value is replaced by "fast" in onResume before each startService call.
        this.serviceIntent = new Intent(this, BPS.class).putExtra("com.obvarex.android.gpsTracker.intentExtraName_ifOpenGpsListener", "open");
        this.latlngReceiver = new LatLngDisplayReceiver(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main_activity5_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // The map view is destroyed before super.onDestroy, following the order used in the other
        // lifecycle forwards.
        this.mapView.onDestroy();
        super.onDestroy();
        Log.d("gpsTracker", "Main5:onDestroy---");
    }

    /**
     * Both known items start their screen and then still return the result of super; unknown items
     * go straight to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intent intent;
        switch (menuItem.getItemId()) {
            case R.id.mainActivity_feedbackMenuItem: {
                intent = new Intent(this, FeedbackActivity2.class);
                this.startActivity(intent);
                return super.onOptionsItemSelected(menuItem);
            }
            case R.id.mainActivity_helpMenuItem: {
                intent = new Intent(this, HelpActivity.class);
                intent.putExtra("com.obvarex.android.gpsTracker.intentExtraName_helpAbout", "help");
                this.startActivity(intent);
                return super.onOptionsItemSelected(menuItem);
            }
            default: {
                return super.onOptionsItemSelected(menuItem);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("gpsTracker", "Main5:onPause---");
        this.mapView.onPause();
        MobclickAgent.onPause(this);
        // Unregistering here balances the registration in onResume, so location broadcasts reach
        // this activity only while it is resumed.
        this.unregisterLatLngReceiver();
        // Runs every time the activity leaves the foreground, including when it opens another of
        // its own screens.
        GpsUtils.scheduleGpsAlarms(this, true);
    }

    /**
     * Only request code 11 updates the flags, but the checks after the loop run for any code. If
     * phone permission is held the device ID is saved; if either permission is missing the
     * activity closes, so denying location on the first launch ends the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("gpsTracker", "Permission:onRequestPermissionsResult---");
        if (requestCode == 11) {
            // A flag not listed in the result keeps the value it got in requestRequiredPermissions.
            for (int i = 0; i < permissions.length; ++i) {
                if (permissions[i].equals("android.permission.ACCESS_FINE_LOCATION")) {
                    this.hasLocationPermission = (grantResults[i] == PERMISSION_GRANTED);
                } else if (permissions[i].equals("android.permission.READ_PHONE_STATE")) {
                    this.hasPhonePermission = (grantResults[i] == PERMISSION_GRANTED);
                }
            }
        }
        if (this.hasPhonePermission) {
            this.saveDeviceId();
        }
        if (!this.hasLocationPermission || !this.hasPhonePermission) {
            this.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("gpsTracker", "Main5:onResume()---");
        this.mapView.onResume();
        MobclickAgent.onResume(this);
        // Registered on every resume and unregistered in onPause, so the receiver is never
        // registered twice.
        this.registerLatLngReceiver();
        if (this.hasLocationPermission) {
            // startService is called on every resume; if the service is already running, it
            // receives a new start command carrying the "fast" extra.
            this.serviceIntent.putExtra("com.obvarex.android.gpsTracker.intentExtraName_ifOpenGpsListener", "fast");
            this.startService(this.serviceIntent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("gpsTracker", "Main5:onStart---");
        this.tickCount = 0;
    }
}
