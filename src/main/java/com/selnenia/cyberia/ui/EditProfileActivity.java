/*
 * Loads the signed-in user's profile into an edit form and sends the edited values back to the
 * server. bindViews finds the fields, wires the save button, the birth date field and the gender
 * radio buttons, then starts loadProfile. A successful load fills the form through
 * populateProfile. The gender and birthDate fields hold the values that get sent; the radio
 * listeners and the date picker set them, and they are not read from the views at save time. Save
 * runs validateAndSave, which starts updateProfile only when the required values are present; both
 * requests use the UserSession profile id and token and run as AsyncTasks on the thread pool.
 */
package com.selnenia.cyberia.ui;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.storage.UserSession;
import com.selnenia.cyberia.data.model.BaseModel;
import com.selnenia.cyberia.data.model.GetProfile;
import com.selnenia.cyberia.util.AppUtils;

import java.util.Calendar;

public class EditProfileActivity extends ToolbarActivity implements View.OnClickListener {

    private EditText firstNameField, mobileField, emailField, lastNameField, birthDateField;
    private RadioButton maleButton, femaleButton;
    private Button saveButton;

    private RelativeLayout rootLayout;

    /**
     * Sent as is; filled from the loaded profile or from the date picker, and empty until one of
     * them sets it.
     */
    private String birthDate = "";
    /**
     * "1" for male and "2" for female, set only by the radio listeners; empty means neither button
     * has been checked yet.
     */
    private String gender = "";
    /**
     * Not shown on the form; kept from the loaded profile so the update can send it back, and
     * empty if the load never succeeded.
     */
    private String userName = "";

    private AsyncTask<Void, Void, BaseModel> updateProfileTask;

    private AsyncTask<Void, Void, GetProfile> loadProfileTask;
    /**
     * Requires first name, last name, email, birth date and gender, with blank text such as "  "
     * counting as empty after trimming; mobile is not checked, and its field is disabled.
     */
    private void validateAndSave() {
        if (!firstNameField.getText().toString().trim().equals("") &&
                !lastNameField.getText().toString().trim().equals("") &&
                !birthDate.equals("") &&
                !gender.equals("") &&
                !emailField.getText().toString().trim().equals("")) {
            updateProfile();
        } else {
            AppUtils.showSnackbar(this, this.getResources().getString(R.string.fill_all_fields), rootLayout);
        }
    }

