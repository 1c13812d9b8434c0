/*
 * Shows the end-of-round result screen. onCreate parses the JSON in the "windata" extra into two
 * parallel nine-entry score lists, one per side. It fills a ListView through ScoreAdapter, then
 * compares the totals at index 8 to set the won, lost or draw title, the win streak and the rate
 * dialog. The buttons and the static handler talk back to the Playing screen by sending a JSON
 * string whose "en" field is "RESET_ALL" or "BL" through Playing.playingHandler, and then close
 * this screen. scoreTitles, usScores and themScores are filled once in onCreate and read by the
 * adapter by position, so their orders must match.
 */
package com.selnozo.buraco;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.utils.Preference;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.buraco.util.DialogManager;
import app.buraco.util.FontLoader;
import app.buraco.util.SoundManager;
import base.GameActivity;

public class Scoreboard extends GameActivity implements View.OnClickListener {
    /**
     * Obtained from DialogManager.getInstance(), as is the state field below; this one is read
     * only for the interstitial check in onClick.
     */
    private static final DialogManager sharedState = DialogManager.getInstance();
    /**
     * Static, so it can be reached without an instance; whatever is sent to it arrives at
     * handleMessage of the Scoreboard whose onCreate last ran.
     */
    public static Handler handler;
    FontLoader fontLoader;
    JSONObject resultData;
    /**
     * Parallel lists indexed by row: entry k of usScores and themScores is the score for
     * scoreTitles entry k, and index 8 holds the total.
     */
    ArrayList<Integer> usScores = new ArrayList<>();
    ArrayList<Integer> themScores = new ArrayList<>();
    ArrayList<String> scoreTitles = new ArrayList<>();
    /**
     * Set true only when the total comparison in onCreate favours this side; it decides whether
     * winStreak grows or resets.
     */
    boolean won = false;
    DialogManager state = DialogManager.getInstance();
    FrameLayout mainFrame;
    TextView title, usLabel, themLabel, timerText, classicTitle, classicUsScore, classicThemScore;
    ListView resultList;
    Button playAgainButton, exitButton;
    SoundManager soundManager;

    private void initHandler() {
        // Handler(Callback) uses the Looper of the creating thread, here the one running onCreate;
        // because the callback returns false, the Handler's own handleMessage also runs.
        handler = new Handler(msg -> handleMessage(msg));
    }

