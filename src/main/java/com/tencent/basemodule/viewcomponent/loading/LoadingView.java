/*
 * Shows the platform's indeterminate progress spinner.
 */
package com.tencent.basemodule.viewcomponent.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner a screen shows while its first answer is on the way.
 */
public class LoadingView extends ProgressBar {
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
