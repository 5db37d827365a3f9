/*
 * Answers two checks for install decisions: whether the screen is interactive, and whether the
 * Wi-Fi auto install limit blocks a package.
 */
package com.tencent.basemodule.utils;

import android.content.Context;
import android.os.PowerManager;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.st.wsd.report.InstallStatHelper;

public class DeviceUtils {

    public static boolean isScreenOn() {
        // isInteractive is true while the screen is on, even when the device is locked.
        return ((PowerManager) Global.getApp().getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    public static boolean isInstallLimitReached(int limit, String packageName) {
        return InstallStatHelper.getInstance().isWifiInstallLimitReached(limit, packageName);
    }
}
