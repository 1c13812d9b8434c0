/*
 * Splash starts, and the Intent it started for Dashboard is reused to build Dashboard, so anything
 * Splash put on that Intent reaches it. The main looper is drained before the five labels are read
 * and printed. Nothing is asserted, so the run passes whatever the labels say unless a view lookup
 * fails.
 */
package com.selnozo.buraco;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric: runs Splash, builds the Dashboard it opens and prints what the
 * Dashboard shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, next).setup().get();
        // Runs the tasks still queued on the main looper, so text set by posted work is in place
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Dashboard");
        System.out.println("  user name:       " + text(dashboard, R.id.dashboaradtxtusername));
        System.out.println("  chips:           " + text(dashboard, R.id.dashboaradtxtcoin));
        System.out.println("  two-player bet:  " + text(dashboard, R.id.dashboaradbetamount));
        System.out.println("  four-player bet: " + text(dashboard, R.id.dashboaradbetvalue1));
        System.out.println("  version:         " + text(dashboard, R.id.dashboaradversion));
    }

    /**
     * Throws ClassCastException if the id is not a TextView, or NullPointerException if the layout
     * has no such view.
     */
    private static String text(Dashboard dashboard, int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }
}
