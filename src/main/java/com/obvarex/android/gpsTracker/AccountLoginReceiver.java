/*
 * Updates the owning AccountActivity after an account request, using the stored
 * "loginSettingSuccess" preference to decide the outcome. On success the submit button is disabled
 * and sendLocations is called; in accountMode 1 the activity's user name, password and nickname
 * are also saved to preferences. On failure the button is re-enabled and the stored user name is
 * cleared.
 */
package com.obvarex.android.gpsTracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class AccountLoginReceiver extends BroadcastReceiver {
    final AccountActivity account;

    AccountLoginReceiver(AccountActivity act) {
        this.account = act;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        account.linkText.setVisibility(View.VISIBLE);
        // The intent and its extras are never read, so the preference must already hold the
        // outcome when this broadcast arrives.
        if (GpsUtils.getBoolPref(context, "loginSettingSuccess", false)) {
            account.submitButton.setEnabled(false);
            if (account.accountMode == 1) {
                account.linkText.setText(R.string.successMsg);
                GpsUtils.setStringPref(context, "UserName", account.userName);
                GpsUtils.setStringPref(context, "Password", account.password);
                GpsUtils.setStringPref(context, "Nickname", account.nickname);
            } else if (account.accountMode == 2) {
                account.linkText.setText(R.string.successMsg2);
            }
            account.sendLocations();
        } else {
            account.submitButton.setEnabled(true);
            // Modes other than 1 and 2 leave the link text unchanged and only toggle the button.
            if (account.accountMode == 1) {
                account.linkText.setText(R.string.loginFailureMsg);
            } else if (account.accountMode == 2) {
                account.linkText.setText(R.string.successMsg3);
            }
            GpsUtils.setStringPref(context, "UserName", "");
        }
    }
}
