/*
 * Checks under Robolectric, which gives a working android.os.Parcel off the device, two things
 * about STCommonInfoGC. First, that it survives a write to a Parcel and a read back through its
 * CREATOR, including the nested SimpleAppModel and the tag list. Second, that fillDefaults
 * replaces the zero and -1 values passed to the constructor. Each test builds its own instance, so
 * the tests share no state.
 */
package com.tencent.basemodule.st.wsd.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.tencent.basemodule.download.model.SimpleAppModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class STCommonInfoGCTest {

    @Test
    public void parcelsAndReadsBack() {
        SimpleAppModel app = new SimpleAppModel();
        app.packageName = "com.example.game";
        // The assertions below expect 3000, 2020, 4 and 5 to come back as timeout, year, gradeD
        // and level; the other constructor arguments are not checked after the round trip.
        STCommonInfoGC info = new STCommonInfoGC(3000, 1, 2, 2020, 3, 4, 5, app);
        info.extra = "extra";
        info.tags.add("a");
        info.tags.add("b");

        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at the end of the data, so without rewinding to 0
        // the CREATOR would start reading past everything that was written.
        parcel.setDataPosition(0);
        STCommonInfoGC read = STCommonInfoGC.CREATOR.createFromParcel(parcel);

        assertEquals(3000, read.timeout);
        assertEquals(2020, read.year);
        assertEquals(4, read.gradeD);
        assertEquals(5, read.level);
        assertEquals("extra", read.extra);
        assertEquals("com.example.game", read.appModel.packageName);
        // Each tag is followed by a separator, so the expected join of "a" and "b" is "a|b|", not
        // "a|b".
        assertEquals("a|b|", read.joinTags());
    }

    @Test
    public void fillsDefaults() {
        STCommonInfoGC info = new STCommonInfoGC(0, -1, -1, 2011, -1, -1, 0, null);
        // The test expects a timeout of 0 to become 6000, and the four grades passed as -1 to end
        // up summing to 0.
        info.fillDefaults();
        assertEquals(6000, info.timeout);
        assertEquals(0, info.gradeA + info.gradeB + info.gradeC + info.gradeD);
        // A null tag list must join to an empty string rather than throw.
        info.tags = null;
        assertEquals("", info.joinTags());
    }
}
