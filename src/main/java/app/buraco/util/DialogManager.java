/*
 * Builds and shows the app's modal dialogs (message, rate-us, out-of-chips and confirm), formats
 * chip counts, scales sizes to the screen and carries many public flags and counters. updateScale
 * reads the real display size and fits it to 16:9 in longSide and shortSide. scaleText, scaleWidth
 * and scaleHeight map 1280 by 720 design units onto those sides, so the message and out-of-chips
 * text size is 0 until updateScale has run. Each builder dismisses the dialog held in its own
 * field, creates a new one and shows it with the window briefly flagged not focusable while
 * copying the activity's system UI visibility. Message and out-of-chips buttons play a short press
 * animation, and their OK, buy and close actions run 100 ms later.
 */
package app.buraco.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnozo.buraco.Dashboard;
import com.selnozo.buraco.Playing;
import com.selnozo.buraco.R;
import com.selnozo.buraco.Store;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.utils.MagicTextView;
import com.utils.Preference;

import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DialogManager {

    public final String pileKey ="pile";
    public final String myKey ="my";
    public final String usKey ="US";
    public final String themKey ="THEM";
    public final String noneKey ="NONE";
    public boolean isTwoPlayer = false;

    public int pileCount = 0;
    public int myCount = 0;
    public int theirCount = 0;
    public ArrayList<Integer> pileCards = new ArrayList<>();
    public ArrayList<Integer> myCards = new ArrayList<>();
    public ArrayList<Integer> opponentCards = new ArrayList<>();



    public static boolean notificationCampaign;
    public static boolean wonLastRound;
    /**
     * The pattern groups digits in threes with no fraction digits, using the default locale's
     * symbols, so 12345 prints as 12,345 where the grouping mark is a comma; formatNumber and
     * formatChips use it for values under one million.
     */
    private NumberFormat chipFormat = new DecimalFormat("###,###,###,###,###,###,###,###,###,###,###,###,###");
    public boolean rateUsPending = false;
    /**
     * logSelectContent fills this on defaultInstance when it finds it null.
     */
    public FirebaseAnalytics analytics;
    public String versionName = "1.0";
    public boolean isMuted = false;
    public String lastMessage = "";
    public boolean admobBannerStart = false;
    public boolean isPortrait = false;
    public boolean isTimerRunning = false;
    public boolean admobAdsStart = false;
    public boolean isLoggedIn = false;
    public boolean isOnline = false;
    public boolean unityAdsStart = false;
    public boolean isSoundOn = false;
    public boolean admobInterstitialPlayNowBtn = false;
    public boolean isNotified = false;
    public boolean unityInterstitialPlayBtn = false;
    public boolean isWaiting = false;
    public boolean admobInterstitialWinner = false;
    public boolean isShowingIntro = false;
    public boolean admobInterstitialMiniGameBtn = false;
    public boolean isRewarded = false;
    public boolean isPremium = false;
    public boolean unityMiniGameBtn = false;
    public int pendingCount = 0;
    public int selectedIndex = -1;
    public int winStreak = 0;
    public int betMultiplier = 3;
    /**
     * The stake in chips of each bet level, from 500 to 100,000.
     */
    public long[] betAmounts = new long[]{500, 1000, 2500, 5000, 10000, 25000, 50000, 100000};
    /**
     * Built on the first playClickAnimation call and then shared by every view that method
     * animates.
     */
    private AnimationSet animationSet;
    /**
     * Shorter screen edge after updateScale's 16:9 fit; scaleHeight scales against it with the 720
     * design height.
     */
    public int shortSide = 0;
    public long selectedBet = 100;
    /**
     * updateScale sets these two alongside longSide and shortSide; setScale later overwrites them
     * from a design width and height.
     */
    public int minDimension = 0;
    public int maxDimension = 0;
    /**
     * Together with altShortSide, the real screen's long and short edges as updateScale reads
     * them, before the 16:9 fit.
     */
    public int altLongSide = 0;
    private int altShortSide = 0;
    // Display metrics
    public int longSide = 0;
    // Managers and dialogs
    @SuppressLint("StaticFieldLeak")
    private static DialogManager instance = null;
    /**
     * Because instance is initialized to null just above, this initializer runs getInstance during
     * class initialization, so defaultInstance and instance refer to the same object from then on.
     */
    static DialogManager defaultInstance = DialogManager.getInstance();

    public static int counter = 0;

    /**
     * Replaced by each showRateUsDialog call and dismissed by either of its two buttons.
     */
    private Dialog rateUsDialog;
    public Context context;
    /**
     * handleAction's action 10 opens the store through this field rather than its context
     * argument, so it must be set before such a dialog's OK is pressed; its package name picks the
     * store page.
     */
    public Activity activity;
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    /**
     * Reassigned by every showConfirmDialog call; the confirm dialog's button listeners read this
     * field at click time.
     */
    public Dialog confirmDialog;
    private Dialog outOfChipsDialog;
    /**
     * At most one message dialog is tracked: showMessageDialog replaces it and
     * dismissMessageDialog sets it back to null.
     */
    private Dialog messageDialog;


    /**
     * Runs a message dialog's OK action once the press delay has passed. The open message dialog
     * is dismissed first; then action 1 finishes the context cast to Activity, 10 marks the game
     * rated and opens its store page, 22 opens a rate prompt unless already rated, and any other
     * value only dismisses.
     */
    private void handleAction(int action, Context context) {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        if (action == 1) {
            ((Activity) context).finish();
        } else if (action == 10) {
            Preference.setRated(true);
            // The market scheme is tried first; when no activity can handle it,
            // ActivityNotFoundException drops through to the web URL for the same package.
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.dialoguescaleanimopen, R.anim.none);
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())
                ));
                activity.overridePendingTransition(R.anim.dialoguescaleanimopen, R.anim.none);
            }
        } else {
            try {
                // The message dialog was dismissed above, so this replaces it with a rate prompt
                // whose OK button comes back here with action 10.
                if (action == 22 && !Preference.isRated()) {
                    showMessageDialog(context, "Rate Us", "If you love our game, please take a moment to Rate it in the Play Store.", 10);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The 100 ms delay matches playPressAnimation's shrink and reverse of 50 ms each, so the
     * action runs about when the button has sprung back. The no-argument Handler binds to the
     * calling thread's looper, so this must be called on a thread that has one, such as the UI
     * thread.
     */
    private void onDelayedAction(int action, Context context, View view) {
        playPressAnimation(view);

        new Handler().postDelayed(() -> handleAction(action, context),
                100);
    }
    /**
     * Later only closes the dialog, with no delay and without touching the rated preference.
     */
    private void onLaterClicked(View view) {
        playPressAnimation(view);
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
    }
    /**
     * Runs from onBuyChipsClicked's delayed post and dismisses the out-of-chips dialog before
     * starting the Store activity.
     */
    private void openStore(Activity activity) {
        outOfChipsDialog.dismiss();
        activity.startActivity(new Intent(activity, Store.class));
    }
    private void onBuyChipsClicked(Activity activity, View view) {
        playPressAnimation(view);
        new Handler().postDelayed(() -> openStore(activity),
                100);
    }
    private void dismissOutOfChips() {
        outOfChipsDialog.dismiss();
    }
    /**
     * Closing also waits 100 ms so the press animation plays before the dialog goes away.
     */
    private void onOutOfChipsClose(View view) {
        playPressAnimation(view);
        new Handler().postDelayed(this::dismissOutOfChips,
                100);
    }
    /**
     * Performs the same store launch as handleAction's action 10, but dismisses the rate-us dialog
     * first and plays the click sound directly instead of a press animation.
     */
    private void onRateNowClicked(Activity activity, View view) {
        SoundManager.playButtonClickSound();
        rateUsDialog.dismiss();
        Preference.setRated(true);
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.dialoguescaleanimopen, R.anim.none);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            activity.overridePendingTransition(R.anim.dialoguescaleanimopen, R.anim.none);
        }
    }
    private void onRateClose(View view) {
        SoundManager.playButtonClickSound();
        rateUsDialog.dismiss();
    }
    /**
     * Despite the name, the pattern keeps up to two decimals, so 1.234 becomes 1.23. The pattern
     * writes a dot as the decimal mark in every locale, so the text parses back.
     */
    private double roundOneDecimal(double value) {
        // For example 12.3456 gives 12.35, and 1.5 stays 1.5 because the # digits drop trailing
        // zeros.
        return Double.valueOf(new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value));
    }
    /**
     * Values below one million go through chipFormat; larger ones are divided down to M, B or T
     * units. The tens test holds when the scaled value is a whole number, which then prints as
     * Java's double text, so 2,000,000 gives "2.0M". Otherwise roundOneDecimal keeps up to two
     * decimals, so 1,234,567 gives "1.23M" and 1,500,000 gives "1.5M". Any exception falls back to
     * the plain digits.
     */
    public String formatNumber(long value) {
        double suffixNumber;
        String suffix;

        try {
            // Thresholds are checked from the largest down, so each value takes the biggest unit
            // it reaches; dividing by the double 1E12 makes the result floating point.
            if (value >= 1000000000000L) {
                double suffixValue = value / 1E12;
                suffixNumber = suffixValue * 10.0;
                suffix = "T";
                if (suffixNumber % 10.0 == 0.0) {
                    suffixValue = suffixNumber / 10.0;
                    return suffixValue + suffix;
                }

                return roundOneDecimal(suffixValue) + suffix;
            } else if (value >= 1000000000L) {
                double suffixValue = value / 1E9;
                suffixNumber = suffixValue * 10.0;
                suffix = "B";
                if (suffixNumber % 10.0 == 0.0) {
                    suffixValue = suffixNumber / 10.0;
                    return suffixValue + suffix;
                }

                return roundOneDecimal(suffixValue) + suffix;
            } else if (value >= 1000000L) {
                double suffixValue = value / 1E6;
                suffixNumber = suffixValue * 10.0;
                suffix = "M";
                if (suffixNumber % 10.0 == 0.0) {
                    suffixValue = suffixNumber / 10.0;
                    return suffixValue + suffix;
                }

                return roundOneDecimal(suffixValue) + suffix;
            } else {
                return chipFormat.format(value);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return String.valueOf(value);
        }
    }
    /**
     * Rescales maxDimension from the 1280 design length, then derives minDimension with the same
     * width-to-height ratio. With longSide 1920, width 640 and height 360 it gives 960 and 540.
     * The int arithmetic truncates, and width must be nonzero or the second division throws.
     */
    public void setScale(int width, int height) {
        this.maxDimension = this.longSide * width / 1280;
        this.minDimension = this.maxDimension * height / width;
    }
    /**
     * Keeps the first whitespace-separated word, cut to at most eight characters: "Blackbird One"
     * gives "Blackbir" and "Card Shark" gives "Card". An empty string gives an empty result, and a
     * null name throws.
     */
    public String truncateName(String name) {
        String[] parts = name.split("\\s+");
        String firstName = parts[0];
        if (parts.length >= 2) {
            firstName = parts[0];
        }
        return firstName.substring(0, Math.min(firstName.length(), 8));
    }
    /**
     * The multiply and divide are int arithmetic before widening to float, so the size is a whole
     * number of pixels: with longSide 1920, a base of 34 gives 51.0 and a base of 26 gives 39.0.
     */
    public float scaleText(int baseSize) {
        return this.longSide * baseSize / 1280;
    }
    /**
     * Maps a length on the 1280 design axis to pixels on the fitted long side, truncating;
     * longSide 1920 turns 100 into 150.
     */
    public int scaleWidth(int baseWidth) {
        return this.longSide * baseWidth / 1280;
    }
    /**
     * Computes the same truncated value as scaleWidth.
     */
    public int scaleWidthFloor(int baseWidth) {
        return this.longSide * baseWidth / 1280;
    }
    /**
     * Scales against the fitted short side and the 720 design height, so shortSide 1080 turns 100
     * into 150.
     */
    public int scaleHeight(int baseHeight) {
        return this.shortSide * baseHeight / 720;
    }
    /**
     * Under one million both paths end in chipFormat, so 999,999 is shown grouped in full while
     * 1,000,000 becomes "1.0M".
     */
    public String formatChips(long chips) {
        return chips < 1000000L ? this.chipFormat.format(chips) : this.formatNumber(chips);
    }
    
    /**
     * Builds a non-cancelable dialog from the shared dialog layout, with text sized by scaleText.
     * Action 10 relabels the buttons to Rate Now and Later and shows the second; any other action
     * shows a single OK button. The context must be an Activity: the isFinishing check casts it,
     * and a ClassCastException there, like any other failure, is only printed and no dialog is
     * shown.
     */
    public void showMessageDialog(final Context context, String title, String message, final int action) {
        try {
            // Dismissing and clearing the old dialog first keeps only one message dialog on
            // screen.
            if (messageDialog != null) {
                if (messageDialog.isShowing()) {
                    messageDialog.dismiss();
                }
                messageDialog = null;
            }
            messageDialog = new Dialog(context, R.style.Theme_Transparent4);
            messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            messageDialog.setCancelable(false);
            messageDialog.setContentView(R.layout.dialog);

            TextView dialogTitle = messageDialog.findViewById(R.id.dialogtitle);
            dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(34));
            dialogTitle.setTypeface(FontLoader.secondaryFont);
            // Formatting through %s turns a null title or message into the text null instead of
            // throwing.
            dialogTitle.setText(String.format("%s", title));

            TextView dialogMessage = messageDialog.findViewById(R.id.dialogmessage);
            dialogMessage.setTypeface(FontLoader.primaryFont);
            dialogMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(26));
            dialogMessage.setText(String.format("%s", message));
            Button dialogButton1 = messageDialog.findViewById(R.id.dialogbutton1);
            dialogButton1.setTypeface(FontLoader.primaryFont);
            dialogButton1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(24));
            dialogButton1.setText(context.getString(R.string.ok));
            Button dialogButton2 = messageDialog.findViewById(R.id.dialogbutton2);
            dialogButton2.setTypeface(FontLoader.primaryFont);
            dialogButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(24));
            dialogButton2.setVisibility(View.GONE);
            Button btnClose = messageDialog.findViewById(R.id.btnclose);
            btnClose.setVisibility(View.GONE);
            if (action == 10) {
                dialogButton1.setText(context.getResources().getString(R.string.RateNow));
                dialogButton2.setText(context.getResources().getString(R.string.Later));
                dialogButton2.setVisibility(View.VISIBLE);
            }
            // The OK listener captures this call's action and context, so each dialog carries its
            // own action into onDelayedAction.
            dialogButton1.setOnClickListener(view -> onDelayedAction(action, context, view));
            dialogButton2.setOnClickListener(this::onLaterClicked);
            if (!((Activity) context).isFinishing()) {
                if (messageDialog.getWindow() != null) {
                    // Showing the dialog unfocusable and copying the activity's system UI
                    // visibility before restoring focus keeps the dialog from changing the
                    // activity's bar state.
                    messageDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
                messageDialog.show();
                messageDialog.getWindow().getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
                messageDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    /**
     * Clears the field even when the dialog was not showing, so the next showMessageDialog starts
     * fresh; if dismiss throws, the error is printed and the field keeps its value.
     */
    public void dismissMessageDialog() {
        try {
            if (messageDialog != null) {
                if (messageDialog.isShowing()) {
                    messageDialog.dismiss();
                }
                messageDialog = null;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    /**
     * The dialog's base context is cast to Activity; a dialog with any other context is silently
     * not shown. As in showDialog, show() comes before the not-focusable flag is cleared.
     */
    @SuppressLint({"NewApi"})
    public void showDialogSafely(Activity activity, Dialog dialog) {
        try {
            Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
            // Nothing happens when the activity is finishing or destroyed or the dialog is already
            // up, so a second call while it shows does not show it twice.
            if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed() && !dialog.isShowing()) {
                try {
                    // A dialog without a window is not shown.
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                        dialog.show();
                        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    /**
     * Logs Firebase Analytics' select_content event with group, location and content-type
     * parameters. When analytics is null, a FirebaseAnalytics instance is created from
     * Preference.getAppContext() and stored on defaultInstance before logging. Any exception is
     * printed and the event is dropped.
     */
    public void logSelectContent(String groupId, String locationId, String contentType) {
        Bundle bundle = new Bundle();
        bundle.putString("group_id", groupId);
        bundle.putString("location_id", locationId);
        bundle.putString("content_type", contentType);
        try {
            if (analytics != null) {
                analytics.logEvent("select_content", bundle);
            } else {
                defaultInstance.analytics = FirebaseAnalytics.getInstance(Preference.getAppContext());
                analytics.logEvent("select_content", bundle);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    @SuppressLint("SetTextI18n")
    public void showRateUsDialog(Activity activity) {
        try {
            if (rateUsDialog != null) {
                if (rateUsDialog.isShowing()) {
                    rateUsDialog.dismiss();
                }
                rateUsDialog = null;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        rateUsDialog = new Dialog(activity, R.style.Theme_Transparent);
        rateUsDialog.setContentView(R.layout.rateus);
        if (rateUsDialog.getWindow() != null) {
            // Setting windowAnimations on the window's current attributes gives the dialog the
            // DialogAnimation style's window animations.
            rateUsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        ImageView btnClose = rateUsDialog.findViewById(R.id.btnclose);
        MagicTextView btnRateUs = rateUsDialog.findViewById(R.id.btnRateUs);
        btnRateUs.setOnClickListener(s -> onRateNowClicked(activity, s));
        btnClose.setVisibility(View.VISIBLE);
        btnClose.setOnClickListener(this::onRateClose);
        if (!activity.isFinishing()) {
            showDialog(rateUsDialog, activity);
        }
    }
    /**
     * Reuses the shared dialog layout with fixed string resources: Buy Chips opens the Store and
     * the close button dismisses, each 100 ms after its press animation starts. It keeps Dialog's
     * default cancelable setting and has no try block, so exceptions here reach the caller.
     */
    public void showOutOfChipsDialog(Activity activity) {
        if (outOfChipsDialog != null) {
            if (outOfChipsDialog.isShowing()) {
                outOfChipsDialog.dismiss();
            }
            outOfChipsDialog = null;
        }
        outOfChipsDialog = new Dialog(activity, R.style.Theme_Transparent4);
        outOfChipsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        outOfChipsDialog.setContentView(R.layout.dialog);
        TextView dialogTitle = outOfChipsDialog.findViewById(R.id.dialogtitle);
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(34));
        dialogTitle.setTypeface(FontLoader.secondaryFont);
        dialogTitle.setText(R.string.out_of_chips_title);

        Button btnClose = outOfChipsDialog.findViewById(R.id.btnclose);
        TextView dialogMessage = outOfChipsDialog.findViewById(R.id.dialogmessage);
        dialogMessage.setTypeface(FontLoader.primaryFont);
        dialogMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(26));
        dialogMessage.setText(R.string.out_of_chips_msg);
        Button dialogButton1 = outOfChipsDialog.findViewById(R.id.dialogbutton1);
        dialogButton1.setTypeface(FontLoader.primaryFont);
        dialogButton1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(24));
        dialogButton1.setText(R.string.buy_chips);
        Button dialogButton2 = outOfChipsDialog.findViewById(R.id.dialogbutton2);
        dialogButton2.setTypeface(FontLoader.primaryFont);
        dialogButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(24));
        dialogButton2.setVisibility(View.GONE);
        dialogButton1.setOnClickListener(s -> onBuyChipsClicked(activity, s));
        btnClose.setOnClickListener(this::onOutOfChipsClose);
        if (!activity.isFinishing()) {
            if (outOfChipsDialog.isShowing()) {
                outOfChipsDialog.dismiss();
            }
            if (outOfChipsDialog.getWindow() != null) {
                outOfChipsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            outOfChipsDialog.show();
            outOfChipsDialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            outOfChipsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
    /**
     * Shows an already built dialog after checking the base context of the dialog's context. For
     * an Activity it returns early when that activity is finishing or destroyed or the dialog is
     * already showing; any other context is shown whenever the dialog is not already showing.
     * Every exception, including a dialog context that is not a ContextWrapper, is printed and
     * swallowed.
     */
    public void showDialog(Dialog dialog, Activity activity) {
        try {
            Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
            if (context instanceof Activity) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed() || dialog.isShowing()) {
                        return;
                    }
                    try {
                        if (dialog.getWindow() != null) {
                            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                            dialog.show();
                            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    if (!dialog.isShowing() && dialog.getWindow() != null) {
                        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        dialog.show();
                        dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    /**
     * Builds a non-cancelable dialog whose title, message and button texts are set as given,
     * without scaleText sizing. A negativeButton of "" or "Winner" hides the second button, and a
     * null negativeButton throws. The close button is made visible only when showCloseButton is
     * true. Only the positive button acts on the boolean flags; the negative and close buttons
     * just dismiss.
     */
    public void showConfirmDialog(Activity activity, String title, String message, String positiveButton, String negativeButton, boolean finishActivity, boolean isStoreRequired, boolean isPlayingActivity, boolean showCloseButton) {
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.cancel();
            }
            confirmDialog = null;
        }
        confirmDialog = new Dialog(activity, R.style.Theme_Transparent);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setContentView(R.layout.dialog);
        confirmDialog.setCancelable(false);
        if (confirmDialog.getWindow() != null) {
            confirmDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        final SoundManager soundManager = SoundManager.getInstance();
        TextView dialogTitle = confirmDialog.findViewById(R.id.dialogtitle);
        TextView dialogMessage = confirmDialog.findViewById(R.id.dialogmessage);
        Button dialogButton1 = confirmDialog.findViewById(R.id.dialogbutton1);
        Button dialogButton2 = confirmDialog.findViewById(R.id.dialogbutton2);
        Button btnClose  = confirmDialog.findViewById(R.id.btnclose);
        dialogTitle.setText(title);
        dialogMessage.setText(message);
        dialogButton1.setText(positiveButton);
        dialogButton2.setText(negativeButton);
        if (showCloseButton) {
            btnClose.setVisibility(View.VISIBLE);
        }
        if (negativeButton.equals("") || negativeButton.equals("Winner")) {
            dialogButton2.setVisibility(View.GONE);
        } else {
            dialogButton2.setVisibility(View.VISIBLE);
        }
        dialogButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the instance is checked for null; the sound itself comes from the static
                // method.
                if (soundManager != null) {
                    SoundManager.playButtonClickSound();
                }
                playClickAnimation(view);
                // Reads the confirmDialog field when clicked, so it closes the confirm dialog
                // built most recently.
                dismissSafely(confirmDialog);
                // The flags act in this order: Store launch, then message 2009 to Playing's static
                // handler, then finishing the activity.
                if (isStoreRequired) {
                    Intent intent = new Intent(activity, Store.class);
                    activity.startActivity(intent);
                }
                if (isPlayingActivity) {
                    Message message = new Message();
                    message.what = 2009;
                    Handler handler = Playing.handler;
                    // When Playing.handler is null the message is not sent.
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
                if (finishActivity) {
                    activity.finish();
                    // For a Dashboard, finishing is followed by killing the app's own process.
                    if (activity instanceof Dashboard) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }
            }
        });
        dialogButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (soundManager != null) {
                    SoundManager.playButtonClickSound();
                }
                playClickAnimation(view);
                dismissSafely(confirmDialog);
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (soundManager != null) {
                    SoundManager.playButtonClickSound();
                }
                playClickAnimation(view);
                dismissSafely(confirmDialog);
            }
        });
        // showDialogSafely needs the dialog's base context to be an Activity, which holds here
        // because the dialog was built with the activity.
        showDialogSafely(activity, confirmDialog);
    }
    /**
     * The set of a fade and a shrink is created once and reused.
     */
    public void playClickAnimation(View view) {
        if (animationSet == null) {
            animationSet = new AnimationSet(false);
            // The fade goes to 20% opacity and the shrink to 80% about the view's center, both
            // over 100 ms; with fillAfter left unset the view returns to normal when they end.
            AlphaAnimation fadeInOut = new AlphaAnimation(1.0F, 0.2F);
            ScaleAnimation scaleDown = new ScaleAnimation(1.0F, 0.8F, 1.0F, 0.8F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            animationSet.addAnimation(fadeInOut);
            animationSet.addAnimation(scaleDown);
            animationSet.setDuration(100);
        }
        view.startAnimation(animationSet);
    }
    /**
     * Shrinks the view to 95% about its center for 50 ms and reverses once, about 100 ms in all,
     * matching the 100 ms delay the callers use. Any running animation is cleared first, and the
     * click sound is played from onAnimationStart with its errors printed.
     */
    public void playPressAnimation(View view) {
        ScaleAnimation scaleDown = new ScaleAnimation(1.0F, 0.95F, 1.0F, 0.95F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        if (view.getAnimation() != null) {
            view.clearAnimation();
        }
        scaleDown.setRepeatCount(1);
        scaleDown.setRepeatMode(Animation.REVERSE);
        scaleDown.setDuration(50);
        view.startAnimation(scaleDown);
        scaleDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                try {
                    SoundManager.playButtonClickSound();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }
    /**
     * Stores the given context in the static appContext on every call, even when the instance
     * already exists, and lazily creates the one instance shared with the no-argument overload.
     */
    public static DialogManager getInstance(Context context) {
        DialogManager.appContext = context;
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }
    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }
    /**
     * Returns true as soon as any network ConnectivityManager reports is in the CONNECTED state; a
     * missing service, a null array or only connecting networks give false.
     */
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager manager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(manager!=null){
            NetworkInfo[] netWorkDetails=manager.getAllNetworkInfo();
            if(netWorkDetails!=null){
                for (NetworkInfo netWork : netWorkDetails) {
                    if (netWork.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    @SuppressLint("NewApi")
    public static void dismissSafely(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
                if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed() && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                } else if (!((Activity) context).isFinishing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the full display size without subtracting system decorations. On API 17 and up it
     * uses getRealSize, and a null display leaves the point at 0 by 0. Below that it looks up
     * Display methods whose names come from string resources and invokes them; a caught reflection
     * error is printed and leaves any coordinate not yet read at 0.
     */
    private static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager != null ? windowManager.getDefaultDisplay() : null;
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (display != null) {
                display.getRealSize(size);
            }
        } else {
            try {
                size.x = ((Integer) Display.class.getMethod(context.getString(R.string.getrawwidth)).invoke(display)).intValue();
                size.y = ((Integer) Display.class.getMethod(context.getString(R.string.getrawheight)).invoke(display)).intValue();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return size;
    }
    /**
     * Sets all six size fields from the real screen, then fits the long and short sides to 16:9; a
     * 0 by 0 size leaves every field 0.
     */
    public void updateScale(Context context) {
        Point point = getScreenSize(context);
        int width = point.x;
        this.maxDimension = width;
        int height = point.y;
        this.minDimension = height;
        this.longSide = width;
        this.shortSide = height;
        this.altLongSide = width;
        this.altShortSide = height;
        // Orientation is normalized so the max and long fields hold the larger edge however the
        // device is held.
        if (height > width) {
            this.minDimension = width;
            this.maxDimension = height;
            this.shortSide = width;
            this.longSide = height;
            this.altShortSide = width;
            this.altLongSide = height;
        }
        // Fit the usable area into a 16:9 frame
        int fittedHeight = (int) (((double) this.maxDimension) * 0.5625d);
        int currentMin = this.minDimension;
        // If 9/16 of the long side exceeds the short side, the screen is longer than 16:9 and the
        // long side shrinks to 16/9 of the short side; otherwise the short side shrinks to 9/16 of
        // the long side. A 720 by 1600 screen gives 1280 by 720, and a 1536 by 2048 screen gives
        // 2048 by 1152.
        if (fittedHeight > currentMin) {
            this.maxDimension = (int) (((double) currentMin) * 1.7777777777777777d);
            this.longSide = (int) (((double) currentMin) * 1.7777777777777777d);
        } else {
            this.minDimension = fittedHeight;
            this.shortSide = fittedHeight;
        }
    }

}
