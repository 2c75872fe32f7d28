/*
 * Shows the help layout. Only when the helpAbout extra equals help does it replace help_text with
 * the helpText string; any other extra, or none, leaves the layout's own text.
 */
package com.obvarex.android.gpsTracker;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class HelpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_help);
        if ("help".equals(getIntent().getStringExtra("com.obvarex.android.gpsTracker.intentExtraName_helpAbout"))) {
            ((TextView) findViewById(R.id.help_text)).setText(R.string.helpText);
        }
    }
}
