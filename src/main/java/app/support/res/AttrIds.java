/*
 * Declares named integer constants for attributes such as alpha, lStar, the font settings and a
 * scroll-view style. They are static final int literals, so Java copies their values into each
 * class that uses them at compile time. Code compiled earlier keeps the old value until it is
 * rebuilt.
 */
package app.support.res;

public final class AttrIds {
    public static final int alpha = 2130903087;
    public static final int lStar = 2130903610;
    public static final int font = 2130903500;
    public static final int fontProviderAuthority = 2130903502;
    public static final int fontProviderCerts = 2130903503;
    public static final int fontProviderFetchStrategy = 2130903504;
    public static final int fontProviderFetchTimeout = 2130903505;
    public static final int fontProviderPackage = 2130903506;
    public static final int fontProviderQuery = 2130903507;
    public static final int fontProviderSystemFontFamily = 2130903508;
    public static final int fontStyle = 2130903509;
    public static final int fontVariationSettings = 2130903510;
    public static final int fontWeight = 2130903511;
    public static final int nestedScrollViewStyle = 2130903818;
    public static final int queryPatterns = 2130903889;
    public static final int shortcutMatchRequired = 2130903931;
    public static final int ttcIndex = 2130904163;
}
