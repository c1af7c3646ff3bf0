/*
 * Fills MainActivity's view fields by looking up each id in the source view and casting it to the
 * field's type. MainActivity binds after setContentView, so every id must exist in that hierarchy;
 * a missing one makes the lookup fail with the quoted field name in its message. unbind is empty,
 * so the fields keep their views for the activity's lifetime.
 */
package com.selnenia.cyberia.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.ui.widget.AdGallery;
import com.viewpagerindicator.CirclePageIndicator;

public class MainActivity_ViewBinding implements Unbinder
{
	public MainActivity_ViewBinding(MainActivity target, View source)
	{
		target.myAccount = Utils.findRequiredViewAsType(source, R.id.main_my_account, "field 'myAccount'", TextView.class);
		target.ourProducts = Utils.findRequiredViewAsType(source, R.id.main_our_products, "field 'ourProducts'", TextView.class);
		target.referAFriend = Utils.findRequiredViewAsType(source, R.id.main_refer_a_friend, "field 'referAFriend'", TextView.class);
		target.news = Utils.findRequiredViewAsType(source, R.id.main_news, "field 'news'", TextView.class);
		target.locateUs = Utils.findRequiredViewAsType(source, R.id.main_locate_us, "field 'locateUs'", TextView.class);
		target.support = Utils.findRequiredViewAsType(source, R.id.main_support, "field 'support'", TextView.class);
		target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
		target.drawerList = Utils.findRequiredViewAsType(source, R.id.drawer_list, "field 'drawerList'", ListView.class);
		target.indicator = Utils.findRequiredViewAsType(source, R.id.ad_gallery_indicator, "field 'indicator'", CirclePageIndicator.class);
		target.adGallery = Utils.findRequiredViewAsType(source, R.id.ad_gallery, "field 'adGallery'", AdGallery.class);
		// The badge is looked up by the id count, so that view must be reachable from the source
		// view when binding runs.
		target.notificationsCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'notificationsCount'", TextView.class);
	}
	
	@Override
	public void unbind() {}
}
