package com.tencent.basemodule.localres;

import android.content.Context;
import android.util.Pair;

public class ApkChecker {

    public static Pair<Boolean, String> checkBroken(Context context, String filePath) {
        return Pair.create(false, "");
    }

    public static Pair<Boolean, String> verifyCertificate(String filePath, String storagePath) {
        return Pair.create(true, "");
    }

    public static Pair<Boolean, String> checkUidChanged(String packageName) {
        return Pair.create(true, "");
    }

    public static Pair<Boolean, String> verifyModelDowngrade(String packageName, String filePath) {
        return Pair.create(true, "");
    }

    public static Pair<Boolean, String> checkManifest(String filePath) {
        return Pair.create(true, "");
    }

    public static Pair<Boolean, String> checkVersion(String packageName, int versionCode) {
        return Pair.create(true, "");
    }
}
