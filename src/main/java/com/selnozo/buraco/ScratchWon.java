/*
 * Reads the scratch result from the launching intent on create, and turns a close or back press
 * into an arg1 1001 message for ScratchCard's handler.
 */
package com.selnozo.buraco;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.Preference;

import base.GameActivity;

/**
 * Shows what the scratched card held and credits that many chips; the losing card credits
 * nothing. Closing it has ScratchCard reload for a new round (arg1 1001).
 */
public class ScratchWon extends GameActivity implements View.OnClickListener {
    ImageView closeButton;
    TextView wonText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scratchwon);
        wonText = findViewById(R.id.scratchwontxt);
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        String coins = getIntent().getStringExtra("getscratchcoins");
        // Only an all-digit text is credited: "2500" adds 2500 chips and shows the grouped number,
        // while any other text, null included, is shown as it stands and credits nothing.
        if (coins != null && coins.matches("\\d+")) {
            Preference.setChips(Preference.getChips() + Long.parseLong(coins));
            wonText.setText(String.format("You won %s chips", Preference.formatWithGrouping(coins)));
        } else {
            wonText.setText(coins);
        }
    }

    @Override
    public void onClick(View view) {
        // The null check lets this screen close even when ScratchCard has no handler set.
        finish();
        Message message = new Message();
        message.arg1 = 1001;
        if (ScratchCard.handler != null) {
            ScratchCard.handler.sendMessage(message);
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close button, so ScratchCard gets the reload message either way.
        onClick(closeButton);
    }
}
