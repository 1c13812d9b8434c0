/*
 * Spins an ImageView wheel with an ObjectAnimator: a spin click charges 2 coins up front, picks
 * the prize index, animates the rotation for three seconds and credits chips in the end listener.
 * The spinning flag blocks any further spin until that listener clears it.
 */
package com.selnozo.buraco;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.Preference;

import java.util.Random;

import app.buraco.util.DialogManager;
import base.GameActivity;

/**
 * A wheel of chip prizes. A spin costs 2 coins, as the scratch card does; the wheel turns to a
 * prize drawn at random (prize i sits i sectors clockwise from the pointer at the top) and those
 * chips are credited when it stops.
 */
public class Spinner extends GameActivity implements View.OnClickListener {
    static final int[] PRIZES = {500, 1000, 2000, 5000, 10000, 20000, 50000, 100000};
    ImageView wheel, closeButton;
    Button spinButton;
    TextView coinText, wonText;
    boolean spinning = false;
    private final DialogManager state = DialogManager.getInstance();
    private final Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spinner);
        wheel = findViewById(R.id.wheel);
        closeButton = findViewById(R.id.close);
        spinButton = findViewById(R.id.spinbtn);
        coinText = findViewById(R.id.spinnercoins);
        wonText = findViewById(R.id.spinnerwon);
        coinText.setText(String.format("%s", Preference.getCoins()));
        closeButton.setOnClickListener(this);
        spinButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            finish();
        } else if (view == spinButton && !spinning) {
            // With fewer than 2 coins nothing is deducted; a single-button dialog is shown
            // instead, reusing the scratch card's strings.
            if (Preference.getCoins() >= 2) {
                spin();
            } else {
                state.showConfirmDialog(this, getString(R.string.NoInternetAvailable), getString(R.string.NoInternetDetailsscratch), getString(R.string.ok), "", false, false, false, false);
            }
        }
    }

    private void spin() {
        spinning = true;
        // Coins are taken before the animation starts, while chips are credited only from the end
        // listener.
        Preference.setCoins(Preference.getCoins() - 2);
        coinText.setText(String.format("%s", Preference.getCoins()));
        wonText.setText("");
        int index = random.nextInt(PRIZES.length);
        final int prize = PRIZES[index];
        // The end angle is six full turns less index sectors of 45°: index 0 ends at 2160°, a
        // whole number of turns, and index 3 at 2160 − 135 = 2025°, which leaves the wheel 135°
        // short of rest. Starting at 0 each time makes every spin begin from the rest position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(wheel, "rotation", 0f, 360f * 5 + 360f - index * 360f / PRIZES.length);
        animator.setDuration(3000L);
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                // The prize is captured in spin, so the credited amount matches the angle the
                // wheel stopped at.
                Preference.setChips(Preference.getChips() + prize);
                wonText.setText(String.format("You won %s chips", Preference.formatWithGrouping(String.valueOf(prize))));
                spinning = false;
            }
        });
        animator.start();
    }
}
