/*
 * Fills MainAlternateActivity's drawerLayout, drawerList and tvUser from the given view by id;
 * findRequiredViewAsType fails when a view is missing or has another type, and unbind leaves all
 * three fields as they are.
 */
package com.selnenia.cyberia.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnenia.cyberia.R;

public class MainAlternateActivity_ViewBinding implements Unbinder {
    public MainAlternateActivity_ViewBinding(MainAlternateActivity activity, View view) {
         activity.drawerLayout = Utils.findRequiredViewAsType(view, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
         activity.drawerList = Utils.findRequiredViewAsType(view, R.id.drawer_list, "field 'drawerList'", ListView.class);
         activity.tvUser = Utils.findRequiredViewAsType(view, R.id.tvUser, "field 'tvUser'", TextView.class);
    }

    @Override
    public void unbind() {}
}
