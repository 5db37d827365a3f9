/*
 * Mutable request record built by one of three constructors: by version, by action, or from a
 * downloaded file. The file constructor chains to the action constructor and then fills the file
 * fields. The two four-argument constructors differ only in argument order, (int, String, int,
 * String) versus (int, int, String, String), so the argument types choose which one runs.
 */
package com.tencent.basemodule.install;

import android.util.Pair;

import com.tencent.basemodule.localres.ApkChecker;

/**
 * One install or uninstall request as the install queues carry it.
 */
public class InstallTask {
    /** 0 the system installer, 4 the silent one, -2 a rejected request. */
    public int installerType;
    /** 1 install. */
    public int action;
    public String filePath;
    public String packageName;
    public int versionCode;
    public String appName;
    public String downloadTicket;
    public String signature;
    public String storagePath;
    public Pair<Boolean, String> spaceCheckResult;
    public boolean autoInstall;
    public boolean needPrompt;

    public InstallTask(int installerType, String packageName, int versionCode, String versionName) {
        this.installerType = installerType;
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    public InstallTask(int installerType, int action, String packageName, String versionName) {
        this.installerType = installerType;
        this.action = action;
        this.packageName = packageName;
    }

    /**
     * md5 is the download ticket: the queue looks the record up by it. The signature is read from
     * the file, and the space checks use the volume of storagePath, the file itself.
     */
    public InstallTask(int installerType, int action, String filePath, String packageName, int versionCode,
            String versionName, String title, String md5, long fileSize) {
        // Chained first so that action and packageName are set before the file fields.
        this(installerType, action, packageName, versionName);
        this.filePath = filePath;
        this.versionCode = versionCode;
        this.appName = title;
        this.downloadTicket = md5;
        this.storagePath = filePath;
        // Reads the file while the task is being built, so construction does file I/O on the
        // calling thread.
        this.signature = ApkChecker.getSignature(filePath);
    }
}
