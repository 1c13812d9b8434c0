/*
 * Tests the shared logic of BaseAdAdapter through HostAdapter, a subclass whose load methods do
 * nothing. Errors reach the test through a handler that appends them to a list, and each test
 * reads what was reported from that list. The tests cover showing a held ad on the UI thread, the
 * error for an unknown placement, handing signal collection to the provider, and the codes and
 * arguments each GmaError factory builds.
 */
package com.unity3d.scar.adapter.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ads.Ad;
import ads.AdRequest;
import signals.SignalCallback;

@RunWith(RobolectricTestRunner.class)
public class BaseAdAdapterTest {

    /** The host's part: an adapter that holds the ads it was handed and collects no signals itself. */
    static class HostAdapter extends BaseAdAdapter {
        /**
         * Passes the error handler up to BaseAdAdapter, which reports failures through it.
         */
        HostAdapter(AdErrorHandler handler) {
            super(handler);
        }

        /**
         * Left empty because the tests put ads straight into adsByPlacement rather than loading
         * them.
         */
        @Override
        public void loadAd(Context context, AdRequest request, BannerListener listener) {
        }

        @Override
        public void loadAdWithListener(Context context, AdRequest request, InterstitialListener listener) {
        }
    }

    private final List<AdapterError> errors = new ArrayList<>();
    /**
     * errors::add serves as the AdErrorHandler, so each reported AdapterError is appended in
     * order.
     */
    private final HostAdapter adapter = new HostAdapter(errors::add);

    @Test
    public void showAdShowsTheAdOfAHeldPlacementOnTheUiThread() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Activity> shownOn = new ArrayList<>();
        // An Ad built from a lambda that records the Activity passed to it.
        Ad ad = shownOn::add;
        adapter.adsByPlacement.put("video", ad);

        // showAd sets currentAd at once but posts the show itself to the main looper, so nothing
        // is shown until the looper is idled.
        adapter.showAd(activity, "r1", "video");
        assertSame(ad, adapter.currentAd);
        assertTrue(shownOn.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shownOn.size());
        assertSame(activity, shownOn.get(0));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void showAdReportsNoAdErrorForAnUnknownPlacement() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No ad is held for "banner", so currentAd stays null and one NO_AD_ERROR is reported,
        // with the placement, the second argument and the message as its arguments.
        adapter.showAd(activity, "r2", "banner");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(adapter.currentAd);
        assertEquals(1, errors.size());
        AdapterError error = errors.get(0);
        assertEquals(AdErrorCode.NO_AD_ERROR, error.getCode());
        assertEquals("GMA", error.getDomain());
        String message = "Could not find ad for placement 'banner'.";
        assertEquals(message, error.getMessage());
        assertArrayEquals(new Object[]{"banner", "r2", message}, error.getArgs());
    }

    @Test
    public void collectSignalsIsHandedToTheSubclassCollector() {
        List<Object[]> calls = new ArrayList<>();
        adapter.signalProvider = (context, formats, names, callback) -> calls.add(new Object[]{context, formats, names, callback});
        // Only a Context is needed, so the activity is created without setup.
        Context context = Robolectric.buildActivity(Activity.class).get();
        String[] formats = {"interstitial"};
        String[] names = {"placement"};
        SignalCallback callback = new SignalCallback() {
        };

        // collectSignals must pass all four arguments unchanged to signalProvider, and call it
        // exactly once.
        adapter.collectSignals(context, formats, names, callback);
        assertEquals(1, calls.size());
        assertArrayEquals(new Object[]{context, formats, names, callback}, calls.get(0));
    }

    @Test
    public void gmaErrorFactoriesGiveTheirCodesAndArguments() {
        // The factories below take the placement and the second value of this request as their
        // first two arguments.
        AdRequest request = new AdRequest("video", "r3");

        GmaError load = GmaError.loadError(request, "timeout");
        assertEquals(AdErrorCode.INTERNAL_LOAD_ERROR, load.getCode());
        assertArrayEquals(new Object[]{"video", "r3", "timeout"}, load.getArgs());

        GmaError missing = GmaError.missingQueryInfoError(request);
        assertEquals(AdErrorCode.INTERNAL_LOAD_ERROR, missing.getCode());
        assertEquals("Missing queryInfoMetadata for ad video", missing.getMessage());

        GmaError show = GmaError.showError(request, "busy");
        assertEquals(AdErrorCode.INTERNAL_SHOW_ERROR, show.getCode());
        assertArrayEquals(new Object[]{"video", "r3", "busy"}, show.getArgs());

        GmaError notLoaded = GmaError.notLoadedError(request);
        assertEquals(AdErrorCode.INTERNAL_SHOW_ERROR, notLoaded.getCode());
        assertEquals("Cannot show ad that is not loaded for placement video", notLoaded.getMessage());

        // signalsError takes no request, so its only argument is the message.
        GmaError signals = GmaError.signalsError("no signals");
        assertEquals(AdErrorCode.INTERNAL_SIGNALS_ERROR, signals.getCode());
        assertArrayEquals(new Object[]{"no signals"}, signals.getArgs());

        GmaError noAd = GmaError.noAdError("video", "r3", "none");
        assertEquals(AdErrorCode.NO_AD_ERROR, noAd.getCode());
        assertArrayEquals(new Object[]{"video", "r3", "none"}, noAd.getArgs());
        assertEquals("GMA", noAd.getDomain());
    }
}
