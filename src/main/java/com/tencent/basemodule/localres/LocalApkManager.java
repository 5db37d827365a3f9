/*
 * Looks up an installed package by name through the platform PackageManager and copies its version
 * and first signature into a LocalApkInfo. Any package that is not found, or an empty name,
 * becomes null.
 */
package com.tencent.basemodule.localres;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.basemodule.common.Global;

/**
 * Reads the installed packages through the platform's package manager.
 */
public class LocalApkManager {
    private static final LocalApkManager instance = new LocalApkManager();

    public static LocalApkManager getInstance() {
        return instance;
    }

    public boolean isInstalled(String packageName) {
        return getLocalApkInfo(packageName) != null;
    }

    /** Null when the package is not installed. */
    @SuppressWarnings("deprecation")
    public LocalApkInfo getLocalApkInfo(String packageName) {
        // This skips the package manager call for null or empty names, which can never be
        // installed.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            PackageInfo packageInfo = Global.getApp().getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            LocalApkInfo info = new LocalApkInfo();
            info.versionCode = packageInfo.versionCode;
            // When the package has no signatures, signature stays null while versionCode is still
            // set.
            if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                info.signature = packageInfo.signatures[0].toCharsString();
            }
            return info;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
