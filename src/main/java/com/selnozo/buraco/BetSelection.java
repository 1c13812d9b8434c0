/*
 * Shows the bet amounts held in the shared DialogManager singleton as a grid and, when one is
 * picked, records it and passes it to the dashboard. onCreate loads the layout, binds the title
 * and close button, and attaches an adapter that builds one cell per amount. A cell's button plays
 * the press animation and calls selectBet, which checks the chip balance, saves the index in
 * Preference for the current mode, and posts a JSON message to Dashboard.uiHandler before closing.
 * onResume points the singleton's context and activity at this screen and opens Splash if the
 * stored screen dimensions are not set.
 */
package com.selnozo.buraco;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import base.GameActivity;

import app.buraco.util.DialogManager;
import app.buraco.util.FontLoader;
import app.buraco.util.SoundManager;

import com.utils.Preference;

import org.json.JSONObject;

public class BetSelection extends GameActivity implements OnClickListener {

    GridView betGrid;
    Button closeButton;
    Context context;
    TextView titleText;
    FontLoader fontLoader;
    /**
     * Time of the last accepted tap on the elapsedRealtime clock, used by the 500 ms guard in
     * onClick. Only the close button uses that listener; bet buttons call onBetClick directly and
     * are not rate limited.
     */
    private long lastClickTime = 0;
    /**
     * Shared singleton. This screen reads betAmounts, betMultiplier and isTwoPlayer from it, and
     * writes selectedBet, context and activity.
     */
    DialogManager gameData = DialogManager.getInstance();
    SoundManager soundManager;

    /**
     * Game mode for this screen: 2 picks the two-player bet index and sends player 2; any other
     * value uses the multiplayer index. It follows isTwoPlayer, which the dashboard sets before
     * opening this screen.
     */
    int playerType = gameData.isTwoPlayer ? 2 : 4;

    /**
     * A bet is allowed only when its entry amount times betMultiplier fits in the current chip
     * balance; otherwise the out-of-chips dialog opens and the screen stays.
     */
    private void selectBet(int index) {
        try {
            // Example: an amount of 500 with a multiplier of 2 needs 1000 chips. A balance of
            // exactly 1000 passes because the test uses <=.
            if (gameData.betAmounts[index] * gameData.betMultiplier <= Preference.getChips()) {
                Message message;

                // Each mode stores its own last chosen index, so a pick in one mode does not
                // change the saved pick of the other.
                if (playerType == 2)
                    Preference.setSelectBootValueTwo(index);
                else
                    Preference.setSelectBootValueFour(index);

                JSONObject jsonObject = new JSONObject();
                message = new Message();
                // The dashboard handler tells this message apart by what = 108. The payload is a
                // JSON string holding the entry amount, the mode value and the event name.
                message.what = 108;
                jsonObject.put("nor_ent_chips", gameData.betAmounts[index]);
                jsonObject.put("player", playerType);
                jsonObject.put("en", "SELECTED_BOOT_PLAY");
                message.obj = jsonObject.toString();
                // selectedBet is set before the send, so it holds the new amount even when no
                // handler is available.
                gameData.selectedBet = gameData.betAmounts[index];
                Handler handler = Dashboard.uiHandler;
                // If the dashboard handler is null, the message is dropped, but the saved index
                // and selectedBet stay and the screen still closes.
                if (handler != null) {
                    handler.sendMessage(message);
                }
                this.finish();
            } else {
                gameData.showOutOfChipsDialog(BetSelection.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        titleText = findViewById(R.id.betselectiontxttitle);
        closeButton = findViewById(R.id.btnclose);
        betGrid = findViewById(R.id.betselectiongridview1);

        // COMPLEX_UNIT_PX makes the result of scaleText(40) count as raw pixels rather than being
        // scaled again.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameData.scaleText(40));
        titleText.setTypeface(FontLoader.secondaryFont);

        closeButton.setOnClickListener(this);

    }


    private void initialize() {
        fontLoader = new FontLoader(this);
        soundManager = SoundManager.getInstance();
        context = BetSelection.this;
        bindViews();
    }

    @Override
    public void finish() {
        // Set before super.finish, so every way of closing this screen, including selectBet, uses
        // the popupclose exit animation.
        overridePendingTransition(R.anim.none, R.anim.popupclose);
        super.finish();
    }

    @Override
    public void onClick(final View v) {
        // Ignore taps that come within 500 ms of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (v == closeButton) {
            gameData.playPressAnimation(v);

            // The 100 ms delay gives the press animation time to show before the screen closes.
            new Handler().postDelayed(() -> finish(), 100);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.betselection);
        initialize();
        // This must run after initialize, because betGrid is only bound inside bindViews.
        betGrid.setAdapter(new SelectionAdapter());
    }


    /**
     * One cell per entry in betAmounts; position is both the item and its id, and it is the index
     * passed to selectBet.
     */
    private class SelectionAdapter extends BaseAdapter {

        /**
         * Caches a cell's child views in the cell's tag, so a recycled cell skips the findViewById
         * lookups.
         */
        class ViewHolder {
            TextView coinsText;
            ImageView frame;
            Button betButton;
        }

        @Override
        public int getCount() {
            return gameData.betAmounts.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private void onBetClick(int position, View v) {
            try {

                gameData.playPressAnimation(v);
                selectBet(position);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A null convertView means there is no recycled cell, so one is inflated and its
            // holder is built. The button background is the same for every cell, so it is set only
            // here.
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.storedpter, parent, false);
                holder = new ViewHolder();

                holder.coinsText = convertView.findViewById(R.id.dashboaradtxtcoin);
                holder.frame = convertView.findViewById(R.id.frmstorepack);
                holder.betButton = convertView.findViewById(R.id.storebtnprice);
                holder.betButton.setBackgroundResource(R.drawable.yesbtn);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (position % 2 == 0) {
                holder.frame.setBackgroundResource(R.drawable.storebtn);
            } else {
                holder.frame.setBackgroundResource(R.drawable.storebtn);
            }

            holder.coinsText.setText(gameData.formatNumber(gameData.betAmounts[position]));
            holder.betButton.setText(getString(R.string.select));
            // The listener is replaced on every bind so that a recycled cell reports its current
            // position instead of the one it first showed.
            holder.betButton.setOnClickListener(v -> onBetClick(position, v));

            return convertView;

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later dialogs from the shared manager then use this screen as their host.
        gameData.context = BetSelection.this;
        gameData.activity = BetSelection.this;
        // If either dimension is zero or negative, Splash is started with CLEAR_TOP, which removes
        // any activities above an existing Splash in the task. This screen does not finish itself
        // here.
        if (gameData.minDimension <= 0 || gameData.maxDimension <= 0) {
            Intent i = new Intent(BetSelection.this, Splash.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

    }

}
