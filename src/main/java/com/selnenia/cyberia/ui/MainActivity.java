/*
 * Drives the home screen: six shortcut labels open other screens, a side drawer offers about,
 * backup and restore entries, and an ad gallery and an unread-message badge are kept up to date.
 * onCreate wires the views and the drawer toggle, then starts background loads of settings and
 * ads. onResume reloads the message count each time the screen returns. The three loaders run on
 * the shared thread pool, report back on the main thread, and are cancelled in onDestroy. The
 * settings result is kept in a field that the support dialog reads, so the support shortcut does
 * nothing until it arrives.
 */
package com.selnenia.cyberia.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.adapter.DrawerItemAdapter;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.AdBanner;
import com.selnenia.cyberia.data.model.DrawerItem;
import com.selnenia.cyberia.data.model.Settings;
import com.selnenia.cyberia.data.model.TotalMessages;
import com.selnenia.cyberia.storage.UserSession;
import com.selnenia.cyberia.ui.widget.AdGallery;
import com.selnenia.cyberia.util.AppUtils;
import com.cocosw.bottomsheet.BottomSheet;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class MainActivity extends ToolbarActivity implements View.OnClickListener
{
	/**
	 * Filled by ButterKnife.bind in onCreate; the six shortcut labels all send their clicks to
	 * onClick.
	 */
	TextView myAccount;
	
	TextView ourProducts;
	
	TextView referAFriend;
	
	TextView news;
	
	TextView locateUs;
	
	TextView support;
	
	DrawerLayout drawerLayout;
	
	ListView drawerList;
	
	/**
	 * Created in onCreate; onConfigurationChanged and onPostCreate use it and assume onCreate has
	 * already run.
	 */
	private ActionBarDrawerToggle drawerToggle;
	
	public CirclePageIndicator indicator;
	
	public AdGallery adGallery;
	
	public TextView notificationsCount;
	
	/**
	 * Kept so onDestroy can cancel a load that is still running; each is replaced on every call to
	 * its load method, so only the latest one is cancelled.
	 */
	private AsyncTask<Void, Void, AdBanner> adBannerTask;
	
	private AsyncTask<Void, Void, TotalMessages> messagesTask;
	
	private AsyncTask<Void, Void, Settings> settingsTask;
	
	/**
	 * Null until loadSettings gets state 1; onClick checks it before opening the support dialog,
	 * which reads the phone number and e-mail from it.
	 */
	private Settings settings;
	
	private RelativeLayout notificationsLayout;
	
	/**
	 * Builds a bottom sheet from menu_support and maps the tapped item id to a phone call or an
	 * e-mail. It is only reached through onClick after settings is non-null.
	 */
	private void showSupportDialog()
	{
		BottomSheet.Builder builder = new BottomSheet.Builder(this);
		
		builder.title(getString(R.string.SelectOption));
		builder.sheet(R.menu.menu_support);
		builder.listener(new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
					case R.id.callSupport :
						AppUtils.dialPhone(MainActivity.this, settings.getPhoneNumber());
					break;
					case R.id.emailSupport :
						AppUtils.sendEmail(MainActivity.this, settings.getEmail());
					break;
					
					default :
					break;
				}
			}
		});
		
		builder.show();
	}
	
	/**
	 * Order matters: the drawer click handler in onCreate switches on list position, so index 0
	 * home, 1 about, 2 settings, 3 backup and 4 restore must stay in step with that switch.
	 */
	private ArrayList<DrawerItem> getDrawerItems()
	{
		ArrayList<DrawerItem> drawerItems = new ArrayList<>();
		
		DrawerItem drawerItem = new DrawerItem(R.drawable.ic_home,
				getString(R.string.title_home_uppercase));
		drawerItems.add(drawerItem);
		
		drawerItem = new DrawerItem(R.drawable.ic_about_us,
				getString(R.string.title_about_us_uppercase));
		drawerItems.add(drawerItem);
		
		drawerItem = new DrawerItem(R.drawable.ic_settings,
				getString(R.string.title_settings_uppercase));
		drawerItems.add(drawerItem);
		
		drawerItem = new DrawerItem(R.drawable.ic_backup,
				getString(R.string.backup));
		drawerItems.add(drawerItem);
		
		drawerItem = new DrawerItem(R.drawable.ic_restore,
				getString(R.string.restore));
		drawerItems.add(drawerItem);
		
		return drawerItems;
	}
	
	/**
	 * Fetches the total message count off the main thread and updates the badge. It runs from
	 * onResume, so the count refreshes every time the screen comes back.
	 */
	private void loadMessages()
	{
		messagesTask = new AsyncTask<Void, Void, TotalMessages>()
		{
			
			@Override
			protected TotalMessages doInBackground(Void... params)
			{
				return new ApiClient(MainActivity.this).getTotalMessages();
			}
			
			@Override
			protected void onPostExecute(TotalMessages totalMessages)
			{
				super.onPostExecute(totalMessages);
				
				int result = totalMessages.getTypeOfState();
				// State -1, and any state other than 1, leaves the badge unchanged.
				if (result != -1)
				{
					if (result == 1)
					{
						if (totalMessages != null)
						{
							// A total of 0 hides the badge with INVISIBLE, which keeps its space
							// in the layout and sets its text to "0"; a total of 3 shows "3".
							if (totalMessages.getNbrOfMessagesTotal() == 0)
							{
								notificationsCount.setText("" + totalMessages.getNbrOfMessagesTotal());
								notificationsCount.setVisibility(View.INVISIBLE);
							}
							else
							{
								notificationsCount.setText("" + totalMessages.getNbrOfMessagesTotal());
								notificationsCount.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		};
		
		// The thread pool lets this run alongside the settings and ad loads instead of queueing
		// behind them on AsyncTask's serial default executor.
		messagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
	}
	
	/**
	 * Runs once from onCreate. On state 1 it stores the settings for the support dialog and passes
	 * the VAT rate to AppUtils as a float when it is present.
	 */
	private void loadSettings()
	{
		settingsTask = new AsyncTask<Void, Void, Settings>()
		{
			
			@Override
			protected Settings doInBackground(Void... params)
			{
				return new ApiClient(MainActivity.this).getSettings();
			}
			
			@Override
			protected void onPostExecute(Settings settings)
			{
				super.onPostExecute(settings);
				
				int result = settings.getTypeOfState();
				if (result != -1)
				{
					if (result == 1)
					{
						if (settings != null)
						{
							// Qualified with MainActivity.this because the parameter shadows the
							// field.
							MainActivity.this.settings = settings;
							
							if (settings.getVat() != null)
							{
								AppUtils.setVat(MainActivity.this.settings.getVat().floatValue());
							}
						}
					}
				}
			}
		};
		
		settingsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
	}

	/**
	 * Single handler for the six shortcuts and the action bar notification area, told apart by
	 * view id.
	 */
	@Override
	public void onClick(View v)
	{
		
		switch (v.getId())
		{
			case R.id.main_my_account :
				startActivity(new Intent(this, MyAccountActivity.class));
			break;
			case R.id.main_our_products :
				startActivity(new Intent(this, OurProductsActivity.class));
			break;
			case R.id.main_refer_a_friend :
				startActivity(new Intent(this, ReferAFriendActivity.class));
			break;
			case R.id.main_news :
				startActivity(new Intent(this, NewsActivity.class));
			break;
			case R.id.main_locate_us :
				startActivity(new Intent(this, LocationActivity.class));
			break;
			case R.id.main_support :
			{
				// A support tap before the settings have loaded does nothing.
				if (settings != null)
				{
					showSupportDialog();
				}
			}
			break;
			case R.id.notifications :
			{
				// A profile id of -1 counts as no profile, so the inbox opens only when a profile
				// is set.
				if (UserSession.getInstance(this).getProfileId() != -1)
				{
					startActivity(new Intent(this, InboxActivity.class));
				}
			}
			break;
			
			default :
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Lets the toggle adjust its drawer icon to the new configuration.
		drawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The content must be set before ButterKnife.bind below, which looks up views in it.
		setContentView(R.layout.activity_main);
		
		getSupportActionBar().setTitle(getString(R.string.app_name_uppercase));
		
		setBackButtonEnabled(true);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		// Custom action bar view that holds the notifications area; it is inflated without a
		// parent and handed to the action bar.
		View customNav = getLayoutInflater().inflate(R.layout.actionbar_main, null);
		getSupportActionBar().setCustomView(customNav);
		
		notificationsLayout = customNav.findViewById(R.id.notifications);
		notificationsLayout.setOnClickListener(this);
		
		ButterKnife.bind(this);
		myAccount.setOnClickListener(this);
		ourProducts.setOnClickListener(this);
		referAFriend.setOnClickListener(this);
		news.setOnClickListener(this);
		locateUs.setOnClickListener(this);
		support.setOnClickListener(this);
		
		DrawerItemAdapter drawerItemAdapter = new DrawerItemAdapter(this, getDrawerItems());
		drawerList.setAdapter(drawerItemAdapter);
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				switch (position)
				{
					case 0 :
						// Home
					break;
					case 1 :
						startActivity(new Intent(MainActivity.this, AboutUsActivity.class));
					break;
					case 2 :
						// Settings
					break;
					case 3 :
						startActivity(new Intent(MainActivity.this, ProfileBackupActivity.class));
					break;
					case 4 :
						startActivity(new Intent(MainActivity.this, ProfileRestoreActivity.class));
					break;
					
					default :
					break;
				}
				// Every drawer tap closes the drawer, including taps on the positions that do
				// nothing.
				if (drawerLayout.isDrawerOpen(GravityCompat.START))
				{
					drawerLayout.closeDrawer(GravityCompat.START);
				}
			}
		});
		
		// Ties the drawer to the toolbar's navigation icon; syncState is called here and again in
		// onPostCreate to match the icon to the drawer's state.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, findToolbar(), 0, 0);
		drawerToggle.syncState();
		drawerToggle.setDrawerIndicatorEnabled(true);
		// As the listener, the toggle keeps the icon in step while the drawer slides.
		drawerLayout.setDrawerListener(drawerToggle);
		
		// Set up before loadAds so the gallery has its fragment manager and indicator when banners
		// arrive.
		adGallery.setFragmentManager(getSupportFragmentManager());
		adGallery.setIndicator(indicator);
		
		loadSettings();
		loadAds();
		
		// loadAds has already run its onPreExecute, which shows the loading view, because
		// executeOnExecutor calls it synchronously before it returns; showContent comes after
		// that.
		showContent();
	}
	
	@Override
	protected void onDestroy()
	{
		// cancel(true) may interrupt a running request, and a cancelled AsyncTask skips
		// onPostExecute, so no loader touches the views after the activity is gone.
		if (adBannerTask != null)
		{
			adBannerTask.cancel(true);
		}
		
		if (messagesTask != null)
		{
			messagesTask.cancel(true);
		}
		
		if (settingsTask != null)
		{
			settingsTask.cancel(true);
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The home/up button toggles the drawer; every item, handled or not, is reported as
		// consumed because the method returns true.
		switch (item.getItemId())
		{
			case android.R.id.home :
				if (drawerLayout.isDrawerOpen(GravityCompat.START))
				{
					drawerLayout.closeDrawer(GravityCompat.START);
				}
				else
				{
					drawerLayout.openDrawer(GravityCompat.START);
				}
			break;
			
			default :
			break;
		}
		return true;
	}

	@Override
	protected void onPause()
	{
		if (adGallery != null)
		{
			// Stops the gallery's auto-scroll while the screen is hidden; onResume posts the same
			// runnable to start it again.
			adGallery.getHandler().removeCallbacks(adGallery.getScrollPage());
		}
		super.onPause();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}
	
	@Override
	protected void onResume()
	{
		if (adGallery != null)
		{
			adGallery.getHandler().post(adGallery.getScrollPage());
		}
		
		loadMessages();
		
		super.onResume();
	}

	/**
	 * Shows the loading view first, then fetches the banners. On state 1 with a non-null banner
	 * list, the gallery receives them.
	 */
	public void loadAds()
	{
		adBannerTask = new AsyncTask<Void, Void, AdBanner>()
		{
			@Override
			protected AdBanner doInBackground(Void... params)
			{
				return new ApiClient(MainActivity.this).getAds();
			}
			
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				
				showLoading();
				loadingView.setLoading(true);
			}
			
			@Override
			protected void onPostExecute(AdBanner adBanner)
			{
				super.onPostExecute(adBanner);
				
				int result = adBanner.getTypeOfState();
				
				if (result != -1)
				{
					if (result == 1)
					{
						if (adBanner.getBanners() != null)
						{
							adGallery.setAds(adBanner.getBanners());
						}
					}
				}
			}
		};
		
		adBannerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
	}
}
