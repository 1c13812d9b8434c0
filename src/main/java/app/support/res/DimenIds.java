/*
 * Declares named integer constants for compat button insets and paddings, a control corner size
 * and notification layout measurements. As static final int literals they are compile-time
 * constants, inlined into every class that references them. A changed value therefore reaches
 * those classes only when they are recompiled.
 */
package app.support.res;

public final class DimenIds {
    public static final int compat_button_inset_horizontal_material = 2131100399;
    public static final int compat_button_inset_vertical_material = 2131100400;
    public static final int compat_button_padding_horizontal_material = 2131100401;
    public static final int compat_button_padding_vertical_material = 2131100402;
    public static final int compat_control_corner_material = 2131100403;
    public static final int compat_notification_large_icon_max_height = 2131100404;
    public static final int compat_notification_large_icon_max_width = 2131100405;
    /**
     * Within each group the names are in alphabetical order and the values rise by one per entry.
     * The notification group starts a run separate from the compat group.
     */
    public static final int notification_action_icon_size = 2131100864;
    public static final int notification_action_text_size = 2131100865;
    public static final int notification_big_circle_margin = 2131100866;
    public static final int notification_content_margin_start = 2131100867;
    public static final int notification_large_icon_height = 2131100868;
    public static final int notification_large_icon_width = 2131100869;
    public static final int notification_main_column_padding_top = 2131100870;
    public static final int notification_media_narrow_margin = 2131100871;
    public static final int notification_right_icon_size = 2131100872;
    public static final int notification_right_side_padding_top = 2131100873;
    public static final int notification_small_icon_background_padding = 2131100874;
    public static final int notification_small_icon_size_as_large = 2131100875;
    public static final int notification_subtext_size = 2131100876;
    public static final int notification_top_pad = 2131100877;
    public static final int notification_top_pad_large_text = 2131100878;
}
