/*
 * Writes an exposure's request cmd and position to the debug log.
 */
package com.tencent.basemodule.st.wsd;

import com.tencent.basemodule.st.wsd.model.STInfoExposure;
import com.tencent.basemodule.utils.LogUtil;

/**
 * Reports what was shown on screen to the stat log.
 */
public class ExposureReporter {
    public static final String TAG = "ExposureReporter";

    public static void a(STInfoExposure info) {
        // A null exposure is ignored.
        if (info != null) {
            LogUtil.d(TAG, "exposure cmd=" + info.requestCmd + " position=" + info.position);
        }
    }
}
