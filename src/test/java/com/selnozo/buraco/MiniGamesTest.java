/*
 * Exercises the mini-games hub and its games under Robolectric: opening each game, converting
 * chips to diamonds, paying for and scratching a scratch card, spinning the wheel, and the notice
 * shown when coins run out. Coins and chips are kept in Preference; the assertions start from 10
 * coins and 100,000 chips, take two coins per round and add prize chips. Helpers open the next
 * screen from the intent a click started, move the looper clock, and feed touch strokes to scratch
 * views.
 */
package com.selnozo.buraco;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.utils.Preference;
import com.utils.ScratchTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.buraco.util.DialogManager;

@RunWith(RobolectricTestRunner.class)
public class MiniGamesTest {
    /**
     * The text a losing scratch card shows; exactly one of the three cards carries it.
     */
    static final String LOSE = "Better\nLuck\nNext\nTime";
    ActivityController<MiniGames> hubCtl;
    MiniGames hub;

    @Before
    public void setUp() {
        // Clearing confirmDialog makes assertNoCoinsNotice see only a dialog shown during the
        // current test.
        DialogManager.getInstance().confirmDialog = null;
        hubCtl = Robolectric.buildActivity(MiniGames.class).setup();
        hub = hubCtl.get();
    }

    /**
     * Clicks the view, asserts the started intent targets cls, and builds that activity from the
     * same intent so the new screen gets its extras.
     */
    static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * xy holds x,y pairs; the first pair is sent as a down event and every later pair as a move,
     * all stamped at time 0.
     */
    static void scratch(View v, float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            MotionEvent e = MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Strokes across every row of the view, enough to scratch it through. */
    static void scratchAll(View v) {
        // Eleven rows at heights 0, 0.1h up to h, each going from the left edge to the right edge:
        // 11 rows x 4 values = 44 floats. Only the very first point is a down event, so the moves
        // between rows join everything into one path.
        float[] xy = new float[44];
        for (int r = 0; r < 11; r++) {
            xy[4 * r] = 0; xy[4 * r + 1] = v.getHeight() * r / 10f;
            xy[4 * r + 2] = v.getWidth(); xy[4 * r + 3] = v.getHeight() * r / 10f;
        }
        scratch(v, xy);
    }

    @Test
    public void hubShowsDiamondsAndOpensTheGames() {
        // The hub's diamond button shows the 10 starting coins.
        assertEquals("10", text(hub, R.id.dimondstorebtn));
        open(hub, R.id.spinnerbtn, Spinner.class);
        open(hub, R.id.scratchcardbtn, ScratchCard.class);
        open(hub, R.id.dimondstorebtn, ConvertChipsToDiamond.class);
        Preference.setCoins(1234567);
        // Pausing and resuming makes the hub read the coins again; 1,234,567 shows abbreviated as
        // "1.23 M".
        hubCtl.pause().resume();
        assertEquals("1.23 M", text(hub, R.id.dimondstorebtn));
        hub.findViewById(R.id.close).performClick();
        assertTrue(hub.isFinishing());
    }

    @Test
    public void chipsConvertToDiamonds() {
        ConvertChipsToDiamond c = open(hub, R.id.dimondstorebtn, ConvertChipsToDiamond.class);
        TextView input = c.findViewById(R.id.edtDiamond);
        // One diamond costs 1000 chips, so "3" shows 3000 and empty input shows 0.
        input.setText("3");
        assertEquals("3000", text(c, R.id.Chips));
        input.setText("");
        assertEquals("0", text(c, R.id.Chips));
        input.setText("5");
        // Converting 5 takes 5000 from the 100,000 chips, leaving 95,000, and adds 5 to the 10
        // coins, giving 15.
        c.findViewById(R.id.Convert).performClick();
        assertEquals(95000, Preference.getChips());
        assertEquals(15, Preference.getCoins());
        assertEquals("Successfully Converted 5 Diamond.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // 95 diamonds cost 95,000 chips, exactly the balance, and the conversion is still refused,
        // so the chips stay at 95,000.
        input.setText("95");
        c.findViewById(R.id.Convert).performClick();
        assertEquals(95000, Preference.getChips());
        assertEquals("You don't have enough chips..!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    ScratchCard payRound() {
        ScratchCard card = open(hub, R.id.scratchcardbtn, ScratchCard.class);
        assertEquals("10", text(card, R.id.scratchcoinstore));
        // Payment lands later: coins still read 10 right after the click and read 8 after 1100 ms
        // of idling.
        card.findViewById(R.id.scratchcardbtn1).performClick();
        assertEquals(10, Preference.getCoins());
        idle(1100);
        assertEquals(8, Preference.getCoins());
        assertEquals("8", text(card, R.id.scratchcoinstore));
        return card;
    }

    /**
     * Asserts that all three cards are visible and exactly one shows LOSE, then returns the last
     * card whose losing state matches the argument.
     */
    ScratchTextView cardWith(ScratchCard card, boolean losing) {
        int losers = 0;
        ScratchTextView found = null;
        for (int id : new int[]{R.id.scratchcard1, R.id.scratchcard2, R.id.scratchcard3}) {
            ScratchTextView v = card.findViewById(id);
            assertEquals(View.VISIBLE, v.getVisibility());
            boolean lose = LOSE.equals(v.getText().toString());
            if (lose) losers++;
            if (lose == losing) found = v;
        }
        assertEquals(1, losers);
        return found;
    }

    @Test
    public void scratchCardPaysAndRevealsOneCard() {
        ScratchCard card = payRound();
        ScratchTextView losing = cardWith(card, true);
        // Scratching through the losing card leaves the other two covers visible and starts
        // ScratchWon with LOSE, which adds no chips.
        scratchAll(losing);
        int covered = 0;
        for (int id : new int[]{R.id.covercard1, R.id.covercard2, R.id.covercard3}) {
            if (card.findViewById(id).getVisibility() == View.VISIBLE) covered++;
        }
        assertEquals(2, covered);
        Intent won = shadowOf(card).getNextStartedActivity();
        assertEquals(LOSE, won.getStringExtra("getscratchcoins"));
        ScratchWon w = Robolectric.buildActivity(ScratchWon.class, won).setup().get();
        assertEquals(LOSE, text(w, R.id.scratchwontxt));
        assertEquals(100000, Preference.getChips());

        Preference.setCoins(1); // less than the two coins a round costs
        card = open(hub, R.id.scratchcardbtn, ScratchCard.class);
        // With too few coins the click shows the notice, takes no coins and leaves the cards
        // hidden.
        card.findViewById(R.id.scratchcardbtn1).performClick();
        assertNoCoinsNotice();
        assertEquals(1, Preference.getCoins());
        assertEquals(View.INVISIBLE, card.findViewById(R.id.scratchcard1).getVisibility());
    }

    static void assertNoCoinsNotice() {
        DialogManager dm = DialogManager.getInstance();
        assertTrue(dm.confirmDialog.isShowing());
        assertEquals("You have no coins left to play. Convert chips to diamonds to play again.",
                ((TextView) dm.confirmDialog.findViewById(R.id.dialogmessage)).getText().toString());
    }

    @Test
    public void scratchWonCreditsChipsAndReloadsTheCard() {
        ScratchCard card = payRound();
        ScratchTextView winning = cardWith(card, false);
        // A winning card's text is its chip amount, parsed below to check the credit.
        String value = winning.getText().toString();
        scratchAll(winning);
        ScratchWon w = Robolectric.buildActivity(ScratchWon.class, shadowOf(card).getNextStartedActivity()).setup().get();
        assertEquals(100000 + Long.parseLong(value), Preference.getChips());
        assertTrue(text(w, R.id.scratchwontxt).contains(Preference.formatWithGrouping(value)));
        // Close finishes ScratchWon and, once the looper runs, the card screen too, which then
        // starts a fresh ScratchCard.
        w.findViewById(R.id.close).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(w.isFinishing());
        assertTrue(card.isFinishing());
        assertEquals(ScratchCard.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void spinnerCreditsTheDrawnPrize() {
        Spinner s = open(hub, R.id.spinnerbtn, Spinner.class);
        assertEquals("10", text(s, R.id.spinnercoins));
        s.findViewById(R.id.spinbtn).performClick();
        // The spin takes its two coins at once, unlike the scratch card's delayed payment.
        assertEquals("8", text(s, R.id.spinnercoins));
        idle(3100);
        long prize = Preference.getChips() - 100000;
        // Maps the final rotation to one of eight 45-degree sectors, counted against the direction
        // of rotation: 90 gives 270 / 45 = 6; 10 gives 350 / 45 ≈ 7.8, rounded to 8, which % 8
        // turns into 0.
        int sector = Math.round((360 - s.findViewById(R.id.wheel).getRotation() % 360) % 360 / 45f) % 8;
        assertEquals(Spinner.PRIZES[sector], prize);
        assertEquals("You won " + Preference.formatWithGrouping(String.valueOf(prize)) + " chips", text(s, R.id.spinnerwon));
        // A second spin with one coin shows the notice and changes neither coins nor chips.
        Preference.setCoins(1);
        s.findViewById(R.id.spinbtn).performClick();
        assertNoCoinsNotice();
        assertEquals(1, Preference.getCoins());
        assertEquals(100000 + prize, Preference.getChips());
        s.findViewById(R.id.close).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void scratchTextViewRevealsOnceWhenScratchedThrough() {
        // A bare 200x200 view that sits in no activity layout, driven only through touch events.
        ScratchTextView v = new ScratchTextView(hub);
        v.layout(0, 0, 200, 200);
        float[] share = {0};
        int[] reveals = {0};
        v.setRevealListener(new ScratchTextView.ScratchRevealListener() {
            public void onScratchBegin(ScratchTextView view, float p) { share[0] = p; }
            public void onRevealFinished(ScratchTextView view) { reveals[0]++; }
        });
        // One stroke along y = 10 reports a scratched share between 0 and one half and no reveal.
        scratch(v, 0, 10, 200, 10);
        assertTrue(share[0] > 0 && share[0] < 0.5f);
        assertEquals(0, reveals[0]);
        scratchAll(v);
        // Scratching through twice gives a single reveal: the listener fires only on the first
        // full reveal.
        scratchAll(v);
        assertEquals(1, reveals[0]);
    }
}
