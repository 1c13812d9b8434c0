/*
 * Defines the ad adapter contract: collect signals for ad formats, load banner or interstitial ads
 * with their listeners, and show a loaded ad by placement.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import ads.AdRequest;
import signals.SignalCallback;

public interface AdAdapter {
    void collectSignals(Context context, String[] formats, String[] names, SignalCallback callback);

    void loadAd(Context context, AdRequest request, BannerListener listener);

    void loadAdWithListener(Context context, AdRequest request, InterstitialListener listener);

    void showAd(Activity activity, String requestId, String placementId);
}
