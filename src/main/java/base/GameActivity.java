package base;

import android.app.Activity;

/**
 * Base class of every screen of the game.
 */
public class GameActivity extends Activity {
}
