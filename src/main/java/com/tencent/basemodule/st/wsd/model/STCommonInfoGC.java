/*
 * Holds a record of integer settings (timeout, four grades, year, level), plus an extra string, an
 * app model and a tag list, and sends it between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the fields in the same order. CREATOR hands Parcel reads
 * to that constructor. A copy constructor, a tag joiner and a step that fills defaults for a zero
 * timeout or -1 grades complete the class.
 */
package com.tencent.basemodule.st.wsd.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.basemodule.download.model.SimpleAppModel;

import java.util.ArrayList;
import java.util.List;

public class STCommonInfoGC implements Parcelable, Cloneable {
    /** The type. */
    public int type;

    /** The label. */
    public String label;

    /** The year. */
    public int year = 2011;

    /** The gradea. */
    public int gradeA;


    /** The gradeb. */
    public int gradeB;

    /** The gradec. */
    public int gradeC;

    /** The gradeD. */
    public int gradeD;

    /** The timeout. */
    public int timeout = 6000;

    /** The level. */
    public int level;

    public String extra;


    /**
     * Starts as a fresh model, so instances built with the no-argument constructor have a non-null
     * appModel.
     */
    public SimpleAppModel appModel = new SimpleAppModel();

    public List<String> tags = new ArrayList<String>();


    public STCommonInfoGC() {

    }

    /**
     * Sets only the listed fields; extra, tags, type and label keep their field defaults.
     */
    public STCommonInfoGC(int timeout, int gradeA, int gradeB, int year, int gradeC, int gradeD, int level,
            SimpleAppModel appModel) {
        this.timeout = timeout;
        this.gradeA = gradeA;
        this.gradeB = gradeB;
        this.year = year;
        this.gradeC = gradeC;
        this.gradeD = gradeD;
        this.level = level;
        this.appModel = appModel;
    }

    /**
     * Reads in the exact order writeToParcel writes: timeout, gradeA, gradeB, year, gradeC,
     * gradeD, level, extra, appModel, tags. Reordering either side shifts every later read.
     */
    protected STCommonInfoGC(Parcel in) {
        timeout = in.readInt();
        gradeA = in.readInt();
        gradeB = in.readInt();
        year = in.readInt();
        gradeC = in.readInt();
        gradeD = in.readInt();
        level = in.readInt();
        extra = in.readString();
        appModel = in.readParcelable(SimpleAppModel.class.getClassLoader());

        tags = in.readArrayList(ArrayList.class.getClassLoader());
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances and arrays from
     * a Parcel.
     */
    public static final Creator<STCommonInfoGC> CREATOR = new Creator<STCommonInfoGC>() {
        @Override
        public STCommonInfoGC createFromParcel(Parcel in) {
            return new STCommonInfoGC(in);
        }

        @Override
        public STCommonInfoGC[] newArray(int size) {
            return new STCommonInfoGC[size];
        }
    };

    /**
     * Copies field by field; appModel and tags are the same object references as in st, so
     * changing the tag list through one instance changes it for both.
     */
    public STCommonInfoGC(STCommonInfoGC st) {
        year = st.year;
        gradeA = st.gradeA;
        gradeB = st.gradeB;
        timeout = st.timeout;
        gradeC = st.gradeC;
        gradeD = st.gradeD;
        level = st.level;
        extra = st.extra;
        appModel = st.appModel;
        tags = st.tags;
    }

    /**
     * Gets the label. This base implementation always returns null.
     *
     * @return null
     */
    public String getLabel() {
        return null;
    }

    /**
     * Gets the type.
     *
     * @return the type
     */
    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(timeout);
        dest.writeInt(gradeA);
        dest.writeInt(gradeB);
        dest.writeInt(year);
        dest.writeInt(gradeC);
        dest.writeInt(gradeD);
        dest.writeInt(level);
        dest.writeString(extra);
        dest.writeParcelable(appModel, flags);
        // read back with readArrayList in the Parcel constructor
        dest.writeList(tags);
    }

    /**
     * Adds a pipe after each tag, so ["a","b"] gives "a|b|". A null or empty list gives "".
     */
    public String joinTags() {
        String join = "";
        if (tags != null && tags.size() > 0) {
            for (String tag : tags) {
                join += tag + "|";
            }
        }

        if (!join.equals("")) {
        }
        return join;
    }

    /**
     * Replaces a timeout of 0 with 6000 and any grade of -1 with 0. Other values are left as they
     * are, so gradeB -2 stays -2.
     */
    protected void fillDefaults() {
        if (timeout == 0) {
            timeout = 6000;
        }

        if (gradeA == -1) {
            gradeA = 0;
        }
        if (gradeB == -1) {
            gradeB = 0;
        }
        if (gradeC == -1) {
            gradeC = 0;
        }
        if (gradeD == -1) {
            gradeD = 0;
        }
    }
}
