/*
 * Holds a 720 by 1280 design size and an offset in one lazily created instance.
 */
package app.buraco.util;

public class DesignSize {

    private static DesignSize _instance;
    public int designWidth = 720;
    public int designHeight = 1280;
    public int offset = 0;

    public static DesignSize getInstance() {

        if (_instance==null){

            _instance = new DesignSize();
        }

        return _instance;
    }

}
