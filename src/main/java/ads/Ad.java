package ads;

import android.app.Activity;

/**
 * A loaded ad, shown over the given activity.
 */
public interface Ad {
    /**
     * Shows this ad over the activity passed in, which hosts it.
     */
    void show(Activity activity);
}
