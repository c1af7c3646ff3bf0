/*
 * Turns app actions such as login, registration, plan refills and notification reads into blocking
 * JSON requests, one public method per endpoint. Each endpoint URL is the base_url resource
 * followed by a per-endpoint string resource. Each method builds a JSONObject body, signs it with
 * Hashing.hashParts over call-specific parts, wraps it as a UTF-8 entity with a JSON Content-type,
 * and hands it to execute. execute sends it through RequestSender and parses the reply into the
 * model type captured by a Gson TypeToken. Many calls read the profile id and token from the
 * shared UserSession singleton at call time. Each result carries typeOfState: 1 when parsed, -1 on
 * NoConnectionException, -2 on RequestException.
 */
package com.selnenia.cyberia.api;

import android.content.Context;
import android.os.Build;

import com.selnenia.cyberia.App;
import com.selnenia.cyberia.R;
import com.selnenia.cyberia.storage.UserSession;
import com.selnenia.cyberia.data.model.AccountResponse;
import com.selnenia.cyberia.data.model.AdBanner;
import com.selnenia.cyberia.data.model.BaseModel;
import com.selnenia.cyberia.data.model.Consumption;
import com.selnenia.cyberia.data.model.GetProfile;
import com.selnenia.cyberia.data.model.LocationWrapper;
import com.selnenia.cyberia.data.model.Login;
import com.selnenia.cyberia.data.model.NewsWrapper;
import com.selnenia.cyberia.data.model.NotificationMessageList;
import com.selnenia.cyberia.data.model.Pac;
import com.selnenia.cyberia.data.model.ProductWrapper;
import com.selnenia.cyberia.data.model.Profile;
import com.selnenia.cyberia.data.model.ProfileCommit;
import com.selnenia.cyberia.data.model.ProfileRestore;
import com.selnenia.cyberia.data.model.RefillPlan;
import com.selnenia.cyberia.data.model.Register;
import com.selnenia.cyberia.data.model.RenewalPlan;
import com.selnenia.cyberia.data.model.ResellerWrapper;
import com.selnenia.cyberia.data.model.ServiceWrapper;
import com.selnenia.cyberia.data.model.Settings;
import com.selnenia.cyberia.data.model.TotalMessages;
import com.selnenia.cyberia.data.model.UserInfo;
import com.selnenia.cyberia.data.model.VerificationCode;
import com.selnenia.cyberia.util.AppUtils;
import com.selnenia.cyberia.util.Hashing;
import com.google.gson.reflect.TypeToken;
import com.lib.apps2you.push_notification.api.gson.JsonProvider;
import com.lib.apps2you.push_notification.exceptions.PushException;
import com.lib.apps2you.push_notification.storage.RegistrationStorage;

import app.net.request.RequestSender;
import app.net.request.error.NoConnectionException;
import app.net.request.error.RequestCanceledException;
import app.net.request.error.RequestException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only a Context, so one instance can serve any number of calls, and each call creates its
 * own RequestSender. NoConnectionException and RequestException are turned into the returned
 * model's typeOfState instead of reaching the caller. Unchecked exceptions raised while building a
 * body, such as a null string being lowercased or a non-numeric gender, do reach the caller. The
 * private helpers read UserSession again on every call instead of caching, so a login or logout
 * between two calls changes the fields and signatures of the later call.
 */
public class ApiClient {
    /**
     * May be null. Every public method checks it first and, when it is null, returns a freshly
     * constructed default model whose typeOfState this class has not set. The private helpers use
     * it without their own check, and getAppVersion does not use it at all.
     */
    private Context mContext;

    /**
     * Stores the given context as is, holding a strong reference to it for as long as this client
     * is reachable; no application context is looked up in its place.
     */
    public ApiClient(Context context) {
        this.mContext = context;
    }

    /**
     * Registers a new profile from sign-up form fields and returns the parsed Register. Gender
     * must be a numeric string because it is parsed to an int, while birthDate goes out as text.
     * The signature covers the lowercased username and then the lowercased password, so "Bob" and
     * "bob" sign alike even though UserName keeps the original case. ProfileId is optional: a
     * value such as 57 is sent, while -1 leaves the key out of the body entirely.
     */
    public Register registerProfile(String firstName, String lastName, String username, String mobileNo,
                                    String birthDate, String gender, String email, String password, int profileId) {
        Register register = new Register();
        if (mContext == null)
            return register;

        // The two resources are concatenated with no separator added, so whichever of them ends or
        // starts the path has to carry the slash itself.
        String url = mContext.getString(R.string.base_url) + mContext.getString(R.string.api_profile_register);

        // Every method in this class passes the same (short) 2 to RequestParams; RequestSender
        // decides what it means.
        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("FirstName", firstName);
            jsonBody.put("LastName", lastName);
            jsonBody.put("UserName", username);
            jsonBody.put("Password", password);
            jsonBody.put("MobileNo", mobileNo);
            jsonBody.put("BirthDate", String.valueOf(birthDate));
            // Integer.parseInt throws NumberFormatException for input such as "M" or null. That
            // exception is not a JSONException, so it leaves the method before any request is
            // built or sent.
            jsonBody.put("Gender", Integer.parseInt(gender));
            jsonBody.put("Email", email);
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            // Both parts are lowercased with the device's default locale before hashing. A null
            // username or password throws NullPointerException here, and it propagates out of the
            // method.
            jsonBody.put("Signature", Hashing.hashParts(username.toLowerCase(),password.toLowerCase()));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            // -1 is the caller's way of saying no id; any other value, including 0, is sent.
            if(profileId != -1)
                jsonBody.put("ProfileId", profileId);

        } catch (JSONException e) {
            // A failed put is only logged. The keys added before it remain, the keys after it are
            // skipped, and the shortened body is still sent below.
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            // Android's JSONObject writes every '/' as "\/", and this undoes that escape alone. A
            // birth date such as 01/02/1990 therefore goes out as 01/02/1990 rather than
            // 01\/02\/1990, while quotes, backslashes and control characters keep their escapes.
            entity = new StringEntity(jsonBody.toString().replace("\\/", "/"), HTTP.UTF_8);
            // setBody runs only when the entity was built. The Content-type header below is added
            // either way, so a failed encoding leaves a request with a header but no body set.
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        // The anonymous TypeToken subclass captures Register as a reflective Type, which execute
        // hands to the JSON parser.
        Type type = new TypeToken<Register>() {
        }.getType();

        try {
            // execute parses into the Type passed in, so the cast matches it. If execute throws,
            // register still holds the default instance created at the top, and only its
            // typeOfState changes below.
            register = (Register) execute(requestParams, type);
            register.setTypeOfState(1);
        } catch (NoConnectionException e) {
            // NoConnectionException comes from execute for any unsuccessful response whose status
            // is not -2.
            register.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            // RequestException comes from execute when a successful response body cannot be
            // parsed, and the same state is used for any other RequestException it throws.
            register.setTypeOfState(-2);
            e.printStackTrace();
        }

        return register;
    }

