/*
 * Process-wide store of finished downloads, keyed by ticket in a concurrent map so that any thread
 * can add or read. onDownloadSucceed stores the record before posting 1006, so a listener can look
 * it up by the ticket it receives.
 */
package com.tencent.basemodule.download;

import com.tencent.basemodule.event.EventHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the download records by ticket and announces a finished download with 1006.
 */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();
    private final Map<String, DownloadInfo> downloads = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        return instance;
    }

    public DownloadInfo queryDownloadInfo(String downloadTicket) {
        // ConcurrentHashMap.get throws on a null key, hence the check.
        return downloadTicket == null ? null : downloads.get(downloadTicket);
    }

    public DownloadInfo getDownloadInfo(String downloadTicket) {
        return queryDownloadInfo(downloadTicket);
    }

    /** Keeps the record of a download whose file is complete and sends 1006 with its ticket. */
    public void onDownloadSucceed(DownloadInfo info) {
        // The ticket must not be null, or put throws NullPointerException.
        downloads.put(info.downloadTicket, info);
        EventHandler handler = EventHandler.getInstance();
        handler.sendMessage(handler.obtainMessage(1006, info.downloadTicket));
    }
}
