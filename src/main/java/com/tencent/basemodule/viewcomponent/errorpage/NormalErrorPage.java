package com.tencent.basemodule.viewcomponent.errorpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class NormalErrorPage extends LinearLayout {
    public NormalErrorPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
    }

    public void setErrorType(int errorType) {
    }
}
