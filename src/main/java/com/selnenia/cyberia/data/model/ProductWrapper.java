package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The parcel form is just the products list. Any field added later must be written and read at the
 * same position in both methods.
 */
public class ProductWrapper extends BaseModel {

    @SerializedName("Products")
    private ArrayList<Product> products;

    public ArrayList<Product> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<Product> products) {
        this.products = products;
    }

    private void readFromParcel(Parcel parcel) {
        // The Product class loader is what lets each stored element be rebuilt. A list written as
        // null is returned as null.
        products = parcel.readArrayList(Product.class.getClassLoader());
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
        // writeList stores the size first, then each element via writeValue.
        dest.writeList(products);
    }


    /**
     * Creates ProductWrapper instances from a Parcel.
     */
    public static final Parcelable.Creator<ProductWrapper> CREATOR = new Parcelable.Creator<ProductWrapper>() {
        // Must stay named CREATOR for the platform to find it.
        public ProductWrapper createFromParcel(Parcel parcel) {
            return new ProductWrapper(parcel);
        }

        public ProductWrapper[] newArray(int size) {
            return new ProductWrapper[size];
        }
    };

    public ProductWrapper() {

    }

    /**
     * this constructor is used by the CREATOR field to create the object
     * from a parcel.
     */
    public ProductWrapper(Parcel parcel) {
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
