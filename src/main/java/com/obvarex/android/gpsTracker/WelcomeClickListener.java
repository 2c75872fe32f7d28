/*
 * Handles the welcome screen's Continue button. With the agreement box checked it stores
 * PREFS_IF_ISEE as true and opens the main activity; otherwise it only shows the agree-first
 * toast.
 */
package com.obvarex.android.gpsTracker;

import android.view.View;
import android.widget.Toast;

class WelcomeClickListener implements View.OnClickListener {
    final WelcomeActivity welcome;

    WelcomeClickListener(WelcomeActivity act) {
        this.welcome = act;
    }

    @Override
    public void onClick(View view) {
        if (welcome.agreeCheckBox.isChecked()) {
            GpsUtils.setBoolPref(welcome, "PREFS_IF_ISEE", true);
            welcome.openMainActivity();
        } else {
            Toast.makeText(welcome, R.string.agreeFirstMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
