/*
 * Extends the base response with the integer read from the VerificationCode JSON key, which
 * ActivateAccountActivity forwards to the verification screen.
 */
package com.selnenia.cyberia.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerificationCode extends BaseModel {

    @SerializedName("VerificationCode")
    @Expose
    private int verificationCode;

    public int getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(int verificationCode) {
        this.verificationCode = verificationCode;
    }
}