    private void animatePress(View view) {
        // Scales to 95% around the view's centre; one reverse repeat returns it to full size, so a
        // press lasts about 100 ms.
        ScaleAnimation a = new ScaleAnimation(1F, 0.95F, 1F, 0.95F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        // Clearing a running press animation makes quick repeated taps restart from full size
        // instead of stacking scales.
        if (view.getAnimation() != null) {
            view.clearAnimation();
        }
        a.setRepeatCount(1);
        a.setRepeatMode(Animation.REVERSE);
        a.setDuration(50);
        // Posting defers the start to a later pass of the message loop, so the listener set below
        // is already attached when the animation starts.
        new Handler().post(() -> startAnimation(view, a));
        a.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                // The click sound is tied to the start of each press animation.
                SoundManager.playButtonClickSound();
            }
        });
    }

    private void bindViews() {
        mainFrame = findViewById(R.id.playingmainframe);
        title = findViewById(R.id.betselectiontxttitle);
        usLabel = findViewById(R.id.scoreboardtxtlblus);
        themLabel = findViewById(R.id.scoreboardtxtlblthem);
        timerText = findViewById(R.id.scoreboardtxttimer);
        playAgainButton = findViewById(R.id.scoreboardbtnplayagain);
        exitButton = findViewById(R.id.scoreboardbtnexit);
        resultList = findViewById(R.id.scoreboardlistresult);
        classicTitle = findViewById(R.id.scoreboardtxtclassicscoretitle);
        classicUsScore = findViewById(R.id.scoreboardtxtclassicscoreus);
        classicThemScore = findViewById(R.id.scoreboardtxtclassicscorethem);
    }

    private void initServices() {
        fontLoader = new FontLoader(this);
        soundManager = SoundManager.getInstance();
    }

    /**
     * Acts only on what == 5862: it asks the Playing screen to reset with RESET_ALL and closes
     * this screen. If playingHandler is null, nothing is sent and the screen stays open. It always
     * returns false.
     */
    private boolean handleMessage(Message msg) {
        if (msg.what == 5862) {
            Log.e("TAG", "InitHandler: ScoreBoardClose");
            try {
                if (Playing.playingHandler != null) {
                    JSONObject json = new JSONObject();
                    json.put("en", "RESET_ALL");
                    Message message = new Message();
                    // The payload is the JSON text, not the JSONObject, so the receiver has to
                    // parse a String.
                    message.obj = json.toString();
                    Playing.playingHandler.sendMessage(message);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    private static void startAnimation(View view, ScaleAnimation a) {
        view.startAnimation(a);
    }

    /**
     * Walks the tree depth first, from the last child to the first, and clears image drawables and
     * backgrounds only on leaf views. The root and nested ViewGroups keep their own backgrounds. A
     * null root returns at once.
     */
    private void recycleViews(ViewGroup rootView) {
        if (rootView == null) return;

        for (int i = rootView.getChildCount() - 1; i >= 0; i--) {
            View child = rootView.getChildAt(i);

            if (child instanceof ViewGroup) {
                // Recursively clean nested layouts
                recycleViews((ViewGroup) child);
            } else if (child != null) {
                // Each leaf has its own try, so a failure on one view doesn't stop the walk over
                // the rest.
                try {
                    if (child instanceof ImageView) {
                        try {
                            ((ImageView) child).setImageResource(0);  // Clear ImageView drawable
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    child.setBackgroundResource(0);  // Clear any background

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void bindListeners() {
        // Both buttons route to onClick, which tells them apart by identity.
        exitButton.setOnClickListener(this);
        playAgainButton.setOnClickListener(this);
    }

    public void finish() {
        super.finish();
    }

    public void onClick(View v) {
        if (v == exitButton) {
            animatePress(v);
            // Leaving clears the shared win flag and stores playing status 0 before anything else
            // runs.
            DialogManager.wonLastRound = false;
            Preference.setPlayingStatus(0);

            try {
                // "BL" is sent only when the Playing handler exists; otherwise this step is
                // skipped and the code falls through to the Dashboard launch below.
                if (Playing.playingHandler != null) {
                    JSONObject json = new JSONObject();
                    json.put("en", "BL");
                    Message message = new Message();
                    message.obj = json.toString();
                    Playing.playingHandler.sendMessage(message);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Sound and navigation are each wrapped on their own, so a failing sound can't block
            // the Dashboard launch; the finish at the end closes the screen on every path.
            try {
                try {
                    SoundManager.playButtonClickSound();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    startActivity(new Intent(this, Dashboard.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            finish();
        } else if (v == playAgainButton) {
            // With ads enabled, the shared admobInterstitialWinner flag picks between showing the
            // interstitial and resetting right away.
            if (Preference.isAdsEnabled()) {
                // With ads on and admobInterstitialWinner set, only the interstitial is shown and the
                // reset is not sent here; lastMessage records that the scoreboard requested it.
                if (sharedState.admobInterstitialWinner) {
                    sharedState.lastMessage = "Scoreboard";
                    if (Dashboard.interstitialAd != null) {
                        Dashboard.interstitialAd.show(this);
                    }
                } else {
                    animatePress(v);

                    try {
                        if (Playing.playingHandler != null) {
                            final JSONObject json = new JSONObject();
                            json.put("en", "RESET_ALL");
                            final Message message = new Message();
                            message.obj = json.toString();
                            Playing.playingHandler.sendMessage(message);
                            finish();
                        }
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // With ads disabled, play-again always takes the direct reset path: press
                // animation, RESET_ALL, then finish, but only if playingHandler is set.
                animatePress(v);

                try {
                    if (Playing.playingHandler != null) {
                        final JSONObject json = new JSONObject();
                        json.put("en", "RESET_ALL");
                        final Message message = new Message();
                        message.obj = json.toString();
                        Playing.playingHandler.sendMessage(message);
                        finish();
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Empty, with no super call, so the back key does nothing; the screen is left only through its
     * buttons or a 5862 message.
     */
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the popup animation for the entering screen and the none animation for the one
        // leaving.
        overridePendingTransition(R.anim.popup, R.anim.none);
        setContentView(R.layout.scoreboard);
        // Order matters: views must be bound before bindListeners attaches to the buttons and
        // before any label text is set below.
        initServices();
        bindViews();
        bindListeners();

        // The handler is static and built anew by each Scoreboard, so finish() in handleMessage
        // acts on the one that is showing.
        initHandler();

        // The score data is read only when the intent carries extras and the "windata" key is
        // present.
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("windata")) {
                // Nine titles in the same order the keys are read below, so title k labels the
                // values taken from key k (for example index 4 "Table" pairs with "T").
                scoreTitles.add("Dirty Canasta");
                scoreTitles.add("Clean Canasta");
                scoreTitles.add("Canasta 500");
                scoreTitles.add("Real Canasta");
                scoreTitles.add("Table");
                scoreTitles.add("Going Out");
                scoreTitles.add("Card Hand");
                scoreTitles.add("Pot");
                scoreTitles.add("Total");

                try {
                    resultData = new JSONObject(getIntent().getStringExtra("windata"));
                    // When "err" is true, no scores are read, but the adapter is still set and
                    // lists zero rows.
                    if (!resultData.getBoolean("err")) {
                        // Each element of data.score is one side's breakdown; which list it fills
                        // depends on the play type and on selectedIndex.
                        JSONArray scoreArray = resultData.getJSONObject("data").getJSONArray("score");
                        for (int i = 0; i < scoreArray.length(); i++) {
                            JSONObject scoreData = scoreArray.getJSONObject(i);
                            // A missing "PlayType" extra throws here; the catch below then skips
                            // the adapter, and the lists stay as far as they were filled.
                            if (getIntent().getStringExtra("PlayType").equalsIgnoreCase("Online")) {
                                // The boolean "Player" extra picks the labels: true gives
                                // you/opponent at scaled size 30, false gives the team labels at
                                // size 20. This is reapplied on every loop pass.
                                if (getIntent().hasExtra("Player")) {
                                    if (getIntent().getExtras().getBoolean("Player")) {
                                        usLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, state.scaleText(30));
                                        themLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, state.scaleText(30));
                                        usLabel.setText(getString(R.string.you));
                                        themLabel.setText(getString(R.string.opponent));
                                    } else {
                                        usLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, state.scaleText(20));
                                        themLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, state.scaleText(20));
                                        usLabel.setText(getString(R.string.your_team));
                                        themLabel.setText(getString(R.string.opponent_team));
                                    }
                                }

                                // Online with selectedIndex 0 or 2, element 0 is this side. With
                                // any other selectedIndex the mapping flips: for two elements, i =
                                // 0 fills themScores and i = 1 fills usScores.
                                if (state.selectedIndex == 0 || state.selectedIndex == 2) {
                                    if (i == 0) {
                                        usScores.add(scoreData.getInt("DCinplaying"));
                                        usScores.add(scoreData.getInt("CCinplaying"));
                                        usScores.add(scoreData.getInt("C5inplaying"));
                                        usScores.add(scoreData.getInt("RCinplaying"));
                                        usScores.add(scoreData.getInt("T"));
                                        usScores.add(scoreData.getInt("GO"));
                                        usScores.add(scoreData.getInt("CH"));
                                        usScores.add(scoreData.getInt("pot"));
                                        usScores.add(scoreData.getInt("TOTAL"));
                                    } else {
                                        themScores.add(scoreData.getInt("DCinplaying"));
                                        themScores.add(scoreData.getInt("CCinplaying"));
                                        themScores.add(scoreData.getInt("C5inplaying"));
                                        themScores.add(scoreData.getInt("RCinplaying"));
                                        themScores.add(scoreData.getInt("T"));
                                        themScores.add(scoreData.getInt("GO"));
                                        themScores.add(scoreData.getInt("CH"));
                                        themScores.add(scoreData.getInt("pot"));
                                        themScores.add(scoreData.getInt("TOTAL"));
                                    }
                                } else if (i == 1) {
                                    usScores.add(scoreData.getInt("DCinplaying"));
                                    usScores.add(scoreData.getInt("CCinplaying"));
                                    usScores.add(scoreData.getInt("C5inplaying"));
                                    usScores.add(scoreData.getInt("RCinplaying"));
                                    usScores.add(scoreData.getInt("T"));
                                    usScores.add(scoreData.getInt("GO"));
                                    usScores.add(scoreData.getInt("CH"));
                                    usScores.add(scoreData.getInt("pot"));
                                    usScores.add(scoreData.getInt("TOTAL"));
                                } else {
                                    themScores.add(scoreData.getInt("DCinplaying"));
                                    themScores.add(scoreData.getInt("CCinplaying"));
                                    themScores.add(scoreData.getInt("C5inplaying"));
                                    themScores.add(scoreData.getInt("RCinplaying"));
                                    themScores.add(scoreData.getInt("T"));
                                    themScores.add(scoreData.getInt("GO"));
                                    themScores.add(scoreData.getInt("CH"));
                                    themScores.add(scoreData.getInt("pot"));
                                    themScores.add(scoreData.getInt("TOTAL"));
                                }

                            } else {
                                // Offline, element 0 is always this side and every later element
                                // goes to the opponent list.
                                if (i == 0) {
                                    usScores.add(scoreData.getInt("DCinplaying"));
                                    usScores.add(scoreData.getInt("CCinplaying"));
                                    usScores.add(scoreData.getInt("C5inplaying"));
                                    usScores.add(scoreData.getInt("RCinplaying"));
                                    usScores.add(scoreData.getInt("T"));
                                    usScores.add(scoreData.getInt("GO"));
                                    usScores.add(scoreData.getInt("CH"));
                                    usScores.add(scoreData.getInt("pot"));
                                    usScores.add(scoreData.getInt("TOTAL"));
                                } else {
                                    themScores.add(scoreData.getInt("DCinplaying"));
                                    themScores.add(scoreData.getInt("CCinplaying"));
                                    themScores.add(scoreData.getInt("C5inplaying"));
                                    themScores.add(scoreData.getInt("RCinplaying"));
                                    themScores.add(scoreData.getInt("T"));
                                    themScores.add(scoreData.getInt("GO"));
                                    themScores.add(scoreData.getInt("CH"));
                                    themScores.add(scoreData.getInt("pot"));
                                    themScores.add(scoreData.getInt("TOTAL"));
                                }

                                if (getIntent().hasExtra("Player")) {
                                    if (getIntent().getExtras().getBoolean("Player")) {
                                        usLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, state.scaleText(30));
                                        themLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, state.scaleText(30));
                                        usLabel.setText(getString(R.string.you));
                                        themLabel.setText(getString(R.string.opponent));
                                    } else {
                                        usLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, state.scaleText(20));
                                        themLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, state.scaleText(20));
                                        usLabel.setText(getString(R.string.your_team));
                                        themLabel.setText(getString(R.string.opponent_team));
                                    }
                                }
                            }
                        }
                    }
                    // Reached only if parsing didn't throw, so a bad payload leaves the list
                    // without an adapter.
                    resultList.setAdapter(new ScoreAdapter());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The totals need nine entries in both score lists; if "windata" is absent, "err" is
        // true or parsing threw, the screen stays without them and its buttons still lead out.
        if (usScores.size() < 9 || themScores.size() < 9) {
            return;
        }
        // Index 8 is the "TOTAL" value read last for each side.
        classicUsScore.setText(String.valueOf(usScores.get(8)));
        classicThemScore.setText(String.valueOf(themScores.get(8)));

        // When both totals are negative, the smaller magnitude wins: us -50 against them -120
        // gives |-50| < |-120|, so "you won".
        if (usScores.get(8) < 0 && themScores.get(8) < 0) {
            if (Math.abs(usScores.get(8)) > Math.abs(themScores.get(8))) {
                title.setText(getString(R.string.you_loss));
            } else if (Math.abs(usScores.get(8)) < Math.abs(themScores.get(8))) {
                title.setText(getString(R.string.you_won));
                won = true;
                DialogManager.wonLastRound = true;
            } else {
                title.setText(getString(R.string.draw));
            }
        } else {
            // In every other sign case, the higher total wins: us -10 against them 5 is a loss,
            // and 300 against 300 is a draw.
            if (usScores.get(8) > themScores.get(8)) {
                title.setText(getString(R.string.you_won));
                won = true;
                DialogManager.wonLastRound = true;
            } else if (usScores.get(8) < themScores.get(8)) {
                title.setText(getString(R.string.you_loss));
            } else {
                title.setText(getString(R.string.draw));
            }
        }

        // The timer is hidden only on this path, after both totals have been shown.
        timerText.setVisibility(View.GONE);

        // winStreak counts consecutive wins: a win increments it and a loss or draw resets it
        // to zero.
        if (won) {
            // winStreak lives on the shared DialogManager state, so it carries across rounds
            // rather than this screen.
            state.winStreak++;
        } else {
            state.winStreak = 0;
        }

        try {
            // The rate dialog is considered only after more than four games and only when this
            // screen set wonLastRound on a win; the flag is cleared afterwards whether or not the
            // dialog was shown.
            if (Preference.getUserTotalPlayedGame() > 4 && DialogManager.wonLastRound) {
                if (!Preference.isRated()) {
                    state.showRateUsDialog(this);
                }

                DialogManager.wonLastRound = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onDestroy() {

        // The view tree is cleared before super.onDestroy() runs.
        recycleViews(mainFrame);

        try {
            // Runtime.gc() is only a request; the runtime may ignore it.
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        // Points the shared state at this screen, so dialogs raised through DialogManager use it
        // as their context.
        state.context = this;
        state.activity = this;

        // If the shared screen dimensions are zero or negative, Splash is started with CLEAR_TOP;
        // this screen is not finished here.
        if (state.minDimension <= 0 || state.maxDimension <= 0) {
            Intent intent = new Intent(this, Splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Caches a row's three TextViews in the view tag, so a recycled row skips the findViewById
     * lookups.
     */
    private static class ScoreRowHolder {
        TextView title;
        TextView usScore;
        TextView themScore;

    }

    private class ScoreAdapter extends BaseAdapter {
        private ScoreAdapter() {
        }

        /**
         * Only rows with a score on both sides are shown, so a result without scores lists none.
         */
        public int getCount() {
            return Math.min(scoreTitles.size(), Math.min(usScores.size(), themScores.size()));
        }

        /**
         * No item objects exist; getView reads the score lists directly by position.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0L;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ScoreRowHolder holder;
            if (convertView == null) {
                // Inflated with attachToRoot false, because the ListView adds the row itself.
                convertView = getLayoutInflater().inflate(R.layout.scorelist, parent, false);
                holder = new ScoreRowHolder();
                holder.title = convertView.findViewById(R.id.scoreboardtxtscoretitle);
                holder.usScore = convertView.findViewById(R.id.playingtxtscoreus);
                holder.themScore = convertView.findViewById(R.id.scorelisttxtscorethem);
                convertView.setTag(holder);
            } else {
                holder = (ScoreRowHolder) convertView.getTag();
            }

            // Only the last row gets the total background; a recycled row has it cleared.
            if (position == getCount() - 1) {
                holder.usScore.setBackgroundResource(R.drawable.totalimg);
                holder.themScore.setBackgroundResource(R.drawable.totalimg);
            } else {
                holder.usScore.setBackgroundResource(0);
                holder.themScore.setBackgroundResource(0);
            }

            // For example, position 8 shows "Total" with both sides' TOTAL values, formatted by
            // state.formatNumber.
            holder.title.setText(scoreTitles.get(position));
            holder.usScore.setText(state.formatNumber(usScores.get(position)));
            holder.themScore.setText(state.formatNumber(themScores.get(position)));

            return convertView;
        }
    }
}
