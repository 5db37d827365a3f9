/*
 * Builds a vertical, centred page from a message text and a retry button. A caller picks the
 * message with setErrorType and handles retries through setButtonClickListener. The button does
 * nothing until a listener is set.
 */
package com.tencent.basemodule.viewcomponent.errorpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.basemodule.R;

/**
 * A full-screen error: a message for the error type and a retry button.
 */
public class NormalErrorPage extends LinearLayout {
    private TextView message;
    private Button button;

    public NormalErrorPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        message = new TextView(context);
        addView(message);
        button = new Button(context);
        button.setText(R.string.error_retry);
        addView(button);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    /** 2: loading failed, 3: no network, 5: nothing to show. */
    public void setErrorType(int errorType) {
        // Any type not listed, for example 4, shows the load-failed message, as does 2.
        message.setText(errorType == 3 ? R.string.error_no_network
                : errorType == 5 ? R.string.error_empty : R.string.error_load_failed);
    }
}
