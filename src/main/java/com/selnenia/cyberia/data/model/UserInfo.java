/*
 * Collects an account's details from JSON: many values paired with a matching label string, six
 * permission or visibility flags, a list of key/value display rows, and a days counter, all
 * parcelled together. readFromParcel is called only by the Parcel constructor and must read in the
 * order writeToParcel writes. The Java field order here does not match that order, so the write
 * and read methods, not the declarations, define the layout.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Account summary. Parcel layout is eight strings, six flag bytes, four strings, the displays
 * list, two ints, then one string.
 */
public class UserInfo extends BaseModel {
    /**
     * Each value string that has a Label partner is parcelled directly before that partner, so the
     * pair always sits in adjacent string slots.
     */
    @SerializedName("AccountType")
    private String accountType;
    @SerializedName("AccountTypeLabel")
    private String accountTypeLabel;
    /**
     * Declared among the strings, yet parcelled as the first of the six flag bytes, after all
     * eight leading strings.
     */
    @SerializedName("IsChangePlanAllowed")
    private boolean changePlanAllowed;
    @SerializedName("CustomerName")
    private String customerName;
    @SerializedName("CustomerNameLabel")
    private String customerNameLabel;
    @SerializedName("CycleFrom")
    private String cycleFrom;
    @SerializedName("CycleFromLabel")
    private String cycleFromLabel;
    @SerializedName("CycleTo")
    private String cycleTo;
    @SerializedName("CycleToLabel")
    private String cycleToLabel;
    /**
     * Declared ahead of refillable and the other flags, yet written and read as the last of the
     * six flag bytes.
     */
    @SerializedName("IsPostpaid")
    private boolean isPostPaid;
    @SerializedName("IsRefillable")
    private boolean refillable;
    @SerializedName("IsRenewable")
    private boolean renewable;
    @SerializedName("IsServicesAllowed")
    private boolean servicesAllowed;
    @SerializedName("IsTrafficMeterVisible")
    private boolean trafficMeterVisible;
    @SerializedName("PaymentMethod")
    private String paymentMethod;
    @SerializedName("PaymentMethodLabel")
    private String paymentMethodLabel;
    @SerializedName("Username")
    private String username;
    @SerializedName("UsernameLabel")
    private String usernameLabel;
    /**
     * Each element is a UserInfoDisplay rebuilt through its own CREATOR; both Gson and writeList
     * keep the JSON array order.
     */
    @SerializedName("Display")
    private ArrayList<UserInfoDisplay> displays;

    /**
     * daysLeft and daysTotal are written back to back as ints, so swapping their reads would not
     * fail but would silently exchange the two values.
     */
    @SerializedName("DaysLeft")
    private int daysLeft;
    @SerializedName("DaysTotal")
    private int daysTotal;
    @SerializedName("DaysLeftMessage")
    private String daysLeftMessage;

    public UserInfo() {
    }

