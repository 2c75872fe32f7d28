/*
 * Sends the trimmed feedback text, with the stored IMEI, to the server's /feedback path and shows
 * a toast with the result.
 */
package com.obvarex.android.gpsTracker;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class FeedbackActivity2 extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.feedback_sendButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String text = ((TextView) findViewById(R.id.feedback_text)).getText().toString().trim();
        // Text that is empty after trimming is refused here and never posted.
        if (text.isEmpty()) {
            Toast.makeText(this, R.string.feedbackEmptyMsg, Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(() -> {
            boolean sent = "OK".equals(GpsUtils.post(this, "/feedback", "imei", GpsUtils.getImei(this), "text", text));
            // Toasts must be shown on the UI thread, so the result is posted back there. A null
            // answer from a network error shows the failure message.
            runOnUiThread(() -> Toast.makeText(this, sent ? R.string.feedbackSentMsg : R.string.feedbackFailedMsg, Toast.LENGTH_SHORT).show());
        }).start();
    }
}
