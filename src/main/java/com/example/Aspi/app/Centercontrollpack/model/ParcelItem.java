/*
 * Holds a name, icon, title and summary. Only the title and summary cross a Parcel: writeToParcel
 * writes the title and then the summary, and CREATOR reads them back in that order. An item
 * rebuilt from a parcel therefore has a null name and a null icon.
 */
package com.example.Aspi.app.Centercontrollpack.model;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelItem implements Parcelable {
    public String name;
    public Drawable icon;
    public String title;
    public String summary;

    public static final Creator<ParcelItem> CREATOR = new Creator<ParcelItem>() {
        public ParcelItem createFromParcel(Parcel source) {
            ParcelItem item = new ParcelItem();
            // Reads must follow the write order in writeToParcel; swapping these two would put the
            // summary into the title.
            item.title = source.readString();
            item.summary = source.readString();
            return item;
        }

        public ParcelItem[] newArray(int size) {
            return null;
        }
    };

    public ParcelItem() {
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.summary);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no special objects such as file descriptors.
        return 0;
    }
}
