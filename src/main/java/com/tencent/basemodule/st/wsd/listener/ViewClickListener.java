/*
 * Forwards every click to onViewClick, so subclasses can add work around it.
 */
package com.tencent.basemodule.st.wsd.listener;

import android.view.View;

public abstract class ViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
