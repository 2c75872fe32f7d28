/*
 * Shows an agreement screen unless the "PREFS_IF_ISEE" preference is already true, in which case
 * it opens MainActivity5 at once without a layout. Otherwise it shows the message in bold and
 * gives the continue button a WelcomeClickListener that holds this activity.
 */
package com.obvarex.android.gpsTracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.CheckBox;
import android.widget.TextView;

public class WelcomeActivity extends Activity {
    CheckBox agreeCheckBox;

    /**
     * finish removes this screen from the back stack, so pressing Back in the main screen does not
     * return here.
     */
    final void openMainActivity() {
        this.startActivity(new Intent(this, MainActivity5.class));
        this.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (GpsUtils.getBoolPref(this, "PREFS_IF_ISEE", false)) { //已经点选了“我已阅读并同意”
            this.openMainActivity();
            return;
        }
        // The Html.fromHtml overload that takes flags exists only from API 24; older versions use
        // the single-argument form.
        this.setContentView(R.layout.activity_welcome);
        ((TextView) this.findViewById(R.id.welcome_messageText)).setText(
                (Build.VERSION.SDK_INT >= 24) ?
                        Html.fromHtml("<b>" + this.getString(R.string.messageText2) + "</b>", Html.FROM_HTML_MODE_LEGACY) :
                        Html.fromHtml("<b>" + this.getString(R.string.messageText2) + "</b>"));
        this.agreeCheckBox = this.findViewById(R.id.welcome_checkBox);
        this.findViewById(R.id.welcome_continueButton).setOnClickListener(new WelcomeClickListener(this));
    }
}
