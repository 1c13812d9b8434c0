/*
 * Builds errors reported under the GMA domain. Each factory picks an AdErrorCode for a load, show,
 * signals or missing-ad failure. It passes the message, plus the placement and request ids where
 * it has them, to AdapterError as format arguments.
 */
package com.unity3d.scar.adapter.common;

import ads.AdRequest;

public class GmaError extends AdapterError {
    public GmaError(AdErrorCode adErrorCode, Object... args) {
        super(adErrorCode, null, args);
    }

    public GmaError(AdErrorCode adErrorCode, String message, Object... args) {
        super(adErrorCode, message, args);
    }

    /**
     * Example: placement "p1" gives the message "Missing queryInfoMetadata for ad p1", reported as
     * INTERNAL_LOAD_ERROR with p1 and the request's id as arguments.
     */
    public static GmaError missingQueryInfoError(AdRequest adRequest) {
        return loadError(adRequest, String.format("Missing queryInfoMetadata for ad %s", adRequest.getPlacementId()));
    }

    public static GmaError loadError(AdRequest adRequest, String message) {
        return new GmaError(AdErrorCode.INTERNAL_LOAD_ERROR, message, adRequest.getPlacementId(), adRequest.getRequestId(), message);
    }

    public static GmaError notLoadedError(AdRequest adRequest) {
        return showError(adRequest, String.format("Cannot show ad that is not loaded for placement %s", adRequest.getPlacementId()));
    }

    public static GmaError showError(AdRequest adRequest, String message) {
        return new GmaError(AdErrorCode.INTERNAL_SHOW_ERROR, message, adRequest.getPlacementId(), adRequest.getRequestId(), message);
    }

    public static GmaError signalsError(String message) {
        // No placement or request id is available for signals, so the message is the only format
        // argument.
        return new GmaError(AdErrorCode.INTERNAL_SIGNALS_ERROR, message, message);
    }

    public static GmaError noAdError(String placementId, String requestId, String message) {
        return new GmaError(AdErrorCode.NO_AD_ERROR, message, placementId, requestId, message);
    }

    @Override
    public String getDomain() {
        return "GMA";
    }
}
