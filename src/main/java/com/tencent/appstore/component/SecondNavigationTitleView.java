/*
 * A horizontal title row, built in code when the view is inflated from layout XML: a back label
 * comes first, then the title text, both centred vertically. A tap on the back label finishes the
 * hosting activity, so the view must be inflated with an Activity as its context.
 */
package com.tencent.appstore.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sony.appstore.R;

/**
 * A second-level screen's title bar: a back control that closes the screen, and the title.
 */
public class SecondNavigationTitleView extends LinearLayout {
    private TextView titleText;
    private int sceneId;

    public SecondNavigationTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(context);
        back.setText(R.string.title_back);
        // These are raw pixels, not dp, so the touch area is physically smaller on denser screens.
        back.setPadding(24, 24, 24, 24);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
        addView(back);
        titleText = new TextView(context);
        addView(titleText);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }
}
