/*
 * Enumerates the error codes an adapter error carries, including a no-error value.
 */
package com.unity3d.scar.adapter.common;

public enum AdErrorCode {
    NO_AD_ERROR,
    INTERNAL_LOAD_ERROR,
    INTERNAL_SHOW_ERROR,
    INTERNAL_SIGNALS_ERROR
}
