package com.tencent.basemodule.install;

import android.util.Pair;

public class InstallChecker {

    public static class Result {
        public boolean success;
    }

    public static Pair<Boolean, String> checkSignature(String packageName, String signature) {
        return Pair.create(true, "");
    }

    public static Pair<Boolean, String> checkExternalSpace(String storagePath, String filePath) {
        return Pair.create(true, "");
    }

    public static Pair<Boolean, String> checkInternalSpace(String storagePath) {
        return Pair.create(true, "");
    }

    public static Pair<Boolean, String> checkRom(String filePath) {
        return Pair.create(true, "");
    }

    public static void installBySystem(String packageName, int versionCode, String filePath) {
    }

    public static Result silentInstall(InstallTask task) {
        return new Result();
    }

    public static Result silentUninstall(InstallTask task) {
        return new Result();
    }

    public static void uninstall(String packageName) {
    }
}
