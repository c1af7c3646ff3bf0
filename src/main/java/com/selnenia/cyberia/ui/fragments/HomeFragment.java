/*
 * Drives the home screen. onCreateView wires six menu buttons to one click handler and starts two
 * background requests on the thread pool, one for settings and one for ad banners. Settings that
 * arrive with state 1 are kept in a field and enable the support sheet. Banners feed the
 * AdGallery, whose auto-scroll runnable is removed in onPause and posted again in onResume. The
 * account button runs a server profile check that leads to registration, login or the account
 * screen, and all three tasks are held in fields so onDestroy can cancel them.
 */
package com.selnenia.cyberia.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selnenia.cyberia.App;
import com.selnenia.cyberia.R;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.storage.UserSession;
import com.selnenia.cyberia.data.model.AdBanner;
import com.selnenia.cyberia.data.model.BaseModel;
import com.selnenia.cyberia.data.model.Settings;
import com.selnenia.cyberia.ui.BaseFragment;
import com.selnenia.cyberia.ui.InboxActivity;
import com.selnenia.cyberia.ui.LocationActivity;
import com.selnenia.cyberia.ui.LoginActivity;
import com.selnenia.cyberia.ui.MyAccountActivity;
import com.selnenia.cyberia.ui.NewsActivity;
import com.selnenia.cyberia.ui.OurProductsActivity;
import com.selnenia.cyberia.ui.ReferAFriendActivity;
import com.selnenia.cyberia.ui.RegisterActivity;
import com.selnenia.cyberia.ui.widget.AdGallery;
import com.selnenia.cyberia.util.AppUtils;
import com.cocosw.bottomsheet.BottomSheet;
import com.viewpagerindicator.CirclePageIndicator;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private AdGallery adGallery;

    /**
     * Package-private so the profile-check task can disable it while a check is running and enable
     * it again on every outcome except -1.
     */
    TextView myAccountButton;

    private CirclePageIndicator indicator;

    /**
     * Null until a settings request returns state 1. The support option is ignored while it is
     * null, and showSupportOptions reads the phone number and email from it.
     */
    private Settings settings;

    /**
     * Each running request is held here so onDestroy can cancel it. Calling the same loader again
     * replaces the reference.
     */
    private AsyncTask<Void, Void, AdBanner> adBannerTask;
    private AsyncTask<Void, Void, BaseModel> profileCheckTask;
    private AsyncTask<Void, Void, Settings> settingsTask;

    /**
     * Fetches settings off the main thread and applies them only when the state is 1.
     */
    private void loadSettings() {
        settingsTask = new AsyncTask<Void, Void, Settings>() {
            @Override
            protected Settings doInBackground(Void... params) {
                // Any exception becomes a Settings with state -2 instead of propagating, so
                // onPostExecute still gets a non-null object on that path.
                try {
                    return new ApiClient(getActivity()).getSettings();
                } catch (Exception e) {
                    e.printStackTrace();
                    Settings failed = new Settings();
                    failed.setTypeOfState(-2);
                    return failed;
                }
            }

            @Override
            protected void onPostExecute(Settings result) {
                super.onPostExecute(result);
                if (result != null) {
                    // Only state 1 changes anything. States -1, -2 and any other value leave
                    // settings as it was, so support stays unavailable after a failed first load.
                    switch (result.getTypeOfState()) {
                        case -1:
                            break;
                        case 1:
                            if (result != null) {
                                settings = result;
                                // VAT is pushed into AppUtils only when present; otherwise
                                // whatever value AppUtils already holds is kept.
                                if (settings.getVat() != null)
                                    AppUtils.setVat(settings.getVat());

                            }
                            break;
                    }
                }

            }
        };

        // The thread-pool executor lets this run alongside the banner request instead of waiting
        // behind it on AsyncTask's default serial executor.
        settingsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called only from onClick after a non-null check on settings, so the phone and email lookups
     * below have a source.
     */
    private void showSupportOptions() {
        BottomSheet.Builder builder = new BottomSheet.Builder(getActivity());
        builder.title(getString(R.string.SelectOption));
        builder.sheet(R.menu.menu_support);
        builder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which carries the id of the tapped menu_support item. An id that matches neither
                // case does nothing.
                switch (which) {
                    case R.id.callSupport:
                        AppUtils.dialPhone(getActivity(), settings.getPhoneNumber());
                        break;
                    case R.id.emailSupport:
                        AppUtils.sendEmail(getActivity(), settings.getEmail());
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Cancels the banner, settings and account requests before handing on to the superclass. A
     * cancelled AsyncTask skips onPostExecute, so no result is applied afterwards.
     */
    @Override
    public void onDestroy() {
        if (adBannerTask != null) {
            adBannerTask.cancel(true);
        }
        if (settingsTask != null) {
            settingsTask.cancel(true);
        }
        if (profileCheckTask != null) {
            profileCheckTask.cancel(true);
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // adGallery is null until onCreateView has run, so the guard skips the handler call before
        // then.
        if (adGallery != null) {
            // Removing the scroll runnable stops the banner pager from advancing while the
            // fragment is not in the foreground.
            adGallery.getHandler().removeCallbacks(adGallery.getScrollPage());
        }
        super.onPause();
    }

    /**
     * Restarts auto-scroll by posting the page runnable again, mirroring the removal in onPause().
     */
    @Override
    public void onResume() {
        if (adGallery != null) {
            adGallery.getHandler().post(adGallery.getScrollPage());
        }
        super.onResume();
    }

    /**
     * Fetches banners in the background and hands them to the gallery only on state 1 with a
     * non-null list. State -1 and any other state leave the gallery unchanged.
     */
    public void loadAds() {
        adBannerTask = new AsyncTask<Void, Void, AdBanner>() {

            @Override
            protected AdBanner doInBackground(Void... params) {
                return new ApiClient(getActivity()).getAds();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(AdBanner result) {
                super.onPostExecute(result);
                switch (result.getTypeOfState()) {
                    case -1:
                        break;
                    case 1:

                        if (result.getBanners() != null) {
                            adGallery.setAds(result.getBanners());

                        }
                        break;
                }
            }
        };
        adBannerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        // Each button opens its activity. Support depends on settings having loaded, and
        // notifications on a stored profile id.
        switch (v.getId()) {

            case R.id.main_my_account:
                // The session stores registration as a string, so only the exact text "false"
                // leads to registration. Any other value goes through the profile check.
                if (UserSession.getInstance(getActivity()).getRegistered().equals("false")) {
                    Intent registerIntent = new Intent(getActivity(), RegisterActivity.class);
                    startActivity(registerIntent);
                } else {

                    openMyAccount();

                }

                break;

            case R.id.main_our_products:
                Intent productsIntent = new Intent(getActivity(), OurProductsActivity.class);
                startActivity(productsIntent);
                break;

            case R.id.main_refer_a_friend:
                Intent referIntent = new Intent(getActivity(), ReferAFriendActivity.class);
                startActivity(referIntent);
                break;

            case R.id.main_news:
                Intent newsIntent = new Intent(getActivity(), NewsActivity.class);
                startActivity(newsIntent);
                break;

            case R.id.main_locate_us:
                Intent locateUsIntent = new Intent(getActivity(), LocationActivity.class);
                startActivity(locateUsIntent);
                break;

            case R.id.main_support:
                if (settings != null) {
                    showSupportOptions();
                }
                break;
            case R.id.notifications:
                // openMyAccount writes -1 as the profile id when a profile fails validation, so
                // the inbox opens only while a real profile id is stored.
                if (UserSession.getInstance(getActivity()).getProfileId() != -1) {
                    Intent inboxIntent = new Intent(getActivity(), InboxActivity.class);
                    startActivity(inboxIntent);
                }
                break;
        }

    }

    /**
     * Checks the stored profile id and token with the server, then chooses between the account
     * screen and login.
     */
    public void openMyAccount() {
        profileCheckTask = new AsyncTask<Void, Void, BaseModel>() {

            @Override
            protected BaseModel doInBackground(Void... params) {
                return new ApiClient(getActivity())
                        .validateProfile(UserSession.getInstance(App.getInstance()).getProfileId(), UserSession.getInstance(App.getInstance()).getToken());
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Disabling the button stops repeated taps from starting a second check while one
                // is running.
                myAccountButton.setEnabled(false);
                showLoading();
                loadingView.setLoading(true);
            }

            @Override
            protected void onPostExecute(BaseModel result) {
                super.onPostExecute(result);
                switch (result.getTypeOfState()) {
                    case 1:
                        showContent();
                        if (result.getSuccess()) {
                            // A valid profile also needs the session's logged-in flag set to
                            // "true" to reach MyAccountActivity.
                            if ("true".equals(UserSession.getInstance(getActivity()).getLoggedIn())) {
                                startActivity(new Intent(getActivity(), MyAccountActivity.class));
                            } else {
                                // Launched through the host activity with request code 1001, so
                                // the login result goes to the activity's onActivityResult, not to
                                // this fragment's.
                                getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1001);
                            }
                        } else {

                            // A rejected profile clears the logged-in flag, the token and the
                            // profile id, so later checks such as the notifications guard treat
                            // the user as having no profile.
                            UserSession.getInstance(getActivity()).setLoggedIn("false");
                            UserSession.getInstance(getActivity()).setToken("");
                            UserSession.getInstance(getActivity()).setProfileId(-1);

                            getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1001);
                        }
                        myAccountButton.setEnabled(true);
                        break;
                    case -2:
                        Toast.makeText(getActivity(), "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        myAccountButton.setEnabled(true);
                        break;
                    // State -1 keeps the loading view up with its spinner stopped and its button
                    // set to retry the whole check. The account button stays disabled until a
                    // retry ends in another state.
                    case -1:
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openMyAccount();
                            }
                        });
                        break;
                    default:
                        showContent();
                        myAccountButton.setEnabled(true);
                        break;
                }
            }
        };
        profileCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createView comes from BaseFragment. showContent follows it so the home content is
        // visible at once instead of the loading state.
        View v = createView(inflater, R.layout.fragment_home);
        showContent();
        myAccountButton = v.findViewById(R.id.main_my_account);
        TextView ourProductsButton = v.findViewById(R.id.main_our_products);
        TextView referAFriendButton = v.findViewById(R.id.main_refer_a_friend);
        TextView newsButton = v.findViewById(R.id.main_news);
        TextView locateUsButton = v.findViewById(R.id.main_locate_us);
        TextView supportButton = v.findViewById(R.id.main_support);
        indicator = v.findViewById(R.id.ad_gallery_indicator);
        adGallery = v.findViewById(R.id.ad_gallery);
        // The gallery gets the child fragment manager and the indicator it drives before any
        // banners arrive.
        adGallery.setFragmentManager(getChildFragmentManager());
        adGallery.setIndicator(indicator);
        myAccountButton.setOnClickListener(this);
        ourProductsButton.setOnClickListener(this);
        referAFriendButton.setOnClickListener(this);
        newsButton.setOnClickListener(this);
        locateUsButton.setOnClickListener(this);
        supportButton.setOnClickListener(this);
        // Both requests start on every view creation, and their results land in settings and
        // adGallery.
        loadSettings();
        loadAds();

        return v;
    }


}
