/*
 * Runs the home screen of a Buraco card game. It shows the player's name, picture, chip balance
 * and the two saved stakes, and routes each button tap to a game start, bet selection, the store,
 * the profile, sharing, feedback, rating or the mini-games screen. onCreate starts Firebase, AdMob
 * and Unity Ads and fetches remote config, whose booleans are copied into shared DialogManager
 * flags that decide whether an AdMob interstitial is preloaded and which ad network stands in
 * front of the mini-games button. The shared lastMessage string records which action an ad
 * interrupted, so the ad callbacks can continue to MiniGames, or notify Scoreboard, once the ad
 * closes or fails. The static uiHandler takes JSON messages that start a game or show the
 * out-of-chips dialog.
 */
package com.selnozo.buraco;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.utils.MagicTextView;
import com.utils.Preference;

import de.hdodenhof.circleimageview.CircleImageView;

import base.GameActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

import app.buraco.util.DesignSize;
import app.buraco.util.DialogManager;
import app.buraco.util.FontLoader;
import app.buraco.util.NavigationKeys;
import app.buraco.util.SoundManager;

/**
 * Serves as the click listener for every dashboard button and as the Unity Ads initialization
 * listener passed to UnityAds.initialize in onCreate.
 */
public class Dashboard extends GameActivity implements View.OnClickListener, IUnityAdsInitializationListener {

    public static FirebaseAnalytics analytics;
    static CircleImageView userImage;
    public static boolean isRunning = false;
    /**
     * Static so messages can be posted to this activity from elsewhere. finish and onDestroy set
     * it to null, so a sender must check for null before using it.
     */
    public static Handler uiHandler;
    /**
     * Holds at most one loaded AdMob interstitial, shared statically. It is set on load and
     * cleared when the ad shows, is dismissed or fails, so a non-null value means an ad is ready
     * to show.
     */
    public static InterstitialAd interstitialAd;

    /**
     * Shared DialogManager holding the remote ad flags and lastMessage, which the ad callbacks
     * below read to decide where to go after an ad.
     */
    static DialogManager gameState = DialogManager.getInstance();

    DialogManager game;
    FontLoader fontHelper;
    SoundManager soundManager;

    ImageView fourPlayerButton, profileButton, coinStoreButton, coinStoreFrame, betAmount1Button,
            twoPlayerButton, rateButton, soundButton, shareButton, feedbackButton, miniGamesButton;

    TextView usernameText, coinText, versionText, betAmountText, betValueText;

    AnimationDrawable animationDrawable;

    public DesignSize designSize = DesignSize.getInstance();

    Dialog rateUsDialog, exitDialog;

    private FirebaseRemoteConfig remoteConfig;

    private final String unityGameId = "YOUR_UNITY_GAME_ID";
    private final Boolean debugMode = false;
    private final String rewardedPlacementId = "Rewarded_Android";

    private final String logTag = getClass().getSimpleName();
    boolean adShown = false;

    /**
     * Time of the last accepted tap from elapsedRealtime. Starting at 0 lets the first tap
     * through.
     */
    private long lastClickTime = 0L;

