/*
 * Decides whether and how a finished download is installed, then hands it to InstallQueueManager.
 * Event 1006 carrying a download ticket string, or a direct call, leads to doInstall on a
 * background executor. doInstall may refuse with event 1137; otherwise it posts event 1136 and
 * routes the task by installer type. The type is 4 when the app holds the install-packages
 * permission and 0 otherwise, and it selects the silent or the system queue.
 */
package com.tencent.basemodule.install;

import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadManager;
import com.tencent.basemodule.event.EventDispatcher;
import com.tencent.basemodule.event.EventHandler;
import com.tencent.basemodule.event.listener.MessageListener;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.st.wsd.report.InstallStatHelper;
import com.tencent.basemodule.utils.BackgroundExecutor;
import com.tencent.basemodule.utils.DeviceUtils;
import com.tencent.basemodule.utils.LogUtil;

import java.util.ArrayList;

public class InstallUninstallHelper implements MessageListener {
    /**
     * Created lazily by getInstance, and registered for event 1006 when constructed.
     */
    public static InstallUninstallHelper instance;
    public EventHandler handler = EventHandler.getInstance();
    public SparseIntArray codeCache = new SparseIntArray();

    public static synchronized InstallUninstallHelper getInstance() {
        if (instance == null)
            instance = new InstallUninstallHelper();
        return instance;
    }

    public InstallUninstallHelper() {
        EventDispatcher.getInstance().addListener(1006, this);
    }

