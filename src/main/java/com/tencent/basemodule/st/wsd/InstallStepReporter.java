/*
 * Writes install steps and final reports to the debug log under one tag. The step and result bytes
 * print as numbers.
 */
package com.tencent.basemodule.st.wsd;

import com.tencent.basemodule.utils.LogUtil;

/**
 * Writes the steps of an install to the log.
 */
public class InstallStepReporter {
    public static final String TAG = "InstallStep";

    public static void logStep(String packageName, int versionCode, byte step, byte result, String msg) {
        LogUtil.d(TAG, packageName + "/" + versionCode + " step " + step + " result " + result + ": " + msg);
    }

    /**
     * installerCode is the value from InstallStatHelper.getInstallerCode.
     */
    public static void reportStep(String packageName, int versionCode, int installerCode, byte result, String msg,
            boolean success) {
        LogUtil.d(TAG, "report " + packageName + "/" + versionCode + " installer " + installerCode + " result "
                + result + " success " + success + ": " + msg);
    }
}
