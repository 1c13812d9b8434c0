package com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that is scratched free to reveal its text.
 */
public class ScratchTextView extends TextView {

    public interface ScratchRevealListener {
        void onScratchBegin(ScratchTextView view, float revealedPercent);

        void onRevealFinished(ScratchTextView view);
    }

    private ScratchRevealListener revealListener;

    public ScratchTextView(Context context) {
        super(context);
    }

    public ScratchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRevealListener(ScratchRevealListener listener) {
        revealListener = listener;
    }
}
