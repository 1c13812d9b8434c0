package com.unity3d.scar.adapter.common;

/**
 * An error an adapter reports: its code, a message and the values that describe it.
 */
public abstract class AdapterError {
    private final AdErrorCode code;
    private final String message;
    private final Object[] args;

    public AdapterError(AdErrorCode code, String message, Object... args) {
        this.code = code;
        this.message = message;
        // The array is kept as passed; getArgs returns this same array.
        this.args = args;
    }

    /**
     * Each subclass names the domain its errors belong to.
     */
    public abstract String getDomain();

    public AdErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object[] getArgs() {
        return args;
    }
}
