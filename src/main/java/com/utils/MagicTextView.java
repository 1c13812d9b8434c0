/*
 * Adds no behaviour to TextView; its three constructors pass straight to the superclass, so it can
 * be built in code or inflated from XML, with or without a style.
 */
package com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView the rate-us dialog uses for its button.
 */
public class MagicTextView extends TextView {
    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
