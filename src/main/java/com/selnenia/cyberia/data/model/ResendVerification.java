/*
 * Holds a verification code and an exception text as strings that Gson maps from the annotated
 * keys; unlike most models here, it has no Parcel support.
 */
package com.selnenia.cyberia.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResendVerification {

    /**
     * Expose keeps both fields in use when a Gson builder serializes only exposed fields.
     */
    @Expose
    @SerializedName("VerificationCode")
    private String verificationCode;
    @Expose
    @SerializedName("Exception")
    private String exception;

    public String getException() {
        return exception;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
