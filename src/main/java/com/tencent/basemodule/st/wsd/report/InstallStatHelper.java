/*
 * Keeps, in memory only, the names of packages installed from Wi-Fi auto downloads. These names
 * decide whether another auto install may go ahead. Reads and writes all lock the singleton.
 */
package com.tencent.basemodule.st.wsd.report;

import com.tencent.basemodule.download.DownloadInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Install statistics: the packages installed from Wi-Fi auto downloads since the app started, and
 * the report codes of the installers.
 */
public class InstallStatHelper {
    private static final InstallStatHelper instance = new InstallStatHelper();
    private final Set<String> wifiAutoInstalls = new HashSet<String>();

    public static InstallStatHelper getInstance() {
        return instance;
    }

    public static void recordInstall(DownloadInfo info) {
        if (info != null && info.isWifiAutoDownload()) {
            // This locks the same monitor as the synchronized instance methods, so the set is
            // never read while it is being changed.
            synchronized (instance) {
                instance.wifiAutoInstalls.add(info.packageName);
            }
        }
    }

    /** Reached when limit other packages have already been installed from Wi-Fi auto downloads. */
    public synchronized boolean isWifiInstallLimitReached(int limit, String packageName) {
        // A package already in the set is never blocked. For example, with limit 2 and {a, b}
        // recorded, c is blocked but a is not.
        return !wifiAutoInstalls.contains(packageName) && wifiAutoInstalls.size() >= limit;
    }

    /** 1 the system installer, 2 the silent one, 0 any other type. */
    public int getInstallerCode(int installerType) {
        // For example, type 0 gives 1, type 4 gives 2, and type 3 gives 0.
        return installerType == 0 ? 1 : installerType == 4 ? 2 : 0;
    }
}
