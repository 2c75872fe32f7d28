/*
 * Lets the user enter the location period in minutes, stores it, and reschedules the location
 * alarm with it before closing.
 */
package com.obvarex.android.gpsTracker;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class LocationPeriodActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_location_period);
        findViewById(R.id.locationPeriod_saveButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String minutes = ((TextView) findViewById(R.id.locationPeriod_minutesText)).getText().toString().trim();
        // The pattern accepts 1 to 999999 after any leading zeros, so 0015 passes and is saved as
        // 15. Empty text, 0, signs and seven significant digits are refused, so the parseInt below
        // cannot fail.
        if (!minutes.matches("0*[1-9][0-9]{0,5}")) {
            Toast.makeText(this, R.string.periodRefusedMsg, Toast.LENGTH_SHORT).show();
            return;
        }
        GpsUtils.setStringPref(this, "LocationPeriod", String.valueOf(Integer.parseInt(minutes)));
        // Rescheduling replaces the running alarm, so the new period applies from now on.
        GpsUtils.scheduleGpsAlarms(this, true);
        finish();
    }
}
