package com.unity3d.scar.adapter.common;

/**
 * Receives the errors an adapter reports.
 */
public interface AdErrorHandler {
    /**
     * Given each error an adapter reports, with its code, message and args.
     */
    void handleError(AdapterError error);
}
