/*
 * Keeps Global.curActivity pointing at the screen now in front, so code with no context of its
 * own, such as the install prompts, can find one. It also sends a screen opened with
 * need_goto_main back to the main screen when that screen closes.
 */
package com.tencent.appstore.activity;

import android.app.Activity;
import android.content.Intent;

import com.tencent.basemodule.common.Global;

public class BaseActivity extends Activity {

    public int getSceneId() {
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Global.curActivity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears only its own entry, so a pause that arrives after another screen has resumed does
        // not wipe out that screen.
        if (Global.curActivity == this) {
            Global.curActivity = null;
        }
    }

    /**
     * A screen opened from the splash's link with need_goto_main opens the main screen when it is left.
     */
    @Override
    public void finish() {
        if (getIntent().getBooleanExtra("need_goto_main", false)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
    }
}
