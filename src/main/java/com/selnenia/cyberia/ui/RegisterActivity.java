/*
 * Collects a new user's registration details, checks them on the device and sends them to the
 * server on a background task. onCreate sets the layout before initViews looks up and wires the
 * views, and onClick routes the register button to validateForm, which calls sendRegistration only
 * when every field is filled and both passwords match. The birthdate and gender values live in
 * fields written by the date picker and radio callbacks, not read from the views, so both
 * validation and the request depend on those callbacks having run. On a successful reply the token
 * and profile id are stored in UserSession and the user moves on to VerificationActivity.
 */
package com.selnenia.cyberia.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.Register;
import com.selnenia.cyberia.storage.UserSession;
import com.selnenia.cyberia.util.AppUtils;

import java.util.Calendar;

public class RegisterActivity extends ToolbarActivity implements View.OnClickListener {
    private EditText firstName, lastName, birthdateInput, mobile, email, username, password, confirmPassword;
    private RadioButton maleRadio, femaleRadio;
    private Button registerButton;
    private TextView haveAccountText;
    /**
     * Holds the most recent registration task; every call to sendRegistration replaces it with a
     * new instance.
     */
    private AsyncTask<Void, Void, Register> registerTask;
    /**
     * Stays "" until a date is picked, and validateForm treats "" as missing, so typing into the
     * birthdate view alone never satisfies validation.
     */
    private String birthdate = "";
    /**
     * Stays "" until one of the radio buttons is checked, which validateForm treats as missing.
     */
    private String gender = "";
    private RelativeLayout rootLayout;

