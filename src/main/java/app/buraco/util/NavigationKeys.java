/*
 * Holds string constants for one navigation key and two source values.
 */
package app.buraco.util;

public class NavigationKeys {
    public static String fromKey = "from";
    public static String dashboardSource = "dashboard";
    public static String profileSource = "profile";

}
