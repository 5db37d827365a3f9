/*
 * Wraps the click handler in ViewClickListener. It logs the click's scene, slot, position and
 * action first, then passes the click on.
 */
package com.tencent.basemodule.st.wsd.listener;

import android.view.View;

import com.tencent.basemodule.st.wsd.model.STInfoClick;
import com.tencent.basemodule.utils.LogUtil;

/**
 * Reports the click's STInfoClick to the stat log, then runs onViewClick.
 */
public abstract class ReportedClickListener extends ViewClickListener {
    public static final String TAG = "ClickReporter";

    @Override
    public void onClick(View v) {
        STInfoClick info = getClickInfo();
        // A null info only skips the log; the click still goes to onViewClick.
        if (info != null) {
            LogUtil.d(TAG, "click scene=" + info.scene + " sourceScene=" + info.sourceScene + " slot=" + info.slotId
                    + " sourceSlot=" + info.sourceSlot + " subPosition=" + info.subPosition + " action=" + info.actionId);
        }
        // Logging comes first, so the click is recorded even if onViewClick throws.
        super.onClick(v);
    }

    public abstract STInfoClick getClickInfo();
}
