/*
 * Runs the main screen: a navigation drawer swaps fragments into fragment_container, and a custom
 * action bar view shows an unread-message badge and a notifications button. Background AsyncTasks
 * on the thread pool do the network work and update views in onPostExecute: the profile fills
 * tvUser, the push id is registered, the message count refreshes on every resume, and the profile
 * is validated before My Account opens. All of them read and write the UserSession singleton,
 * where the logged-in flag is the string "true" or "false", profile id -1 means no profile, and an
 * empty token goes with a logged-out state. currentPosition records the drawer entry on screen, so
 * back presses and repeated drawer clicks can be handled.
 */
package com.selnenia.cyberia.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.selnenia.cyberia.App;
import com.selnenia.cyberia.R;
import com.selnenia.cyberia.adapter.DrawerItemAdapter;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.storage.UserSession;
import com.selnenia.cyberia.data.model.BaseModel;
import com.selnenia.cyberia.data.model.DrawerItem;
import com.selnenia.cyberia.data.model.GetProfile;
import com.selnenia.cyberia.data.model.TotalMessages;
import com.selnenia.cyberia.ui.fragments.AboutUsFragment;
import com.selnenia.cyberia.ui.fragments.HomeFragment;
import com.selnenia.cyberia.ui.fragments.SettingsFragment;
import com.selnenia.cyberia.util.AppUtils;
import com.cocosw.bottomsheet.BottomSheet;

import java.util.ArrayList;

public class MainAlternateActivity extends ToolbarActivity implements View.OnClickListener {
    /**
     * Only checked in onActivityResult, where a RESULT_OK for this code may start push
     * registration.
     */
    private static final int REQUEST_REGTEL = 22;
    /**
     * Used when openMyAccount has to send the user to login; a RESULT_OK for it refreshes the
     * drawer and profile and then opens My Account.
     */
    private static final int REQUEST_MY_ACCOUNT = 1001;
    /**
     * Used by the drawer's login entry; onActivityResult handles it in its general branch, which
     * refreshes the drawer whatever the result code.
     */
    private static final int REQUEST_LOGIN = 1002;
    /**
     * The four task fields each hold the latest task of their kind; onDestroy cancels messagesTask
     * and pushIdTask.
     */
    private AsyncTask<Void, Void, GetProfile> profileTask;

    DrawerLayout drawerLayout;
    ListView drawerList;
    private AsyncTask<Void, Void, BaseModel> pushIdTask;
    private AsyncTask<Void, Void, BaseModel> validateTask;
    private AsyncTask<Void, Void, TotalMessages> messagesTask;
    /**
     * Index of the drawer entry now shown, with 0 for home; only showFragment writes it.
     */
    private int currentPosition;
    private RelativeLayout notificationsView;
    private TextView messageCountView;
    private ActionBarDrawerToggle drawerToggle;
    TextView tvUser;
    /**
     * Root of the custom action bar view, visible on home and set to GONE on the About and
     * Settings entries.
     */
    private LinearLayout customRootView;

