/*
 * Holds one usage record: a user name, up and down quota floats, month and day strings, and a list
 * of Detail entries, all mapped from JSON by Gson and passed between components as a Parcelable.
 * ConsumptionDailyDetailWrapper keeps a list of these records. The parcel layout is String, float,
 * float, String, String, then the list, and readFromParcel reads it back in that order. The
 * details list is restored into a freshly created ArrayList, not through readArrayList.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ConsumptionDailyDetail implements Parcelable {
    @SerializedName("UserName")
    private String userName;

    @SerializedName("QuotaUp")
    private float quotaUp;

    @SerializedName("QuotaDown")
    private float quotaDown;

    @SerializedName("Month")
    private String month;

    @SerializedName("Day")
    private String day;

    @SerializedName("Details")
    private List<Detail> details;

    public ConsumptionDailyDetail() {
    }

    public String getDay() {
        return day;
    }

    public List<Detail> getDetails() {
        return details;
    }

    public String getMonth() {
        return month;
    }

    public float getQuotaDown() {
        return quotaDown;
    }

    public float getQuotaUp() {
        return quotaUp;
    }

    public String getUserName() {
        return userName;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDetails(List<Detail> details) {
        this.details = details;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setQuotaDown(float quotaDown) {
        this.quotaDown = quotaDown;
    }

    public void setQuotaUp(float quotaUp) {
        this.quotaUp = quotaUp;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        // quotaUp comes before quotaDown here and in readFromParcel. Both are floats, so changing
        // the order on one side would exchange the values without any error.
        dest.writeFloat(this.quotaUp);
        dest.writeFloat(this.quotaDown);
        dest.writeString(this.month);
        dest.writeString(this.day);
        // The list goes last. Any new field must be written and read at the same position in both
        // methods.
        dest.writeList(this.details);
    }

    private void readFromParcel(Parcel in) {
        this.userName = in.readString();
        this.quotaUp = in.readFloat();
        this.quotaDown = in.readFloat();
        this.month = in.readString();
        this.day = in.readString();
        // readList appends into an existing list, so one is created first. If null was written,
        // nothing is appended and details ends up as an empty list rather than null.
        this.details = new ArrayList<Detail>();
        in.readList(this.details, Detail.class.getClassLoader());
    }

    public ConsumptionDailyDetail(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<ConsumptionDailyDetail> CREATOR = new Parcelable.Creator<ConsumptionDailyDetail>() {
        @Override
        public ConsumptionDailyDetail createFromParcel(Parcel source) {
            return new ConsumptionDailyDetail(source);
        }

        @Override
        public ConsumptionDailyDetail[] newArray(int size) {
            return new ConsumptionDailyDetail[size];
        }
    };
}
