/*
 * Describes one account service, mapped by Gson from keys such as "ServiceName", "StatusId" and
 * "IsRenewable", and carried between components as a Parcelable. writeToParcel emits twelve values
 * in a fixed sequence, including a nested SubscriptionsInfo. The Parcel constructor reads them
 * back in the same sequence. Two nested interfaces at the end hold named int constants.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Service implements Parcelable {
    @SerializedName("ExpiryDate")
    private String expiryDate;
    @SerializedName("ServiceDescription")
    private String serviceDescription;
    @SerializedName("ServiceName")
    private String serviceName;
    @SerializedName("ServiceTypeId")
    private int serviceTypeId;
    @SerializedName("StatusDescription")
    private String statusDescription;
    @SerializedName("StatusId")
    private int statusId;
    @SerializedName("IsUnsubscribeAllowed")
    private boolean isUnsubscribeAllowed;
    @SerializedName("ServicePrice")
    private float servicePrice;
    /**
     * The field's type is SubscriptionsInfo, so Gson fills it from a nested JSON object under this
     * key.
     */
    @SerializedName("IsRenewable")
    private SubscriptionsInfo isRenewable;
    @SerializedName("RemainingCycles")
    private int remainingCycles;
    /**
     * Unlike in Serial, priceLBP here is a float, so it travels through writeFloat and readFloat.
     */
    @SerializedName("PriceLBP")
    private float priceLBP;
    @SerializedName("PriceLabel")
    private String priceLabel;

    public Service() {
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public SubscriptionsInfo getIsRenewable() {
        return isRenewable;
    }

    public float getPriceLBP() {
        return priceLBP;
    }

    public String getPriceLabel() {
        return priceLabel;
    }

    public int getRemainingCycles() {
        return remainingCycles;
    }

    public String getServiceDescription() {
        return serviceDescription;
    }

    public String getServiceName() {
        return serviceName;
    }

    public float getServicePrice() {
        return servicePrice;
    }

    public int getServiceTypeId() {
        return serviceTypeId;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public int getStatusId() {
        return statusId;
    }

    public boolean isUnsubscribeAllowed() {
        return isUnsubscribeAllowed;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setIsRenewable(SubscriptionsInfo isRenewable) {
        this.isRenewable = isRenewable;
    }

    public void setIsUnsubscribeAllowed(boolean isUnsubscribeAllowed) {
        this.isUnsubscribeAllowed = isUnsubscribeAllowed;
    }

    public void setPriceLBP(float priceLBP) {
        this.priceLBP = priceLBP;
    }

    public void setPriceLabel(String priceLabel) {
        this.priceLabel = priceLabel;
    }

    public void setRemainingCycles(int remainingCycles) {
        this.remainingCycles = remainingCycles;
    }

    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServicePrice(float servicePrice) {
        this.servicePrice = servicePrice;
    }

    public void setServiceTypeId(int serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public void setUnsubscribeAllowed(boolean unsubscribeAllowed) {
        isUnsubscribeAllowed = unsubscribeAllowed;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The boolean is stored as a single byte, 1 or 0. The nested SubscriptionsInfo goes through
     * writeParcelable, which writes its class name before its contents, and the same flags are
     * passed down to it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.expiryDate);
        dest.writeString(this.serviceDescription);
        dest.writeString(this.serviceName);
        dest.writeInt(this.serviceTypeId);
        dest.writeString(this.statusDescription);
        dest.writeInt(this.statusId);
        dest.writeByte(this.isUnsubscribeAllowed ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.servicePrice);
        dest.writeParcelable(this.isRenewable, flags);
        dest.writeInt(this.remainingCycles);
        dest.writeFloat(this.priceLBP);
        dest.writeString(this.priceLabel);
    }

    /**
     * Must follow writeToParcel's order exactly. The ninth read uses SubscriptionsInfo's class
     * loader so readParcelable can find its CREATOR and rebuild the nested object. A mismatch
     * anywhere shifts every later read.
     */
    protected Service(Parcel in) {
        this.expiryDate = in.readString();
        this.serviceDescription = in.readString();
        this.serviceName = in.readString();
        this.serviceTypeId = in.readInt();
        this.statusDescription = in.readString();
        this.statusId = in.readInt();
        // writeToParcel only writes 1 or 0, and any nonzero byte reads back as true.
        this.isUnsubscribeAllowed = in.readByte() != 0;
        this.servicePrice = in.readFloat();
        this.isRenewable = in.readParcelable(SubscriptionsInfo.class.getClassLoader());
        this.remainingCycles = in.readInt();
        this.priceLBP = in.readFloat();
        this.priceLabel =in.readString();
    }

    /**
     * Rebuilds a Service through the protected Parcel constructor; newArray returns an array of
     * the requested size with every slot null.
     */
    public static final Parcelable.Creator<Service> CREATOR = new Parcelable.Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel source) {
            return new Service(source);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };

    /**
     * Fields declared in an interface are implicitly public, static and final, so these are
     * compile-time int constants, referenced as Service.ServiceTypeByID.NAME.
     */
    public interface ServiceTypeByID{
        int UNLIMITED_2M_4M = 1187;
        int UNLIMITED_6M_8M = 1246;
        int PARENTAL_CONTROL = 15060;
    }

    /**
     * The values do not follow declaration order: INACTIVE is 0, ACTIVE is 1, ACTIVE_OFF is 2 and
     * ACTIVE_ON is 3. Comparisons therefore work by name, not by position in this list.
     */
    public interface StatusID {
        int ACTIVE = 1;
        int INACTIVE = 0;
        int ACTIVE_ON = 3;
        int ACTIVE_OFF = 2;
    }
}
