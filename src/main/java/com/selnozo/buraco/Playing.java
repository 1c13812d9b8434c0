package com.selnozo.buraco;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.utils.Preference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

import app.buraco.rules.MeldRules;
import app.buraco.util.DialogManager;
import app.buraco.util.SoundManager;
import base.GameActivity;
import model.Card;
import model.Meld;

/**
 * The game table: one round of Buraco against the computer, two players when isTwoPlayer, else four
 * (you and a partner against two). Seat 0 is you; seat s plays for side s % 2, and the seats of a
 * side share its runs and its pot. The computer plays the other seats, a step every DELAY ms.
 */
public class Playing extends GameActivity implements View.OnClickListener {
    /**
     * Static, so each new table replaces them and only the latest Playing receives these messages.
     */
    public static Handler handler, playingHandler;
    /**
     * The pause, in milliseconds, before each step the computer plays.
     */
    static final long DELAY = 500;
    /** The Scoreboard's keys, in its row order; TOTAL is the sum of the others. */
    static final String[] KEYS = {"DCinplaying", "CCinplaying", "C5inplaying", "RCinplaying", "T", "GO", "CH", "pot", "TOTAL"};
    /** Dirty, clean, clean ace-to-king and clean ace-to-ace canasta. */
    static final int[] CANASTA = {100, 200, 500, 1000};
    final DialogManager state = DialogManager.getInstance();
    final MeldRules rules = new MeldRules();
    /**
     * Every computer step is posted here, so one removeCallbacksAndMessages call in deal, endRound
     * or onDestroy cancels all pending steps.
     */
    final Handler moves = new Handler(Looper.getMainLooper());
    final ArrayList<Card> stock = new ArrayList<>(), pile = new ArrayList<>(), selected = new ArrayList<>();
    final ArrayList<ArrayList<Card>> hands = new ArrayList<>(), pots = new ArrayList<>();
    final ArrayList<ArrayList<Meld>> runs = new ArrayList<>();
    /**
     * Indexed by side, seat % 2, as pots and runs are.
     */
    final boolean[] potTaken = new boolean[2];
    /** Index into MeldRules.names and avatars for each seat. */
    final int[] faces = new int[4];
    /**
     * turn is the seat to play. wentOut is the side that went out, -1 while none has.
     */
    int players, turn, wentOut;
    /**
     * drawn says the seat to play has drawn this turn; drop resets it. over blocks every further
     * move once endRound ran.
     */
    boolean drawn, over;
    LinearLayout handView, usRuns, themRuns;
    TextView status, stockView, pileView;
    Button meldButton, discardButton;
    /**
     * Entry s - 1 belongs to seat s; seat 0, you, has no name or avatar here.
     */
    final TextView[] names = new TextView[3];
    final ImageView[] avatars = new ImageView[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playing);
        SoundManager.getInstance();
        handView = findViewById(R.id.playinghand);
        usRuns = findViewById(R.id.playingusruns);
        themRuns = findViewById(R.id.playingthemruns);
        status = findViewById(R.id.playingtxtstatus);
        stockView = findViewById(R.id.playingtxtstock);
        pileView = findViewById(R.id.playingtxtpile);
        meldButton = findViewById(R.id.playingbtnmeld);
        discardButton = findViewById(R.id.playingbtndiscard);
        int[] nameIds = {R.id.playingname1, R.id.playingname2, R.id.playingname3};
        int[] avatarIds = {R.id.playingavatar1, R.id.playingavatar2, R.id.playingavatar3};
        for (int i = 0; i < 3; i++) {
            names[i] = findViewById(nameIds[i]);
            avatars[i] = findViewById(avatarIds[i]);
        }
        for (View v : new View[]{stockView, pileView, meldButton, discardButton}) {
            v.setOnClickListener(this);
        }
        // What 2009 comes from the confirm dialog the back key opens.
        handler = new Handler(msg -> {
            if (msg.what == 2009) {
                finish();
            }
            return true;
        });
        playingHandler = new Handler(this::handleMessage);
        deal();
    }

    /** RESET_ALL deals a new round, BL closes the table; obj is a JSON text with "en". */
    private boolean handleMessage(Message msg) {
        try {
            String en = new JSONObject(msg.obj.toString()).getString("en");
            if (en.equals("RESET_ALL")) {
                deal();
            } else if (en.equals("BL")) {
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /** Two decks and four jokers; 11 cards to each seat, a pot of 11 per side, one on the pile. */
    void deal() {
        // Drops steps still pending from the last round so none plays on the new deal.
        moves.removeCallbacksAndMessages(null);
        players = state.isTwoPlayer ? 2 : 4;
        stock.clear();
        pile.clear();
        selected.clear();
        hands.clear();
        pots.clear();
        runs.clear();
        for (int d = 0; d < 2; d++) {
            for (String suit : new String[]{"S", "H", "D", "C"}) {
                // 2 x (52 + 2 jokers) = 108 cards. Four seats take 44 and the pots 22, so 41 stay
                // in the stock after the pile card; two seats leave 63.
                for (int power = 1; power <= 13; power++) {
                    stock.add(new Card(suit, power));
                }
            }
            stock.add(new Card("J", 0));
            stock.add(new Card("J", 1));
        }
        Collections.shuffle(stock);
        // The first `players` slices go to the hands, the last two to the pots, so pots 0 and 1
        // match sides 0 and 1.
        for (int i = 0; i < players + 2; i++) {
            (i < players ? hands : pots).add(new ArrayList<>(stock.subList(0, 11)));
            // Clearing the sublist removes those 11 cards from the stock itself.
            stock.subList(0, 11).clear();
        }
        pile.add(stock.remove(0));
        runs.add(new ArrayList<>());
        runs.add(new ArrayList<>());
        potTaken[0] = potTaken[1] = false;
        ArrayList<Integer> order = new ArrayList<>();
        // rules.names must hold at least 4 entries, since order.get(3) is read below.
        for (int i = 0; i < rules.names.length; i++) {
            order.add(i);
        }
        Collections.shuffle(order);
        // Seats beyond `players` still get a face but stay hidden.
        for (int s = 1; s < 4; s++) {
            faces[s] = order.get(s);
            avatars[s - 1].setImageResource(rules.avatars[faces[s]]);
            avatars[s - 1].setVisibility(s < players ? View.VISIBLE : View.GONE);
            names[s - 1].setVisibility(s < players ? View.VISIBLE : View.GONE);
        }
        turn = 0;
        wentOut = -1;
        drawn = false;
        over = false;
        render();
    }

    @Override
    public void onClick(View v) {
        String why = null;
        // Only seat 0 acts by click, and only while the round runs.
        if (turn != 0 || over) {
            why = "Wait for your turn.";
        } else if (v == stockView || v == pileView) {
            why = draw(0, v == pileView);
        } else if (!drawn) {
            why = "Draw from the stock or take the discard pile first.";
        } else if (v == meldButton) {
            why = lay(0, null, new ArrayList<>(selected));
        } else if (v == discardButton) {
            if (selected.size() != 1) {
                why = "Select the one card to discard.";
            } else {
                // A discard always succeeds once one card is selected, so why stays null and the
                // selection is cleared.
                drop(0, selected.get(0));
            }
        } else if (selected.isEmpty()) {
            why = "Select the cards to add to this run.";
        } else {
            why = lay(0, (Meld) v.getTag(), new ArrayList<>(selected));
        }
        // A refusal keeps the selection so the player can adjust it.
        if (why == null) {
            selected.clear();
        } else {
            state.showMessageDialog(this, "Not allowed", why, 0);
        }
        render();
    }

    /** Takes the whole pile, when the rules allow it, or the top card of the stock. */
    String draw(int seat, boolean takePile) {
        ArrayList<Card> hand = hands.get(seat);
        if (drawn) {
            return "You have drawn this turn.";
        }
        if (takePile) {
            if (pile.isEmpty()) {
                return "The discard pile is empty.";
            }
            if (!rules.isValidPickup(hand, pile, runs.get(seat % 2))) {
                return "You may take the pile only when its cards extend your runs or make a run with your hand.";
            }
            hand.addAll(pile);
            pile.clear();
        } else {
            // The stock is never empty here: drop ends the round as soon as it runs out, before
            // the turn passes on.
            hand.add(stock.remove(0));
        }
        drawn = true;
        SoundManager.playCardPickDiscardSound();
        return null;
    }

    /**
     * Lays the cards as a new run (run null) or adds them to a run of the seat's side; gives null
     * when done, else why not. A refused try leaves the cards' ranks and wild flags as they were.
     */
    String lay(int seat, Meld run, ArrayList<Card> cards) {
        ArrayList<Card> hand = hands.get(seat), all = new ArrayList<>(cards);
        if (run != null) {
            all.addAll(run.getCards());
        }
        // Without canasta and pot rights a hand must keep two cards. Worked: a hand of 5 laying 4
        // keeps 1, so it is refused.
        if (hand.size() - cards.size() < (mayEmpty(seat % 2) ? 0 : 2)) {
            return "Keep cards to discard: you go out only after your side took its pot and while it holds a canasta.";
        }
        // Counted over the run's cards plus the new ones; a new run is left to has_full_meld.
        if (run != null && rules.countWilds(all) > 1) {
            return "A run holds one wild at most.";
        }
        // Packs rank and wild flag into one int, rank * 2 + wild. A wild at rank 7 keeps 15, read
        // back as 15 / 2 = 7 and 15 % 2 = 1. The checks below may change both on the cards.
        int[] kept = new int[all.size()];
        for (int i = 0; i < kept.length; i++) {
            kept[i] = all.get(i).getRank() * 2 + (all.get(i).isWild() ? 1 : 0);
        }
        if (run != null) {
            // isValidCard is given only the new cards; the run's present cards go in rules.temp
            // first.
            rules.temp = new ArrayList<>(run.getCards());
        }
        if (run == null ? cards.size() < 3 || !rules.has_full_meld(new ArrayList<>(cards)) : !rules.isValidCard(new ArrayList<>(cards))) {
            for (int i = 0; i < kept.length; i++) {
                all.get(i).setRank(kept[i] / 2);
                all.get(i).setWild(kept[i] % 2 == 1);
            }
            return run == null ? "A run is three or more cards of one suit in sequence, with one wild at most." : "These cards do not fit this run.";
        }
        hand.removeAll(cards);
        if (run == null) {
            runs.get(seat % 2).add(run = new Meld(new ArrayList<>()));
        }
        run.getCards().addAll(cards);
        arrange(run.getCards());
        SoundManager.playSpreadSound();
        // May take the side's pot or end the round, so callers check over afterwards.
        emptied(seat);
        return null;
    }

    /** Sorts a run by rank and gives its wild the rank it stands for: the gap, else an end. */
    void arrange(ArrayList<Card> run) {
        // A run holds one wild at most, so keeping the last one found is enough.
        Card wild = null;
        for (Card c : run) {
            if (c.isWild()) {
                wild = c;
            }
        }
        // ArrayList.remove(null) changes nothing, so a run without a wild only gets sorted.
        run.remove(wild);
        rules.sortByRank(run);
        if (wild != null) {
            // A run needs at least one natural card here. Worked: 4, 5, 7 gives the wild 6 (the
            // gap); 4, 5, 6 gives 3 (below); A, 2, 3 gives 0 below, so it takes 4 at the top.
            int rank = run.get(0).getRank() - 1;
            for (int i = 1; i < run.size(); i++) {
                if (run.get(i).getRank() - run.get(i - 1).getRank() == 2) {
                    rank = run.get(i).getRank() - 1;
                }
            }
            wild.setRank(rank > 0 ? rank : run.get(run.size() - 1).getRank() + 1);
            run.add(wild);
            rules.sortByRank(run);
        }
    }

    /** A side may empty a hand while its pot waits, or, once it took it, while it holds a canasta. */
    boolean mayEmpty(int side) {
        for (Meld meld : runs.get(side)) {
            // Seven or more cards make a canasta.
            if (meld.getCards().size() >= 7) {
                return true;
            }
        }
        return !potTaken[side];
    }

    /** An emptied hand takes the side's pot and plays on; once the pot is taken it goes out. */
    void emptied(int seat) {
        ArrayList<Card> hand = hands.get(seat);
        if (!hand.isEmpty()) {
            return;
        }
        if (!potTaken[seat % 2]) {
            potTaken[seat % 2] = true;
            // The pot's 11 cards become the new hand and the seat plays on in the same turn.
            hand.addAll(pots.get(seat % 2));
            pots.get(seat % 2).clear();
        } else {
            wentOut = seat % 2;
            SoundManager.playHitSound();
            endRound();
        }
    }

    /** Discards the card and hands the turn on; the round ends when the stock has run out. */
    void drop(int seat, Card card) {
        hands.get(seat).remove(card);
        pile.add(card);
        SoundManager.playCardPickDiscardSound();
        // Discarding the last card can take the pot or end the round.
        emptied(seat);
        if (over) {
            return;
        }
        if (stock.isEmpty()) {
            endRound();
            return;
        }
        // next is copied so the posted step keeps its seat. Seat 0 gets no step; it waits for a
        // click.
        int next = turn = (seat + 1) % players;
        drawn = false;
        if (next != 0) {
            moves.postDelayed(() -> play(next), DELAY);
        }
        render();
    }

    /** The computer's turn, first step: the pile when the rules allow it, else the stock. */
    void play(int seat) {
        // The pile draw is refused when the rules disallow it; the stock draw then always finds a
        // card.
        if (draw(seat, true) != null) {
            draw(seat, false);
        }
        render();
        moves.postDelayed(() -> meld(seat), DELAY);
    }

    /** Second step: new runs, wilds swapped out, then runs extended card by card. */
    void meld(int seat) {
        ArrayList<Card> hand = hands.get(seat);
        ArrayList<Meld> ours = runs.get(seat % 2);
        for (ArrayList<Card> found : rules.findAllRuns(hand)) {
            // A lay can end the round, so the rest are skipped once over.
            if (!over) {
                lay(seat, null, found);
            }
        }
        // AutoreplaceJoker and getcardformeld are given the side's runs here; selectedMeld then
        // indexes ours.
        rules.Run_menld = ours;
        while (!over && rules.AutoreplaceJoker(rules.MeldType, hand, false)) {
            Card natural = rules.autojoker(rules.MeldType, hand, false).get(0);
            ArrayList<Card> run = ours.get(rules.selectedMeld).getCards();
            for (Card wild : run) {
                if (wild.isWild() && wild.getRank() == natural.getRank()) {
                    // The natural takes the wild's place in the run, the wild gets back its own
                    // rank and goes into the hand where the natural was. One swap per pass; the
                    // while loop looks for the next.
                    run.set(run.indexOf(wild), natural);
                    wild.setRank(wild.getPower());
                    hand.set(hand.indexOf(natural), wild);
                    break;
                }
            }
        }
        ArrayList<Card> extra;
        while (!over && !(extra = rules.getcardformeld(rules.MeldType, hand, false)).isEmpty()) {
            // On a refusal the loop stops; otherwise it would offer the same cards forever.
            if (lay(seat, ours.get(rules.selectedMeld), extra) != null) {
                // getcardformeld may have made an ace high.
                extra.get(0).setRank(extra.get(0).getPower());
                break;
            }
        }
        render();
        if (!over) {
            // hand is the same list the seat holds, so the discard is chosen from the hand as it
            // is after the delay.
            moves.postDelayed(() -> drop(seat, rules.getBestDiscard(hand, ours, runs.get(1 - seat % 2))), DELAY);
        }
    }

    static int points(Card c) {
        // Joker 20, ace 15, two 10, three to seven 5, eight to king 10.
        return c.getSuit().equals("J") ? 20 : c.getPower() == 1 ? 15 : c.getPower() == 2 ? 10 : c.getPower() <= 7 ? 5 : 10;
    }

    /**
     * The side's values under KEYS. A run is clean when no card stands in for another (a two at
     * its own place does not); a clean run of 13 holds ace to king, one of 14 ace to ace.
     */
    int[] tally(int side) {
        int[] v = new int[KEYS.length];
        for (Meld meld : runs.get(side)) {
            ArrayList<Card> run = meld.getCards();
            boolean clean = true;
            for (Card c : run) {
                v[4] += points(c);
                // A wild leaves the run clean only when it is a natural two at rank 2 of the suit
                // of the run's last card.
                clean &= !c.isWild() || c.getRank() == 2 && c.getPower() == 2 && c.getSuit().equals(run.get(run.size() - 1).getSuit());
            }
            if (run.size() >= 7) {
                // Worked: a clean run of 7 takes k = 1 and adds CANASTA[1] = 200; a dirty one adds
                // 100 under k = 0.
                int k = !clean ? 0 : run.size() == 14 ? 3 : run.size() == 13 ? 2 : 1;
                v[k] += CANASTA[k];
            }
        }
        v[5] = wentOut == side ? 100 : 0;
        // The side's seats are side, side + 2: 0 and 2 or 1 and 3 at four, only 0 or 1 at two.
        // Cards left in hand count against it.
        for (int s = side; s < players; s += 2) {
            for (Card c : hands.get(s)) {
                v[6] -= points(c);
            }
        }
        v[7] = potTaken[side] ? 0 : -100;
        // Sums indices 0 to 7 into TOTAL at 8.
        for (int k = 0; k < 8; k++) {
            v[8] += v[k];
        }
        return v;
    }

    /** Settles the stake and the counters and opens the Scoreboard. */
    void endRound() {
        // Set before anything else so checks of over stop further moves.
        over = true;
        moves.removeCallbacksAndMessages(null);
        int[] us = tally(0), them = tally(1);
        // The stake is the bet amount at the index chosen for this table size.
        long stake = state.betAmounts[players == 2 ? Preference.getSelectBootValueTwo() : Preference.getSelectBootValueFour()];
        Preference.setUserTotalPlayedGame(Preference.getUserTotalPlayedGame() + 1);
        // A tie counts as played but moves no chips.
        if (us[8] > them[8]) {
            Preference.setChips(Preference.getChips() + stake);
            Preference.setUserWonGame(Preference.getUserWonGame() + 1);
        } else if (us[8] < them[8]) {
            Preference.setChips(Preference.getChips() - stake);
            Preference.setUserLostGame(Preference.getUserLostGame() + 1);
        }
        try {
            JSONArray score = new JSONArray();
            for (int[] side : new int[][]{us, them}) {
                JSONObject values = new JSONObject();
                for (int k = 0; k < KEYS.length; k++) {
                    values.put(KEYS[k], side[k]);
                }
                score.put(values);
            }
            Intent intent = new Intent(this, Scoreboard.class);
            // Scoreboard reads {"err":false,"data":{"score":[us, them]}}, each side keyed by KEYS.
            intent.putExtra("windata", new JSONObject().put("err", false).put("data", new JSONObject().put("score", score)).toString());
            intent.putExtra("PlayType", "Offline");
            intent.putExtra("Player", players == 2);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void render() {
        // Seat 0's hand is sorted on every render, so card order follows value, not draw order.
        rules.sortByValue(hands.get(0));
        handView.removeAllViews();
        for (Card card : hands.get(0)) {
            TextView view = cardView(card.toString(), selected.contains(card) ? Color.YELLOW : Color.WHITE);
            view.setOnClickListener(v -> {
                // A tap toggles the card in the selection.
                if (!selected.remove(card)) {
                    selected.add(card);
                }
                render();
            });
            handView.addView(view);
        }
        for (int side = 0; side < 2; side++) {
            LinearLayout table = side == 0 ? usRuns : themRuns;
            table.removeAllViews();
            for (Meld meld : runs.get(side)) {
                TextView view = cardView(TextUtils.join(" ", meld.getCards()), Color.WHITE);
                view.setTag(meld);
                if (side == 0) {
                    view.setOnClickListener(this);
                }
                table.addView(view);
            }
        }
        stockView.setText("Stock " + stock.size());
        // Shows the top card and the pile's size.
        pileView.setText(pile.isEmpty() ? "Pile" : pile.get(pile.size() - 1) + " (" + pile.size() + ")");
        for (int s = 1; s < players; s++) {
            names[s - 1].setText(rules.names[faces[s]] + " " + hands.get(s).size());
        }
        status.setText(turn != 0 ? rules.names[faces[turn]] + " plays" : drawn ? "Meld, add or discard" : "Your turn: draw");
    }

    private TextView cardView(String text, int color) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(color);
        view.setPadding(8, 8, 8, 8);
        return view;
    }

    /** The back key asks first; the confirm dialog's yes sends what 2009 to handler. */
    @Override
    public void onBackPressed() {
        state.showConfirmDialog(this, getString(R.string.exit_), "Leave this game?", getString(R.string.yes_), getString(R.string.no_), false, false, true, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        state.context = this;
        state.activity = this;
        // Without the scale Splash measures, this screen is sent back to Splash, clearing the
        // screens above it.
        if (state.minDimension <= 0 || state.maxDimension <= 0) {
            Intent intent = new Intent(this, Splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // No computer step runs after the activity is gone.
        moves.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