    /**
     * Must run after setContentView, because every findViewById here searches the inflated
     * activity_register layout.
     */
    private void initViews() {
        firstName = findViewById(R.id.etFirstName);
        lastName = findViewById(R.id.etLastName);
        birthdateInput = findViewById(R.id.etBirthdate);
        mobile = findViewById(R.id.etMobile);
        email = findViewById(R.id.etEmail);
        username = findViewById(R.id.etUsername);
        password = findViewById(R.id.etPassword);
        confirmPassword = findViewById(R.id.etConfPassword);
        femaleRadio = findViewById(R.id.rbFemale);
        maleRadio = findViewById(R.id.rbMale);


        haveAccountText = findViewById(R.id.tvHaveAccount);
        // Builds a two-colour label: the "already have account" text in one grey, followed by the
        // login word in another.
        SpannableStringBuilder haveAccountSpan = new SpannableStringBuilder();

        SpannableString alreadyText = new SpannableString(getResources().getString(R.string.already_have_account));
        alreadyText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.grey_aa)), 0, alreadyText.length(), 0);
        haveAccountSpan.append(alreadyText);

        // The leading space keeps the two spans from running together, because they are appended
        // directly.
        SpannableString loginText = new SpannableString(" " + getResources().getString(R.string.login));
        loginText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.grey_text)), 0, loginText.length(), 0);
        haveAccountSpan.append(loginText);

        haveAccountText.setText(haveAccountSpan, TextView.BufferType.SPANNABLE);
        haveAccountText.setOnClickListener(this);
        registerButton = findViewById(R.id.btnRegister);

        // The birthdate view acts as a button that opens the date picker rather than as a typed
        // input.
        birthdateInput.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // "1" for male, "2" for female
        maleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked transition writes the value; the uncheck event on the other
                // radio is ignored, so the field ends up matching whichever button is checked.
                if (isChecked)
                    gender = "1";
            }
        });
        femaleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    gender = "2";
            }
        });

        // rootLayout is the anchor view for the snackbars shown by validateForm.
        rootLayout = findViewById(R.id.root);
    }


    private void showDatePicker() {
        // The picker opens on today's date.
        Calendar newCalendar = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // monthOfYear is zero-based, so 1 is added: picking 5 March 2000 passes 2, 5 and
                // 2000 and yields "3/5/2000", with no zero padding.
                birthdate = String.valueOf((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                birthdateInput.setText(birthdate);
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


        datePickerDialog.show();


    }

    /**
     * A new AsyncTask is built on every call because an instance can be executed only once, which
     * is what lets the retry button call this method again.
     */
    private void sendRegistration() {
        registerTask = new AsyncTask<Void, Void, Register>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
                // loadingView is not declared in this class; it comes from the superclass.
                loadingView.setLoading(true);

            }


            @Override
            protected Register doInBackground(Void... voids) {

                // The profile id already held in the session is sent with the registration.
                int id = UserSession.getInstance(RegisterActivity.this).getProfileId();
                // Text fields are trimmed before sending, while birthdate and gender are taken
                // from the fields set by the picker and radio callbacks.
                return new ApiClient(RegisterActivity.this).registerProfile(firstName.getText().toString().trim(),
                        lastName.getText().toString().trim(), username.getText().toString().trim(), mobile.getText().toString().trim()
                        , birthdate, gender, email.getText().toString().trim(), password.getText().toString().trim(), id);
            }

            @Override
            protected void onPostExecute(Register register) {
                super.onPostExecute(register);

                // Branches on the reply state: 1 handles a server reply, -2 shows a parsing error,
                // -1 leaves the loading view up with a retry button, and any other value just
                // restores the form.
                switch (register.getTypeOfState()) {
                    case 1:
                        showContent();

                        if (register.getSuccess()) {
                            showContent();
                            // The session is filled before the verification screen starts, so that
                            // screen and later ones can read the email, token, profile id and
                            // mobile.
                            UserSession.getInstance(RegisterActivity.this).setEmail(email.getText().toString().trim());
                            UserSession.getInstance(RegisterActivity.this).setToken(register.getToken());
                            UserSession.getInstance(RegisterActivity.this).setProfileId(register.getProfileId());
                            UserSession.getInstance(RegisterActivity.this).setMob(mobile.getText().toString().trim());
                            // The registered flag is stored as the string "true", not as a
                            // boolean.
                            UserSession.getInstance(RegisterActivity.this).setRegistered("true");


                            // The same email, mobile, profile id and token are also passed as
                            // extras to VerificationActivity.
                            Intent intent = new Intent(RegisterActivity.this, VerificationActivity.class);
                            intent.putExtra(VerificationActivity.EXTRA_EMAIL, email.getText().toString().trim());
                            intent.putExtra(VerificationActivity.EXTRA_MOBILE, mobile.getText().toString().trim());
                            intent.putExtra(VerificationActivity.EXTRA_PROFILE_ID, register.getProfileId());
                            intent.putExtra(VerificationActivity.EXTRA_TOKEN, register.getToken());
                            startActivity(intent);
                            // finish removes the registration screen, so pressing back from
                            // verification does not return to it.
                            finish();
                        }
                        // Runs whether or not the registration succeeded, so the server's message
                        // is shown in both cases.
                        Toast.makeText(RegisterActivity.this, register.getMessage(), Toast.LENGTH_LONG).show();

                        break;
                    case -2:
                        Toast.makeText(RegisterActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                    case -1:
                        // For -1 the loading view stays on screen with its spinner off, and its
                        // button retries the whole submission.
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry calls sendRegistration, which builds a new task, because an
                                // AsyncTask instance can only be executed once.
                                sendRegistration();
                            }
                        });
                        break;
                    default:
                        showContent();
                        break;
                }
            }
        };

        registerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void validateForm() {


        // Every text field is trimmed first, so input made only of spaces counts as empty and
        // shows the fill-all-fields snackbar.
        if (firstName.getText().toString().trim().equals("") ||
                lastName.getText().toString().trim().equals("") || birthdate.equals("")
                || gender.equals("") || mobile.getText().toString().trim().equals("") || email.getText().toString().trim().equals("")
                || username.getText().toString().trim().equals("") || password.getText().toString().trim().equals("")
                || confirmPassword.getText().toString().trim().equals("")

        )

        {
            AppUtils.showSnackbar(this, getResources().getString(R.string.fill_all_fields), rootLayout);
        } else {
            // Both passwords are compared after trimming, so "abc " and "abc" are treated as
            // equal, and the trimmed password is the one sent.
            if (!confirmPassword.getText().toString().trim().equals(password.getText().toString().trim())) {
                AppUtils.showSnackbar(this, getResources().getString(R.string.passwords_do_not_match), rootLayout);

            } else {
                sendRegistration();


            }
        }

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btnRegister:
                validateForm();
                break;

            case R.id.etBirthdate:
                showDatePicker();
                break;

            case R.id.tvHaveAccount:
                // Opens login with fromMain set to false; this activity is not finished, so back
                // returns to the form.
                startActivity(new Intent(this, LoginActivity.class).putExtra("fromMain", false));
                break;


        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // The toolbar shows no back arrow on this screen.
        setBackButtonEnabled(false);
        setToolbarTitle(getResources().getString(R.string.register));

        showContent();

        initViews();
    }
}
