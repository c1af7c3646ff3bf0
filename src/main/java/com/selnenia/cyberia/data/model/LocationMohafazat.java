package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Parcelled as two values in a fixed order: the name string first, then the list of cazas.
 */
public class LocationMohafazat implements Parcelable {

    @SerializedName("MouhafazaName")
    private String mouhafazatName;

    @SerializedName("ListCaza")
    private ArrayList<LocationCaza> listOfCazas;

    public ArrayList<LocationCaza> getListOfCazas() {
        return listOfCazas;
    }

    public String getMouhafazatName() {
        return mouhafazatName;
    }

    public void setListOfCazas(ArrayList<LocationCaza> listOfCazas) {
        this.listOfCazas = listOfCazas;
    }

    public void setMouhafazatName(String mouhafazatName) {
        this.mouhafazatName = mouhafazatName;
    }

    private void readFromParcel(Parcel parcel) {
        mouhafazatName = parcel.readString();
        // The class loader lets each element that writeList stored be rebuilt as its own class. A
        // list written as null comes back as null, and an empty list comes back empty.
        listOfCazas = parcel.readArrayList(LocationCaza.class.getClassLoader());
    }

    /**
     * As you can see, writeToParcel takes a Parcel which is a container that
     * we write the values we want to send, and we receive those values on the
     * other side via a special constructor so make sure that the order in which
     * you write each property into the parcel is the same order you read them out,
     * otherwise you will get some ugly issue !!!
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mouhafazatName);
        // writeList writes each element with writeValue, so every LocationCaza must be a type that
        // Parcel can write.
        dest.writeList(listOfCazas);
    }


    /**
     * Creates LocationMohafazat instances from a Parcel.
     */
    public static final Parcelable.Creator<LocationMohafazat> CREATOR = new Parcelable.Creator<LocationMohafazat>() {
        // Android looks this field up by the exact name CREATOR, so renaming it breaks reading
        // from a parcel.
        public LocationMohafazat createFromParcel(Parcel parcel) {
            return new LocationMohafazat(parcel);
        }

        public LocationMohafazat[] newArray(int size) {
            return new LocationMohafazat[size];
        }
    };

    public LocationMohafazat() {

    }

    /**
     * this constructor is used by the CREATOR field to create the object
     * from a parcel.
     */
    public LocationMohafazat(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * describeContents returns a mask of bit flags that represent
     * object types contained in a parcelable. When writing objects that implement
     * Parcelable interface you will use a bitmask of these flags to indicate how
     * the parcel items should be handled. for example if your object refers to a
     * File Descriptor, you will use "Parcelable.CONTENTS_FILE_DESCRIPTOR" instead
     * of "0" but in our case we will use 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
