/*
 * Robolectric tests that drive the game screen the way a player would: Splash starts Dashboard, a
 * Dashboard button starts Playing, and each test then taps hand cards, the stock, the pile and the
 * meld and discard buttons. Most tests replace hands, pile or stock in place and call render() so
 * the views match the lists. They then read the public lists on Playing, the latest dialog's
 * message, or the Scoreboard intent's "windata" JSON. Timed computer turns are stepped with the
 * main looper in Playing.DELAY slices. The last two tests call MeldRules directly.
 */
package com.selnozo.buraco;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.TextView;

import com.utils.Preference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import app.buraco.rules.MeldRules;
import app.buraco.util.DialogManager;
import model.Card;
import model.Meld;

@RunWith(RobolectricTestRunner.class)
public class PlayingTest {
    /**
     * The shared DialogManager instance keeps its fields between tests, so setUp clears the ones
     * these tests read.
     */
    private final DialogManager state = DialogManager.getInstance();

    @Before
    public void setUp() {
        // Gives the shadowed ActivityManager one running task whose top activity is Playing, then
        // clears statics and singleton fields so no earlier test's handler, ad, win flag, message
        // or dialog carries over.
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, Playing.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Scoreboard.handler = null;
        Dashboard.interstitialAd = null;
        DialogManager.wonLastRound = false;
        state.lastMessage = "";
        state.confirmDialog = null;
        // messageDialog is not reachable from here, so reflection sets it to null.
        ReflectionHelpers.setField(state, "messageDialog", null);
    }