    /**
     * Loading and showing happen in one step: as soon as the rewarded placement loads, it is shown
     * with unityShowListener.
     */
    private final IUnityAdsLoadListener unityLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            UnityAds.show(Dashboard.this, rewardedPlacementId, new UnityAdsShowOptions(), unityShowListener);
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            Log.e("UnityAds", "Unity Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message);
            // A load failure still opens MiniGames when the mini-games button asked for the ad, so
            // the tap is not lost.
            if (gameState.lastMessage.equals("MiniGamesBtn")) {
                startActivity(new Intent(getApplicationContext(), MiniGames.class));
            }
        }
    };

    private final IUnityAdsShowListener unityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            Log.e("UnityAds", "Unity Ads failed to show ad for " + placementId + " with error: [" + error + "] " + message);
            if (gameState.lastMessage.equals("MiniGamesBtn")) {
                startActivity(new Intent(getApplicationContext(), MiniGames.class));
            }
        }
        @Override
        public void onUnityAdsShowStart(String placementId) {
        }
        @Override
        public void onUnityAdsShowClick(String placementId) {
        }
        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            // A completed ad and a skipped or otherwise ended ad take the same route, so MiniGames
            // opens whichever way the ad ends.
            if (state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                if (!gameState.lastMessage.equals(""))
                    switch (gameState.lastMessage) {
                        case "MiniGamesBtn":
                            Intent intent = new Intent(getApplicationContext(), MiniGames.class);
                            startActivity(intent);
                            break;
                    }
            } else {
                if (!gameState.lastMessage.equals(""))
                    switch (gameState.lastMessage) {
                        case "MiniGamesBtn":
                            Intent intent = new Intent(getApplicationContext(), MiniGames.class);
                            startActivity(intent);
                            break;
                    }
            }
        }
    };

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);

        // Analytics is kept in a static field, so it is available without a reference to this
        // activity.
        analytics = FirebaseAnalytics.getInstance(this);

        FirebaseApp.initializeApp(this);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Initialization reports back through onInitializationComplete and onInitializationFailed
        // on this activity.
        UnityAds.initialize(getApplicationContext(), unityGameId, this);

        fetchRemoteConfig();
        // initServices must run before updateCoinLabels, because that method reads game and the
        // bound text views, which are set here.
        initServices();

        // Failures here, for example a saved bet index outside betAmounts, are only logged, so the
        // screen still opens with the labels left unset.
        try {
            updateCoinLabels();
        } catch (Exception e) {
            e.printStackTrace();
        }

        animationDrawable = new AnimationDrawable();
    }

    @Override
    protected void onDestroy() {
        // Clears the mute flag on the shared game object and marks the dashboard as no longer
        // running, because both live beyond this activity.
        game.isMuted = false;
        isRunning = false;
        Preference.noOp();
        if (uiHandler != null)
            uiHandler = null;

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When either shared dimension is zero or negative, Splash is started with CLEAR_TOP. The
        // rest of onResume still runs on this instance.
        if (game.minDimension <= 0 || game.maxDimension <= 0) {
            Intent intent = new Intent(this, Splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Points the shared game object at this activity, so later dialogs and navigation use the
        // one now in front.
        game.context = this;
        game.activity = this;

        // A pending rate request is cleared before the dialog is shown, so it appears once per
        // request and not on every resume.
        if (game.rateUsPending) {
            game.rateUsPending= false;
            showRateUsDialog();
        }

        // Reloads name, chips, picture and stakes on each resume, so changes made on other screens
        // show up when the user comes back.
        refreshProfile();
    }

    @Override
    public void finish() {
        if (uiHandler != null) {
            uiHandler = null;
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the dashboard directly. It asks through the exit dialog, which ends
        // the whole process on confirm.
        showExitDialog();
    }

    @Override
    public void onClick(View view) {
        // Ignore taps that come within 500 ms of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (view == fourPlayerButton) {
            animateClick(view);
            final Handler handler = new Handler();
            // The 100 ms delay matches the press animation, two 50 ms legs, so the game starts
            // after the button has sprung back.
            handler.postDelayed(() -> Dashboard.this.startFourPlayerGame(), 100);
        } else if (view == twoPlayerButton) {
            animateClick(view);
            final Handler handler = new Handler();
            handler.postDelayed(() -> Dashboard.this.startTwoPlayerGame(), 100);
        } else if (view == coinStoreFrame) {
            animateClick(view);
            // The coin store frame opens BetSelection in two-player mode (isTwoPlayer true), and
            // betAmount1Button opens it in four-player mode (false).
            game.isTwoPlayer = true;
            startActivity(new Intent(this, BetSelection.class));
        } else if (view == betAmount1Button) {
            animateClick(view);
            game.isTwoPlayer = false;
            startActivity(new Intent(this, BetSelection.class));
        } else if (view == rateButton) {
            animateClick(view);
            try {
                // The store page opens only when a network is found. Otherwise a message dialog is
                // shown, and any exception from launching is logged.
                if (game.isNetworkConnected(this)) {
                    String url = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                    Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(rate);
                } else {
                    game.showMessageDialog(this, "No Internet Available", "No network is available. Please check your network connections.", 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view == miniGamesButton) {
            animateClick(view);
            gameState.logSelectContent("DASHBOARD","ONCLICK","MINIGAMES");
            // Set before any ad is shown, because the AdMob and Unity callbacks read this value to
            // decide that MiniGames opens after the ad.
            gameState.lastMessage = "MiniGamesBtn";
            // The AdMob flag is checked before the Unity flag, so when both are on, AdMob is used.
            // With no loaded interstitial, MiniGames opens at once.
            if (gameState.admobInterstitialMiniGameBtn) {
                if (interstitialAd != null) {
                    // Showing the interstitial does not open MiniGames here.
                    // onAdDismissedFullScreenContent opens it after the ad closes.
                    interstitialAd.show(this);
                }else {
                    startActivity(new Intent(getApplicationContext(), MiniGames.class));
                }
            }else if (gameState.unityMiniGameBtn) {
                if (Preference.isAdsEnabled()) {
                    // MiniGames is opened by the Unity callbacks once the rewarded ad ends or
                    // fails, not here.
                    loadUnityRewarded();
                } else {
                    startActivity(new Intent(getApplicationContext(), MiniGames.class));
                }
            }
        } else if (view == soundButton) {
            animateClick(view);
            // Flips the saved sound setting and shows the icon for the new state. bindViews uses
            // the same mapping to set the first icon.
            if (Preference.getGameSound()) {
                soundButton.setBackgroundResource(R.drawable.soundoff);
                Preference.setGameSound(false);
            } else {
                soundButton.setBackgroundResource(R.drawable.soundon);
                Preference.setGameSound(true);
            }
        } else if (view == shareButton) {
            animateClick(view);
            if (game.isNetworkConnected(this)) {
                shareApp();
            } else {
                game.showMessageDialog(this, "No Internet Available", "No network is available. Please check your network connections.", 0);
            }
        } else if (view == feedbackButton) {
            animateClick(view);
            if (game.isNetworkConnected(this)) {
                sendFeedbackEmail();
            } else {
                game.showMessageDialog(this, "No Internet Available", "No network is available. Please check your network connections.", 0);
            }
        } else if (view == profileButton) {
            animateClick(view);
            final Handler handler = new Handler();
            // Delayed like the game buttons, so the profile opens after the press animation.
            handler.postDelayed(this::openProfile, 100);
        } else if (view == coinStoreButton) {
            animateClick(view);
            startActivity(new Intent(this, Store.class));
        }
    }

    private void initServices() {
        soundManager = SoundManager.getInstance();
        // game comes from the context-taking getInstance, while the static gameState comes from
        // the no-argument form. Ad flags and lastMessage are read through gameState.
        game = DialogManager.getInstance(getApplicationContext());
        fontHelper = new FontLoader(this);
        bindViews();
        // Creates a new uiHandler each time the activity is created, replacing any earlier one in
        // the static field.
        initHandler();
    }

    private void updateCoinLabels() {
        // Chip balance formatted by the shared game object. The same text is set again in
        // refreshProfile.
        coinText.setText(game.formatChips(Preference.getChips()));
        // betAmounts holds the stake for each bet level. The saved two- and four-player indexes
        // select the entries, so a stored index must stay within the array's bounds.
        String val = game.formatChips(game.betAmounts[Preference.getSelectBootValueTwo()]);
        // Stake text is parsed as HTML, so an img tag in the formatted value is drawn with a
        // drawable found by DrawableImageGetter.
        betAmountText.setText(Html.fromHtml(val, new DrawableImageGetter(), null));
        String val1 = game.formatChips(game.betAmounts[Preference.getSelectBootValueFour()]);
        betValueText.setText(Html.fromHtml(val1, new DrawableImageGetter(), null));
    }

    private void refreshProfile() {
        usernameText.setText(Preference.getUserName());
        coinText.setText(game.formatChips(Preference.getChips()));
        versionText.setText(game.versionName);

        // An empty stored path means no custom picture, so the built-in profile picture is used.
        if (Preference.getUserPicture().equals("")) {
            userImage.setImageResource(Preference.getProfilePic());
        } else {
            String filePath = Preference.getUserPicture();
            File file = new File(filePath);
            if (file.exists()) {
                Bitmap bitmap;
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                try (FileInputStream in = new FileInputStream(file)) {
                    bitmap = BitmapFactory.decodeStream(in, null, bmOptions);
                    if (bitmap != null) {
                        // Scales to a fixed 256 by 256 without filtering. Aspect ratio is not
                        // kept. If decoding returns null, the image view is left as it was.
                        bitmap = Bitmap.createScaledBitmap(bitmap, 256, 256, false);
                        userImage.setImageBitmap(bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // A stored path whose file is gone is cleared, so later refreshes go straight to
                // the built-in picture.
                Preference.setUserPicture("");
                userImage.setImageResource(Preference.getProfilePic());
            }
        }
        // Also refreshes both stake labels, so a stake chosen on another screen shows up on
        // resume.
        updateCoinLabels();
    }


    private void initHandler() {
        // Routes every incoming message to handleMessage on the main thread.
        uiHandler = new Handler(msg -> Dashboard.this.handleMessage(msg));
    }

    private boolean handleMessage(Message message) {
        try {
            // message.obj must be a JSON string with an "en" key naming the event. A bad payload
            // or a missing key is caught below and only logged.
            JSONObject obj = new JSONObject(message.obj.toString());
            String en = obj.getString("en");
            if (en.equalsIgnoreCase("SELECTED_BOOT_PLAY")) {
                try {
                    // isTwoPlayer is true only when the message names two players, matching what
                    // startTwoPlayerGame sets.
                    game.isTwoPlayer = (obj.getInt("player") == 2);
                    // Any other "player" value, such as 4, gives a four-player game. Unlike the
                    // dashboard buttons, this path does not check the chip balance.
                    startActivity(new Intent(this, Playing.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (en.equalsIgnoreCase("ChipsNot")) {
                try {
                    game.showOutOfChipsDialog(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false lets the Handler's own handleMessage run as well. A plain Handler does
        // nothing there.
        return false;
    }

    @SuppressLint("SetTextI18n")
    public void showRateUsDialog() {
        // Dismisses and drops any earlier rate dialog first, so at most one is on screen.
        if (rateUsDialog != null) {
            if (rateUsDialog.isShowing()) {
                rateUsDialog.dismiss();
            }
            rateUsDialog = null;
        }
        rateUsDialog = new Dialog(this, R.style.Theme_Transparent);
        rateUsDialog.setContentView(R.layout.rateus);
        if (rateUsDialog.getWindow() != null)
            rateUsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        ImageView btnClose = rateUsDialog.findViewById(R.id.btnclose);
        MagicTextView btnRateUs = rateUsDialog.findViewById(R.id.btnRateUs);
        // The rate button marks the game as rated and opens the store. The close button only
        // dismisses.
        btnRateUs.setOnClickListener(this::openRateUsStore);

        btnClose.setVisibility(View.VISIBLE);
        btnClose.setOnClickListener(this::dismissRateUs);
        // The dialog is built every time but shown only while the activity is not finishing, which
        // avoids showing a window for a closing activity.
        if (!isFinishing())
            game.showDialog(rateUsDialog, this);
    }

    private void openRateUsStore(View view) {
        SoundManager.playButtonClickSound();
        rateUsDialog.dismiss();
        // Marked as rated before launching the store, so the flag is set even if no store app
        // opens.
        Preference.setRated(true);
        // Tries the market URI first. If no app handles it, ActivityNotFoundException falls back
        // to the web store page.
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
            Dashboard.this.overridePendingTransition(R.anim.dialoguescaleanimopen, R.anim.none);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
            Dashboard.this.overridePendingTransition(R.anim.dialoguescaleanimopen, R.anim.none);
        }
    }

    private void dismissRateUs(View view) {
        SoundManager.playButtonClickSound();
        rateUsDialog.dismiss();
    }

    private void startFourPlayerGame() {
        // Sets this activity again as the button's click listener, which bindViews has already
        // done.
        fourPlayerButton.setOnClickListener(this);
        // isTwoPlayer false marks a four-player game. The two-player paths and the "player" == 2
        // message set it to true, and Playing reads it.
        game.isTwoPlayer = false;
        // The bet stake at the chosen index, multiplied by betMultiplier, must not exceed the chip
        // balance. For example, a stake of 500 with betMultiplier 3 needs at least 1500 chips, or
        // the out-of-chips dialog is shown instead of the game.
        if (game.betAmounts[Preference.getSelectBootValueFour()] * game.betMultiplier > Preference.getChips()) {
            game.showOutOfChipsDialog(this);
        } else {
            Intent intent = new Intent(Dashboard.this, Playing.class);
            startActivity(intent);
        }
    }

    private void startTwoPlayerGame() {
        twoPlayerButton.setOnClickListener(this);
        game.isTwoPlayer = true;
        // For example, a two-player stake of 200 with betMultiplier 4 needs at least 800 chips.
        // With 700 chips the out-of-chips dialog is shown.
        if ((game.betAmounts[Preference.getSelectBootValueTwo()]) * game.betMultiplier > Preference.getChips()) {
            game.showOutOfChipsDialog(this);
        } else {
            Intent intent = new Intent(Dashboard.this, Playing.class);
            startActivity(intent);
        }
    }

    private void sendFeedbackEmail() {
        // If the package lookup fails, packageInfo stays null and the mail opens with no subject.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail addresses.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
        if (packageInfo != null)
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Buraco Feedback(Android V" + packageInfo.versionName + ')');
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    private void openProfile() {
        Intent intent = new Intent(this, Profile.class);
        // Marks the dashboard as the source and asks Profile to show the player's own profile.
        intent.putExtra(NavigationKeys.fromKey, NavigationKeys.dashboardSource);
        intent.putExtra("MyProfile", true);
        startActivity(intent);
    }

    private void bindViews() {
        // Every view used by onClick and the label methods is bound here. A missing id in the
        // layout gives a null that fails when its listener is set.
        twoPlayerButton = findViewById(R.id.dashboaradtwoplayerbtn);
        fourPlayerButton = findViewById(R.id.dashboaradfourplayer);
        usernameText = findViewById(R.id.dashboaradtxtusername);
        coinText = findViewById(R.id.dashboaradtxtcoin);
        userImage = findViewById(R.id.dashboaradimguser);
        profileButton = findViewById(R.id.dashboaradbtnprofile);
        coinStoreButton = findViewById(R.id.dashboaradbtncoinstore);
        coinStoreFrame = findViewById(R.id.dashboaradcoinstorefrm);
        betAmount1Button = findViewById(R.id.dashboaradbetamount1);
        versionText = findViewById(R.id.dashboaradversion);
        betAmountText = findViewById(R.id.dashboaradbetamount);
        betValueText = findViewById(R.id.dashboaradbetvalue1);

        rateButton = findViewById(R.id.dashboaradratebtn);
        miniGamesButton = findViewById(R.id.minigamesbtn);
        soundButton = findViewById(R.id.dashboaradsoundbtn);
        shareButton = findViewById(R.id.dashboaradsharebtn);
        feedbackButton = findViewById(R.id.dashboaradfeedbackbtn);

        rateButton.setOnClickListener(this);
        miniGamesButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        twoPlayerButton.setOnClickListener(this);
        fourPlayerButton.setOnClickListener(this);
        coinStoreFrame.setOnClickListener(this);
        betAmount1Button.setOnClickListener(this);
        profileButton.setOnClickListener(this);
        coinStoreButton.setOnClickListener(this);

        // Sets the first sound icon from the saved setting. onClick flips it later.
        if (Preference.getGameSound()) {
            soundButton.setBackgroundResource(R.drawable.soundon);
        } else {
            soundButton.setBackgroundResource(R.drawable.soundoff);
        }
    }

    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String shareBody = "Join me on World's most popular Buraco Card Game...https://link.example/app";
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        try {
            // Started with request code 1. An ActivityNotFoundException when no app can share
            // gives an alert dialog instead.
            startActivityForResult(shareIntent, 1);
        } catch (ActivityNotFoundException ex) {
            game.showMessageDialog(Dashboard.this, "Alert!", "No app found on your phone which can perform this action.", 0);
        }
    }

    private void fetchRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Defaults from the XML resource answer every key until a fetch is activated, and again
        // whenever fetching fails.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, this::onRemoteConfigFetched);
    }

    private void onRemoteConfigFetched(Task<Boolean> task) {
        // Both branches only log. The "Local" labels mark values that may come from defaults or
        // from an earlier activation after a failed fetch.
        if (task.isSuccessful()) {
            Log.e(logTag, "onComplete Admob Banner: " + remoteConfig.getString("AdmobBannerStart"));
            Log.e(logTag,"onComplete FB Banner: " + remoteConfig.getString("FBBannerStart"));
            Log.e(logTag,"onComplete Chartboost Banner: " + remoteConfig.getString("ChartboostBannerStart"));
            Log.e(logTag,"onComplete Admob Interstitial: " + remoteConfig.getString("AdmobAdsStart"));
            Log.e(logTag,"onComplete FB Interstitial: " + remoteConfig.getString("FBAdsStart"));
            Log.e(logTag,"onComplete Chartboost Interstitial: " + remoteConfig.getString("ChartboostAdsStart"));
            Log.e(logTag,"onComplete Unity Interstitial: " + remoteConfig.getString("UnityAdsStart"));
        } else {
            Log.e(logTag,"onComplete Local Admob Banner: " + remoteConfig.getString("AdmobBannerStart"));
            Log.e(logTag,"onComplete Local FB Banner: " + remoteConfig.getString("FBBannerStart"));
            Log.e(logTag,"onComplete Local Chartboost Banner: " + remoteConfig.getString("ChartboostBannerStart"));
            Log.e(logTag,"onComplete Local Admob Interstitial: " + remoteConfig.getString("AdmobAdsStart"));
            Log.e(logTag,"onComplete Local FB Interstitial: " + remoteConfig.getString("FBAdsStart"));
            Log.e(logTag,"onComplete Local Chartboost Interstitial: " + remoteConfig.getString("ChartboostAdsStart"));
            Log.e(logTag,"onComplete Local Unity Interstitial: " + remoteConfig.getString("UnityAdsStart"));
        }
        // Runs whether the fetch succeeded or failed, so the flags always get a value, remote or
        // local.
        loadRemoteFlags();
    }

    private void loadRemoteFlags(){
        // Each remote boolean is copied into the gameState flag named after its key, which other
        // code reads.
        gameState.admobBannerStart = remoteConfig.getBoolean("AdmobBannerStart");
        Log.e(logTag,"Firebase remote after Admob Banner>> " + gameState.admobBannerStart);
        gameState.admobAdsStart = remoteConfig.getBoolean("AdmobAdsStart");
        Log.e(logTag,"Firebase remote after Admob Interstitial>> " + gameState.admobAdsStart);
        gameState.unityAdsStart = remoteConfig.getBoolean("UnityAdsStart");
        Log.e(logTag,"Firebase remote after Unity Interstitial>> " + gameState.unityAdsStart);
        gameState.admobInterstitialPlayNowBtn = remoteConfig.getBoolean("AdmobInterstitialPlaynowBtn");
        Log.e(logTag,"Firebase remote after Admob Interstitial Playnowbtn >> " + gameState.admobInterstitialPlayNowBtn);
        gameState.unityInterstitialPlayBtn = remoteConfig.getBoolean("UnityInterstitialPlayBtn");
        Log.e(logTag,"Firebase remote after Unity Interstitial Playnowbtn >> " + gameState.unityInterstitialPlayBtn);
        gameState.admobInterstitialWinner = remoteConfig.getBoolean("AdmobInterstitialWinner");
        Log.e(logTag,"Firebase remote after Admob Interstitial Winner >> " + gameState.admobInterstitialWinner);
        gameState.admobInterstitialMiniGameBtn = remoteConfig.getBoolean("AdmobInterstitialMiniGameBtn");
        Log.e(logTag,"Firebase remote after Admob Interstitial MiniGameBtn >> " + gameState.admobInterstitialMiniGameBtn);
        gameState.unityMiniGameBtn = remoteConfig.getBoolean("UnityMiniGameBtn");
        Log.e(logTag,"Firebase remote after Uninty Interstitial MiniGameBtn >> " + gameState.unityMiniGameBtn);
        // An interstitial is preloaded only when the AdMob ads flag is on. When it is off,
        // interstitialAd stays null and the mini-games button opens MiniGames directly.
        if (gameState.admobAdsStart) {
            loadAdmobInterstitial();
            Log.e(logTag,"Firebase remote after Admob Interstitial True >> " + gameState.admobAdsStart);
        }
    }

    private void animateClick(final View view) {
        // Shrinks the view to 95 percent around its centre.
        ScaleAnimation anim = new ScaleAnimation(1F, 0.95F, 1F, 0.95F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        if (view.getAnimation() != null) {
            view.clearAnimation();
        }
        // One reverse repeat of 50 ms gives a 100 ms shrink and return in all.
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setDuration(50);
        Handler refreshHandler = new Handler();
        // Starting is posted to the main looper, so the listener set below is in place before the
        // animation starts and its start sound plays.
        refreshHandler.post(() -> Dashboard.animateView(view, anim));
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // Plays the click sound as the press starts, so every animated button sounds
                // without its own sound call.
                SoundManager.playButtonClickSound();
            }
            public void onAnimationEnd(Animation animation) { }
            public void onAnimationRepeat(Animation animation) { }
        });
    }


    /**
     * Static helper so the posted lambda starts the animation on the given view with no other
     * state.
     */
    private static void animateView(View view, ScaleAnimation anim) {
        view.startAnimation(anim);
    }

    private void showExitDialog() {
        // Drops any earlier exit dialog first, so repeated Back presses never stack dialogs.
        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            exitDialog = null;
        }
        exitDialog = new Dialog(this, R.style.Theme_Transparent4);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.dialog);

        TextView titleText = exitDialog.findViewById(R.id.dialogtitle);
        titleText.setTypeface(FontLoader.secondaryFont);
        titleText.setText(getString(R.string.exit_));

        TextView text = exitDialog.findViewById(R.id.dialogmessage);
        text.setTypeface(FontLoader.primaryFont);
        text.setText("Are you sure?\nYou want to exit?");

        Button yesButton = exitDialog.findViewById(R.id.dialogbutton1);
        yesButton.setTypeface(FontLoader.primaryFont);
        yesButton.setText(getString(R.string.yes_));

        Button noButton = exitDialog.findViewById(R.id.dialogbutton2);
        noButton.setTypeface(FontLoader.primaryFont);
        noButton.setText(getString(R.string.no_));

        Button closeButton = exitDialog.findViewById(R.id.btnclose);
        // The dialog's own close button is hidden, so the Yes and No buttons are the only ways
        // out.
        closeButton.setVisibility(View.GONE);
        yesButton.setOnClickListener(this::onExitConfirm);
        noButton.setOnClickListener(this::onExitCancel);
        // The dialog is built but never shown when the activity is finishing or has no window.
        if (isFinishing() || exitDialog.getWindow() == null) return;
        // The window is kept unfocusable while it is shown, the activity's system UI visibility is
        // copied onto it, and only then may it take focus again.
        exitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        exitDialog.show();
        exitDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
        exitDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
    /**
     * Delayed by 100 ms so the press animation finishes before the dialog closes.
     */
    private void onExitCancel(View v){
        animateClick(v);
        final Handler h = new Handler();
        h.postDelayed(this::dismissExitDialog, 100);
    }

    private void onExitConfirm(View v){
        animateClick(v);
        final Handler h = new Handler();
        h.postDelayed(this::exitApp, 100);
    }
    private void dismissExitDialog(){
        exitDialog.dismiss();
    }

    /**
     * Ends the whole process, not just this activity, after dismissing the dialog and finishing.
     */
    private void exitApp(){
        exitDialog.dismiss();
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Resolves an img source name to a drawable, first among the app's drawables, then among the
     * platform's "android" drawables.
     */
    private class DrawableImageGetter implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            int id;
            id = getResources().getIdentifier(source, "drawable", getPackageName());
            // getIdentifier returns 0 when the name is not found, which triggers the platform
            // lookup and, if that fails too, a null result.
            if (id == 0) {
                id = getResources().getIdentifier(source, "drawable", "android");
            }
            if (id == 0) {
                return null;
            } else {
                Drawable d = getResources().getDrawable(id);
                // Gives the drawable a square size of scaleWidthFloor(30) on each side, so Html
                // can lay it out inline with the stake text.
                d.setBounds(0, 0, game.scaleWidthFloor(30), game.scaleWidthFloor(30));
                return d;
            }
        }
    }
    public void loadAdmobInterstitial(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.adMob_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // The offset is reset to 0 on each successful load and raised by one on each
                // failure, so it counts failures since the last success.
                designSize.offset = 0;
                interstitialAd = ad;
                Log.i(logTag, "Interstitial Admob onAdLoaded");

                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // After each dismissal the slot is cleared and a new ad is requested at
                        // once, so another interstitial can be ready for the next use.
                        interstitialAd = null;
                        loadAdmobInterstitial();
                        // Continues the action the ad interrupted: opening MiniGames, or sending
                        // message code 5862 to Scoreboard's handler when it exists.
                        if (!gameState.lastMessage.equals(""))
                            switch (gameState.lastMessage) {
                                case "MiniGamesBtn":
                                    Intent intent = new Intent(getApplicationContext(), MiniGames.class);
                                    startActivity(intent);
                                    break;
                                case "Scoreboard":
                                    Log.e("TAG", "InitHandler: ScoreBoardClose 1111");
                                    if (Scoreboard.handler != null) {
                                        Message onExit = new Message();
                                        onExit.what = 5862;
                                        Scoreboard.handler.sendMessage(onExit);
                                    }
                                    break;
                            }
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // A shown interstitial cannot be shown again
                        interstitialAd = null;
                    }
                });
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load leaves interstitialAd null. No retry is made here, so a new load
                // needs another call to this method.
                designSize.offset++;
                Log.i(logTag,loadAdError.getMessage());
                interstitialAd = null;
                Log.i(logTag, "Interstitial Admob onAdFailedToLoad");
            }
        });
    }


    @Override
    public void onInitializationComplete() {

    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
        Log.e("UnityAds", "Unity Ads initialization failed with error: [" + error + "] " + message);
    }

    public void loadUnityRewarded() {
        // Only loads the ad. unityLoadListener shows it, and unityShowListener then opens
        // MiniGames.
        UnityAds.load(rewardedPlacementId, unityLoadListener);
    }

}