    /**
     * Fetches the profile for profileId and authenticates with the token argument, not the stored
     * session token. The signature parts are the id as text, the fixed string "ProfileGETInfo",
     * then the token, in that order; reordering them changes what hashParts receives. No value is
     * lowercased here.
     */
    public GetProfile getProfile(int profileId, String token) {
        GetProfile getProfile = new GetProfile();
        if (mContext == null)
            return getProfile;

        String url = mContext.getString(R.string.base_url) + mContext.getString(R.string.api_profile_get_Profile);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("ProfileId", profileId);
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(String.valueOf(profileId), "ProfileGETInfo", token));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            // Unlike registerProfile, the JSON text is sent exactly as JSONObject prints it.
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<GetProfile>() {
        }.getType();

        try {
            getProfile = (GetProfile) execute(requestParams, type);
            getProfile.setTypeOfState(1);
        } catch (NoConnectionException e) {
            getProfile.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            getProfile.setTypeOfState(-2);
            e.printStackTrace();
        }

        return getProfile;
    }

    /**
     * Confirms profileId with a pin code and an email. The signature order is token, pin code,
     * then the id as text, which differs from getProfile's id-first order. Each method's order is
     * therefore specific to it and cannot be shared through a common helper without changing the
     * hashParts input.
     */
    public ProfileCommit commitProfile(int profileId, String pinCode, String email, String token) {
        ProfileCommit commit = new ProfileCommit();
        if (mContext == null)
            return commit;

        String url = mContext.getString(R.string.base_url) + mContext.getString(R.string.api_profile_commit);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("ProfileId", profileId);
            // Android's JSONObject.put drops a key when its value is null, so a null pinCode or
            // email is omitted from the body rather than sent as JSON null.
            jsonBody.put("PinCode", pinCode);
            jsonBody.put("Email", email);
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(token, pinCode, String.valueOf(profileId)));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<ProfileCommit>() {
        }.getType();

        try {
            commit = (ProfileCommit) execute(requestParams, type);
            commit.setTypeOfState(1);
        } catch (NoConnectionException e) {
            commit.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            commit.setTypeOfState(-2);
            e.printStackTrace();
        }

        return commit;
    }

    /**
     * Requests a password reset using the email alone. No profile id or token is read. The
     * signature hashes only the lowercased email, so "ABC" and "abc" sign the same while the Email
     * field keeps the case it was given.
     */
    public BaseModel profileForgotPassword(String email) {
        BaseModel baseModel = new BaseModel();
        if (mContext == null)
            return baseModel;

        String url = mContext.getString(R.string.base_url) + mContext.getString(R.string.api_profile_forgot_password);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("Email", email);
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            // A null email throws NullPointerException at toLowerCase. The surrounding catch
            // handles only JSONException, so the exception leaves the method before anything is
            // sent.
            jsonBody.put("Signature", Hashing.hashParts(email.toLowerCase()));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<BaseModel>() {
        }.getType();

        try {
            baseModel = (BaseModel) execute(requestParams, type);
            baseModel.setTypeOfState(1);
        } catch (NoConnectionException e) {
            baseModel.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            baseModel.setTypeOfState(-2);
            e.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Changes the password of profileId. The old, new and confirmation values are all sent as
     * given, and this method does not check that new and confirmation match. The signature joins
     * the caller's token with the lowercased old password, so a null oldPassword throws
     * NullPointerException before the request exists.
     */
    public BaseModel changePassword(int profileId, String token, String oldPassword, String newPassword,
                                    String confirmNewPassword) {
        BaseModel baseModel = new BaseModel();
        if (mContext == null)
            return baseModel;

        String url = mContext.getString(R.string.base_url) + mContext.getString(R.string.api_account_change_password);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("OldPassword", oldPassword);
            jsonBody.put("NewPassword", newPassword);
            jsonBody.put("ConfirmNewPassword", confirmNewPassword);
            jsonBody.put("ProfileId", profileId);
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(token, oldPassword.toLowerCase()));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            // As in registerProfile, only the escape of '/' is undone.
            entity = new StringEntity(jsonBody.toString().replace("\\/", "/"), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<BaseModel>() {
        }.getType();

        try {
            baseModel = (BaseModel) execute(requestParams, type);
            baseModel.setTypeOfState(1);
        } catch (NoConnectionException e) {
            baseModel.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            baseModel.setTypeOfState(-2);
            e.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Sends the full set of editable profile fields, userName included, for profileId. Gender must
     * parse as an int, just as in registerProfile. The signature has getProfile's shape: the id as
     * text, a fixed string, then the caller's token. Here the fixed string is "ProfileUpdateInfo".
     */
    public BaseModel updateProfile(int profileId, String token, String firstName, String lastName,
                                   String mobileNo, String birthDate, String gender,
                                   String email, String userName) {
        BaseModel baseModel = new BaseModel();
        if (mContext == null)
            return baseModel;

        String url = mContext.getString(R.string.base_url) + mContext.getString(R.string.api_account_update_profile);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("FirstName", firstName);
            jsonBody.put("LastName", lastName);
            jsonBody.put("ProfileId", profileId);
            jsonBody.put("MobileNo", mobileNo);
            jsonBody.put("UserName", userName);
            jsonBody.put("BirthDate", String.valueOf(birthDate));
            jsonBody.put("Gender", Integer.parseInt(gender));
            jsonBody.put("Email", email);
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            // The fixed middle part is what distinguishes this signature from getProfile's, given
            // the same id and token.
            jsonBody.put("Signature", Hashing.hashParts(String.valueOf(profileId), "ProfileUpdateInfo", token));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            // As in registerProfile, only the escape of '/' is undone.
            entity = new StringEntity(jsonBody.toString().replace("\\/", "/"), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<BaseModel>() {
        }.getType();

        try {
            baseModel = (BaseModel) execute(requestParams, type);
            baseModel.setTypeOfState(1);
        } catch (NoConnectionException e) {
            baseModel.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            baseModel.setTypeOfState(-2);
            e.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Backs up the current session's profile under the given email and password. Unlike the
     * earlier profile calls, the id and signing token come from UserSession, not from parameters.
     * The ProfileId field and the signature's second part read the same session id, e.g. token T
     * with id 42 signs hashParts(T, "42").
     */
    public BaseModel createProfileBackup(String email, String password) {
        BaseModel baseModel = new BaseModel();
        if (mContext == null)
            return baseModel;

        String url = mContext.getString(R.string.base_url) + mContext.getString(R.string.api_create_profile_backup);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("Email", email);
            jsonBody.put("ProfileId", UserSession.getInstance(mContext).getProfileId());
            jsonBody.put("Password", password);
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(getSignatureKey(), String.valueOf(getProfileId())));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            // OS is sent as the int 1. The profile calls above this method leave it out, while
            // many of the calls below include it.
            jsonBody.put("OS",1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<BaseModel>() {
        }.getType();

        try {
            baseModel = (BaseModel) execute(requestParams, type);
            baseModel.setTypeOfState(1);
        } catch (NoConnectionException e) {
            baseModel.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            baseModel.setTypeOfState(-2);
            e.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Adds an account under accountName with an icon and credentials and returns the parsed
     * AccountResponse. IconId is sent as text, so 3 goes out as "3". The signature depends on
     * whether the session holds a profile, as the branch below shows.
     */
    public AccountResponse registerAccount(String accountName, int iconId, String password, String username) {
        AccountResponse accountResponse = new AccountResponse();
        if (mContext == null)
            return accountResponse;

        String url = mContext.getString(R.string.base_url) + mContext.getString(R.string.api_register_account);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("Username", username);
            jsonBody.put("AccountName", accountName);
            jsonBody.put("IconId", String.valueOf(iconId));
            jsonBody.put("Password", password);
            jsonBody.put("OS",1);
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            // With a stored id such as 42, the body carries 42 and a token-based signature over
            // "42". With -1, the body carries ProfileId 0 and a signature over "0" alone, and no
            // token is read. The session is queried up to three times in the first branch.
            if(UserSession.getInstance(mContext).getProfileId() != -1) {
                jsonBody.put("ProfileId", UserSession.getInstance(mContext).getProfileId());
                jsonBody.put("Signature", Hashing.hashParts(getSignatureKey(), String.valueOf(getProfileId())));
            } else {
                jsonBody.put("ProfileId", 0);
                jsonBody.put("Signature", Hashing.hashParts(String.valueOf(0)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<AccountResponse>() {
        }.getType();

        try {
            accountResponse = (AccountResponse) execute(requestParams, type);
            accountResponse.setTypeOfState(1);
        } catch (NoConnectionException e) {
            accountResponse.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            accountResponse.setTypeOfState(-2);
            e.printStackTrace();
        }

        return accountResponse;
    }

    /**
     * Requests a reset for accountId, which is sent under the key FamilyId, together with a mobile
     * number. The signature covers the fixed string "AccountForgotPassword" only, so no session
     * data or token is read.
     */
    public BaseModel accountForgotPassword(int accountId, String mobileNo, String simOrPhone) {
        BaseModel baseModel = new BaseModel();
        if (mContext == null)
            return baseModel;

        String url = mContext.getString(R.string.base_url) + mContext.getString(R.string.api_account_forgot_password);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("FamilyId", accountId);
            jsonBody.put("MobileNumber", mobileNo);
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts("AccountForgotPassword"));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("OS",1);
            // The last parameter changes key by value: accountId 9 sends it as PhoneNumber, and
            // any other id, such as 4, sends it as SimSerial. Only one of the two keys ever
            // appears.
            if(accountId == 9) {
                jsonBody.put("PhoneNumber", simOrPhone);
            } else
                jsonBody.put("SimSerial", simOrPhone);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<BaseModel>() {
        }.getType();

        try {
            baseModel = (BaseModel) execute(requestParams, type);
            baseModel.setTypeOfState(1);
        } catch (NoConnectionException e) {
            baseModel.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            baseModel.setTypeOfState(-2);
            e.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Asks for a new verification code for profileId. The signature covers the lowercased email,
     * the mobile number exactly as given, and then the caller's token. A null email throws
     * NullPointerException before the request is built.
     */
    public VerificationCode resendVerification(String mobileNo, String email, String token, int profileId) {
        VerificationCode code = new VerificationCode();
        if (mContext == null)
            return code;

        String url = mContext.getString(R.string.base_url) + mContext.getString(R.string.api_profile_resend_verification);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("MobileNo", mobileNo);
            jsonBody.put("Email", email);
            jsonBody.put("ProfileId", profileId);
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(email.toLowerCase(), mobileNo,token));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<VerificationCode>() {
        }.getType();

        try {
            code = (VerificationCode) execute(requestParams, type);
            code.setTypeOfState(1);
        } catch (NoConnectionException e) {
            code.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            code.setTypeOfState(-2);
            e.printStackTrace();
        }

        return code;
    }

    /**
     * Logs in with a username and password, signing them the same way registerProfile does, while
     * the Password field keeps its case. Nothing is written to UserSession here. The
     * session-signed methods further down therefore keep using whatever id and token the session
     * held before, until some other code stores new ones.
     */
    public Login login(String userName, String password) {
        Login login = new Login();
        if (mContext == null)
            return login;

        String url = mContext.getString(R.string.base_url) + mContext.getString(R.string.api_profile_login);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("UserName", userName);
            jsonBody.put("Password", password);
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(userName.toLowerCase(), password.toLowerCase()));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<Login>() {
        }.getType();

        try {
            login = (Login) execute(requestParams, type);
            login.setTypeOfState(1);
        } catch (NoConnectionException e) {
            login.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            login.setTypeOfState(-2);
            e.printStackTrace();
        }

        return login;
    }

    /**
     * Validates profileId against the caller's token. The signature is the token first and the id
     * as text second. This order is the reverse of getProfile's id-first arrangement and the same
     * as commitProfile's first and last parts.
     */
    public BaseModel validateProfile(int profileId, String token) {
        BaseModel baseModel = new BaseModel();
        if (mContext == null)
            return baseModel;

        String url = mContext.getString(R.string.base_url) + mContext.getString(R.string.api_profile_validate);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("ProfileId", profileId);
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(token, String.valueOf(profileId)));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<BaseModel>() {
        }.getType();

        try {
            baseModel = (BaseModel) execute(requestParams, type);
            baseModel.setTypeOfState(1);
        } catch (NoConnectionException e) {
            baseModel.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            baseModel.setTypeOfState(-2);
            e.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Fetches usage for accountId within the session profile. This is the common session-signed
     * shape used by most later methods: ProfileId comes from UserSession, and the signature is the
     * stored token plus that same id as text.
     */
    public Consumption getConsumption(int accountId) {
        Consumption consumption = new Consumption();
        if (mContext == null)
            return consumption;

        String url = mContext.getString(R.string.base_url) + mContext.getString(R.string.api_get_consumption);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("AccountId", accountId);
            jsonBody.put("ProfileId", UserSession.getInstance(mContext).getProfileId());
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(getSignatureKey(), String.valueOf(getProfileId())));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("OS",1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<Consumption>() {
        }.getType();

        try {
            consumption = (Consumption) execute(requestParams, type);
            consumption.setTypeOfState(1);
        } catch (NoConnectionException e) {
            consumption.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            consumption.setTypeOfState(-2);
            e.printStackTrace();
        }

        return consumption;
    }

    /**
     * Lists refill plans for accountId with the session-signed body. getProfileId is called once
     * for the field and once for the signature, and each call reads the session again.
     */
    public RefillPlan getRefillPlans(int accountId) {
        RefillPlan refillPlan = new RefillPlan();
        if (mContext == null)
            return refillPlan;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_get_refill_plans);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("AccountId", accountId);
            jsonBody.put("ProfileId", getProfileId());
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(getSignatureKey(), String.valueOf(getProfileId())));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("OS",1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<RefillPlan>() {
        }.getType();

        try {
            refillPlan = (RefillPlan) execute(requestParams, type);
            refillPlan.setTypeOfState(1);
        } catch (NoConnectionException e) {
            refillPlan.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            refillPlan.setTypeOfState(-2);
            e.printStackTrace();
        }

        return refillPlan;
    }

    /**
     * Lists renewal plans for accountId. The body has the same fields as getRefillPlans and goes
     * to the renewal endpoint resource.
     */
    public RenewalPlan getRenewalPlans(int accountId) {
        RenewalPlan renewalPlan = new RenewalPlan();
        if (mContext == null)
            return renewalPlan;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_get_renewal_plans);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("AccountId", accountId);
            jsonBody.put("ProfileId", getProfileId());
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(getSignatureKey(), String.valueOf(getProfileId())));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("OS",1);

            // The entity is built inside the same try as the puts. A JSONException here skips
            // setBody, so the request ends up with no body set, whereas the other methods still
            // send the partial body.
            StringEntity entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<RenewalPlan>() {
        }.getType();

        try {
            renewalPlan = (RenewalPlan) execute(requestParams, type);
            renewalPlan.setTypeOfState(1);
        } catch (NoConnectionException e) {
            renewalPlan.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            renewalPlan.setTypeOfState(-2);
            e.printStackTrace();
        }

        return renewalPlan;
    }

    /**
     * Refills accountId with plan planId and an optional pin. Note is always an empty string, and
     * the plan goes out as AccountTypeId. For example, refill(12, "-1", 5) sends AccountTypeId 12
     * and AccountId 5 with no Pin key.
     */
    public BaseModel refill(int planId, String pin,int accountId) {
        BaseModel baseModel = new BaseModel();
        if (mContext == null)
            return baseModel;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_refill);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("Note", "");
            jsonBody.put("ProfileId", UserSession.getInstance(mContext).getProfileId());
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(getSignatureKey(), String.valueOf(getProfileId())));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("OS",1);
            // The text "-1" means no pin, and Pin is then left out of the body. A null
            // pin throws NullPointerException before the request is sent.
            if(!pin.equals("-1"))
                jsonBody.put("Pin", pin);
            jsonBody.put("AccountTypeId", planId);
            jsonBody.put("AccountId", accountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<BaseModel>() {
        }.getType();

        try {
            baseModel = (BaseModel) execute(requestParams, type);
            baseModel.setTypeOfState(1);
        } catch (NoConnectionException e) {
            baseModel.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            baseModel.setTypeOfState(-2);
            e.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Renews accountId, optionally with a pin and a plan. Its parameter order (pin, account, plan)
     * differs from refill's (plan, pin, account), so swapping the two methods needs reordered
     * arguments.
     */
    public BaseModel renew(String pin, int accountId, int planId) {
        BaseModel baseModel = new BaseModel();
        if (mContext == null)
            return baseModel;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_renew);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("Note", "");
            jsonBody.put("ProfileId", UserSession.getInstance(mContext).getProfileId());
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(getSignatureKey(), String.valueOf(getProfileId())));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("OS",1);
            // The text "-1" means no pin, and Pin is then omitted. A null pin throws
            // NullPointerException before the request is sent.
            if(!pin.equals("-1"))
                jsonBody.put("Pin", pin);
            jsonBody.put("AccountId", accountId);
            // A planId of -1 drops AccountTypeId, so renew("-1", 5, -1) sends AccountId 5 with
            // only the common fields alongside it.
            if (planId != -1)
                jsonBody.put("AccountTypeId", planId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<BaseModel>() {
        }.getType();

        try {
            baseModel = (BaseModel) execute(requestParams, type);
            baseModel.setTypeOfState(1);
        } catch (NoConnectionException e) {
            baseModel.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            baseModel.setTypeOfState(-2);
            e.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Loads the location list. Nothing in the body depends on the session or on arguments, and the
     * signature covers the fixed string "LocationGETMouhafazat" only.
     */
    public LocationWrapper getLocations() {
        LocationWrapper locationWrapper = new LocationWrapper();
        if (mContext == null)
            return locationWrapper;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_get_mouhafazat);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts("LocationGETMouhafazat"));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("OS",1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<LocationWrapper>() {
        }.getType();

        try {
            locationWrapper = (LocationWrapper) execute(requestParams, type);
            locationWrapper.setTypeOfState(1);
        } catch (NoConnectionException e) {
            locationWrapper.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            locationWrapper.setTypeOfState(-2);
            e.printStackTrace();
        }

        return locationWrapper;
    }

    /**
     * Lists resellers for cityId, optionally near a point, and parses the reply as a
     * ResellerWrapper. Each coordinate is checked on its own, so (0, 35.5) sends Longitude alone
     * and (0, 0) sends neither.
     */
    public ResellerWrapper getResellersByCityId(int cityId, double lat, double lon) {
        ResellerWrapper resellerWrapper = new ResellerWrapper();
        if (mContext == null)
            return resellerWrapper;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_get_reseller_by_city_id);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("CityId", cityId);
            // A NaN or infinite coordinate makes JSONObject.put throw JSONException. The exception
            // is logged, and every field after that put is missing from the body that is still
            // sent.
            if (lat != 0)
                jsonBody.put("Latitude", lat);
            if (lon != 0)
                jsonBody.put("Longitude", lon);
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts("LocationGETResellersByCityId"));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("OS",1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<ResellerWrapper>() {
        }.getType();

        try {
            resellerWrapper = (ResellerWrapper) execute(requestParams, type);
            resellerWrapper.setTypeOfState(1);
        } catch (NoConnectionException e) {
            resellerWrapper.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            resellerWrapper.setTypeOfState(-2);
            e.printStackTrace();
        }

        return resellerWrapper;
    }

    /**
     * Finds resellers near lat and lon. Unlike getResellersByCityId, both coordinates are always
     * sent, zero included. The signature covers a fixed string only, so no session data is read.
     */
    public ResellerWrapper getNearestResellers(double lat, double lon) {
        ResellerWrapper resellerWrapper = new ResellerWrapper();
        if (mContext == null)
            return resellerWrapper;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_get_reseller_nearest);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            // Latitude is the first key put, so a NaN or infinite latitude throws before any other
            // field is added, and the body sent is then empty.
            jsonBody.put("Latitude", lat);
            jsonBody.put("Longitude", lon);
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts("LocationGETResellersByNearest"));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("OS",1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<ResellerWrapper>() {
        }.getType();

        try {
            resellerWrapper = (ResellerWrapper) execute(requestParams, type);
            resellerWrapper.setTypeOfState(1);
        } catch (NoConnectionException e) {
            resellerWrapper.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            resellerWrapper.setTypeOfState(-2);
            e.printStackTrace();
        }

        return resellerWrapper;
    }

    /**
     * Sends the pin together with the session-signed fields, and the reply is parsed as a Pac. A
     * null pin makes JSONObject drop the Pin key rather than fail. The ProfileId field and the
     * signature both read the same session id.
     */
    public Pac getPac(String pin) {
        Pac pacResponse = new Pac();
        if (mContext == null)
            return pacResponse;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_get_pac);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("Pin", pin);
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(getSignatureKey(), String.valueOf(getProfileId())));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("ProfileId", getProfileId());
            jsonBody.put("OS",1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<Pac>() {
        }.getType();

        try {
            pacResponse = (Pac) execute(requestParams, type);
            pacResponse.setTypeOfState(1);
        } catch (NoConnectionException e) {
            pacResponse.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            pacResponse.setTypeOfState(-2);
            e.printStackTrace();
        }

        return pacResponse;
    }

    /**
     * Fetches banners. The body and signature use fixed values and the device and version helpers
     * only, so no UserSession data is read.
     */
    public AdBanner getAds() {
        AdBanner adBanner = new AdBanner();
        if (mContext == null)
            return adBanner;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_get_ads);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts("BannersGET"));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("OS",1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<AdBanner>() {
        }.getType();

        try {
            adBanner = (AdBanner) execute(requestParams, type);
            adBanner.setTypeOfState(1);
        } catch (NoConnectionException e) {
            adBanner.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            adBanner.setTypeOfState(-2);
            e.printStackTrace();
        }

        return adBanner;
    }

    /**
     * Fetches service details for accountId with the session-signed body. As in getRefillPlans,
     * the profile id is read through getProfileId twice, once for the field and once for the
     * signature.
     */
    public ServiceWrapper getServiceInfo(int accountId) {
        ServiceWrapper serviceWrapper = new ServiceWrapper();
        if (mContext == null)
            return serviceWrapper;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_get_service_info);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("AccountId", accountId);
            jsonBody.put("ProfileId", getProfileId());
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(getSignatureKey(), String.valueOf(getProfileId())));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("OS",1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<ServiceWrapper>() {
        }.getType();

        try {
            serviceWrapper = (ServiceWrapper) execute(requestParams, type);
            serviceWrapper.setTypeOfState(1);
        } catch (NoConnectionException e) {
            serviceWrapper.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            serviceWrapper.setTypeOfState(-2);
            e.printStackTrace();
        }

        return serviceWrapper;
    }

    /**
     * Fetches the product list. The signature covers the fixed string "ProductsGET" only, and the
     * reply is parsed as a ProductWrapper.
     */
    public ProductWrapper getProducts() {
        ProductWrapper productWrapper = new ProductWrapper();
        if (mContext == null)
            return productWrapper;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_get_products);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts("ProductsGET"));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("OS",1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<ProductWrapper>() {
        }.getType();

        try {
            productWrapper = (ProductWrapper) execute(requestParams, type);
            productWrapper.setTypeOfState(1);
        } catch (NoConnectionException e) {
            productWrapper.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            productWrapper.setTypeOfState(-2);
            e.printStackTrace();
        }

        return productWrapper;
    }

    /**
     * Links this device's push registration to the session profile. UniqueIdentifier and the push
     * registration are read from the context argument, while the null guard and DeviceId use
     * mContext. Brand and Model come from android.os.Build. Unlike the other methods, a failure
     * while building the body returns at once with typeOfState -2, and nothing is sent.
     */
    public BaseModel setPushIdWithProfile(Context context) {
        BaseModel baseModel = new BaseModel();
        if (mContext == null)
            return baseModel;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_set_push_id_with_profile);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("ProfileId", UserSession.getInstance(mContext).getProfileId());
            // UniqueIdentifier and DeviceId both come from AppUtils.getAndroidId, the first
            // through context and the second through mContext.
            jsonBody.put("UniqueIdentifier", AppUtils.getAndroidId(context));
            // loadRegistration takes the context parameter, not mContext. If loading the
            // registration throws anything, the body lacks PushRegistrationId, Signature and the
            // rest, so the catch blocks below return state -2 without sending it.
            jsonBody.put("PushRegistrationId", RegistrationStorage.loadRegistration(context).getRegistrationGuid());
            jsonBody.put("Brand", Build.BRAND);
            jsonBody.put("Model", Build.MODEL);
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(getSignatureKey(), String.valueOf(getProfileId())));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("OS",1);

        } catch (JSONException | PushException e) {
            e.printStackTrace();
            // This reuses the request-failure state, so a failed push lookup and a failed request
            // look the same to a caller that checks typeOfState alone.
            baseModel.setTypeOfState(-2);
            return baseModel;
        }
        catch (Exception e) {
            // This broader catch also covers unchecked exceptions, such as a NullPointerException
            // from any call above, but unlike the catch before it, it prints nothing.
            baseModel.setTypeOfState(-2);
            return baseModel;
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<BaseModel>() {
        }.getType();

        try {
            baseModel = (BaseModel) execute(requestParams, type);
            baseModel.setTypeOfState(1);
        } catch (NoConnectionException e) {
            baseModel.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            baseModel.setTypeOfState(-2);
            e.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Restores a profile from an email and password. The signature is the lowercased email
     * followed by the lowercased password. No UserSession data is read, so the body does not
     * depend on a profile stored on the device.
     */
    public ProfileRestore restoreProfile(String email, String password) {
        ProfileRestore profileRestore = new ProfileRestore();
        if (mContext == null)
            return profileRestore;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_restore_profile);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("Email", email);
            jsonBody.put("Password", password);
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(email.toLowerCase(), password.toLowerCase()));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("OS",1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<ProfileRestore>() {
        }.getType();

        try {
            profileRestore = (ProfileRestore) execute(requestParams, type);
            profileRestore.setTypeOfState(1);
        } catch (NoConnectionException e) {
            profileRestore.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            profileRestore.setTypeOfState(-2);
            e.printStackTrace();
        }

        return profileRestore;
    }

    /**
     * Fetches settings. ProfileId is read from the session, yet the signature covers the fixed
     * string "SettingsGET" only, so the stored token is not used here.
     */
    public Settings getSettings() {
        Settings settings = new Settings();
        if (mContext == null)
            return settings;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_get_settings);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("ProfileId", UserSession.getInstance(mContext).getProfileId());
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts("SettingsGET"));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("OS",1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<Settings>() {
        }.getType();

        try {
            settings = (Settings) execute(requestParams, type);
            settings.setTypeOfState(1);
        } catch (NoConnectionException e) {
            settings.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            settings.setTypeOfState(-2);
            e.printStackTrace();
        }

        return settings;
    }

    /**
     * Sends accountId and serviceTypeId with the session profile id to the parental-on resource.
     * The reply is parsed only as a BaseModel, so the outcome is read from its fields and
     * typeOfState.
     */
    public BaseModel parentalOn(int accountId, int serviceTypeId) {
        BaseModel baseModel = new BaseModel();
        if (mContext == null)
            return baseModel;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_parental_on);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("ProfileId", UserSession.getInstance(mContext).getProfileId());
            jsonBody.put("AccountId", accountId);
            // The service type is sent as ServiceTypeId. parentalOn and parentalOff build
            // identical bodies and differ only in the URL resource.
            jsonBody.put("ServiceTypeId", serviceTypeId);
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(getSignatureKey(), String.valueOf(getProfileId())));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("OS",1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<BaseModel>() {
        }.getType();

        try {
            baseModel = (BaseModel) execute(requestParams, type);
            baseModel.setTypeOfState(1);
        } catch (NoConnectionException e) {
            baseModel.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            baseModel.setTypeOfState(-2);
            e.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Sends the body that parentalOn sends, with the same signature, to the parental-off resource
     * instead.
     */
    public BaseModel parentalOff(int accountId, int serviceTypeId) {
        BaseModel baseModel = new BaseModel();
        if (mContext == null)
            return baseModel;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_parental_off);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("ProfileId", UserSession.getInstance(mContext).getProfileId());
            jsonBody.put("AccountId", accountId);
            jsonBody.put("ServiceTypeId", serviceTypeId);
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(getSignatureKey(), String.valueOf(getProfileId())));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("OS",1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<BaseModel>() {
        }.getType();

        try {
            baseModel = (BaseModel) execute(requestParams, type);
            baseModel.setTypeOfState(1);
        } catch (NoConnectionException e) {
            baseModel.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            baseModel.setTypeOfState(-2);
            e.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Submits a referral's first name, last name, landline and mobile for accountId with the
     * session signature. The ref fields are not checked here; a null one is dropped by JSONObject
     * rather than sent as JSON null.
     */
    public BaseModel addReferral(int accountId, String refFirstName, String refLastName,
                                 String refTel, String refMobile) {
        BaseModel baseModel = new BaseModel();
        if (mContext == null)
            return baseModel;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_add_referral);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("AccountId", accountId);
            jsonBody.put("RefFirstName", refFirstName);
            jsonBody.put("RefLastName", refLastName);
            jsonBody.put("RefTel", refTel);
            jsonBody.put("RefMobile", refMobile);
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(getSignatureKey(), String.valueOf(getProfileId())));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("ProfileId", getProfileId());
            jsonBody.put("OS",1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<BaseModel>() {
        }.getType();

        try {
            baseModel = (BaseModel) execute(requestParams, type);
            baseModel.setTypeOfState(1);
        } catch (NoConnectionException e) {
            baseModel.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            baseModel.setTypeOfState(-2);
            e.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Fetches news. The signature covers the fixed string "NewsGET", and no session data is read.
     */
    public NewsWrapper getNews() {
        NewsWrapper newsWrapper = new NewsWrapper();
        if (mContext == null)
            return newsWrapper;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_get_news);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts("NewsGET"));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("OS",1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<NewsWrapper>() {
        }.getType();

        try {
            newsWrapper = (NewsWrapper) execute(requestParams, type);
            newsWrapper.setTypeOfState(1);
        } catch (NoConnectionException e) {
            newsWrapper.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            newsWrapper.setTypeOfState(-2);
            e.printStackTrace();
        }

        return newsWrapper;
    }

    /**
     * Fetches the accounts attached to the session profile. The body holds only ProfileId plus the
     * common fields, and the reply is parsed into Profile.
     */
    public Profile getProfileAccounts() {
        Profile profile = new Profile();
        if (mContext == null)
            return profile;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_get_profile_accounts);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("ProfileId", UserSession.getInstance(mContext).getProfileId());
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(getSignatureKey(), String.valueOf(getProfileId())));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("OS",1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<Profile>() {
        }.getType();

        try {
            profile = (Profile) execute(requestParams, type);
            profile.setTypeOfState(1);
        } catch (NoConnectionException e) {
            profile.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            profile.setTypeOfState(-2);
            e.printStackTrace();
        }

        return profile;
    }

    /**
     * Sends the same body as getProfileAccounts to the profile notification messages resource and
     * parses the reply as TotalMessages.
     */
    public TotalMessages getTotalMessages() {
        TotalMessages totalMessages = new TotalMessages();
        if (mContext == null)
            return totalMessages;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_get_profile_notification_messages);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("ProfileId", UserSession.getInstance(mContext).getProfileId());
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(getSignatureKey(), String.valueOf(getProfileId())));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("OS",1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<TotalMessages>() {
        }.getType();

        try {
            totalMessages = (TotalMessages) execute(requestParams, type);
            totalMessages.setTypeOfState(1);
        } catch (NoConnectionException e) {
            totalMessages.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            totalMessages.setTypeOfState(-2);
            e.printStackTrace();
        }

        return totalMessages;
    }

    /**
     * Fetches notifications for accountId under the session profile. LastMsgId is always sent as
     * 0, and no parameter can change it.
     */
    public NotificationMessageList getNotificationMessages(int accountId) {
        NotificationMessageList notificationMessageList = new NotificationMessageList();
        if (mContext == null)
            return notificationMessageList;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_get_notifications);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("AccountId", accountId);
            jsonBody.put("LastMsgId", 0);
            jsonBody.put("ProfileId", getProfileId());
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(getSignatureKey(), String.valueOf(getProfileId())));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("OS",1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<NotificationMessageList>() {
        }.getType();

        try {
            notificationMessageList = (NotificationMessageList) execute(requestParams, type);
            notificationMessageList.setTypeOfState(1);
        } catch (NoConnectionException e) {
            notificationMessageList.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            notificationMessageList.setTypeOfState(-2);
            e.printStackTrace();
        }

        return notificationMessageList;
    }

    /**
     * Sends statusId for message msgId of accountId, with the session signature. Nothing here ties
     * msgId to a list previously returned by getNotificationMessages.
     */
    public BaseModel readNotification(int accountId, int msgId, int statusId) {
        BaseModel baseModel = new BaseModel();
        if (mContext == null)
            return baseModel;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_read_notification);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("ProfileId", UserSession.getInstance(mContext).getProfileId());
            jsonBody.put("AccountId", accountId);
            jsonBody.put("MsgId", msgId);
            jsonBody.put("StatusId", statusId);
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(getSignatureKey(), String.valueOf(getProfileId())));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("OS",1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<BaseModel>() {
        }.getType();

        try {
            baseModel = (BaseModel) execute(requestParams, type);
            baseModel.setTypeOfState(1);
        } catch (NoConnectionException e) {
            baseModel.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            baseModel.setTypeOfState(-2);
            e.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Unsubscribes accountId from serviceTypeId, with an empty Note and the session signature. The
     * parameters take the service type first, the reverse of parentalOn's account-first order, so
     * a call must pass its arguments in this order.
     */
    public BaseModel vasUnsubscribe(int serviceTypeId, int accountId) {
        BaseModel baseModel = new BaseModel();
        if (mContext == null)
            return baseModel;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_vas_un_subscribe);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("Note", "");
            jsonBody.put("ProfileId", UserSession.getInstance(mContext).getProfileId());
            jsonBody.put("ServiceTypeId", serviceTypeId);
            jsonBody.put("AccountId", accountId);
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(getSignatureKey(), String.valueOf(getProfileId())));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("OS",1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<BaseModel>() {
        }.getType();

        try {
            baseModel = (BaseModel) execute(requestParams, type);
            baseModel.setTypeOfState(1);
        } catch (NoConnectionException e) {
            baseModel.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            baseModel.setTypeOfState(-2);
            e.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Subscribes accountId to serviceTypeId with up to two pins. Each pin is tested separately
     * against "-1", so ("1234", "-1") sends Pin1 only and ("-1", "-1") sends neither. A null pin
     * throws NullPointerException at equals before anything is sent.
     */
    public BaseModel vasSubscribe(int serviceTypeId,String pin1, String pin2, int accountId) {
        BaseModel baseModel = new BaseModel();
        if (mContext == null)
            return baseModel;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_vas_subscribe);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("Note", "");
            jsonBody.put("ProfileId", UserSession.getInstance(mContext).getProfileId());
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(getSignatureKey(), String.valueOf(getProfileId())));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("OS",1);
            if(!pin1.equals("-1"))
                jsonBody.put("Pin1", pin1);
            if(!pin2.equals("-1"))
                jsonBody.put("Pin2", pin2);
            jsonBody.put("ServiceTypeId", serviceTypeId);
            jsonBody.put("AccountId", accountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<BaseModel>() {
        }.getType();

        try {
            baseModel = (BaseModel) execute(requestParams, type);
            baseModel.setTypeOfState(1);
        } catch (NoConnectionException e) {
            baseModel.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            baseModel.setTypeOfState(-2);
            e.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Moves accountId to plan accountTypeId using the session signature.
     */
    public BaseModel changeAccountPlan(int accountId, int accountTypeId) {
        BaseModel baseModel = new BaseModel();
        if (mContext == null)
            return baseModel;

        String url = mContext.getString(R.string.base_url) + mContext.getString(R.string.api_account_change_plan);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("AccountId", accountId);
            jsonBody.put("AccountTypeId", accountTypeId);
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(getSignatureKey(), String.valueOf(getProfileId())));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            // This is the only method that sends ProfileId as a JSON string, e.g. id 42 goes out
            // as "42" rather than 42. Changing it to an int changes the body the endpoint
            // receives.
            jsonBody.put("ProfileId", String.valueOf(getProfileId()));
            jsonBody.put("OS",1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<BaseModel>() {
        }.getType();

        try {
            baseModel = (BaseModel) execute(requestParams, type);
            baseModel.setTypeOfState(1);
        } catch (NoConnectionException e) {
            baseModel.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            baseModel.setTypeOfState(-2);
            e.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Fetches information for accountId with the session-signed body and parses the reply as
     * UserInfo. OS is put before DeviceId here, which only changes key order in the printed JSON.
     */
    public UserInfo getUserInfo(int accountId) {
        UserInfo userInfo = new UserInfo();
        if (mContext == null)
            return userInfo;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_get_info);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("AccountId", accountId);
            jsonBody.put("ProfileId", UserSession.getInstance(mContext).getProfileId());
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(getSignatureKey(), String.valueOf(getProfileId())));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("OS",1);
            jsonBody.put("DeviceId", getDeviceId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<UserInfo>() {
        }.getType();

        try {
            userInfo = (UserInfo) execute(requestParams, type);
            userInfo.setTypeOfState(1);
        } catch (NoConnectionException e) {
            userInfo.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            userInfo.setTypeOfState(-2);
            e.printStackTrace();
        }

        return userInfo;
    }

    /**
     * Detaches accountId from the session profile. The reply is a bare BaseModel, so the caller
     * reads the outcome from its fields and typeOfState.
     */
    public BaseModel removeAccountFromProfile(int accountId) {
        BaseModel baseModel = new BaseModel();
        if (mContext == null)
            return baseModel;

        String url = mContext.getString(R.string.base_url)
                + mContext.getString(R.string.api_remove_account_from_profile);

        RequestSender.RequestParams requestParams = new RequestSender.RequestParams(url, (short) 2);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("ProfileId", UserSession.getInstance(mContext).getProfileId());
            jsonBody.put("AccountId", accountId);
            jsonBody.put("SourceNameId", "YOUR_SOURCE_NAME_ID");
            jsonBody.put("Signature", Hashing.hashParts(getSignatureKey(), String.valueOf(getProfileId())));
            jsonBody.put("AppVersion", getAppVersion());
            jsonBody.put("DeviceId", getDeviceId());
            jsonBody.put("OS",1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody.toString(), HTTP.UTF_8);
            requestParams.setBody(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("Content-type", "application/json");

        Type type = new TypeToken<BaseModel>() {
        }.getType();

        try {
            baseModel = (BaseModel) execute(requestParams, type);
            baseModel.setTypeOfState(1);
        } catch (NoConnectionException e) {
            baseModel.setTypeOfState(-1);
            e.printStackTrace();
        } catch (RequestException e) {
            baseModel.setTypeOfState(-2);
            e.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Sends the prepared request and, on a successful response, parses the body text into the
     * given Type through JsonProvider. Any exception from parsing, including malformed JSON, is
     * rethrown wrapped in RequestException. An unsuccessful response becomes
     * RequestCanceledException when its status is -2 and NoConnectionException for every other
     * status. The method is public, so code outside this class can send its own RequestParams
     * through it.
     */
    public Object execute(RequestSender.RequestParams requestParams, Type type) throws NoConnectionException, RequestException {
        // A new RequestSender is created for each call; nothing is pooled or reused between
        // requests.
        RequestSender client = new RequestSender(requestParams);
        RequestSender.Response response = client.execute();
        if (response.isSuccess()) {
            try {
                // The result is returned as Object and cast by the caller, so the Type passed in
                // must match that cast.
                return JsonProvider.getObject(response.getBodyString(), type);
            } catch (Exception exception) {
                throw new RequestException(exception);
            }
        } else {
            // A status of -2 marks a cancelled request
            if (response.getStatusCode() == -2) {
                // None of the methods above catch RequestCanceledException by name.
                throw new RequestCanceledException();
            } else {
                throw new NoConnectionException();
            }
        }
    }

    /**
     * The stored session token, used as the first signature part in every session-signed call. It
     * is read again from UserSession each time.
     */
    private String getSignatureKey() {
        return UserSession.getInstance(mContext).getToken();
    }

    /**
     * Reads the session profile id on every call. registerAccount treats -1 from here as meaning
     * the session has no profile.
     */
    private int getProfileId() {
        return UserSession.getInstance(mContext).getProfileId();
    }

    /**
     * Supplies the DeviceId field from AppUtils.getAndroidId using mContext, with no null check of
     * its own.
     */
    private String getDeviceId() {
        return AppUtils.getAndroidId(mContext);
    }

    /**
     * Reads the version through App.getInstance() rather than mContext, so this field does not
     * depend on the context this client was built with.
     */
    private String getAppVersion() {
        return AppUtils.getAppVersion(App.getInstance());
    }
}
