/*
 * Lets the user enter a number of diamonds, shows its cost at 1000 chips per diamond, and on
 * Convert moves that cost from the chip balance to the coin balance in Preference. A text watcher
 * keeps the chips label in step with the input. The convert handler reads the cost back from that
 * label, not from the input. Results are shown through one AlertDialog.Builder created in
 * onCreate. The back key does nothing, so the close image is the only way out.
 */
package com.selnozo.buraco;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import android.app.AlertDialog;

import com.utils.Preference;

import base.GameActivity;

public class ConvertChipsToDiamond extends GameActivity {

    TextView diamondLabel, chipsLabel;
    TextView chipsValue;
    ImageView closeImage;
    Button convertButton;
    EditText diamondInput;
    /**
     * The last diamond count parsed from the input. Only the text watcher uses it.
     */
    long chipCount;
    AlertDialog.Builder dialogBuilder;

    private void bindViews() {
        diamondLabel = findViewById(R.id.enterDiamond);
        chipsLabel = findViewById(R.id.txtChips);

        chipsValue = findViewById(R.id.Chips);
        closeImage = findViewById(R.id.close);
        convertButton = findViewById(R.id.Convert);
        diamondInput = findViewById(R.id.edtDiamond);

        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        convertButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cost is taken from the label the watcher last wrote. After a reset or an
                // empty input that label is "0".
                long chips = Long.parseLong(chipsValue.getText().toString().trim());
                Log.e("ConvertChipsToDiamond", "onClick: " + chips + " ::: " + Preference.getChips());
                // The test is strict: the balance must be more than the cost. Example: 3 diamonds
                // costs 3000 chips, so a balance of 3000 is refused and 3001 passes.
                if (chips < Preference.getChips()) {
                    Preference.setChips(Preference.getChips() - chips);
                    // 1000 chips make one diamond
                    chips = chips / 1000;
                    // The coin balance is the one MiniGames shows on its diamond button. Example:
                    // 3000 chips add 3.
                    Preference.setCoins(Preference.getCoins() + chips);
                    showAlert("Success", "Successfully Converted " + chips + " Diamond.");
                    // Clearing the input makes the watcher write "0" to the label, and the next
                    // line sets it again directly.
                    diamondInput.setText("");
                    chipsValue.setText("0");
                } else {
                    showAlert("Alert", "You don't have enough chips..!");
                }
            }
        });
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Depends on dialogBuilder from onCreate. Because the builder is shared, each call overwrites
     * the title, message and OK button left by the previous call.
     */
    private void showAlert(String title, String message) {
        dialogBuilder.setMessage(message).setTitle(title);
        dialogBuilder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    dismissDialog(dialog, which);
                });

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setTitle(title);
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_chips_to_diamond);
        bindViews();
        // This is created before the text watcher is attached and before any click can arrive, so
        // showAlert always has a builder.
        dialogBuilder = new AlertDialog.Builder(this);
        diamondInput.addTextChangedListener(new TextWatcher() {

            @Override
            @SuppressLint("SetTextI18n")
            public void onTextChanged(CharSequence editable, int start,
                                      int before, int count) {
                // An empty input shows 0. Otherwise the cost is the input times 1000. Example:
                // "12" becomes 12000.
                if (editable.length() != 0) {
                    String inputString = String.valueOf(editable);
                    chipCount = Long.parseLong(inputString);
                    chipsValue.setText("" + (chipCount * 1000L));
                } else {
                    chipsValue.setText("0");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * This empty override stops the back key from closing the screen.
     */
    @Override
    public void onBackPressed() {

    }
}
