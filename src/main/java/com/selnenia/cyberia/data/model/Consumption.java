/*
 * Carries a usage summary: remaining additional traffic, total consumption and total quota as
 * floats, plus a unit string, mapped from JSON by Gson and parcelled between components. The
 * floats are written in the order remaining, consumption, quota, followed by the unit, and
 * readFromParcel reads them back in that same order. All three numbers share the float type, so a
 * mismatch in order would not throw but would put values into the wrong fields.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Consumption extends BaseModel {
    @SerializedName("RemainingAdditionalTraffic")
    private float remainingAdditionalTraffic;

    @SerializedName("TotalConsumption")
    private float totalConsumption;

    @SerializedName("TotalQuota")
    private float totalQuota;

    /**
     * Unit label sent alongside the three amounts. The amounts are kept as received and nothing
     * here converts them.
     */
    @SerializedName("Unit")
    private String unit;

    public Consumption() {
    }

    public float getRemainingAdditionalTraffic() {
        return remainingAdditionalTraffic;
    }

    public float getTotalConsumption() {
        return totalConsumption;
    }

    public float getTotalQuota() {
        return totalQuota;
    }

    public String getUnit() {
        return unit;
    }

    public void setRemainingAdditionalTraffic(float remainingAdditionalTraffic) {
        this.remainingAdditionalTraffic = remainingAdditionalTraffic;
    }

    public void setTotalConsumption(float totalConsumption) {
        this.totalConsumption = totalConsumption;
    }

    public void setTotalQuota(float totalQuota) {
        this.totalQuota = totalQuota;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.remainingAdditionalTraffic);
        dest.writeFloat(this.totalConsumption);
        dest.writeFloat(this.totalQuota);
        dest.writeString(this.unit);
    }

    /**
     * Example: for a parcel holding 1.5, 20.0, 50.0 and a unit string, remainingAdditionalTraffic
     * becomes 1.5, totalConsumption 20.0 and totalQuota 50.0.
     */
    private void readFromParcel(Parcel in) {
        this.remainingAdditionalTraffic = in.readFloat();
        this.totalConsumption = in.readFloat();
        this.totalQuota = in.readFloat();
        this.unit = in.readString();
    }

    public Consumption(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<Consumption> CREATOR = new Parcelable.Creator<Consumption>() {
        @Override
        public Consumption createFromParcel(Parcel source) {
            return new Consumption(source);
        }

        @Override
        public Consumption[] newArray(int size) {
            return new Consumption[size];
        }
    };
}
