/*
 * Changes the signed-in user's password. The button runs validateAndChange, which checks the three
 * fields before changePassword sends them, with the session's profile id and token, through
 * ApiClient on a background AsyncTask. onPostExecute branches on the response state: it finishes
 * the screen on success and otherwise returns to the form.
 */
package com.selnenia.cyberia.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.storage.UserSession;
import com.selnenia.cyberia.data.model.BaseModel;
import com.selnenia.cyberia.util.AppUtils;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private Button changeButton;
    private RelativeLayout rootLayout;

    /**
     * Reads the profile id and token from UserSession when the request runs and sends all three
     * passwords trimmed; changeTask is reassigned on every call, including retries.
     */
    private void changePassword(){
        changeTask = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... voids) {
                return new ApiClient(ChangePasswordActivity.this).changePassword(UserSession.getInstance(ChangePasswordActivity.this).getProfileId(),UserSession.getInstance(ChangePasswordActivity.this).getToken(),oldPasswordInput.getText().toString().trim(),newPasswordInput.getText().toString().trim(),confirmPasswordInput.getText().toString().trim() );
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
                loadingView.setLoading(true);
            }

            @Override
            protected void onPostExecute(BaseModel status) {
                super.onPostExecute(status);
                switch (status.getTypeOfState()) {
                    // State -1 keeps the loading view shown, with a retry button that re-reads the
                    // fields and sends the request again.
                    case -1:
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                changePassword();
                            }
                        });
                        break;
                    case 1:
                        showContent();
                        // Success closes the screen; in either case the server message is toasted
                        // below.
                        if (status.getSuccess()){
                            showContent();



                            finish();
                        }


                        Toast.makeText(ChangePasswordActivity.this, status.getMessage(), Toast.LENGTH_LONG).show();

                        break;

                    case -2:
                        Toast.makeText(ChangePasswordActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;

                    // Any other state just returns to the form without a message.
                    default:
                        showContent();
                        break;

                }
            }
        };
        changeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void bindViews()
    {
        oldPasswordInput = findViewById(R.id.etOldPass);
        newPasswordInput = findViewById(R.id.etNewPassword);
        confirmPasswordInput = findViewById(R.id.etConfrimPass);
        changeButton = findViewById(R.id.btnChange);
        rootLayout = findViewById(R.id.root);
        changeButton.setOnClickListener(this);
    }


    private void validateAndChange(){

        // Emptiness is checked on untrimmed text but the match on trimmed text. For example, a new
        // password of 'abc ' and a confirmation of 'abc' count as equal, and a field made only of
        // spaces passes the first check.
        if ( !oldPasswordInput.getText().toString().equals("") &&
                !newPasswordInput.getText().toString().equals("") &&
                !confirmPasswordInput.getText().toString().equals("")){

            if (!newPasswordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())){


                // A mismatch shows a snackbar anchored to the root layout and sends nothing.
                AppUtils.showSnackbar(ChangePasswordActivity.this, getResources().getString(R.string.passwords_do_not_match), rootLayout);

            }else{

                changePassword();
            }

        }else {

            AppUtils.showSnackbar(ChangePasswordActivity.this, getResources().getString(R.string.fill_all_fields), rootLayout);
        }

    }

    private AsyncTask<Void, Void, BaseModel> changeTask;


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnChange:
               // Only btnChange is registered with this listener, in bindViews.
               validateAndChange();
                break;




        }

    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        showContent();
        setBackButtonEnabled(false);
        setToolbarTitle(getResources().getString(R.string.change_password));

        // Views are bound after setContentView, because bindViews looks them up in the inflated
        // layout.
        bindViews();

    }



}
