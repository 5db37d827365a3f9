package com.tencent.basemodule.st.wsd.report;

import com.tencent.basemodule.download.DownloadInfo;

public class InstallStatHelper {
    private static final InstallStatHelper instance = new InstallStatHelper();

    public static InstallStatHelper getInstance() {
        return instance;
    }

    public static void recordInstall(DownloadInfo info) {
    }

    public int getInstallerCode(int installerType) {
        return installerType;
    }
}
