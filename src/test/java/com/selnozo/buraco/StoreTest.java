package com.selnozo.buraco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.utils.Preference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import billing.BillingHelper;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    static final String REMOVE_ADS = "selnozo.buracoremoveads";
    Dashboard dashboard;
    Store store;

    @Before
    @After
    public void reset() {
        BillingHelper.resetForTest();
    }

    @Before
    public void openDashboard() {
        Preference.setGameSound(false);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        dashboard = Robolectric.buildActivity(Dashboard.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Advances the main-looper clock by one second so that tasks Dashboard posted with a delay
        // have run.
        wait(1000);
    }

    private void openStore() {
        dashboard.findViewById(R.id.dashboaradbtncoinstore).performClick();
        store = Robolectric.buildActivity(Store.class, started(dashboard)).setup().get();
    }

    /**
     * getNextStartedActivity removes the Intent it returns, so each call checks the next activity
     * started, and that activity must be Store.
     */
    private static Intent started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(Store.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void wait(int ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private View pack(int i) {
        GridView grid = store.findViewById(R.id.griddata);
        return grid.getAdapter().getView(i, null, grid);
    }

    /**
     * The short wait lets the click's dialog appear; if no new dialog is shown, the previous one
     * is read again.
     */
    private String tap(int i) {
        pack(i).findViewById(R.id.storebtnprice).performClick();
        wait(10);
        return dialog();
    }

    private static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.dialogtitle)).getText() + ": "
                + ((TextView) d.findViewById(R.id.dialogmessage)).getText();
    }

    @Test
    public void listsSixPacksWithPricesAndChips() {
        openStore();
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            all.append(((TextView) pack(i).findViewById(R.id.dashboaradtxtcoin)).getText()).append(' ')
                    .append(((TextView) pack(i).findViewById(R.id.storebtnprice)).getText()).append(", ");
        }
        // Four chip packs from largest to smallest, then Remove Ads, then Restore, whose button
        // reads Restore in place of a price.
        assertEquals("2.5M $9.99, 1.0M $4.99, 500,000 $2.99, 100,000 $0.99, Remove Ads $2.99, Restore Restore, ", all.toString());
    }

    @Test
    public void buyingGoesThroughBilling() {
        openStore();
        assertEquals("Purchase Failed: Your coins could not be added.\nPlease try again", tap(0));
        assertEquals(100000, Preference.getChips());

        BillingHelper.markPaidForTest(REMOVE_ADS);
        tap(4);
        assertFalse(Preference.isAdsEnabled());
        assertEquals(100000, Preference.getChips());
        assertTrue(tap(4).startsWith("Already Purchase"));

        BillingHelper.markPaidForTest("selnozo.buraco4");
        assertEquals("Purchase Chips: Purchase Chips Credited in your account", tap(0));
        // Pack 0 is sold as selnozo.buraco4: 100,000 + 2,500,000 = 2,600,000. Buying it again adds
        // another 2,500,000, which works only because the chip purchase is consumed and so leaves
        // the owned set.
        assertEquals(2600000, Preference.getChips());
        tap(0);
        assertEquals(5100000, Preference.getChips());
    }

    @Test
    public void restoreGivesBackRemoveAds() {
        openStore();
        assertEquals("Restore: You have not purchased any Pack", tap(5));
        BillingHelper.markPaidForTest("selnozo.buraco1");
        // The 100,000-chip pack is bought and consumed, so Restore still finds nothing to give
        // back.
        tap(3);
        assertEquals("Restore: You have not purchased any Pack", tap(5));

        BillingHelper.markPaidForTest(REMOVE_ADS);
        tap(4);
        // a new install: the billing account still owns remove-ads
        store.getSharedPreferences("BuracoPreference", Context.MODE_PRIVATE).edit().clear().commit();
        assertTrue(tap(4).startsWith("Already Purchase"));
        assertEquals("Restore: Remove Ads Successfully", tap(5));
        assertFalse(Preference.isAdsEnabled());
    }

    @Test
    public void withoutNetworkPacksAndRestoreSayNoInternet() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
        openStore();
        assertTrue(tap(0).startsWith("No Internet Available"));
        assertTrue(tap(5).startsWith("No Internet Available"));
    }

    @Test
    public void closeReturnsAndBuyChipsReachesStore() {
        openStore();
        store.findViewById(R.id.btnclose).performClick();
        wait(100);
        assertTrue(store.isFinishing());

        // With zero chips, starting a two-player game shows Out of Chips, and that dialog's first
        // button must start Store.
        Preference.setChips(0);
        wait(1000);
        dashboard.findViewById(R.id.dashboaradtwoplayerbtn).performClick();
        wait(100);
        assertEquals("Out of Chips", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogtitle)).getText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbutton1).performClick();
        wait(100);
        started(dashboard);
    }
}
