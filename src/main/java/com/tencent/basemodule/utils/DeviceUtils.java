package com.tencent.basemodule.utils;

public class DeviceUtils {

    public static boolean isScreenOn() {
        return true;
    }

    public static boolean isInstallLimitReached(int limit, String packageName) {
        return false;
    }
}