    /**
     * Fetches the profile with the stored profile id and token. On state 1 it shows "Logged in as
     * : name", or hides tvUser when the name is null; any other state leaves tvUser as it was.
     */
    private void loadProfile() {
        profileTask = new AsyncTask<Void, Void, GetProfile>() {
            @Override
            protected GetProfile doInBackground(Void... voids) {
                // Runs on a pool thread, so the session values are read off the main thread.
                return new ApiClient(MainAlternateActivity.this).getProfile(
                        UserSession.getInstance(MainAlternateActivity.this).getProfileId(), UserSession.getInstance(MainAlternateActivity.this).getToken());
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(GetProfile getProfile) {
                super.onPostExecute(getProfile);
                // onPostExecute runs on the main thread, which is why tvUser can be changed here.
                switch (getProfile.getTypeOfState()) {
                    case -1:
                        break;
                    case -2:
                        break;
                    // success
                    case 1:
                        try {
                            if (getProfile.getUserName() == null) {
                                tvUser.setVisibility(View.GONE);
                            } else {
                                tvUser.setText("Logged in as : "+getProfile.getUserName());
                                tvUser.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception ex) {
                        }
                        break;
                }
            }
        };
        profileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends the push id to the server through the application context. On state 1 with success it
     * sets the session flag, so the guards in onCreate and onActivityResult do not register again,
     * and it shows the server's message.
     */
    private void registerPushId() {
        pushIdTask = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                ApiClient client = new ApiClient(App.getInstance());
                return client.setPushIdWithProfile(App.getInstance());
            }

            @Override
            protected void onPostExecute(BaseModel model) {
                super.onPostExecute(model);

                switch (model.getTypeOfState()) {

                    // success
                    case 1:
                        if (model != null && model.getSuccess()) {
                            UserSession.getInstance(App.getInstance()).setPushRegId(true);
                            Toast.makeText(MainAlternateActivity.this, model.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        };

        pushIdTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Home is always position 0, so after showHome a back press falls through to the default
     * behaviour.
     */
    private void showHome() {
        getSupportActionBar().setTitle(getString(R.string.app_name_uppercase));
        customRootView.setVisibility(View.VISIBLE);
        showFragment(new HomeFragment(), 0);
    }
    /**
     * The bottom sheet's items come from menu_support, and which is the id of the chosen menu
     * item, so the cases match on resource ids.
     */
    private void showSupportDialog() {
        BottomSheet.Builder bottomSheetBuilder = new BottomSheet.Builder(this);
        bottomSheetBuilder.title(getString(R.string.SelectOption));
        bottomSheetBuilder.sheet(R.menu.menu_support);

        bottomSheetBuilder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case R.id.emailSupport: {
                        Intent intentEmail = new Intent(Intent.ACTION_SEND);
                        intentEmail.setType("message/rfc822");
                        intentEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"recipient@example.com"});
                        intentEmail.putExtra(Intent.EXTRA_SUBJECT, "subject of email");
                        intentEmail.putExtra(Intent.EXTRA_TEXT, "body of email");
                        // The chooser throws ActivityNotFoundException when no app handles the
                        // intent; that is caught and shown as a toast.
                        try {
                            startActivity(Intent.createChooser(intentEmail, "Send mail..."));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(MainAlternateActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    }
                    case R.id.callSupport:
                        // ACTION_DIAL only opens the dialer with the number filled in, so no call
                        // permission is needed.
                        Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:01000000"));
                        startActivity(intentCall);
                        break;
                }
            }
        });
        bottomSheetBuilder.show();
    }
    /**
     * List order fixes the positions that onItemClick switches on: 0 home, 1 about, 2 settings, 3
     * logout or login. The fourth label reads logout only when the session's logged-in value
     * equals "true".
     */
    private ArrayList<DrawerItem> getDrawerItems() {
        ArrayList<DrawerItem> items = new ArrayList<>();
        items.add(new DrawerItem(R.drawable.ic_home, getString(R.string.title_home_uppercase)));
        items.add(new DrawerItem(R.drawable.ic_about_us, getString(R.string.title_about_us_uppercase)));
        items.add(new DrawerItem(R.drawable.ic_settings, getString(R.string.title_settings_uppercase)));
        if (UserSession.getInstance(this).getLoggedIn().equals("true")) {
            items.add(new DrawerItem(R.drawable.logout, getString(R.string.title_logout_uppercase)));
        } else {
            items.add(new DrawerItem(R.drawable.logout, getString(R.string.login)));
        }
        return items;
    }
    /**
     * Runs on every onResume. On state 1 it writes the total to the badge and shows it only when
     * it is non-zero; for example, 3 shows "3", while 0 sets the text and makes the badge
     * INVISIBLE, which keeps its space in the layout.
     */
    private void loadMessageCount() {
        messagesTask = new AsyncTask<Void, Void, TotalMessages>() {
            @Override
            protected TotalMessages doInBackground(Void... params) {
                ApiClient client = new ApiClient(MainAlternateActivity.this);

                return client.getTotalMessages();
            }

            @Override
            protected void onPostExecute(TotalMessages model) {
                super.onPostExecute(model);

                switch (model.getTypeOfState()) {

                    // success
                    case 1:
                        if (model != null) {
                            if (model.getNbrOfMessagesTotal() == 0) {
                                messageCountView.setText("" + model.getNbrOfMessagesTotal());
                                messageCountView.setVisibility(View.INVISIBLE);
                            } else {
                                messageCountView.setText("" + model.getNbrOfMessagesTotal());
                                messageCountView.setVisibility(View.VISIBLE);
                            }
                        }

                        break;
                }
            }
        };

        messagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Two paths. For REQUEST_MY_ACCOUNT, only RESULT_OK rebuilds the drawer, reloads the profile
     * and opens My Account; any other result does nothing. Every other request code, such as
     * REQUEST_LOGIN with any result, rebuilds the drawer and reloads the profile, so the fourth
     * label follows the new login state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_REGTEL) {
            // Registers only if it has not already succeeded and AppUtils reports the device as
            // registered.
            if (!UserSession.getInstance(MainAlternateActivity.this).isPushRegIdSet() && AppUtils.isRegistered(MainAlternateActivity.this)) {
                registerPushId();
            }
        }
        if (requestCode == REQUEST_MY_ACCOUNT) {
            if (resultCode == Activity.RESULT_OK) {
                // A new adapter is built because getDrawerItems picks the fourth label when it is
                // called.
                drawerList.setAdapter(new DrawerItemAdapter(this, getDrawerItems()));
                loadProfile();
                startActivity(new Intent(this, MyAccountActivity.class));

            }
        } else {
            drawerList.setAdapter(new DrawerItemAdapter(this, getDrawerItems()));
            loadProfile();
        }

    }

    /**
     * Order matters: an open drawer closes first, any non-home entry goes back to home, and only
     * from home does the activity handle back itself.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (currentPosition != 0) {
            showHome();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notifications:
                // Profile id -1 is the value logout and a failed validation store, so without a
                // profile the inbox is not opened and a toast is shown.
                if (UserSession.getInstance(MainAlternateActivity.this).getProfileId() != -1) {
                    startActivity(new Intent(this, InboxActivity.class));

                } else {
                    Toast.makeText(MainAlternateActivity.this, getString(R.string.no_message_found), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.main_news:
                startActivity(new Intent(this, NewsActivity.class));
                break;
            case R.id.main_our_products:
                startActivity(new Intent(this, OurProductsActivity.class));
                break;
            case R.id.main_my_account:
                // My Account is not opened directly; openMyAccount validates the stored session first.
                openMyAccount();
                break;
            case R.id.main_refer_a_friend:
                startActivity(new Intent(this, ReferAFriendActivity.class));
                break;
            case R.id.main_locate_us:
                startActivity(new Intent(this, LocationActivity.class));
                break;
            case R.id.main_support:
                showSupportDialog();
                break;
        }
    }

    /**
     * The drawer toggle must get configuration changes to keep its indicator in step.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind, which fills drawerLayout, drawerList
        // and tvUser from it; those fields are used below.
        setContentLayout(R.layout.activity_main_alternate, false);
        ButterKnife.bind(this);
        setSupportActionBar(findViewById(R.id.toolbar_default));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // Inflated with a null parent, so layout params on the layout's root are not applied; the
        // action bar hosts it as its custom view.
        View v = getLayoutInflater().inflate(R.layout.actionbar_main, null);
        getSupportActionBar().setCustomView(v);
        notificationsView = v.findViewById(R.id.notifications);
        notificationsView.setOnClickListener(this);

        messageCountView = v.findViewById(R.id.count);
        customRootView = v.findViewById(R.id.customRoot);
        // The adapter is built here and again after results, since the fourth label depends on the
        // session at the time it is built.
        drawerList.setAdapter(new DrawerItemAdapter(this, getDrawerItems()));
        // Clicking the entry already shown does nothing except close the drawer; any other
        // position is routed below.
        drawerList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // update the main content by replacing fragments
                        if (currentPosition != position) {
                            final String title;
                            switch (position) {
                                case 0:
                                    showHome();
                                    break;
                                case 1:
                                    title = getString(R.string.title_about_us);
                                    getSupportActionBar().setTitle(title);
                                    customRootView.setVisibility(View.GONE);
                                    showFragment(new AboutUsFragment(), position);
                                    break;
                                case 2:
                                    title = getString(R.string.title_settings);
                                    getSupportActionBar().setTitle(title);
                                    customRootView.setVisibility(View.GONE);
                                    showFragment(new SettingsFragment(), position);
                                    break;
                                // Position 3 has no showFragment call, so currentPosition keeps
                                // its old value.
                                case 3:
                                    // The fourth entry logs out when logged in and opens login
                                    // otherwise, matching the label built in getDrawerItems.
                                    if (UserSession.getInstance(MainAlternateActivity.this).getLoggedIn().equals("true")) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(MainAlternateActivity.this);
                                        builder.setMessage("Are you sure you want to logout?");
                                        builder.setCancelable(true);
                                        builder.setPositiveButton(MainAlternateActivity.this.getResources().getString(R.string.yes),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Logout resets the same three session values that a
                                                        // failed validation resets, then recreate() rebuilds
                                                        // the activity so onCreate runs again with the login
                                                        // label and no profile load.
                                                        UserSession.getInstance(MainAlternateActivity.this).setLoggedIn("false");
                                                        UserSession.getInstance(MainAlternateActivity.this).setProfileId(-1);
                                                        UserSession.getInstance(MainAlternateActivity.this).setToken("");
                                                        MainAlternateActivity.this.recreate();
                                                    }
                                                });
                                        builder.setNegativeButton(MainAlternateActivity.this.getResources().getString(R.string.no),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                });

                                        builder.create().show();
                                    } else {
                                        // The result comes back to the general branch of
                                        // onActivityResult, which rebuilds the drawer.
                                        startActivityForResult(new Intent(MainAlternateActivity.this, LoginActivity.class), REQUEST_LOGIN);
                                    }
                                    break;
                            }
                        }
                        // close the drawer
                        if (drawerLayout.isDrawerOpen(Gravity.START)) {
                            drawerLayout.closeDrawer(Gravity.START);
                        }
                    }
                }
        );
        // The last two arguments are the open and close description string resources.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, findToolbar(), 0, 0);
        drawerToggle.syncState();
        // The toggle's indicator replaces the plain up arrow turned on by
        // setDisplayHomeAsUpEnabled.
        drawerToggle.setDrawerIndicatorEnabled(true);
        // Registering the toggle as the drawer listener keeps its icon in step as the drawer
        // slides.
        drawerLayout.setDrawerListener(drawerToggle);
        // Push registration starts here only if it has not already succeeded, AppUtils reports
        // registration and a profile id is stored.
        if (!UserSession.getInstance(this).isPushRegIdSet()
                && AppUtils.isRegistered(this) && UserSession.getInstance(asBase()).getProfileId() != -1) {
            registerPushId();
        }
        setBackButtonEnabled(true);
        showHome();
        showContent();
        // Written as "true".equals so a null logged-in value reads as logged out here.
        if ("true".equals(UserSession.getInstance(this).getLoggedIn())) {
            loadProfile();
        }
    }
    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so these two tasks
        // never touch views after the activity is destroyed.
        if (messagesTask != null) {
            messagesTask.cancel(true);
        }
        if (pushIdTask != null) {
            pushIdTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button only toggles the drawer; every item is reported as handled because the
        // method returns true for all of them.
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
        }
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Synced after restore as well, so the indicator matches a drawer that was left open.
        drawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        // Refreshing on each resume updates the badge after returning from the inbox or any other
        // screen.
        loadMessageCount();
        super.onResume();
    }
    /**
     * Checks the stored profile id and token with the server before My Account opens. State -1
     * turns the loading view into a retry button that calls this method again, -2 shows a toast,
     * and state 1 branches on the server's success flag together with the session's logged-in
     * value.
     */
    public void openMyAccount() {

        validateTask = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... voids) {
                return new ApiClient(MainAlternateActivity.this).validateProfile(
                        UserSession.getInstance(MainAlternateActivity.this).getProfileId(), UserSession.getInstance(MainAlternateActivity.this).getToken());
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(BaseModel baseModel) {
                super.onPostExecute(baseModel);
                switch (baseModel.getTypeOfState()) {
                    // request failed: offer a retry
                    case -1:
                        // The retry button starts a new validation task; the old one is simply
                        // replaced in validateTask.
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openMyAccount();

                            }
                        });
                        break;
                    case -2:
                        Toast.makeText(MainAlternateActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        break;
                    // success
                    case 1:
                        // Success while logged in opens My Account directly; success while logged
                        // out goes through login, and a RESULT_OK from it opens My Account in
                        // onActivityResult.
                        if (baseModel.getSuccess()) {
                            if (UserSession.getInstance(MainAlternateActivity.this).getLoggedIn().equals("true")) {
                                startActivity(new Intent(MainAlternateActivity.this, MyAccountActivity.class));
                            } else {
                                startActivityForResult(new Intent(MainAlternateActivity.this, LoginActivity.class).putExtra("fromMain", true), REQUEST_MY_ACCOUNT);
                            }
                        } else {
                            // A failed validation clears the session as logout does before login
                            // is requested, so a cancelled login still leaves the profile id at
                            // -1.
                            UserSession.getInstance(MainAlternateActivity.this).setLoggedIn("false");
                            UserSession.getInstance(MainAlternateActivity.this).setToken("");
                            UserSession.getInstance(MainAlternateActivity.this).setProfileId(-1);
                            startActivityForResult(new Intent(MainAlternateActivity.this, LoginActivity.class).putExtra("fromMain", true), REQUEST_MY_ACCOUNT);
                        }
                        break;
                }
            }
        };
        validateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * The position is stored before the transaction, so onBackPressed and onItemClick see the new
     * entry at once. replace removes whatever fragment the container holds, and commit schedules
     * the change rather than running it immediately.
     */
    public void showFragment(Fragment fragment, int pos) {
        currentPosition = pos;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }
}
