/*
 * Runs a paid three-card scratch game. The pay button starts a round that deals two distinct
 * random coin amounts and one losing card in shuffled order, animates the coin text and then takes
 * 2 coins. When the player starts scratching one card, the other two are covered and blanked, and
 * that card's text is kept as wonCoins. When the reveal finishes, ScratchWon is opened with that
 * text. A static handler restarts the activity when a message with arg1 1001 arrives.
 */
package com.selnozo.buraco;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnozo.buraco.databinding.ScratchCardLayoutBinding;
import com.utils.Preference;
import com.utils.ScratchTextView;

import app.buraco.util.DesignSize;
import app.buraco.util.DialogManager;
import base.GameActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class ScratchCard extends GameActivity implements ScratchTextView.ScratchRevealListener, View.OnClickListener {
    public static Handler handler;
    public DesignSize designSize = DesignSize.getInstance();
    ImageView closeButton;
    Button payButton;
    TextView payCoinText;
    TextView coinStoreText;
    TextView messageText;
    /**
     * Index i of coverCards and scratchCards is the same slot; cardCount drives every loop over
     * them and must not exceed the array length of 3.
     */
    ImageView[] coverCards = new ImageView[3];
    ScratchTextView[] scratchCards = new ScratchTextView[3];
    int cardCount = 3;
    int selectedIndex;
    String wonCoins = "";
    /**
     * Set on the first scratch of a round, so later scratch events on any card don't choose again.
     */
    boolean revealStarted = false;
    boolean hasReveal = false;
    boolean gameStarted = false;
    boolean paused = false;
    boolean payPending = true;
    boolean deducting = false;
    private final DialogManager state = DialogManager.getInstance();
    ScratchCardLayoutBinding binding;

    private void initCards() {
        for (int i = 0; i < cardCount; i++) {
            // Views are looked up by generated names "scratchcard1".."scratchcard3" and
            // "covercard1".."covercard3", so the layout must define exactly those ids.
            scratchCards[i] = findViewById(getResources().getIdentifier("scratchcard" + (i + 1), "id", getPackageName()));
            coverCards[i] = findViewById(getResources().getIdentifier("covercard" + (i + 1), "id", getPackageName()));
            scratchCards[i].setRevealListener(this);
        }
    }

    private void initHandler() {
        handler = new Handler(msg -> handleMessage(msg));
    }

    private boolean handleMessage(Message msg) {
        // Only arg1 == 1001 is handled, and it restarts the screen; the method always returns
        // false.
        if (msg.arg1 == 1001) {
            restartActivity();
        }
        return false;
    }

    private void startRound() {
        Random random = new Random();
        ArrayList<String> list = new ArrayList<>();
        int outIndex = 1;

        // Draws distinct random values from 1 to 9999 until cardCount - 1 of them exist; the
        // single losing "0" is added afterwards, so exactly one card loses.
        while (outIndex != 0) {
            // 1 + nextInt(9999) yields values from 1 to 9999; a repeated value is skipped and
            // drawn again.
            int randomNumber = 1 + random.nextInt(9999);
            if (!list.contains(String.valueOf(randomNumber))) {
                list.add(String.valueOf(randomNumber));
            }
            // With cardCount 3, the loop ends once two distinct values are in the list.
            outIndex = list.size() == (cardCount - 1) ? 0 : outIndex;
        }

        gameStarted = true;
        list.add("0");
        Collections.shuffle(list);

        for (int i = 0; i < cardCount; i++) {
            coverCards[i].setVisibility(View.GONE);
            scratchCards[i].setVisibility(View.VISIBLE);
            String text = list.get(i);
            // The losing card shows a text message instead of its "0".
            if (list.get(i).equals("0")) {
                text = "Better\nLuck\nNext\nTime";
            }
            scratchCards[i].setText(text);
            scratchCards[i].setBackgroundResource(R.color.colorPrimary);
        }

        binding.message.setText(R.string.start_game_msg);
        binding.message.setVisibility(View.VISIBLE);
        payButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRevealFinished(ScratchTextView stv) {
        // Only a started round opens ScratchWon; the text passed along is whatever the scratched
        // card showed when scratching began.
        if (gameStarted) {
            Intent winIntent = new Intent(this, ScratchWon.class);
            winIntent.putExtra("getscratchcoins", wonCoins);
            startActivity(winIntent);
        }
    }

    @Override
    public void onScratchBegin(ScratchTextView stv, float v) {
        if (!revealStarted && gameStarted) {
            revealStarted = true;
            hasReveal = true;

            for (int i = 0; i < cardCount; i++) {
                if (stv == scratchCards[i]) {
                    selectedIndex = i;
                    // getText returns a CharSequence; the cast expects the String set in
                    // startRound.
                    wonCoins = (String) scratchCards[i].getText();
                } else {
                    coverCards[i].setVisibility(View.VISIBLE);
                    scratchCards[i].setVisibility(View.INVISIBLE);
                    scratchCards[i].setText("");
                }
            }
        }
    }

    public void animateCoinPayment(final View v) {
        v.setVisibility(View.VISIBLE);
        // Slides the view 200 px down over one second. The listener is added after start(), which
        // still catches the end that arrives frames later. At the end, the view is hidden, moved
        // back to its place and, while payPending, the coins are taken.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "translationY", 200.0F);
        objectAnimator.setDuration(1000L);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                v.setVisibility(View.INVISIBLE);
                v.setTranslationY(0.0F);
                if (payPending) {
                    Log.e("1", "pay");
                    payButton.setClickable(false);
                    payButton.setVisibility(View.INVISIBLE);
                    deductCoin();
                    deducting = false;
                }
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
            }
        });
    }

    public void finish() {
        super.finish();

        // Drops the static reference so it no longer leads to this finished screen.
        if (handler != null)
            handler = null;
    }

    void deductCoin() {
        // The price is a fixed 2 coins; play is allowed only from 2 coins.
        Preference.setCoins(Preference.getCoins() - 2);
        coinStoreText.setText(String.format("%s", Preference.getCoins()));
    }

    /**
     * Restarts with the same intent, suppressing transition animations both when closing and when
     * reopening.
     */
    public void restartActivity() {
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        overridePendingTransition(0, 0);
        finish();

        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view == binding.close) {
            finish();
        } else if (view == payButton) {
            // A round needs the two coins it costs, and the round starts before the charge is
            // taken.
            if (Preference.getCoins() >= 2) {
                // The cards are dealt immediately, and the 2 coins are taken only when the payment
                // animation ends.
                startRound();
                Log.e("setOnClickListener", "btnpay");
                payPending = true;
                payButton.setClickable(false);
                animateCoinPayment(payCoinText);
            } else {
                // With fewer than 2 coins, a confirm dialog is shown and no round starts.
                state.showConfirmDialog(this, getString(R.string.NoInternetAvailable), getString(R.string.NoInternetDetailsscratch), getString(R.string.ok), "", false, false, false, false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding's root becomes the content view, so the findViewById calls below search that
        // same tree.
        binding = ScratchCardLayoutBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        coinStoreText = findViewById(R.id.scratchcoinstore);
        messageText = findViewById(R.id.message);
        closeButton = findViewById(R.id.close);
        payButton = findViewById(R.id.scratchcardbtn1);

        binding.scratchcoinstore.setText(String.format("%s", Preference.getCoins()));
        binding.close.setOnClickListener(this);
        payButton.setOnClickListener(this);

        payCoinText = findViewById(R.id.paycoin);

        // The cards and handler are set up last; the listeners attached above only fire on later
        // input events.
        initCards();
        initHandler();
    }
}
