/*
 * Static helpers that an install worker calls before and during an install. Each check method
 * returns a Pair of a pass flag and a message. checkSignature compares against LocalApkManager's
 * record; the space checks compare usable bytes with the file's size; checkRom compares the
 * archive's minSdkVersion with the device's level. The installers either start a platform screen
 * from the application context, or drive PackageInstaller and block the calling thread on a
 * StatusReceiver until the status arrives or five seconds pass, reporting the outcome as a Result.
 */
package com.tencent.basemodule.install;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.localres.ApkChecker;
import com.tencent.basemodule.localres.LocalApkInfo;
import com.tencent.basemodule.localres.LocalApkManager;
import com.tencent.basemodule.utils.FileUtil;
import com.tencent.basemodule.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Device-side checks before an install, and the installers themselves: the platform's installer
 * screen, or PackageInstaller when this app may install silently.
 */
public class InstallChecker {
    private static final String TAG = "InstallChecker";
    /** How long a silent install or uninstall waits for its status. */
    private static final int STATUS_TIMEOUT_SECONDS = 5;

    public static class Result {
        /**
         * Stays false until STATUS_SUCCESS arrives, so an exception or a timeout leaves it false.
         */
        public boolean success;
    }

    /** Passes when the package is not installed or the installed one has the same signature. */
    public static Pair<Boolean, String> checkSignature(String packageName, String signature) {
        LocalApkInfo li = LocalApkManager.getInstance().getLocalApkInfo(packageName);
        // Any missing piece passes, for example a package that is not installed or a file with no
        // readable signature. Only two different, non-empty signatures fail.
        if (li == null || TextUtils.isEmpty(signature) || TextUtils.isEmpty(li.signature)
                || signature.equals(li.signature)) {
            return Pair.create(true, "");
        }
        return Pair.create(false, "installed " + packageName + " has another signature");
    }

    /** The volume holding storagePath must have room for the file. */
    public static Pair<Boolean, String> checkExternalSpace(String storagePath, String filePath) {
        return checkSpace(new File(storagePath), FileUtil.getFileSize(filePath));
    }

    /**
     * The data volume must have room for the file at storagePath. It is measured through the
     * app's files dir, which lives on that volume.
     */
    public static Pair<Boolean, String> checkInternalSpace(String storagePath) {
        return checkSpace(Global.getApp().getFilesDir(), FileUtil.getFileSize(storagePath));
    }

    private static Pair<Boolean, String> checkSpace(File volume, long need) {
        // getUsableSpace returns 0 when the path names no volume. For example, 100 bytes usable
        // against 150 needed fails with "need 150 bytes, usable 100"; the message is built on a
        // pass too.
        long usable = volume.getUsableSpace();
        return Pair.create(usable >= need, "need " + need + " bytes, usable " + usable);
    }

    /** The APK's minSdkVersion must not exceed this device's SDK level. */
    public static Pair<Boolean, String> checkRom(String filePath) {
        PackageInfo apk = ApkChecker.getArchiveInfo(filePath);
        // A file the archive reader cannot parse passes here. For example, minSdkVersion 26 on a
        // device at level 24 fails.
        if (apk != null && apk.applicationInfo.minSdkVersion > Build.VERSION.SDK_INT) {
            return Pair.create(false, "minSdk " + apk.applicationInfo.minSdkVersion + " > " + Build.VERSION.SDK_INT);
        }
        return Pair.create(true, "");
    }

    /** Opens the platform's installer screen for the file. */
    public static void installBySystem(String packageName, int versionCode, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        start(intent);
    }

    /** Opens the platform's uninstall screen for the package. */
    public static void uninstall(String packageName) {
        start(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
    }

    private static void start(Intent intent) {
        // The application context is not an activity, so a new task is required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Global.getApp().startActivity(intent);
    }

    /** Installs through a PackageInstaller session; success only on STATUS_SUCCESS. */
    public static Result silentInstall(InstallTask task) {
        Result result = new Result();
        try {
            PackageInstaller installer = Global.getApp().getPackageManager().getPackageInstaller();
            int sessionId = installer.createSession(new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            PackageInstaller.Session session = installer.openSession(sessionId);
            // The size tells the session how many bytes to expect for the single "base.apk" entry.
            OutputStream out = session.openWrite("base.apk", 0, FileUtil.getFileSize(task.filePath));
            InputStream in = new FileInputStream(task.filePath);
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // fsync must come before close, because the session syncs only a stream it handed out
            // that is still open.
            session.fsync(out);
            out.close();
            StatusReceiver receiver = new StatusReceiver();
            // The receiver is registered before commit, so a status that arrives quickly is not
            // missed.
            session.commit(receiver.register());
            session.close();
            result.success = receiver.await();
        } catch (Exception e) {
            LogUtil.d(TAG, "silent install failed: " + e);
        }
        return result;
    }

    /** Uninstalls through PackageInstaller; success only on STATUS_SUCCESS. */
    public static Result silentUninstall(InstallTask task) {
        Result result = new Result();
        try {
            StatusReceiver receiver = new StatusReceiver();
            Global.getApp().getPackageManager().getPackageInstaller()
                    .uninstall(task.packageName, receiver.register());
            result.success = receiver.await();
        } catch (Exception e) {
            LogUtil.d(TAG, "silent uninstall failed: " + e);
        }
        return result;
    }

    /** Receives the status PackageInstaller reports for one call, for a worker thread to wait on. */
    static class StatusReceiver extends BroadcastReceiver {
        static final String ACTION = "com.tencent.basemodule.install.STATUS";
        final CountDownLatch latch = new CountDownLatch(1);
        /**
         * Starts as failure so that a wait that times out reports false. It is volatile because
         * onReceive writes it on the main thread while a worker reads it.
         */
        volatile int status = PackageInstaller.STATUS_FAILURE;

        IntentSender register() {
            Context app = Global.getApp();
            IntentFilter filter = new IntentFilter(ACTION);
            // Android 13 (SDK 33) added the export flag. RECEIVER_NOT_EXPORTED still lets the
            // PendingIntent through, because it is sent with this app's identity.
            if (Build.VERSION.SDK_INT >= 33) {
                app.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                app.registerReceiver(this, filter);
            }
            // setPackage makes the broadcast explicit to this app. FLAG_MUTABLE lets
            // PackageInstaller add EXTRA_STATUS to it, and FLAG_UPDATE_CURRENT with request code 0
            // reuses one PendingIntent for every call.
            Intent intent = new Intent(ACTION).setPackage(app.getPackageName());
            return PendingIntent.getBroadcast(app, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender();
        }

        boolean await() throws InterruptedException {
            // Waits at most STATUS_TIMEOUT_SECONDS; whether the wait timed out is ignored, because
            // status alone decides the result. The receiver is unregistered either way, so
            // register must have run first or unregisterReceiver throws.
            latch.await(STATUS_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            Global.getApp().unregisterReceiver(this);
            LogUtil.d(TAG, "status " + status);
            // Any other status, including STATUS_PENDING_USER_ACTION, counts as failure.
            return status == PackageInstaller.STATUS_SUCCESS;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, because the receiver was registered without a Handler.
            // countDown releases the waiting worker.
            status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
            latch.countDown();
        }
    }
}
