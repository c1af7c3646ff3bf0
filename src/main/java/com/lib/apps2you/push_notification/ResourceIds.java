/*
 * Holds int identifiers that the push manager hands to Context.getString to read its string
 * settings. PushNotificationManager reads number_of_registration_trial and
 * trial_interval_in_milliseconds once, on the first getInstance call, and reads push_app_id on
 * each version check. Context.getString resolves an id against the app's packaged resources, so an
 * id that names no string there throws Resources.NotFoundException.
 */
package com.lib.apps2you.push_notification;

/**
 * Final and made only of static final int fields with constant initializers, so javac copies each
 * value into the classes that use it. A changed value takes effect in those classes only after
 * they are recompiled.
 */
public final class ResourceIds {
    public static final int abc_action_bar_home_description = 2131755026;
    public static final int abc_action_bar_up_description = 2131755027;
    public static final int abc_action_menu_overflow_description = 2131755028;
    public static final int abc_action_mode_done = 2131755029;
    public static final int abc_activity_chooser_view_see_all = 2131755030;
    public static final int abc_activitychooserview_choose_application = 2131755031;
    public static final int abc_capital_off = 2131755032;
    public static final int abc_capital_on = 2131755033;
    public static final int abc_menu_alt_shortcut_label = 2131755034;
    public static final int abc_menu_ctrl_shortcut_label = 2131755035;
    public static final int abc_menu_delete_shortcut_label = 2131755036;
    public static final int abc_menu_enter_shortcut_label = 2131755037;
    public static final int abc_menu_function_shortcut_label = 2131755038;
    public static final int abc_menu_meta_shortcut_label = 2131755039;
    public static final int abc_menu_shift_shortcut_label = 2131755040;
    public static final int abc_menu_space_shortcut_label = 2131755041;
    public static final int abc_menu_sym_shortcut_label = 2131755042;
    public static final int abc_prepend_shortcut_label = 2131755043;
    public static final int abc_search_hint = 2131755044;
    public static final int abc_searchview_description_clear = 2131755045;
    public static final int abc_searchview_description_query = 2131755046;
    public static final int abc_searchview_description_search = 2131755047;
    public static final int abc_searchview_description_submit = 2131755048;
    public static final int abc_searchview_description_voice = 2131755049;
    public static final int abc_shareactionprovider_share_with = 2131755050;
    public static final int abc_shareactionprovider_share_with_application = 2131755051;
    public static final int abc_toolbar_collapse_description = 2131755052;
    public static final int app_name = 2131755109;
    public static final int check_version_control = 2131755146;
    public static final int common_google_play_services_enable_button = 2131755150;
    public static final int common_google_play_services_enable_text = 2131755151;
    public static final int common_google_play_services_enable_title = 2131755152;
    public static final int common_google_play_services_install_button = 2131755153;
    public static final int common_google_play_services_install_text = 2131755154;
    public static final int common_google_play_services_install_title = 2131755155;
    public static final int common_google_play_services_notification_channel_name = 2131755156;
    public static final int common_google_play_services_notification_ticker = 2131755157;
    public static final int common_google_play_services_unknown_issue = 2131755158;
    public static final int common_google_play_services_unsupported_text = 2131755159;
    public static final int common_google_play_services_update_button = 2131755160;
    public static final int common_google_play_services_update_text = 2131755161;
    public static final int common_google_play_services_update_title = 2131755162;
    public static final int common_google_play_services_updating_text = 2131755163;
    public static final int common_google_play_services_wear_update_text = 2131755164;
    public static final int common_open_on_phone = 2131755165;
    public static final int common_signin_button_text = 2131755166;
    public static final int common_signin_button_text_long = 2131755167;
    public static final int error_app_id_not_found = 2131755179;
    public static final int error_cannot_store_corrupted = 2131755180;
    public static final int error_corrupted_data = 2131755181;
    public static final int error_exception = 2131755182;
    public static final int error_invalid_server_response = 2131755183;
    public static final int error_no_internet_connection = 2131755184;
    public static final int error_no_internet_connection_small = 2131755185;
    public static final int error_not_registered_with_fcm = 2131755186;
    public static final int error_registration_not_found = 2131755188;
    public static final int fcm_fallback_notification_channel_label = 2131755200;
    public static final int get_zone = 2131755213;
    /**
     * Names the string holding the registration attempt limit. getInstance parses it with a
     * fallback of 5, so "3" allows three delayed attempts per budget, while "three" or an empty
     * string gives 5.
     */
    public static final int number_of_registration_trial = 2131755241;
    /**
     * Names the string that checkVersionControl sends as the app id on each call, separate from
     * the id AppIdResolver supplies for registration and zones.
     */
    public static final int push_app_id = 2131755255;
    public static final int push_get_languages = 2131755256;
    public static final int push_get_plaforms = 2131755257;
    public static final int push_get_push_settings = 2131755258;
    public static final int push_register = 2131755260;
    public static final int push_set_push_settings = 2131755261;
    public static final int push_set_status = 2131755262;
    public static final int push_set_statuses = 2131755263;
    public static final int push_un_register = 2131755264;
    public static final int search_menu_title = 2131755276;
    public static final int set_zone = 2131755278;
    public static final int status_bar_notification_info_overflow = 2131755281;
    /**
     * Names the string holding the delay between registration attempts in milliseconds. "500"
     * spaces attempts half a second apart, while any unparsable text falls back to 1000.
     */
    public static final int trial_interval_in_milliseconds = 2131755305;
    public static final int user_set_info = 2131755308;
    public static final int version_control_cancel = 2131755312;
    public static final int version_control_new_version_available = 2131755313;
    public static final int version_control_ok = 2131755314;
    public static final int version_control_update = 2131755316;
    public static final int version_control_update_application = 2131755317;
    public static final int version_control_warning = 2131755318;

}
