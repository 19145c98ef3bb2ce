/*
 * Gives the looper 2.5 s after start and 1.5 s after the tap, so that answers from the API server
 * can arrive. print walks the view tree depth-first and prints each shown, non-empty text on one
 * line, with its newlines turned into spaces.
 */
package com.zenroro.club.sv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liaoyu.qg.R;
import com.zenroro.club.sv.home.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

// The start, not a test: HomeActivity as Android creates it, against the API server at api.host.
// It prints what 附近 shows, taps 最新 and prints again (see README).
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class HomeRun {
    @Test
    public void run() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeActivityTest.waitFor(2500, () -> false);
        print(home.findViewById(R.id.home_content));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.home_tab_new).performClick();
        HomeActivityTest.waitFor(1500, () -> false);
        System.out.println("---- 最新");
        print(home.findViewById(R.id.home_content));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + "; location available: " + home.isLocationEnabled());
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so the hidden tab prints
        // nothing.
        if (view.isShown() && view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText().toString().replace('\n', ' '));
        }
        // Only a shown ViewGroup is descended into.
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
