// Stand-in for the Firebase app start-up: nothing to start here, it only keeps the application
// context for the remote-config stand-in.
package base;

import android.content.Context;

public final class AppInitializer {

    private static Context appContext;

    private AppInitializer() {
    }

    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    /** The application context from the last initialize call, or null before it. */
    public static synchronized Context getContext() {
        return appContext;
    }
}
