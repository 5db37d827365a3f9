/*
 * Plain record of one download, which DownloadManager keeps by downloadTicket. The getters only
 * return their fields, and nothing here checks or links the values.
 */
package com.tencent.basemodule.download;

/**
 * A download record: the file it wrote and how it should be installed.
 */
public class DownloadInfo {
    /**
     * The key DownloadManager files the record under, and the object sent with message 1006.
     */
    public String downloadTicket;
    public String packageName;
    public String versionName;
    public int versionCode;
    public String name;
    public long fileSize;
    public String filePath;
    public boolean autoInstall;
    public boolean wifiAutoDownload;
    public boolean installSkipped;
    /** The installer the record was queued for: 0 the system one, 4 the silent one. */
    public int installType;

    public String getFilePath() {
        return filePath;
    }

    public boolean isWifiAutoDownload() {
        return wifiAutoDownload;
    }

    public boolean isInstallSkipped() {
        return installSkipped;
    }
}
