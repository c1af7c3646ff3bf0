package com.selnenia.cyberia.data.model;

import b.b.c.x.FieldFlag;
import b.b.c.x.JsonField;

/**
 * Unlike the other models, this class is not Parcelable and does not extend BaseModel, so it
 * cannot travel in a Parcel.
 */
public class ResendVerification {

    @FieldFlag
    @JsonField("VerificationCode")
    private String verificationCode;
    @FieldFlag
    @JsonField("Exception")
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
