package base;

import android.app.Application;

/**
 * The application base class; Preference adds the app's settings on top of it.
 */
public class BaseApplication extends Application {
}
