/*
 * Static holder for the application and the screen in front, filled by AstApp and BaseActivity so
 * that code with no context can reach them. curActivity is null whenever no BaseActivity is
 * resumed; isAppFront and getAllCurActivity report exactly that.
 */
package com.tencent.basemodule.common;

import android.app.Activity;
import android.app.Application;

/**
 * 全局状态：应用实例与前台界面。app 由 Application 创建时设置，curActivity 由界面在 onResume/onPause 时维护。
 */
public class Global {
    public static Application app;
    public static Activity curActivity;

    public static Application getApp() {
        return app;
    }

    /**
     * The server's answers carry no time of their own, so the device clock stands for it.
     */
    public static long getSvrCurrentTime() {
        return System.currentTimeMillis();
    }

    public static boolean isAppFront() {
        return curActivity != null;
    }

    public static Activity getAllCurActivity() {
        return curActivity;
    }
}