    /**
     * The six flags are all single bytes, so reordering two of them here would not fail but would
     * swap their values. For example, reading isPostPaid before refillable would give isPostPaid
     * the refillable flag.
     */
    private void readFromParcel(Parcel in) {
        this.accountType = in.readString();
        this.accountTypeLabel = in.readString();
        this.customerName = in.readString();
        this.customerNameLabel = in.readString();
        this.cycleFrom = in.readString();
        this.cycleFromLabel = in.readString();
        this.cycleTo = in.readString();
        this.cycleToLabel = in.readString();
        // Each flag was written as 1 or 0, and any nonzero byte reads as true.
        this.changePlanAllowed = in.readByte() != 0;
        this.refillable = in.readByte() != 0;
        this.renewable = in.readByte() != 0;
        this.servicesAllowed = in.readByte() != 0;
        this.trafficMeterVisible = in.readByte() != 0;
        this.isPostPaid = in.readByte() != 0;
        this.paymentMethod = in.readString();
        this.paymentMethodLabel = in.readString();
        this.username = in.readString();
        this.usernameLabel = in.readString();
        // readArrayList uses UserInfoDisplay's class loader to find UserInfoDisplay.CREATOR for
        // the elements that writeToParcel wrote with writeList.
        this.displays = in.readArrayList(UserInfoDisplay.class.getClassLoader());
        this.daysLeft = in.readInt();
        this.daysTotal = in.readInt();
        // This is the last read, so a new field can be appended after it, with its matching write
        // appended after daysLeftMessage in writeToParcel.
        this.daysLeftMessage = in.readString();
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAccountTypeLabel() {
        return accountTypeLabel;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerNameLabel() {
        return customerNameLabel;
    }

    public String getCycleFrom() {
        return cycleFrom;
    }

    public String getCycleFromLabel() {
        return cycleFromLabel;
    }

    public String getCycleTo() {
        return cycleTo;
    }

    public String getCycleToLabel() {
        return cycleToLabel;
    }

    public int getDaysLeft() {
        return daysLeft;
    }

    public String getDaysLeftMessage() {
        return daysLeftMessage;
    }

    public int getDaysTotal() {
        return daysTotal;
    }

    public ArrayList<UserInfoDisplay> getDisplays() {
        return displays;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getPaymentMethodLabel() {
        return paymentMethodLabel;
    }

    public String getUsername() {
        return username;
    }

    public String getUsernameLabel() {
        return usernameLabel;
    }

    public boolean isChangePlanAllowed() {
        return changePlanAllowed;
    }

    public boolean isPostPaid() {
        return isPostPaid;
    }

    public boolean isRefillable() {
        return refillable;
    }

    public boolean isRenewable() {
        return renewable;
    }

    public boolean isServicesAllowed() {
        return servicesAllowed;
    }

    public boolean isTrafficMeterVisible() {
        return trafficMeterVisible;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAccountTypeLabel(String accountTypeLabel) {
        this.accountTypeLabel = accountTypeLabel;
    }

    public void setChangePlanAllowed(boolean changePlanAllowed) {
        this.changePlanAllowed = changePlanAllowed;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerNameLabel(String customerNameLabel) {
        this.customerNameLabel = customerNameLabel;
    }

    public void setCycleFrom(String cycleFrom) {
        this.cycleFrom = cycleFrom;
    }

    public void setCycleFromLabel(String cycleFromLabel) {
        this.cycleFromLabel = cycleFromLabel;
    }

    public void setCycleTo(String cycleTo) {
        this.cycleTo = cycleTo;
    }

    public void setCycleToLabel(String cycleToLabel) {
        this.cycleToLabel = cycleToLabel;
    }

    public void setDaysLeft(int daysLeft) {
        this.daysLeft = daysLeft;
    }

    public void setDaysLeftMessage(String daysLeftMessage) {
        this.daysLeftMessage = daysLeftMessage;
    }

    public void setDaysTotal(int daysTotal) {
        this.daysTotal = daysTotal;
    }

    public void setDisplays(ArrayList<UserInfoDisplay> displays) {
        this.displays = displays;
    }

    public void setIsPostPaid(boolean postPaid) {
        isPostPaid = postPaid;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentMethodLabel(String paymentMethodLabel) {
        this.paymentMethodLabel = paymentMethodLabel;
    }

    public void setRefillable(boolean refillable) {
        this.refillable = refillable;
    }

    public void setRenewable(boolean renewable) {
        this.renewable = renewable;
    }

    public void setServicesAllowed(boolean servicesAllowed) {
        this.servicesAllowed = servicesAllowed;
    }

    public void setTrafficMeterVisible(boolean trafficMeterVisible) {
        this.trafficMeterVisible = trafficMeterVisible;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUsernameLabel(String usernameLabel) {
        this.usernameLabel = usernameLabel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with readFromParcel: each write has a read of the same type at the same
     * position, and booleans go out as single bytes of 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountType);
        dest.writeString(this.accountTypeLabel);
        dest.writeString(this.customerName);
        dest.writeString(this.customerNameLabel);
        dest.writeString(this.cycleFrom);
        dest.writeString(this.cycleFromLabel);
        dest.writeString(this.cycleTo);
        dest.writeString(this.cycleToLabel);
        dest.writeByte(this.changePlanAllowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.refillable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.renewable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.servicesAllowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.trafficMeterVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPostPaid ? (byte) 1 : (byte) 0);
        dest.writeString(this.paymentMethod);
        dest.writeString(this.paymentMethodLabel);
        dest.writeString(this.username);
        dest.writeString(this.usernameLabel);
        // writeList writes the element count and then each UserInfoDisplay with its type tag and
        // class name, which readArrayList needs to rebuild them.
        dest.writeList(this.displays);
        dest.writeInt(this.daysLeft);
        dest.writeInt(this.daysTotal);
        dest.writeString(this.daysLeftMessage);
    }

    public UserInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Rebuilds UserInfo through the Parcel constructor; newArray allocates the requested size with
     * every slot null.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };


}
