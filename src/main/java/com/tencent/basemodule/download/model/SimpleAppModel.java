/*
 * Parcelable carrier of a package name, so the app a stat record is about can travel in an Intent
 * or a Bundle.
 */
package com.tencent.basemodule.download.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app a stat record is about.
 */
public class SimpleAppModel implements Parcelable {
    public String packageName;

    public SimpleAppModel() {
    }

    protected SimpleAppModel(Parcel in) {
        // Reads fields in the order writeToParcel wrote them. A field added to one must be added
        // to the other at the same position.
        packageName = in.readString();
    }

    public static final Creator<SimpleAppModel> CREATOR = new Creator<SimpleAppModel>() {
        @Override
        public SimpleAppModel createFromParcel(Parcel in) {
            return new SimpleAppModel(in);
        }

        @Override
        public SimpleAppModel[] newArray(int size) {
            return new SimpleAppModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
    }
}
