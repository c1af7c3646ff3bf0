/*
 * Holds fixed Android string resource ids. AppGuard passes warning and the three error ids to
 * getString to fill its blocking dialog. getString throws Resources.NotFoundException if an id is
 * absent from the app's resource table, so the values must match the app's generated resources.
 * The other constants are not read by the code here.
 */
package app.guard;

public final class ErrorStringIds {
    public static final int abc_action_bar_home_description = 2131755026;
    public static final int abc_action_bar_up_description = 2131755027;
    public static final int abc_action_menu_overflow_description = 2131755028;
    public static final int abc_action_mode_done = 2131755029;
    public static final int abc_activity_chooser_view_see_all = 2131755030;
    public static final int abc_activitychooserview_choose_application = 2131755031;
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

    /**
     * One message per failed check in runChecks: rooted device, signature mismatch and wrong
     * installer; warning below supplies the dialog title.
     */
    public static final int application_can_not_be_installed_on_rooted_devices = 2131755112;
    public static final int downlaod_the_app_from_Play_store = 2131755174;
    public static final int invalide_app_signature = 2131755227;
    public static final int status_bar_notification_info_overflow = 2131755281;
    public static final int warning = 2131755319;

}