    /** Splash, the Dashboard, its two- or four-player button, and the table it starts. */
    private Playing start(boolean two) {
        // Each activity is built from the intent its predecessor started, so the chain breaks with
        // a null intent if any screen fails to start the next.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The clock moves a second before the click, and 200 ms of looper time pass after it, so
        // work the click posts has run before the started intent is read.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        dashboard.findViewById(two ? R.id.dashboaradtwoplayerbtn : R.id.dashboaradfourplayer).performClick();
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        return Robolectric.buildActivity(Playing.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    /**
     * The first character becomes the suit and the rest is parsed as the number, so "C13" gives
     * suit C and 13 and "J0" gives suit J and 0; a name shorter than two characters or with a
     * non-numeric tail throws.
     */
    private static ArrayList<Card> cards(String... names) {
        ArrayList<Card> list = new ArrayList<>();
        for (String n : names) {
            list.add(new Card(n.substring(0, 1), Integer.parseInt(n.substring(1))));
        }
        return list;
    }

    /** Taps the first hand card showing this text. */
    private static void tap(Playing p, String card) {
        ViewGroup hand = p.findViewById(R.id.playinghand);
        // Only the first matching child is clicked, so with duplicates such as two D8s the earlier
        // view is chosen; no match fails the test.
        for (int i = 0; i < hand.getChildCount(); i++) {
            if (((TextView) hand.getChildAt(i)).getText().toString().equals(card)) {
                hand.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no " + card + " in hand");
    }

    private static void drawAndDiscardFirst(Playing p) {
        // One human turn: draw from the stock, select the first hand view and discard it.
        p.findViewById(R.id.playingtxtstock).performClick();
        ((ViewGroup) p.findViewById(R.id.playinghand)).getChildAt(0).performClick();
        p.findViewById(R.id.playingbtndiscard).performClick();
    }

    private static String dialogText() {
        // Throws a NullPointerException if no dialog has been shown yet or it has no message view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogmessage)).getText().toString();
    }

    private static int[] values(Intent end, int side) throws Exception {
        // Reads data.score[side] from the "windata" extra and copies each Playing.KEYS entry in
        // key order; a missing key makes getInt throw JSONException.
        JSONObject s = new JSONObject(end.getStringExtra("windata")).getJSONObject("data").getJSONArray("score").getJSONObject(side);
        int[] v = new int[Playing.KEYS.length];
        for (int k = 0; k < v.length; k++) {
            v[k] = s.getInt(Playing.KEYS[k]);
        }
        return v;
    }

    private static int points(ArrayList<Card> cards) {
        int sum = 0;
        for (Card c : cards) {
            // J-suited cards count 20, power 1 counts 15, power 2 counts 10, powers 3 to 7 count 5
            // and the rest 10, so H3 H4 H5 sums to 15 and S8 S9 S10 to 30.
            sum += c.getSuit().equals("J") ? 20 : c.getPower() == 1 ? 15 : c.getPower() == 2 ? 10 : c.getPower() < 8 ? 5 : 10;
        }
        return sum;
    }

    /** Ends the round: one stock card left, drawn and discarded. */
    private static Intent endQuickly(Playing p) {
        // Keeps only index 0, so drawing takes the last stock card and the discard that follows
        // ends the round.
        p.stock.subList(1, p.stock.size()).clear();
        drawAndDiscardFirst(p);
        return shadowOf(p).getNextStartedActivity();
    }

    @Test
    public void aRoundFromTheDashboardEndsOnTheScoreboardWithTheTablesScore() throws Exception {
        // Runs once for two players and once for four, each from a fresh start.
        for (boolean two : new boolean[]{true, false}) {
            Playing p = start(two);
            int players = two ? 2 : 4;
            assertEquals(players, p.hands.size());
            for (ArrayList<Card> hand : p.hands) {
                assertEquals(11, hand.size());
            }
            assertEquals(11, p.pots.get(1).size());
            assertEquals(1, p.pile.size());
            // Each seat holds 11, two pots hold 11 each and the pile one card: two players give
            // 108 - 44 - 1 = 63, four give 108 - 66 - 1 = 41.
            assertEquals(108 - 11 * (players + 2) - 1, p.stock.size());
            long chips = Preference.getChips(), played = Preference.getUserTotalPlayedGame();
            Intent end = null;
            // The human plays a turn whenever turn is 0; the looper then advances one DELAY for
            // computer moves. The 3000-step cap makes a round that never ends fail at
            // assertNotNull instead of hanging.
            for (int step = 0; end == null && step < 3000; step++) {
                if (p.turn == 0) {
                    drawAndDiscardFirst(p);
                }
                ShadowLooper.idleMainLooper(Playing.DELAY, MILLISECONDS);
                end = shadowOf(p).getNextStartedActivity();
            }
            assertNotNull(end);
            assertEquals("Offline", end.getStringExtra("PlayType"));
            // Default is !two, so the assert fails if the "Player" extra is absent.
            assertEquals(two, end.getBooleanExtra("Player", !two));
            int[][] v = {values(end, 0), values(end, 1)};
            for (int side = 0; side < 2; side++) {
                int t = 0, ch = 0, total = 0;
                // Slot 4 must equal the card points of the side's melds, and slot 6 minus the hand
                // points of seats side, side+2, and so on (partners in four-player play).
                for (Meld m : p.runs.get(side)) {
                    t += points(m.getCards());
                }
                for (int s = side; s < players; s += 2) {
                    ch -= points(p.hands.get(s));
                }
                for (int k = 0; k < 8; k++) {
                    total += v[side][k];
                }
                assertEquals(t, v[side][4]);
                // Slot 5 is 100 only for the side that went out, slot 7 is -100 unless that side
                // took its pot, and slot 8 is the sum of slots 0 to 7.
                assertEquals(p.wentOut == side ? 100 : 0, v[side][5]);
                assertEquals(ch, v[side][6]);
                assertEquals(p.potTaken[side] ? 0 : -100, v[side][7]);
                assertEquals(total, v[side][8]);
            }
            Scoreboard board = Robolectric.buildActivity(Scoreboard.class, end).setup().get();
            assertEquals(String.valueOf(v[0][8]), ((TextView) board.findViewById(R.id.scoreboardtxtclassicscoreus)).getText().toString());
            assertEquals(String.valueOf(v[1][8]), ((TextView) board.findViewById(R.id.scoreboardtxtclassicscorethem)).getText().toString());
            long stake = state.betAmounts[0];
            // Chips move by one stake in the sign of the score difference: us 300 against them 150
            // adds the stake, a tie adds nothing.
            assertEquals(chips + Integer.signum(v[0][8] - v[1][8]) * stake, Preference.getChips());
            assertEquals(played + 1, Preference.getUserTotalPlayedGame());
        }
    }

    @Test
    public void youLayARunWithAWildAndAddToIt() {
        Playing p = start(true);
        p.hands.get(0).clear();
        p.hands.get(0).addAll(cards("H3", "J0", "H5", "H6", "S9"));
        // The draw comes first because melding and discarding are refused before a draw.
        p.findViewById(R.id.playingtxtstock).performClick();
        tap(p, "H3");
        tap(p, "J0");
        tap(p, "H5");
        p.findViewById(R.id.playingbtnmeld).performClick();
        ViewGroup runs = p.findViewById(R.id.playingusruns);
        assertEquals(1, runs.getChildCount());
        ArrayList<Card> run = p.runs.get(0).get(0).getCards();
        assertEquals("[H3, J0, H5]", run.toString());
        // The J0 between H3 and H5 takes rank 4, the gap it fills.
        assertEquals(4, run.get(1).getRank());
        tap(p, "H6");
        runs.getChildAt(0).performClick();
        assertEquals("H3 J0 H5 H6", ((TextView) runs.getChildAt(0)).getText().toString());
        // Five cards plus the drawn one is six; the three-card meld and H6 leave two.
        assertEquals(2, p.hands.get(0).size());
        tap(p, "S9");
        runs.getChildAt(0).performClick();
        assertEquals("These cards do not fit this run.", dialogText());
        // After the refusal the run keeps four cards and S9 stays selected.
        assertEquals(4, run.size());
        assertEquals("[S9]", p.selected.toString());
    }

    @Test
    public void refusedMovesSayWhyAndLeaveTheCardsAsTheyWere() {
        Playing p = start(true);
        // Discarding before any draw is refused with the message below.
        p.findViewById(R.id.playingbtndiscard).performClick();
        assertEquals("Draw from the stock or take the discard pile first.", dialogText());
        p.hands.get(0).clear();
        p.hands.get(0).addAll(cards("S1", "H5", "D9", "C13", "S13"));
        p.pile.clear();
        p.pile.add(new Card("C", 7));
        // The hand and pile lists were replaced directly, so render() rebuilds their views before
        // the taps.
        p.render();
        p.findViewById(R.id.playingtxtpile).performClick();
        assertTrue(dialogText().startsWith("You may take the pile only"));
        assertEquals(1, p.pile.size());
        p.findViewById(R.id.playingtxtstock).performClick();
        tap(p, "S1");
        tap(p, "S13");
        tap(p, "D9");
        p.findViewById(R.id.playingbtnmeld).performClick();
        assertTrue(dialogText().startsWith("A run is three or more"));
        // The failed meld leaves the ace at rank 1; a valid high run would have set it to 14.
        assertEquals(1, p.hands.get(0).stream().filter(c -> c.toString().equals("S1")).findFirst().get().getRank());
        assertTrue(p.runs.get(0).isEmpty());
        // Once the pot is taken and without a canasta, a meld must leave two cards.
        p.potTaken[0] = true;
        // The earlier refused selection is cleared so it does not join the next meld.
        p.selected.clear();
        p.hands.get(0).clear();
        p.hands.get(0).addAll(cards("H3", "H4", "H5", "C9"));
        p.render();
        tap(p, "H3");
        tap(p, "H4");
        tap(p, "H5");
        p.findViewById(R.id.playingbtnmeld).performClick();
        // Four cards minus a three-card meld would leave one, fewer than the two the rule needs,
        // so the meld is refused and the hand stays at four.
        assertTrue(dialogText().startsWith("Keep cards to discard"));
        assertEquals(4, p.hands.get(0).size());
    }

    @Test
    public void anEmptiedHandTakesThePotAndWithACanastaGoesOut() throws Exception {
        Playing p = start(true);
        // Four games are recorded beforehand; the last assert expects the scoreboard to show a
        // dialog holding the rate button after this win.
        Preference.setUserTotalPlayedGame(4);
        long chips = Preference.getChips();
        ArrayList<Card> hand = p.hands.get(0);
        hand.clear();
        hand.addAll(cards("D10", "D11"));
        for (String[] run : new String[][]{{"H3", "H4", "H5", "H6", "H7", "H8", "J0"}, {"D3", "D4", "D5", "D6", "D7", "D8", "D9"},
                {"S1", "S2", "S3", "S4", "S5", "S6", "S7", "S8", "S9", "S10", "S11", "S12", "S13"},
                {"C1", "C2", "C3", "C4", "C5", "C6", "C7", "C8", "C9", "C10", "C11", "C12", "C13", "C1"}}) {
            ArrayList<Card> c = cards(run);
            hand.addAll(c);
            // lay(0, null, cards) returns null when the meld is accepted; each of the four melds
            // is asserted accepted.
            assertNull(p.lay(0, null, c));
        }
        // A copy of the pot is kept so its cards can be found in the hand after pickup.
        ArrayList<Card> pot = new ArrayList<>(p.pots.get(0));
        // The draw takes stock index 0, so D12 is drawn and D10 D11 D12 becomes a run that empties
        // the hand.
        p.stock.set(0, new Card("D", 12));
        p.render();
        p.findViewById(R.id.playingtxtstock).performClick();
        tap(p, "D10");
        tap(p, "D11");
        tap(p, "D12");
        p.findViewById(R.id.playingbtnmeld).performClick();
        assertTrue(p.potTaken[0]);
        // Emptying the hand picks up the 11-card pot and the round goes on, so no activity has
        // started yet.
        assertTrue(hand.containsAll(pot) && hand.size() == 11);
        assertNull(shadowOf(p).getNextStartedActivity());
        // Leaves one hand card, so the discard below empties the hand again and ends the round.
        hand.subList(1, 11).clear();
        p.render();
        ((ViewGroup) p.findViewById(R.id.playinghand)).getChildAt(0).performClick();
        p.findViewById(R.id.playingbtndiscard).performClick();
        Intent end = shadowOf(p).getNextStartedActivity();
        int[] us = values(end, 0);
        // The first four slots are asserted as fixed values. Slot 4 is the meld points 55 + 45 +
        // 110 + 125 + 30 = 365, slot 5 the 100 for going out, and the hand and pot slots are 0.
        // The total 2265 is the sum of the eight before it.
        int[] expected = {100, 200, 500, 1000, 55 + 45 + 110 + 125 + 30, 100, 0, 0, 2265};
        for (int k = 0; k < expected.length; k++) {
            assertEquals(Playing.KEYS[k], expected[k], us[k]);
        }
        assertEquals(chips + state.betAmounts[0], Preference.getChips());
        assertEquals(1, Preference.getUserWonGame());
        Scoreboard board = Robolectric.buildActivity(Scoreboard.class, end).setup().get();
        assertEquals("You Won", ((TextView) board.findViewById(R.id.betselectiontxttitle)).getText().toString());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnRateUs));
    }

    @Test
    public void theComputerTakesThePileLaysExtendsSwapsTheWildAndDiscards() {
        Playing p = start(true);
        // arrange() is called on the run before it is added to the computer's melds.
        ArrayList<Card> wildRun = cards("H3", "J0", "H5");
        p.arrange(wildRun);
        p.runs.get(1).add(new Meld(wildRun));
        ArrayList<Card> hand = p.hands.get(1);
        hand.clear();
        hand.addAll(cards("S5", "S6", "S7", "C9", "C10", "C11", "H4", "D8", "D8"));
        // The human turn passes play to seat 1; the pile is then reduced to one H6 that extends
        // the computer's run.
        drawAndDiscardFirst(p);
        p.pile.clear();
        p.pile.add(new Card("H", 6));
        long stock = p.stock.size();
        // First DELAY step: the computer takes the one-card pile, so the hand grows from 9 to 10
        // while the stock size stays unchanged.
        ShadowLooper.idleMainLooper(Playing.DELAY, MILLISECONDS);
        assertTrue(p.pile.isEmpty());
        assertEquals(10, hand.size());
        assertEquals(stock, p.stock.size());
        // Second step: S5-S7 and C9-C11 are laid and H4 and H6 join the wild run, whose J0 returns
        // to the hand: 10 - 6 - 2 + 1 = 3.
        ShadowLooper.idleMainLooper(Playing.DELAY, MILLISECONDS);
        assertEquals("[[H3, H4, H5, H6], [S5, S6, S7], [C9, C10, C11]]", runsText(p.runs.get(1)));
        assertEquals(3, hand.size());
        assertTrue(hand.toString().contains("J0"));
        // Third step: one D8 is discarded, two cards remain, and the turn returns to seat 0.
        ShadowLooper.idleMainLooper(Playing.DELAY, MILLISECONDS);
        assertEquals("[D8]", p.pile.toString());
        assertEquals(2, hand.size());
        assertEquals(0, p.turn);
        assertEquals(3, ((ViewGroup) p.findViewById(R.id.playingthemruns)).getChildCount());
    }

    /**
     * Lists each meld's cards so runs compare as one string.
     */
    private static String runsText(ArrayList<Meld> runs) {
        ArrayList<ArrayList<Card>> list = new ArrayList<>();
        for (Meld m : runs) {
            list.add(m.getCards());
        }
        return list.toString();
    }

    @Test
    public void resetAllDealsAgainAndTheBackKeyAsksBeforeClosing() throws Exception {
        Playing p = start(true);
        drawAndDiscardFirst(p);
        Message reset = new Message();
        // The handler reads the message object as JSON text whose "en" field names the action.
        reset.obj = new JSONObject().put("en", "RESET_ALL").toString();
        Playing.playingHandler.sendMessage(reset);
        ShadowLooper.idleMainLooper();
        // After the reset a two-player table is dealt again: 63 stock cards, one pile card, 11 per
        // hand, seat 0 to play.
        assertEquals(63, p.stock.size());
        assertEquals(0, p.turn);
        assertEquals(1, p.pile.size());
        assertEquals(11, p.hands.get(1).size());
        // Four DELAYs with no human move leave the stock at 63, so no turn is taken on its own.
        ShadowLooper.idleMainLooper(Playing.DELAY * 4, MILLISECONDS);
        assertEquals(63, p.stock.size());
        p.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The back key only opens a dialog; the screen finishes after its first button is pressed.
        assertFalse(p.isFinishing());
        confirm.findViewById(R.id.dialogbutton1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(p.isFinishing());
    }

    @Test
    public void theScoreboardPlaysAgainThroughTheAdEveryRoundAndExits() {
        Playing p = start(true);
        ShadowLooper.idleMainLooper();
        // After the first idle the flag read here is true.
        assertTrue(state.admobInterstitialWinner);
        for (int round = 0; round < 3; round++) {
            // The remove-ad flag is set only for the third round, so play-again runs with it both
            // off and on.
            Preference.setRemoveAdPurchased(round == 2);
            Scoreboard board = Robolectric.buildActivity(Scoreboard.class, endQuickly(p)).setup().get();
            board.findViewById(R.id.scoreboardbtnplayagain).performClick();
            ShadowLooper.idleMainLooper();
            // Each play-again closes the scoreboard and the table is dealt again with 63 stock
            // cards.
            assertTrue("round " + round, board.isFinishing());
            assertEquals(63, p.stock.size());
        }
        Scoreboard board = Robolectric.buildActivity(Scoreboard.class, endQuickly(p)).setup().get();
        board.findViewById(R.id.scoreboardbtnexit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(p.isFinishing());
        // Exit finishes Playing as well as the scoreboard and starts Dashboard.
        assertEquals(Dashboard.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aScoreboardWithoutResultsStillOpensAndExits() {
        // Once with no extras and once with "windata" lacking "data"; both must still exit to
        // Dashboard.
        for (Intent intent : new Intent[]{new Intent(), new Intent().putExtra("windata", "{\"err\":true}")}) {
            Scoreboard board = Robolectric.buildActivity(Scoreboard.class, intent).setup().get();
            board.findViewById(R.id.scoreboardbtnexit).performClick();
            assertTrue(board.isFinishing());
            assertEquals(Dashboard.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void meldRulesJudgeRunsAndExtendThemAtEitherEnd() {
        MeldRules rules = new MeldRules();
        // Accepted: plain run, a J-suited card filling a gap, a two of another suit in front, ace
        // low, and ace after king.
        for (String run : new String[]{"H3 H4 H5", "H3 J0 H5", "S2 H3 H4", "H1 H2 H3", "H12 H13 H1"}) {
            assertTrue(run, rules.has_full_meld(cards(run.split(" "))));
        }
        // Rejected: a gap, mixed suits, two J-suited cards, a duplicate rank, and only two cards.
        for (String run : new String[]{"H3 H4 H6", "H3 S4 H5", "H3 J0 H5 J1", "H3 H3 H4", "H3 H4"}) {
            assertFalse(run, rules.has_full_meld(cards(run.split(" "))));
        }
        ArrayList<Card> high = cards("H12", "H13", "H1");
        // The copy holds the same Card objects, so the check turning the ace after K into rank 14
        // shows on high.
        rules.has_full_meld(new ArrayList<>(high));
        assertEquals(14, high.get(2).getRank());
        // C7 fits no run and is left out; each three-card sequence is returned as its own run.
        assertEquals("[[H3, H4, H5], [H9, H10, H11]]", rules.findAllRuns(cards("H3", "H4", "H5", "H9", "H10", "H11", "C7")).toString());
        // isValidCard judges candidates against temp: H7 follows H4-H6, H8 leaves a gap, and J1 is
        // refused for a run already holding J0.
        rules.temp = cards("H4", "H5", "H6");
        assertTrue(rules.isValidCard(cards("H7")));
        assertFalse(rules.isValidCard(cards("H8")));
        rules.temp = cards("H3", "J0", "H5");
        assertFalse(rules.isValidCard(cards("J1")));
        rules.Run_menld.add(new Meld(cards("H4", "H5", "H6")));
        rules.Run_menld.add(new Meld(cards("S11", "S12", "S13")));
        // H3 extends H4-H6 at its low end and H7 at its high end; C9 fits neither stored run.
        assertEquals("[H3]", rules.getcardformeld(rules.MeldType, cards("C9", "H3"), false).toString());
        assertEquals("[H7]", rules.getcardformeld(rules.MeldType, cards("C9", "H7"), false).toString());
        // S1 fits after S13 only as rank 14, so the second stored run (index 1) is chosen.
        ArrayList<Card> ace = rules.getcardformeld(rules.MeldType, cards("C9", "S1"), false);
        assertEquals(1, rules.selectedMeld);
        assertEquals(14, ace.get(0).getRank());
        assertTrue(rules.getcardformeld(rules.MeldType, cards("C9", "H8"), false).isEmpty());
    }

    @Test
    public void meldRulesAllowThePileAndSwapARankedWild() {
        MeldRules rules = new MeldRules();
        ArrayList<Meld> runs = new ArrayList<>();
        runs.add(new Meld(cards("H5", "H6", "H7")));
        // Pickup is allowed for a three-card pile of mixed suits, a card extending an existing
        // run, and a card completing a run with two hand cards; S9 D10 S11 mixes suits and is
        // refused.
        assertTrue(rules.isValidPickup(cards("C9"), cards("S1", "D5", "C13"), runs));
        assertTrue(rules.isValidPickup(cards("C9"), cards("H8"), runs));
        assertTrue(rules.isValidPickup(cards("S9", "S10"), cards("S11"), runs));
        assertFalse(rules.isValidPickup(cards("S9", "D10"), cards("S11"), runs));
        ArrayList<Card> wildRun = cards("H3", "J1", "H5");
        rules.Run_menld.add(new Meld(wildRun));
        // While J1 carries no rank, no card replaces it.
        assertFalse(rules.AutoreplaceJoker(rules.MeldType, cards("H4"), false));
        wildRun.get(1).setRank(4);
        // With rank 4 set, only H4 matches suit and rank, so S4 D4 fails, S4 H4 succeeds,
        // autojoker returns [H4], and meld 0 is selected.
        assertFalse(rules.AutoreplaceJoker(rules.MeldType, cards("S4", "D4"), false));
        assertTrue(rules.AutoreplaceJoker(rules.MeldType, cards("S4", "H4"), false));
        assertEquals("[H4]", rules.autojoker(rules.MeldType, cards("S4", "H4"), false).toString());
        assertEquals(0, rules.selectedMeld);
    }
}
