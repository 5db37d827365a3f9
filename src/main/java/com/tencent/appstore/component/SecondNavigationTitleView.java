package com.tencent.appstore.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SecondNavigationTitleView extends LinearLayout {
    public SecondNavigationTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
    }

    public void setTitle(int resId) {
    }

    public void setSceneId(int sceneId) {
    }
}
