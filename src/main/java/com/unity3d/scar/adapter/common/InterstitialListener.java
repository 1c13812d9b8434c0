package com.unity3d.scar.adapter.common;

/**
 * Told of the outcome of an interstitial load.
 */
public interface InterstitialListener {
}
