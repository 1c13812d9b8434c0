/*
 * Inflates the scratch-card layout without a parent and keeps its close image, message text and
 * coin-store text, each looked up once by id.
 */
package com.selnozo.buraco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnozo.buraco.R;

/**
 * View binding of the scratch-card layout.
 */
public final class ScratchCardLayoutBinding {
    private final View rootView;
    public final ImageView close;
    public final TextView message;
    public final TextView scratchcoinstore;

    private ScratchCardLayoutBinding(View rootView) {
        this.rootView = rootView;
        this.close = rootView.findViewById(R.id.close);
        this.message = rootView.findViewById(R.id.message);
        this.scratchcoinstore = rootView.findViewById(R.id.scratchcoinstore);
    }

    public static ScratchCardLayoutBinding inflate(LayoutInflater inflater) {
        // With a null root and attach false, the caller must add getRoot() to a window or dialog
        // itself.
        return new ScratchCardLayoutBinding(inflater.inflate(R.layout.scratch_card_layout, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