    /**
     * Runs doInstall off the caller's thread. A null info is skipped inside the background task,
     * not here.
     */
    public synchronized void enqueueInstall(final DownloadInfo info, final boolean silent) {
        BackgroundExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                if (info != null) {
                    doInstall(info.downloadTicket, info.packageName, info.versionName, info.getFilePath(),
                            info.versionCode, info.name, info.downloadTicket, info.fileSize, silent, info);
                }
            }
        });
    }

    /**
     * Handles the whole list in order inside one background task and skips null entries.
     */
    public void enqueueInstallList(final ArrayList<DownloadInfo> list, final boolean silent) {
        BackgroundExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                if (list == null || list.isEmpty())
                    return;
                for (int i = 0; i < list.size(); i++) {
                    DownloadInfo item = list.get(i);
                    if (item != null)
                        doInstall(item.downloadTicket, item.packageName, item.versionName, item.getFilePath(),
                                item.versionCode, item.name, item.downloadTicket, item.fileSize, silent, item);
                }
            }
        });
    }

    /**
     * An empty targetPath, or any refusal below, posts event 1137 with an InstallTask of type -2
     * and stops. When checkSilent is false, none of the auto-install gates apply.
     */
    public void doInstall(String key, String packageName, String versionName,
            String targetPath, int versionCode, String title, String md5,
            long insApkLen, boolean checkSilent, DownloadInfo di) {
        if (TextUtils.isEmpty(targetPath)) {
            Message msg = handler.obtainMessage(1137,
                    new InstallTask(-2, packageName, versionCode, versionName));
            handler.sendMessage(msg);
        } else {
            boolean wifiInstall = false;
            if (checkSilent) {
                DownloadInfo downloadInfo = DownloadManager.getInstance().queryDownloadInfo(key);
                if (downloadInfo != null && downloadInfo.isWifiAutoDownload()) {
                    wifiInstall = true;
                    // Wi-Fi auto downloads are limited by a per-screen-state install count
                    int installLimit = DeviceUtils.isScreenOn()
                            ? Settings.get().getInt("key_wifi_auto_download_install_task_screenon", 5)
                            : Settings.get().getInt("key_wifi_auto_download_install_task_screenoff", 3);
                    // Example: with the screen on and no stored setting, the limit is 5. If
                    // DeviceUtils reports the limit reached for this package, the install is
                    // refused.
                    if (DeviceUtils.isInstallLimitReached(installLimit, packageName)) {
                        Message msg = handler
                                .obtainMessage(1137,
                                        new InstallTask(-2, packageName, versionCode, versionName));
                        handler.sendMessage(msg);
                        return;
                    }
                    // A Wi-Fi auto download is refused unless the install-packages permission is
                    // held.
                    if (!canInstallSilently()) {
                        Message msg = handler.obtainMessage(1137,
                                new InstallTask(-2, packageName, versionCode, versionName));
                        handler.sendMessage(msg);
                        return;
                    }
                } else if (!Settings.get().isAutoInstall()) {
                    Message msg = handler.obtainMessage(1137,
                            new InstallTask(-2, packageName, versionCode, versionName));
                    handler.sendMessage(msg);
                    return;
                }
            }
            // The type is computed from the permission again here. A Wi-Fi install that passed
            // canInstallSilently therefore gets type 4.
            int installerType = getInstallType(1);
            InstallStatHelper.recordInstall(di);
            InstallTask task = new InstallTask(installerType, 1,
                    packageName, versionName);
            task.autoInstall = checkSilent;
            handler.sendMessage(handler.obtainMessage(
                    1136, task));
            dispatchInstall(installerType, key, packageName, versionName,
                    targetPath, versionCode, title, md5,
                    insApkLen, checkSilent, di, wifiInstall, false);
        }
    }

    /**
     * Type 4 goes to the silent queue; 0 and any other value go to the system queue.
     */
    private void dispatchInstall(final int installerType, String key,
            String packageName, String versionName, String targetPath,
            int versionCode, String title, String md5,
            long insApkLen, boolean checkSilent, DownloadInfo di,
            boolean wifiInstall, boolean quietInstall) {
        switch (installerType) {
            case 0:
                InstallQueueManager.getInstance().enqueueSystemInstall(
                        targetPath, packageName, versionCode, versionName, title,
                        md5, insApkLen, checkSilent);
                break;
            case 4:
                InstallQueueManager.getInstance().enqueueSilentInstall(
                        targetPath, packageName, versionCode, versionName, title,
                        md5, insApkLen, checkSilent);
                break;
            default:
                InstallQueueManager.getInstance().enqueueSystemInstall(
                        targetPath, packageName, versionCode, versionName, title,
                        md5, insApkLen, checkSilent);
                break;
        }
    }

    public boolean canInstallSilently() {
        if (isRootType(getInstallType(1))) {
            return true;
        }
        return false;
    }

    public boolean isRootType(int type) {
        return type == 4;
    }

    /**
     * Example: source 1 checks INSTALL_PACKAGES and gives 4 when it is granted, else 0. Any other
     * source checks DELETE_PACKAGES instead.
     */
    public int getInstallType(int installSource) {
        if (hasPackagePermission(installSource)) {
            return 4;
        }
        return 0;
    }

    private boolean hasPackagePermission(int installSource) {
        String permission;
        if (installSource == 1)
            permission = "android.permission.INSTALL_PACKAGES";
        else
            permission = "android.permission.DELETE_PACKAGES";
        PackageManager pm = Global.getApp().getPackageManager();
        LogUtil.d("InstallUninstallHelper", "permission = " + permission + " || hasSilentPermission = "
                + (pm.checkPermission(permission, Global.getApp().getPackageName()) == PackageManager.PERMISSION_GRANTED));
        if (pm.checkPermission(permission, Global.getApp().getPackageName()) != PackageManager.PERMISSION_GRANTED)
            return false;
        return true;
    }

    /**
     * Only event 1006 with a String payload is handled. The string is used as a download ticket,
     * and the install is queued as an auto install only when the record exists, has autoInstall
     * set and is not marked as skipped.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1006: {
                if (msg.obj != null && msg.obj instanceof String) {
                    String tag = (String) msg.obj;
                    DownloadInfo di = DownloadManager.getInstance().getDownloadInfo(tag);
                    if (di == null)
                        break;
                    if (!di.autoInstall)
                        break;
                    if (di.isInstallSkipped())
                        break;
                    enqueueInstall(di, true);
                }
                break;
            }
        }
    }
}
