package signals;

import android.content.Context;

/**
 * Collects the signals of the given ad formats and hands them to the callback.
 */
public interface SignalCollector {
    /**
     * Returns nothing; the results reach the caller only through the callback.
     */
    void collectSignals(Context context, String[] formats, String[] names, SignalCallback callback);
}
