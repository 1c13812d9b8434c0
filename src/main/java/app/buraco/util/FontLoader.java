/*
 * Caches typefaces in static fields so that each is created from the bundled font asset at most
 * once per process, by whichever constructor runs first.
 */
package app.buraco.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

public class FontLoader {
    public static Typeface primaryFont;
    public static Typeface secondaryFont;

    /**
     * Fills only secondaryFont, so primaryFont stays null unless the Context constructor also
     * runs.
     */
    public FontLoader(AssetManager assetManager) {
        if (secondaryFont == null) {
            secondaryFont = Typeface.createFromAsset(assetManager, "fonts/poetsen.ttf");
        }
    }


    public FontLoader(Context context) {

        if (primaryFont == null) {
            primaryFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                    "fonts/poetsen.ttf");
        }

        if (secondaryFont == null) {
            secondaryFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                    "fonts/poetsen.ttf");
        }


    }
}
