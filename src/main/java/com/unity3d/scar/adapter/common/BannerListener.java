package com.unity3d.scar.adapter.common;

/**
 * Told of the outcome of a banner load.
 */
public interface BannerListener {
}
