/*
 * Robolectric entry that sets up WelcomeActivity, then walks its window's view tree depth first
 * and prints the text of every TextView, including subclasses such as buttons and check boxes.
 */
package com.obvarex.android.gpsTracker;

import android.view.*;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The start: starts the launcher activity, WelcomeActivity, and prints the texts it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        print(Robolectric.buildActivity(WelcomeActivity.class).setup().get().getWindow().getDecorView());
    }

    static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        }
        // Only ViewGroups have children to visit; any other view ends the recursion, because the
        // loop runs no rounds.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
