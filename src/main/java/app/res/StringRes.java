/*
 * Maps each named string entry to an int identifier through public static final fields of a final
 * class, with no methods and no mutable state. Fields with a value in the declaration are
 * constants inlined into the code that reads them. The blank finals are set by the static block
 * during class initialization. Values rise with declaration order and never repeat.
 */
package app.res;

public final class StringRes {
    public static final int abc_action_bar_home_description = 2131755026;

    public static final int abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = 2131755028;

    public static final int abc_action_mode_done = 2131755029;

    public static final int abc_activity_chooser_view_see_all = 2131755030;

    public static final int abc_activitychooserview_choose_application = 2131755031;

    public static final int abc_capital_off = 2131755032;

    public static final int abc_capital_on = 2131755033;

    /**
     * The ten shortcut-label fields from here through abc_prepend_shortcut_label take 2131755034
     * to 2131755043 from the static block, one apart in declaration order.
     */
    public static final int abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label;
    public static final int abc_search_hint = 2131755044;

    public static final int abc_searchview_description_clear = 2131755045;

    public static final int abc_searchview_description_query = 2131755046;

    public static final int abc_searchview_description_search;
    public static final int abc_searchview_description_submit = 2131755048;

    public static final int abc_searchview_description_voice = 2131755049;

    public static final int abc_shareactionprovider_share_with = 2131755050;

    public static final int abc_shareactionprovider_share_with_application = 2131755051;

    public static final int abc_toolbar_collapse_description = 2131755052;

    /**
     * The values jump from 2131755052 to 2131755276, then to 2131755281 for the last field, so
     * these two are neither next to the abc_ run nor next to each other.
     */
    public static final int search_menu_title = 2131755276;

    public static final int status_bar_notification_info_overflow = 2131755281;

    static {
        // Assigns 2131755027, then 2131755034 to 2131755043, then 2131755047. These are exactly
        // the numbers the inline constants skip within 2131755026 to 2131755052.
        abc_action_bar_up_description = 2131755027;
        abc_menu_alt_shortcut_label = 2131755034;
        abc_menu_ctrl_shortcut_label = 2131755035;
        abc_menu_delete_shortcut_label = 2131755036;
        abc_menu_enter_shortcut_label = 2131755037;
        abc_menu_function_shortcut_label = 2131755038;
        abc_menu_meta_shortcut_label = 2131755039;
        abc_menu_shift_shortcut_label = 2131755040;
        abc_menu_space_shortcut_label = 2131755041;
        abc_menu_sym_shortcut_label = 2131755042;
        abc_prepend_shortcut_label = 2131755043;
        abc_searchview_description_search = 2131755047;
    }
}
