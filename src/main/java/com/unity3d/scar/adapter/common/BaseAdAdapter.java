/*
 * Implements the shared parts of the adapter contract. collectSignals passes straight through to
 * the SignalCollector held in signalProvider. showAd looks up a loaded ad by placement id in
 * adsByPlacement, records it as currentAd and shows it on the UI thread. Neither signalProvider
 * nor any map entry is set in this class, so both must be filled in before collectSignals or
 * showAd is called. A placement with no entry is reported through the error handler as a no-ad
 * error and is not shown.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ads.Ad;
import signals.SignalCallback;
import signals.SignalCollector;

public abstract class BaseAdAdapter implements AdAdapter {
    protected Ad currentAd;
    protected AdErrorHandler errorHandler;
    protected SignalCollector signalProvider;
    protected Map<String, Ad> adsByPlacement = new ConcurrentHashMap<>();

    public BaseAdAdapter(AdErrorHandler adErrorHandler) {
        this.errorHandler = adErrorHandler;
    }

    @Override
    public void collectSignals(Context context, String[] formats, String[] names, SignalCallback callback) {
        this.signalProvider.collectSignals(context, formats, names, callback);
    }

    @Override
    public void showAd(final Activity activity, String requestId, String placementId) {
        Ad ad = this.adsByPlacement.get(placementId);
        if (ad == null) {
            this.errorHandler.handleError(GmaError.noAdError(placementId, requestId, "Could not find ad for placement '" + placementId + "'."));
            return;
        }
        this.currentAd = ad;
        // The runnable shows the ad found for this call, even if another showAd runs first.
        UiThreadRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ad.show(activity);
            }
        });
    }
}
