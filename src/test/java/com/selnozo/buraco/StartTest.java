/*
 * Checks a fresh install from start to Dashboard: Splash must start Dashboard and finish itself.
 * Dashboard, built from Splash's Intent with the main looper drained, must show the default user,
 * chips, both bets and version. A second test gives MeldRules a five-card hand and expects exactly
 * one run.
 */
package com.selnozo.buraco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import app.buraco.rules.MeldRules;
import model.Card;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensTheDashboardOfANewInstall() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        // Splash must have called finish after starting Dashboard.
        assertTrue(splash.isFinishing());

        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Guest", text(dashboard, R.id.dashboaradtxtusername));
        // The starting chip count of 100000 is shown with a grouping comma.
        assertEquals("100,000", text(dashboard, R.id.dashboaradtxtcoin));
        assertEquals("500", text(dashboard, R.id.dashboaradbetamount));
        assertEquals("500", text(dashboard, R.id.dashboaradbetvalue1));
        assertEquals("1.0", text(dashboard, R.id.dashboaradversion));
    }

    @Test
    public void meldRulesFindARunInAHand() {
        // Only the hearts 3, 4 and 5 are consecutive in one suit. H4 comes before H3 in the hand,
        // so the expected run must be ordered by rank.
        ArrayList<Card> hand = new ArrayList<>(Arrays.asList(
                new Card("S", 9), new Card("H", 4), new Card("C", 12), new Card("H", 3), new Card("H", 5)));
        ArrayList<ArrayList<Card>> runs = new MeldRules().findAllRuns(hand);
        assertEquals(1, runs.size());
        assertEquals("[H3, H4, H5]", runs.get(0).toString());
    }

    private static String text(Dashboard dashboard, int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }
}
