/*
 * Lets the user send a user name, password and nickname to the server's /login path, then hands
 * the outcome to a local broadcast receiver. onCreate picks the mode from whether a user name is
 * stored and, in mode 2, fills the fields from stored prefs; it also registers loginReceiver for
 * ACTION. onClick posts on a worker thread, stores whether the answer was OK in the
 * loginSettingSuccess pref, and broadcasts ACTION so the receiver can read that pref. The receiver
 * stays registered until onDestroy.
 */
package com.obvarex.android.gpsTracker;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AccountActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String ACTION = "com.obvarex.android.gpsTracker.loginSetting";
    /**
     * FIELDS and PREFS run in parallel: index i pairs a text field with the pref that fills it, 0
     * for user name, 1 for password and 2 for nickname.
     */
    private static final int[] FIELDS = {R.id.account_userNameText, R.id.account_passwordText, R.id.account_nicknameText};
    private static final String[] PREFS = {"UserName", "Password", "Nickname"};
    TextView linkText;
    Button submitButton;
    int accountMode;
    String userName;
    String password;
    String nickname;
    private final AccountLoginReceiver loginReceiver = new AccountLoginReceiver(this);

    private String field(int i) {
        return ((TextView) findViewById(FIELDS[i])).getText().toString();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_account);
        linkText = findViewById(R.id.account_linkText);
        submitButton = findViewById(R.id.account_submitButton);
        // A missing or empty stored UserName gives mode 1, where the loop below runs no rounds.
        // Any stored name gives mode 2, which fills all three fields.
        accountMode = "".equals(GpsUtils.getStringPref(this, "UserName", "")) ? 1 : 2;
        for (int i = 0; accountMode == 2 && i < 3; i++) {
            ((TextView) findViewById(FIELDS[i])).setText(GpsUtils.getStringPref(this, PREFS[i], ""));
        }
        submitButton.setOnClickListener(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, new IntentFilter(ACTION));
    }

    @Override
    public void onClick(View view) {
        // The fields are read on the UI thread before the worker starts, because the thread uses
        // these copies.
        userName = field(0);
        password = field(1);
        nickname = field(2);
        // This stops a second tap from starting another login. Nothing in this class enables the
        // button again.
        submitButton.setEnabled(false);
        new Thread(() -> {
            // The pref is written before the broadcast, so the receiver reads this result. A
            // network error makes post return null, which counts as a failure just as a FAIL
            // answer does.
            GpsUtils.setBoolPref(this, "loginSettingSuccess", "OK".equals(GpsUtils.post(this, "/login",
                    "userName", userName, "password", password, "nickname", nickname, "imei", GpsUtils.getImei(this))));
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION));
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
    }

    /**
     * This uploads the last stored fix. It does nothing when no user name or latitude is stored.
     */
    void sendLocations() {
        GpsUtils.sendLastLocation(this);
    }
}
