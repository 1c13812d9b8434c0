package com.unity3d.scar.adapter.common;

import android.os.Handler;
import android.os.Looper;

public class UiThreadRunner {
    /**
     * Posts the runnable to the main looper, so it runs on the UI thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        // Always posts, even on the UI thread, so the runnable runs later, never inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
