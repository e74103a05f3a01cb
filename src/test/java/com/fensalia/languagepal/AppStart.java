/*
 * Starts the app through App.launch, then prints the launched activity's name and a depth-first
 * walk of its visible view tree. print skips hidden views along with all their children, prints
 * each text view that has text, descends into view groups, and names any other leaf view by its
 * class.
 */
package com.fensalia.languagepal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's start command. It starts the app from the manifest's launcher intent
 * under Robolectric and prints the text the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity activity = App.launch();
        System.out.println("Started " + activity.getClass().getSimpleName() + ", showing:");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView) {
            // Empty text views are left out, so the output lists only words that are actually on
            // screen.
            if (((TextView) v).getText().length() > 0)
                System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        } else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i));
        else
            System.out.println("  " + v.getClass().getSimpleName());
    }
}