    private void updateProfile() {
        // async process to get data from api
        updateProfileTask = new AsyncTask<Void, Void, BaseModel>() {

            @Override
            protected BaseModel doInBackground(Void... voids) {
                // get response from host
                return new ApiClient(EditProfileActivity.this).updateProfile(UserSession.getInstance(EditProfileActivity.this).getProfileId(), UserSession.getInstance(EditProfileActivity.this).getToken(), firstNameField.getText().toString().trim(), lastNameField.getText().toString().trim(), mobileField.getText().toString().trim(), birthDate, gender, emailField.getText().toString().trim(), userName);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                showLoading();
                loadingView.setLoading(true);
            }

            @Override
            protected void onPostExecute(BaseModel response) {
                super.onPostExecute(response);

                // -1: request failed, 1: response received, -2: response could not be parsed
                switch (response.getTypeOfState()) {

                    case -1:
                        // On failure the loading view's button retries the update with whatever
                        // the form holds then.
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                updateProfile();
                            }
                        });
                        break;
                    case 1:
                        showContent();
                        // Success closes the activity, and the server's message toasts either way.
                        if (response.getSuccess()) {
                            showContent();
                            EditProfileActivity.this.finish();
                        }
                        Toast.makeText(EditProfileActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
                        break;
                    case -2:
                        Toast.makeText(EditProfileActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                    // Any other state value just returns to the form.
                    default:
                        showContent();
                        break;
                }
            }
        };
        // execute async process thread by thread pool
        updateProfileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
    /**
     * Fetches the profile and fills the form on success; the server's message toasts whether or
     * not the load succeeded.
     */
    private void loadProfile() {
        // async process to get data from api
        loadProfileTask = new AsyncTask<Void, Void, GetProfile>() {

            @Override
            protected GetProfile doInBackground(Void... voids) {
                // get response from host
                return new ApiClient(EditProfileActivity.this).getProfile(UserSession.getInstance(EditProfileActivity.this).getProfileId(), UserSession.getInstance(EditProfileActivity.this).getToken());
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                showLoading();
                loadingView.setLoading(true);
            }

            @Override
            protected void onPostExecute(GetProfile response) {
                super.onPostExecute(response);

                // -1: request failed, 1: response received, -2: response could not be parsed
                switch (response.getTypeOfState()) {

                    case -1:
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadProfile();
                            }
                        });
                        break;
                    case 1:
                        showContent();
                        if (response.getSuccess()) {
                            showContent();
                            populateProfile(response);
                        }
                        Toast.makeText(EditProfileActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
                        break;
                    case -2:
                        Toast.makeText(EditProfileActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                    default:
                        showContent();
                        break;
                }
            }
        };
        // execute async process thread by thread pool
        loadProfileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
    private void bindViews() {


        firstNameField = findViewById(R.id.etFirstName);
        lastNameField = findViewById(R.id.etLastName);
        birthDateField = findViewById(R.id.etBirthdate);
        mobileField = findViewById(R.id.etMobile);
        // Mobile stays read-only, but its loaded value is still sent with each update.
        mobileField.setEnabled(false);
        emailField = findViewById(R.id.etEmail);
        saveButton = findViewById(R.id.btnSave);

        femaleButton = findViewById(R.id.rbFemale);
        maleButton = findViewById(R.id.rbMale);
        saveButton.setOnClickListener(this);

        // Tapping the birth date field opens the date picker instead of taking typed text.
        birthDateField.setOnClickListener(this);

        // Only a checked event sets gender, and an uncheck is ignored, so gender follows the
        // button most recently checked.
        maleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean status) {
                if (status) {
                    EditProfileActivity.this.gender = "1";
                }
            }
        });

        femaleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean status) {
                if (status) {
                    EditProfileActivity.this.gender = "2";
                }
            }
        });

        rootLayout = findViewById(R.id.root);
        // The load starts only after every listener is set, so the setChecked call in
        // populateProfile fires a listener and sets gender.
        loadProfile();

    }

    private void showDatePicker() {
        // The picker opens on today's date, not on the stored birth date.
        final Calendar calendar = Calendar.getInstance();

        DatePickerDialog dialog = new DatePickerDialog(
                this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {

                        // Calendar months start at 0, so one is added; the int addition runs
                        // before the string joins, so month 0, day 5, year 1990 gives "1/5/1990".
                        EditProfileActivity.this.birthDate = String.valueOf(selectedMonth+1 + "/" + selectedDay + "/" + selectedYear);
                        birthDateField.setText(birthDate);

                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        dialog.show();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnSave:
                validateAndSave();
                break;

            case R.id.etBirthdate:
                showDatePicker();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Content shows first; loadProfile then switches the screen to loading.
        showContent();
        setBackButtonEnabled(false);

        setToolbarTitle(this.getResources().getString(R.string.edit_profile));
        bindViews();
    }

    /**
     * Copies the server values into the fields and views; a gender of 1 checks male and any other
     * value checks female, and the listeners then set gender to "1" or "2".
     */
    private void populateProfile(GetProfile profile) {

        userName = profile.getUserName();
        // Both the view and the birthDate field take the loaded date, so saving without opening
        // the picker sends it unchanged.
        birthDateField.setText(profile.getBirthDate());
        firstNameField.setText(profile.getFirstName());
        lastNameField.setText(profile.getLastName());
        birthDate = profile.getBirthDate();
        if (profile.getGender() == 1) {
            maleButton.setChecked(true);
        } else {
            femaleButton.setChecked(true);
        }
        mobileField.setText(profile.getMobileNo());
        emailField.setText(profile.getEmail());

    }

}
