package com.tencent.basemodule.st.wsd;

public class InstallStepReporter {

    public static void logStep(String packageName, int versionCode, byte step, byte result, String msg) {
    }

    public static void reportStep(String packageName, int versionCode, int installerCode, byte result, String msg,
            boolean success) {
    }
}
