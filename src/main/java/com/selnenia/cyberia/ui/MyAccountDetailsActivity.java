/*
 * Shows one account, passed in the "account" intent extra: a header, server-supplied info rows,
 * day and data usage bars, and buttons for renewing, refilling, services and messages or plan
 * change. Loading is chained: loadUserInfo binds the user info and then starts loadConsumption.
 * loadedSteps counts the loads that have finished, and the content appears once it reaches 2.
 * postPaid and changePlanAllowed come from the user info reply and decide where the buttons lead.
 * Renew and refill screens start with request code 1, and a successful result restarts the chain.
 */
package com.selnenia.cyberia.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.util.AppUtils;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.Account;
import com.selnenia.cyberia.data.model.Consumption;
import com.selnenia.cyberia.data.model.UserInfo;
import com.selnenia.cyberia.data.model.UserInfoDisplay;
import com.cocosw.bottomsheet.BottomSheet;

import java.util.ArrayList;

public class MyAccountDetailsActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout dataProgressBarLayout;
    TextView rowMyAccountName;
    ImageView rowMyAccountImage;
    TextView rowMyAccountType;

    Button notifications;
    Button notificationsPostpaid;
    Button renew;
    Button refillGBs;
    Button myServices;

    TextView daysElapsed;
    TextView daysLeft;
    TextView gbUsed;
    TextView gbRemaining;
    TextView remainingExtraTraffic;

    ProgressBar daysProgressBar;
    ProgressBar gbsProgressBar;

    LinearLayout userInfoDisplayContainer;
    LinearLayout notificationExtraLayout;

    private AsyncTask<Void, Void, Consumption> consumptionTask;
    private AsyncTask<Void, Void, UserInfo> userInfoTask;
    /**
     * Set only in bindUserInfo. It chooses between the postpaid screens and the payment method
     * dialog in onClick.
     */
    private boolean postPaid;
    /**
     * Set in bindUserInfo. When true the notifications button opens the change-plan screen,
     * otherwise the messages screen.
     */
    boolean changePlanAllowed;
    /**
     * Counts the successful loads: 0 means nothing has finished, 1 means user info is done, and 2
     * shows the content. onActivityResult resets it to 0.
     */
    public int loadedSteps = 0;

    private void bindAccountHeader() {
        rowMyAccountName.setText(getAccount().getAccountName());
        rowMyAccountType.setText(getAccount().getAccountType());
        int iconID = getAccount().getIconID();
        // Only ids 1, 2 and 3 change the image. Any other value keeps whatever image the layout
        // sets.
        switch (iconID) {
            case 1:
                rowMyAccountImage.setImageResource(R.drawable.ic_icon_home);
                break;
            case 2:
                rowMyAccountImage.setImageResource(R.drawable.ic_icon_work);
                break;
            case 3:
                rowMyAccountImage.setImageResource(R.drawable.ic_icon_3g);
                break;
            default:
                break;
        }
    }

    // Content is shown once both the user info and the consumption have loaded
    private void onLoadStepFinished() {
        // Example: user info succeeds and counts 1, then consumption succeeds and counts 2, so
        // showContent runs. A reply with success false never calls this, so the count stays below
        // 2.
        loadedSteps++;
        if (loadedSteps == 2) {
            showContent();
        }
    }

    private Account getAccount() {
        // The account is read back from the intent on every call rather than kept in a field.
        return getIntent().getParcelableExtra("account");
    }

    private boolean isPostpaid() {
        return postPaid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used by every renew and refill screen. Resetting the counter lets the
        // restarted user info and consumption loads reach 2 again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadedSteps = 0;
            loadUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This second messages button always opens the messages screen, unlike the
            // notifications button below.
            case R.id.notifications_2:
                Intent messageIntent2 = new Intent(MyAccountDetailsActivity.this, MyMessagesActivity.class);
                messageIntent2.putExtra("account", getAccount());
                startActivity(messageIntent2);
                break;

            case R.id.renew:
                // Postpaid accounts go straight to the postpaid renew screen. Others first choose
                // a payment method, and true selects the renew screens.
                if (postPaid) {
                    Intent intent3 = new Intent(MyAccountDetailsActivity.this, RenewPostPaidActivity.class);
                    intent3.putExtra("account", getAccount());
                    startActivityForResult(intent3, 1);
                } else {
                    showPaymentMethodDialog(true);
                }
                break;

            case R.id.refill_gbs:
                // Same split as renew, but false makes the payment dialog open the refill screens.
                if (postPaid) {
                    Intent intent4 = new Intent(MyAccountDetailsActivity.this, RefillPostPaidActivity.class);
                    intent4.putExtra("account", getAccount());
                    startActivityForResult(intent4, 1);
                } else {
                    showPaymentMethodDialog(false);
                }
                break;

            case R.id.my_services:
                Intent intent5 = new Intent(MyAccountDetailsActivity.this, MyServicesActivity.class);
                intent5.putExtra("account", getAccount());
                // Passes the same postPaid value that picks the renew and refill routes.
                intent5.putExtra("isPostpaid", isPostpaid());
                startActivity(intent5);
                break;

            case R.id.notifications:
                // The button's label was set in bindUserInfo to match this same flag.
                if (changePlanAllowed) {
                    Intent changePlanIntent = new Intent(MyAccountDetailsActivity.this, ChangePlanActivity.class);
                    changePlanIntent.putExtra("account", getAccount());
                    startActivity(changePlanIntent);
                } else {
                    Intent messageIntent = new Intent(MyAccountDetailsActivity.this, MyMessagesActivity.class);
                    messageIntent.putExtra("account", getAccount());
                    startActivity(messageIntent);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account_details);
        getSupportActionBar().setTitle(getString(R.string.title_my_accounts));
        setBackButtonEnabled(true);
        ButterKnife.bind(this);

        notifications.setOnClickListener(this);
        refillGBs.setOnClickListener(this);
        myServices.setOnClickListener(this);
        renew.setOnClickListener(this);
        notificationsPostpaid.setOnClickListener(this);

        // The header below is filled from the intent and needs no network, while user info loads
        // in the background.
        loadUserInfo();
        bindAccountHeader();
    }

    @Override
    protected void onDestroy() {
        // Cancels only the latest instance of each load, since every retry overwrites these
        // fields.
        if (consumptionTask != null) {
            consumptionTask.cancel(true);
        }

        if (userInfoTask != null) {
            userInfoTask.cancel(true);
        }
        super.onDestroy();
    }

    public void loadConsumption() {
        consumptionTask = new AsyncTask<Void, Void, Consumption>() {

            @Override
            protected Consumption doInBackground(Void[] params) {
                ApiClient apiClient = new ApiClient(MyAccountDetailsActivity.this);
                // Runs on a pool thread and reads the account id from the intent extra.
                Consumption consumptionResponse = apiClient.getConsumption(getAccount().getAccountId());
                return consumptionResponse;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
                loadingView.setLoading(true);
            }

            @Override
            protected void onPostExecute(Consumption consumptionResponse) {
                super.onPostExecute(consumptionResponse);

                switch (consumptionResponse.getTypeOfState()) {
                    case -2:
                        Toast.makeText(MyAccountDetailsActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                    case -1:
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A count of 0 means user info has not finished either, so the
                                // retry restarts that too. It cancels any running user-info task
                                // first so only one is in flight.
                                if (loadedSteps == 0) {
                                    if (userInfoTask != null) {
                                        userInfoTask.cancel(true);
                                    }
                                    loadUserInfo();
                                }
                                loadConsumption();
                            }
                        });
                        break;
                    case 1:
                        // On success the bars are filled and this step is counted. With success
                        // false only the server's message is shown and the count does not move.
                        if (consumptionResponse.getSuccess()) {
                            bindConsumption(consumptionResponse);
                            onLoadStepFinished();
                        } else {
                            Toast.makeText(MyAccountDetailsActivity.this, consumptionResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        };
        consumptionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void loadUserInfo() {
        userInfoTask = new AsyncTask<Void, Void, UserInfo>() {

            @Override
            protected UserInfo doInBackground(Void[] params) {
                ApiClient apiClient = new ApiClient(MyAccountDetailsActivity.this);
                UserInfo userInfoResponse = apiClient.getUserInfo(getAccount().getAccountId());
                return userInfoResponse;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
                loadingView.setLoading(true);
            }

            @Override
            protected void onPostExecute(UserInfo userInfoResponse) {
                super.onPostExecute(userInfoResponse);

                switch (userInfoResponse.getTypeOfState()) {
                    case -2:
                        Toast.makeText(MyAccountDetailsActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                    case -1:
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Same as the consumption retry in reverse: when no step has
                                // finished, consumption restarts too after its pending task is
                                // cancelled.
                                if (loadedSteps == 0) {
                                    if (consumptionTask != null) {
                                        consumptionTask.cancel(true);
                                    }
                                    loadConsumption();
                                }
                                loadUserInfo();
                            }
                        });
                        break;
                    case 1:
                        if (userInfoResponse.getSuccess()) {
                            // Consumption starts only here, after user info succeeds, so the
                            // counter cannot reach 2 before both replies have been bound.
                            bindUserInfo(userInfoResponse);
                            loadConsumption();
                            onLoadStepFinished();
                        } else {
                            Toast.makeText(MyAccountDetailsActivity.this, userInfoResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        };
        userInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setPostPaid(boolean isPostPaid) {
        postPaid = isPostPaid;
    }

    /**
     * isRenew picks renew over refill. which is compared with the item ids of menu_payment_method,
     * and every choice starts its screen with request code 1 so onActivityResult reloads on
     * success.
     */
    private void showPaymentMethodDialog(final boolean isRenew) {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.title(getString(R.string.renewMethod));
        builder.sheet(R.menu.menu_payment_method);
        builder.listener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case R.id.creditCard:
                        if (isRenew) {
                            Intent intent1 = new Intent(MyAccountDetailsActivity.this, RenewCreditActivity.class);
                            intent1.putExtra("account", getAccount());
                            startActivityForResult(intent1, 1);
                        } else {
                            Intent intent1 = new Intent(MyAccountDetailsActivity.this, RefillCreditActivity.class);
                            intent1.putExtra("account", getAccount());
                            startActivityForResult(intent1, 1);
                        }
                        break;

                    case R.id.prepaidCard:
                        if (isRenew) {
                            Intent intent2 = new Intent(MyAccountDetailsActivity.this, RenewPrepaidActivity.class);
                            intent2.putExtra("account", getAccount());
                            startActivityForResult(intent2, 1);
                        } else {
                            Intent intent2 = new Intent(MyAccountDetailsActivity.this, RefillPrepaidActivity.class);
                            intent2.putExtra("account", getAccount());
                            startActivityForResult(intent2, 1);
                        }
                        break;
                }
            }
        });

        builder.show();
    }

    private void bindUserInfo(UserInfo userInfoResponse) {
        // Clearing first stops reloads from appending a second set of rows.
        userInfoDisplayContainer.removeAllViews();
        addDisplayRows(userInfoResponse.getDisplays());

        if (userInfoResponse.isRenewable()) {
            renew.setVisibility(View.VISIBLE);
        } else {
            renew.setVisibility(View.GONE);
        }
        if (userInfoResponse.isServicesAllowed()) {
            myServices.setVisibility(View.VISIBLE);
        } else {
            myServices.setVisibility(View.GONE);
        }
        if (userInfoResponse.isRefillable()) {
            refillGBs.setVisibility(View.VISIBLE);
        } else {
            refillGBs.setVisibility(View.GONE);
        }
        if (userInfoResponse.isChangePlanAllowed()) {
            changePlanAllowed = true;
            notifications.setText(getResources().getString(R.string.changePlan));
            notificationExtraLayout.setVisibility(View.VISIBLE);
        } else {
            changePlanAllowed = false;
            notifications.setText(getResources().getString(R.string.accounts_messages));
            notificationExtraLayout.setVisibility(View.GONE);
        }

        // The elapsed days are total minus left. For example, 30 total and 10 left passes 20 and
        // 30 to AppUtils.percentage.
        int daysLeftNumber = userInfoResponse.getDaysLeft();
        daysLeft.setText(userInfoResponse.getDaysLeftMessage());
        int totalDays = userInfoResponse.getDaysTotal();
        // A total of zero or below skips percentage and sets the bar full at 100.
        if (totalDays > 0) {
            daysProgressBar.setProgress(AppUtils.percentage(totalDays - daysLeftNumber, totalDays));
        } else {
            daysProgressBar.setProgress(100);
        }

        // Stored for onClick, where it routes renew and refill.
        setPostPaid(userInfoResponse.isPostPaid());
        if (!userInfoResponse.isTrafficMeterVisible()) {
            dataProgressBarLayout.setVisibility(View.GONE);
        } else {
            dataProgressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindConsumption(Consumption consumptionResponse) {
        gbUsed.setText(String.valueOf(consumptionResponse.getTotalConsumption()) + consumptionResponse.getUnit() + " used");
        // A result of zero or below is shown as 0. A positive result is rounded to two decimals
        // before display.
        double gbRemainingNumber = AppUtils.difference(consumptionResponse.getTotalConsumption(), consumptionResponse.getTotalQuota());

        if (gbRemainingNumber > 0) {
            gbRemaining.setText(String.valueOf(AppUtils.roundTwoDecimals(gbRemainingNumber)) + consumptionResponse.getUnit() + " Remaining");
        } else {
            gbRemaining.setText(String.valueOf(0) + consumptionResponse.getUnit() + " Remaining");
        }
        remainingExtraTraffic.setText(consumptionResponse.getRemainingAdditionalTraffic() + consumptionResponse.getUnit() + " Extra");
        // The bar uses consumption against quota, while the text above uses the difference.
        gbsProgressBar.setProgress(AppUtils.floatPercentage(consumptionResponse.getTotalConsumption(), consumptionResponse.getTotalQuota()));
    }

    public View createDisplayRow(UserInfoDisplay display) {
        // With a null parent, the root's layout parameters from the XML are not applied when the
        // row is inflated. addView then gives it the container's defaults.
        View view = getLayoutInflater().inflate(R.layout.row_user_info_display, null);
        TextView keyView = view.findViewById(R.id.key);
        keyView.setText(display.getDisplayName());
        TextView valueView = view.findViewById(R.id.value);
        valueView.setText(display.getDisplayValue());

        return view;
    }

    public void addDisplayRows(ArrayList<UserInfoDisplay> userInfoDisplays) {
        // A null list adds nothing. Otherwise rows are appended in list order after any existing
        // children.
        if (userInfoDisplays != null) {
            for (int i = 0; i < userInfoDisplays.size(); i++) {
                userInfoDisplayContainer.addView(createDisplayRow(userInfoDisplays.get(i)));
            }
        }
    }

}
