/*
 * Looks up each required child view of the account-details layout by resource id and stores it in
 * the matching field of MyAccountDetailsActivity. It uses ButterKnife's
 * Utils.findRequiredViewAsType, which throws when an id is absent from source or the view has a
 * different type. All binding happens once, in the constructor. unbind is empty, so the fields
 * keep their views afterwards.
 */
package com.selnenia.cyberia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnenia.cyberia.R;

public class MyAccountDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Ids are resolved against source. Each line writes a separate field, so the order of the
   * lookups does not matter.
   */
  public MyAccountDetailsActivity_ViewBinding(MyAccountDetailsActivity target,
      View source) {
    // The quoted string only appears in the exception message, naming the field that failed to
    // bind.
    target.rowMyAccountType = Utils.findRequiredViewAsType(source, R.id.row_my_account_type, "field 'rowMyAccountType'", TextView.class);
    target.rowMyAccountName = Utils.findRequiredViewAsType(source, R.id.row_my_account_name, "field 'rowMyAccountName'", TextView.class);
    target.rowMyAccountImage = Utils.findRequiredViewAsType(source, R.id.row_my_account_image, "field 'rowMyAccountImage'", ImageView.class);
    // Several ids differ from their field names, for example progress_data_layout binds to
    // dataProgressBarLayout. Renaming a layout id means changing the R.id here, not the field.
    target.dataProgressBarLayout = Utils.findRequiredViewAsType(source, R.id.progress_data_layout, "field 'dataProgressBarLayout'", LinearLayout.class);
    target.notificationExtraLayout = Utils.findRequiredViewAsType(source, R.id.notifications_layout, "field 'notificationExtraLayout'", LinearLayout.class);
    target.userInfoDisplayContainer = Utils.findRequiredViewAsType(source, R.id.user_info_display_container, "field 'userInfoDisplayContainer'", LinearLayout.class);
    target.gbRemaining = Utils.findRequiredViewAsType(source, R.id.gb_remaining, "field 'gbRemaining'", TextView.class);
    target.gbUsed = Utils.findRequiredViewAsType(source, R.id.gb_used, "field 'gbUsed'", TextView.class);
    target.daysElapsed = Utils.findRequiredViewAsType(source, R.id.days_elapsed, "field 'daysElapsed'", TextView.class);
    target.daysLeft = Utils.findRequiredViewAsType(source, R.id.days_left, "field 'daysLeft'", TextView.class);
    target.remainingExtraTraffic = Utils.findRequiredViewAsType(source, R.id.remaining_extra_traffic_value, "field 'remainingExtraTraffic'", TextView.class);
    target.renew = Utils.findRequiredViewAsType(source, R.id.renew, "field 'renew'", Button.class);
    target.myServices = Utils.findRequiredViewAsType(source, R.id.my_services, "field 'myServices'", Button.class);
    target.refillGBs = Utils.findRequiredViewAsType(source, R.id.refill_gbs, "field 'refillGBs'", Button.class);
    target.notifications = Utils.findRequiredViewAsType(source, R.id.notifications, "field 'notifications'", Button.class);
    // The notifications_2 id binds to notificationsPostpaid, separately from the notifications
    // button above it.
    target.notificationsPostpaid = Utils.findRequiredViewAsType(source, R.id.notifications_2, "field 'notificationsPostpaid'", Button.class);
    target.gbsProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_gb_remaining, "field 'gbsProgressBar'", ProgressBar.class);
    target.daysProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_days_remaining, "field 'daysProgressBar'", ProgressBar.class);
  }

  /**
   * Nothing is cleared here, so the activity's fields still refer to their views after unbind.
   */
  @Override
  public void unbind() {
  }
}
