/*
 * Sends error messages to Android's error log, with a fixed marker before the text.
 */
package app.buraco.util;

import android.util.Log;

public class DebugLog {
    public static void logError(String screen_Name, String error_message) {
        Log.e(screen_Name, "<<<<<<<<<< " + error_message);
    }
}
