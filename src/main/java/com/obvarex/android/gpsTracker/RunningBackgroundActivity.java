/*
 * Shows per-manufacturer steps for keeping the app running in the background, split across four
 * text views and selected by five tabs. onCreate wires each tab to onClick, picks a tab from the
 * upper-cased build fingerprint and clicks it in code. That click fills the texts and marks the
 * tab as selected. selectTab keeps exactly one tab view selected by remembering its view id.
 */
package com.obvarex.android.gpsTracker;

import static android.view.WindowManager.LayoutParams.*;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

public class RunningBackgroundActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the view id of the selected tab; -1 means no tab has been selected yet.
     */
    private int selectedTab = -1;

    /**
     * Selecting the tab that is already selected does nothing. Otherwise the new view is marked
     * selected and the previous one cleared; the previous step is skipped while selectedTab is
     * still -1, as on the first call from onCreate.
     */
    protected void selectTab(int id) {
        if (this.selectedTab == id) {
            return;
        }
        this.findViewById(id).setSelected(true);
        if (this.selectedTab >= 0) {
            this.findViewById(this.selectedTab).setSelected(false);
        }
        this.selectedTab = id;
    }

    @Override
    public void onClick(View view) {
        // The selection is updated before the switch, so a view id not listed below would still
        // change the selected tab without changing any text.
        this.selectTab(view.getId());
        switch (view.getId()) {
            case R.id.keepRunningDialog_oppoTab: {
                ((TextView) this.findViewById(R.id.keepRunningDialog_textView1)).setText(R.string.keepRunning_oppo_1);
                ((TextView) this.findViewById(R.id.keepRunningDialog_textView2)).setText(R.string.keepRunning_oppo_2);
                ((TextView) this.findViewById(R.id.keepRunningDialog_textView3)).setText(R.string.keepRunning_oppo_3);
                ((TextView) this.findViewById(R.id.keepRunningDialog_textView4)).setText(R.string.keepRunning_oppo_4);
                return;
            }
            // Tabs with fewer steps fill the unused text views with the n_a string, so text from a
            // previously selected tab does not remain.
            case R.id.keepRunningDialog_vivoTab: {
                ((TextView) this.findViewById(R.id.keepRunningDialog_textView1)).setText(R.string.keepRunning_vivo_1);
                ((TextView) this.findViewById(R.id.keepRunningDialog_textView2)).setText(R.string.n_a);
                ((TextView) this.findViewById(R.id.keepRunningDialog_textView3)).setText(R.string.n_a);
                ((TextView) this.findViewById(R.id.keepRunningDialog_textView4)).setText(R.string.n_a);
                return;
            }
            case R.id.keepRunningDialog_huaweiTab: {
                ((TextView) this.findViewById(R.id.keepRunningDialog_textView1)).setText(R.string.keepRunning_huawei_1);
                ((TextView) this.findViewById(R.id.keepRunningDialog_textView2)).setText(R.string.keepRunning_huawei_2);
                ((TextView) this.findViewById(R.id.keepRunningDialog_textView3)).setText(R.string.n_a);
                ((TextView) this.findViewById(R.id.keepRunningDialog_textView4)).setText(R.string.n_a);
                return;
            }
            case R.id.keepRunningDialog_xiaomiTab: {
                ((TextView) this.findViewById(R.id.keepRunningDialog_textView1)).setText(R.string.keepRunning_xiaomi_1);
                ((TextView) this.findViewById(R.id.keepRunningDialog_textView2)).setText(R.string.keepRunning_xiaomi_2);
                ((TextView) this.findViewById(R.id.keepRunningDialog_textView3)).setText(R.string.keepRunning_xiaomi_3);
                ((TextView) this.findViewById(R.id.keepRunningDialog_textView4)).setText(R.string.keepRunning_xiaomi_4);
                return;
            }
            case R.id.keepRunningDialog_nonTab: {
                ((TextView) this.findViewById(R.id.keepRunningDialog_textView1)).setText(R.string.keepRunning_non_1);
                ((TextView) this.findViewById(R.id.keepRunningDialog_textView2)).setText(R.string.n_a);
                ((TextView) this.findViewById(R.id.keepRunningDialog_textView3)).setText(R.string.n_a);
                ((TextView) this.findViewById(R.id.keepRunningDialog_textView4)).setText(R.string.n_a);
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_running_background);
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(FLAG_TRANSLUCENT_STATUS);
            window.addFlags(FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }
        this.setSupportActionBar(this.findViewById(R.id.toolbar));
        this.findViewById(R.id.keepRunningDialog_huaweiTab).setOnClickListener(this);
        this.findViewById(R.id.keepRunningDialog_oppoTab).setOnClickListener(this);
        this.findViewById(R.id.keepRunningDialog_xiaomiTab).setOnClickListener(this);
        this.findViewById(R.id.keepRunningDialog_vivoTab).setOnClickListener(this);
        this.findViewById(R.id.keepRunningDialog_nonTab).setOnClickListener(this);
        // Upper-casing makes the brand match case-insensitive. For example, a fingerprint
        // beginning "Xiaomi/..." selects the Xiaomi tab, and any brand not listed falls back to
        // the generic tab.
        String upperCase = Build.FINGERPRINT.toUpperCase();
        Log.d("gpsTracker", "FingerPrint=" + upperCase);
        View view;
        if (upperCase.startsWith("HUAWEI")) {
            view = this.findViewById(R.id.keepRunningDialog_huaweiTab);
        } else if (upperCase.startsWith("XIAOMI")) {
            view = this.findViewById(R.id.keepRunningDialog_xiaomiTab);
        } else if (upperCase.startsWith("VIVO")) {
            view = this.findViewById(R.id.keepRunningDialog_vivoTab);
        } else if (upperCase.startsWith("OPPO")) {
            view = this.findViewById(R.id.keepRunningDialog_oppoTab);
        } else {
            view = this.findViewById(R.id.keepRunningDialog_nonTab);
        }
        // performClick calls onClick synchronously, so the texts and the selected tab are already
        // set when onCreate returns.
        view.performClick();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics pause here pairs with the resume call in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
