package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The parcel carries only the news list, written by writeList and read by readArrayList, so the
 * two must stay paired.
 */
public class NewsWrapper extends BaseModel {

    @SerializedName("News")
    private ArrayList<News> news;

    public ArrayList<News> getNews() {
        return news;
    }

    public void setNews(ArrayList<News> news) {
        this.news = news;
    }

    private void readFromParcel(Parcel parcel) {
        // Passing the class loader of News lets each element be rebuilt as News. A null list is
        // read back as null, not as an empty list.
        news = parcel.readArrayList(News.class.getClassLoader());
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
        // Every element goes through writeValue, so a News that Parcel cannot write throws here at
        // runtime.
        dest.writeList(news);
    }


    /**
     * Creates NewsWrapper instances from a Parcel.
     */
    public static final Parcelable.Creator<NewsWrapper> CREATOR = new Parcelable.Creator<NewsWrapper>() {
        public NewsWrapper createFromParcel(Parcel parcel) {
            return new NewsWrapper(parcel);
        }

        public NewsWrapper[] newArray(int size) {
            return new NewsWrapper[size];
        }
    };

    public NewsWrapper() {

    }

    /**
     * this constructor is used by the CREATOR field to create the object
     * from a parcel.
     */
    public NewsWrapper(Parcel parcel) {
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
