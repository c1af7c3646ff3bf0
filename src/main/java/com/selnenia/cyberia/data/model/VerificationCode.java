package com.selnenia.cyberia.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerificationCode extends BaseModel {

    @SerializedName("VerificationCode")
    @Expose
    private int VerificationCode;

    public int getVerificationCode() {
        return VerificationCode;
    }

    public void setVerificationCode(int verificationCode) {
        VerificationCode = verificationCode;
    }
}
