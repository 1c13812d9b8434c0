/*
 * Drives the Dashboard screen under Robolectric through its buttons, dialogs and ad flows, and
 * checks what each one starts, shows or saves. Every test launches Splash first and hands the
 * intent it started to Dashboard, so Dashboard gets the same extras it gets at launch. State is
 * shared through the DialogManager singleton, static Preference values and the static
 * Dashboard.interstitialAd, so setUp resets the fields the assertions depend on. Taps go through a
 * helper that waits out the tap guard and the posted delays before reading the next started
 * activity. The running-task list is faked because sound playback consults it.
 */
package com.selnozo.buraco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;
import com.utils.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import app.buraco.util.DialogManager;
import app.buraco.util.SoundManager;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DialogManager game = DialogManager.getInstance();
    private ActivityController<Dashboard> controller;

    @Before
    public void setUp() throws Exception {
        // SoundManager keeps the context of the application it was first made in: start it anew.
        soundField("instance").set(null, null);
        // AsyncTasks run inline on the calling thread, so any work they start has finished before
        // an assertion reads its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A single running task with Dashboard on top; the sound test later swaps in an empty list
        // to show that case plays no sound and does not crash.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, Dashboard.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        // Clearing the static ad means any ad seen later was loaded by the Dashboard the test
        // starts.
        Dashboard.interstitialAd = null;
        // These flags live in the singleton, so resetting them keeps one test's taps from changing
        // what the next test's Dashboard shows.
        game.rateUsPending = false;
        game.isTwoPlayer = false;
        game.lastMessage = "";
    }

    /**
     * Opens a private static field of SoundManager through reflection; setUp uses it to null
     * "instance", and the sound test uses it to read "soundPool".
     */
    private static Field soundField(String name) throws Exception {
        Field field = SoundManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Builds Splash, feeds its next started intent to Dashboard, and idles the main looper so
     * posted work, such as the rate-us dialog, runs before the caller asserts. The controller is
     * kept so a test can pause and resume the same Dashboard.
     */
    private Dashboard start() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        controller = Robolectric.buildActivity(Dashboard.class, shadowOf(splash).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Taps a view past the 500 ms tap guard, lets the 100 ms delays pass, and gives what was started. */
    private static Intent tap(Activity activity, View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // getNextStartedActivity removes the intent from the shadow's queue, so each call gives
        // the next one, or null when the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent tap(Activity activity, int id) {
        return tap(activity, activity.findViewById(id));
    }

    /**
     * Throws a NullPointerException when the tap started nothing; tests that expect no activity
     * use assertNull on the intent instead.
     */
    private static String opened(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Asserts that the latest dialog is still showing before it reads the text view, so a
     * dismissed dialog fails here instead of giving stale text.
     */
    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void playButtonsOpenTheTableOrTheOutOfChipsDialog() {
        Dashboard dashboard = start();
        // Each play button starts Playing and sets isTwoPlayer to match the button: true for the
        // two-player button, false for the four-player button.
        assertEquals(Playing.class.getName(), opened(tap(dashboard, R.id.dashboaradtwoplayerbtn)));
        assertTrue(game.isTwoPlayer);
        assertEquals(Playing.class.getName(), opened(tap(dashboard, R.id.dashboaradfourplayer)));
        assertFalse(game.isTwoPlayer);

        // Level 6 is the 50,000 bet; against the 100,000 default chips the four-player tap starts
        // nothing and opens the out-of-chips dialog, whose first button leads to Store.
        Preference.setSelectBootValueFour(6); // 50,000 x 3 > 100,000 chips
        assertNull(tap(dashboard, R.id.dashboaradfourplayer));
        assertEquals(dashboard.getString(R.string.out_of_chips_title), dialogText(R.id.dialogtitle));
        Intent store = tap(dashboard, ShadowDialog.getLatestDialog().findViewById(R.id.dialogbutton1));
        assertEquals(Store.class.getName(), opened(store));
    }

    @Test
    public void betSelectionSavesTheLevelAndStartsTheGameInItsMode() {
        Dashboard dashboard = start();
        // The eight bet levels, index 0 to 7, as the grid cells show them.
        String[] levels = {"500", "1,000", "2,500", "5,000", "10,000", "25,000", "50,000", "100,000"};
        // Each row holds the button that opens the bet grid, the text view that shows the saved
        // bet for that mode, and the player count.
        int[][] modes = {{R.id.dashboaradcoinstorefrm, R.id.dashboaradbetamount, 2},
                {R.id.dashboaradbetamount1, R.id.dashboaradbetvalue1, 4}};
        for (int[] mode : modes) {
            BetSelection bets = Robolectric.buildActivity(BetSelection.class, tap(dashboard, mode[0])).setup().get();
            GridView grid = bets.findViewById(R.id.betselectiongridview1);
            ListAdapter adapter = grid.getAdapter();
            assertEquals(levels.length, adapter.getCount());
            for (int i = 0; i < levels.length; i++) {
                View cell = adapter.getView(i, null, grid);
                assertEquals(levels[i], ((TextView) cell.findViewById(R.id.dashboaradtxtcoin)).getText().toString());
            }
            // Cell 6, the 50,000 bet, costs more than the chips allow, so the dialog shows and
            // BetSelection stays open.
            adapter.getView(6, null, grid).findViewById(R.id.storebtnprice).performClick();
            assertEquals(dashboard.getString(R.string.out_of_chips_title), dialogText(R.id.dialogtitle));
            assertFalse(bets.isFinishing());

            // isTwoPlayer is set to the opposite of the mode so that the later check proves the
            // pick itself sets it.
            game.isTwoPlayer = mode[2] != 2;
            // Cell 5, the 25,000 bet, is affordable: the screen finishes, saves level 5 for its
            // mode, and once the looper idles Dashboard starts Playing.
            adapter.getView(5, null, grid).findViewById(R.id.storebtnprice).performClick();
            assertTrue(bets.isFinishing());
            assertEquals(5, mode[2] == 2 ? Preference.getSelectBootValueTwo() : Preference.getSelectBootValueFour());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Playing.class.getName(), opened(shadowOf(dashboard).getNextStartedActivity()));
            assertEquals(mode[2] == 2, game.isTwoPlayer);

            // Pausing and resuming makes Dashboard read the saved level again, so the mode's text
            // view shows "25,000".
            controller.pause().resume();
            assertEquals("25,000", ((TextView) dashboard.findViewById(mode[1])).getText().toString());
        }
    }

    @Test
    public void soundButtonTogglesTheSettingAndSoundPlaysOnlyWhileOn() throws Exception {
        Dashboard dashboard = start();
        View button = dashboard.findViewById(R.id.dashboaradsoundbtn);
        // The pool is read after start so it is the one Dashboard's sounds go through.
        SoundPool pool = (SoundPool) soundField("soundPool").get(null);

        // The first tap turns the sound off, swaps the drawable and plays no click; the second tap
        // turns it back on, and its click is played.
        tap(dashboard, button);
        assertFalse(Preference.getGameSound());
        assertEquals(R.drawable.soundoff, shadowOf(button.getBackground()).getCreatedFromResId());
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.buttonclick));

        tap(dashboard, button);
        assertTrue(Preference.getGameSound());
        assertEquals(R.drawable.soundon, shadowOf(button.getBackground()).getCreatedFromResId());
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.buttonclick));

        // A sound played while no running task is listed is skipped, not a crash.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.emptyList());
        // With the task list empty the profile button still opens Profile.
        assertEquals(Profile.class.getName(), opened(tap(dashboard, R.id.dashboaradbtnprofile)));
    }

    /**
     * A network info of the given type and state, with no detailed state, subtype 0 and marked
     * available, for the shadow ConnectivityManager.
     */
    private static NetworkInfo network(int type, NetworkInfo.State state) {
        return ShadowNetworkInfo.newInstance(null, type, 0, true, state);
    }

    @Test
    public void rateShareAndFeedbackNeedANetwork() {
        Dashboard dashboard = start();
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        // Both mobile and Wi-Fi are marked disconnected, so no network type reports a connection.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(network).setNetworkInfo(type, network(type, NetworkInfo.State.DISCONNECTED));
        }
        for (int id : new int[]{R.id.dashboaradratebtn, R.id.dashboaradsharebtn, R.id.dashboaradfeedbackbtn}) {
            // Resetting first makes getLatestDialog return only the dialog this tap opens.
            ShadowDialog.reset();
            assertNull(tap(dashboard, id));
            assertEquals("No Internet Available", dialogText(R.id.dialogtitle));
        }

        // Connecting only Wi-Fi is enough for all three buttons to start their intents.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
        Intent rate = tap(dashboard, R.id.dashboaradratebtn);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.selnozo.buraco", rate.getDataString());
        Intent share = tap(dashboard, R.id.dashboaradsharebtn);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Buraco"));
        // Feedback is wrapped in a chooser, so the mail intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = tap(dashboard, R.id.dashboaradfeedbackbtn);
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("feedback@mail.example", email.getData().getSchemeSpecificPart());
    }

    @Test
    public void miniGamesOpenAfterTheInterstitialOrTheRewardedAd() {
        Dashboard dashboard = start();
        // start() has already loaded an interstitial from the remote config defaults, so one is
        // waiting before the first tap.
        InterstitialAd ad = Dashboard.interstitialAd;
        assertNotNull(ad);
        assertEquals(MiniGames.class.getName(), opened(tap(dashboard, R.id.minigamesbtn)));
        assertNotSame(ad, Dashboard.interstitialAd); // shown, dismissed and the next one loaded

        // With the first gate off, the next tap takes the rewarded-ad path and, in this run, also
        // opens MiniGames right away.
        game.admobInterstitialMiniGameBtn = false; // the Unity gate: unityMiniGameBtn is true by default
        assertEquals(MiniGames.class.getName(), opened(tap(dashboard, R.id.minigamesbtn)));
        // A rewarded ad that fails to load still leads to the mini games.
        ReflectionHelpers.<IUnityAdsLoadListener>getField(dashboard, "unityLoadListener")
                .onUnityAdsFailedToLoad("Rewarded_Android", UnityAds.UnityAdsLoadError.NO_FILL, "no fill");
        // The failed load is fed in by calling the private listener directly; the MiniGames intent
        // it starts is then read from the queue.
        assertEquals(MiniGames.class.getName(), opened(shadowOf(dashboard).getNextStartedActivity()));
        // With ads removed the tap opens MiniGames directly, and nothing further is left in the
        // queue.
        Preference.setRemoveAdPurchased(true);
        assertEquals(MiniGames.class.getName(), opened(tap(dashboard, R.id.minigamesbtn)));
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void profileAndStoreButtonsOpenTheirScreens() {
        Dashboard dashboard = start();
        Intent profile = tap(dashboard, R.id.dashboaradbtnprofile);
        assertEquals(Profile.class.getName(), opened(profile));
        assertEquals("dashboard", profile.getStringExtra("from"));
        assertEquals(Store.class.getName(), opened(tap(dashboard, R.id.dashboaradbtncoinstore)));
    }

    @Test
    public void backShowsTheExitDialogAndNoDismissesIt() {
        Dashboard dashboard = start();
        // onBackPressed is called directly instead of through a key event.
        dashboard.onBackPressed();
        assertEquals(dashboard.getString(R.string.exit_), dialogText(R.id.dialogtitle));
        Dialog exit = ShadowDialog.getLatestDialog();
        // The second dialog button closes the dialog and leaves Dashboard running.
        tap(dashboard, exit.findViewById(R.id.dialogbutton2));
        assertFalse(exit.isShowing());
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void splashFlagsTheRateUsDialogEveryThirdLaunchUntilRated() {
        // At the starting launch count no rate-us dialog appears.
        start();
        assertNull(ShadowDialog.getLatestDialog());
        // With the count set to 2 the launch shows the rate-us dialog, and its close button
        // dismisses it.
        Preference.setLaunchCount(2);
        Dashboard dashboard = start();
        Dialog rateUs = ShadowDialog.getLatestDialog();
        assertTrue(rateUs.isShowing());
        rateUs.findViewById(R.id.btnclose).performClick();
        assertFalse(rateUs.isShowing());

        // With the count set to 5 the dialog shows again; rating dismisses it, marks the app rated
        // and starts the store page.
        Preference.setLaunchCount(5);
        dashboard = start();
        rateUs = ShadowDialog.getLatestDialog();
        assertTrue(rateUs.isShowing());
        rateUs.findViewById(R.id.btnRateUs).performClick();
        assertFalse(rateUs.isShowing());
        assertTrue(Preference.isRated());
        assertEquals("market://details?id=com.selnozo.buraco", shadowOf(dashboard).getNextStartedActivity().getDataString());

        // Once rated, count 8 brings no dialog; the reset comes first so a dialog left from the
        // earlier launch is not mistaken for a new one.
        Preference.setLaunchCount(8);
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void remoteConfigDefaultsReachTheFlagsAndLoadTheInterstitial() {
        // Each flag is set to the opposite of the default it should get, so the checks after
        // start() prove the defaults were applied and not left over.
        game.admobAdsStart = false;
        game.admobInterstitialWinner = false;
        game.admobInterstitialMiniGameBtn = false;
        game.unityMiniGameBtn = false;
        game.admobBannerStart = true;
        game.unityAdsStart = true;
        game.admobInterstitialPlayNowBtn = true;
        game.unityInterstitialPlayBtn = true;
        start();
        assertTrue(game.admobAdsStart && game.admobInterstitialWinner && game.admobInterstitialMiniGameBtn && game.unityMiniGameBtn);
        assertFalse(game.admobBannerStart || game.unityAdsStart || game.admobInterstitialPlayNowBtn || game.unityInterstitialPlayBtn);
        // The defaults switch the interstitial flags on, and the interstitial gets loaded.
        assertNotNull(Dashboard.interstitialAd);
    }
}
