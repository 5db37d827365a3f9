/*
 * Exercises the install pipeline from a finished download to the system installer.
 * DownloadManager.onDownloadSucceed, when autoInstall is set, or
 * InstallUninstallHelper.enqueueInstall passes a download to queue workers. These workers check
 * the APK, then start the system installer, attempt a silent install, or prompt for an uninstall
 * first. setUp resets the InstallQueueManager singleton and the current activity, and records
 * EventDispatcher messages 1023, 1032, 1038, 1136 and 1137 in arrival order. It also strips the
 * app's requested permissions and copies a demo APK into filesDir. Workers run on their own
 * threads, so step, nextStarted and logged poll the main looper with 10 ms sleeps until the
 * expected intent, dialog or log line shows up.
 */
package com.tencent.basemodule.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadManager;
import com.tencent.basemodule.event.EventDispatcher;
import com.tencent.basemodule.event.listener.MessageListener;
import com.tencent.basemodule.localres.ApkChecker;
import com.tencent.basemodule.st.wsd.InstallStepReporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {
    private static final String PKG = "com.example.demo";
    /**
     * Message codes in arrival order; tests compare whole lists, so order matters as well as
     * membership.
     */
    private final List<Integer> events = new ArrayList<Integer>();
    private Application app;
    private PackageManager pm;
    private File apk;

    @Before
    public void setUp() throws Exception {
        app = Global.getApp();
        pm = app.getPackageManager();
        InstallQueueManager.instance = null;
        Global.curActivity = null;
        InstallUninstallHelper.getInstance();
        MessageListener recorder = new MessageListener() {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.what);
            }
        };
        // One recorder is registered for every code the tests check, so unrelated messages never
        // reach the list.
        for (int what : new int[] {1023, 1032, 1038, 1136, 1137}) {
            EventDispatcher.getInstance().addListener(what, recorder);
        }
        // Robolectric grants the app every permission its manifest requests: drop INSTALL_PACKAGES
        requestPermissions();
        apk = new File(app.getFilesDir(), "demo.apk");
        // The source path is relative to the working directory. Files.copy without options throws
        // if demo.apk already exists in filesDir.
        Files.copy(new File("src/test/resources/com/tencent/basemodule/install/demo.apk").toPath(), apk.toPath());
    }

    @Test
    public void finishedDownloadAndListReachSystemInstaller() throws Exception {
        // With autoInstall true, onDownloadSucceed alone starts the install; no enqueue call is
        // made.
        download("t1", PKG, apk, apk.length(), true);
        // toUri leaves out ACTION_VIEW
        assertEquals(Uri.fromFile(apk) + "#Intent;type=application/vnd.android.package-archive;"
                + "launchFlags=0x10000000;end", nextStarted().toUri(0));
        // the worker may start the installer before the main looper has dispatched the events
        step();
        // A plain system install records 1136 and then 1023.
        assertEquals(Arrays.asList(1136, 1023), events);
        // Two downloads without autoInstall are enqueued together as a list. Each comes out as its
        // own ACTION_VIEW start, read one after the other from the shadow's queue of started
        // activities.
        ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
        list.add(download("t7", "com.example.a", apk, apk.length(), false));
        list.add(download("t8", "com.example.b", apk, apk.length(), false));
        InstallUninstallHelper.getInstance().enqueueInstallList(list, true);
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
    }

    @Test
    public void failedSilentInstallFallsBackToSystemInstallerWithToast() throws Exception {
        // Requesting INSTALL_PACKAGES makes the worker try the silent path first. That attempt
        // leaves one installer session and records 1032 after 1136 before falling back to
        // ACTION_VIEW.
        requestPermissions("android.permission.INSTALL_PACKAGES");
        // A current activity is set before the install, and the fallback toast appears with it
        // set.
        Global.curActivity = Robolectric.buildActivity(Activity.class).setup().get();
        InstallUninstallHelper.getInstance().enqueueInstall(download("t2", PKG, apk, apk.length(), false), false);
        // Robolectric's session commit reports no EXTRA_STATUS, which reads as a failure
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        assertEquals(1, pm.getPackageInstaller().getAllSessions().size());
        assertEquals(Arrays.asList(1136, 1032), events);
        step();
        // The toast text carries info.name, which the download helper sets to Demo.
        assertEquals("Demo could not be installed silently", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rejectedRequestsAnswer1137() throws Exception {
        // With key_auto_install off, the autoInstall download is refused with 1137. A request with
        // no file path is refused the same way, and the loop waits for both events.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_auto_install", false).commit();
        download("t3", PKG, apk, apk.length(), true);
        DownloadInfo noFile = new DownloadInfo();
        noFile.filePath = "";
        InstallUninstallHelper.getInstance().enqueueInstall(noFile, false);
        for (int i = 0; i < 500 && events.size() < 2; i++) {
            step();
        }
        assertEquals(Arrays.asList(1137, 1137), events);
    }

    @Test
    public void brokenFileAndSizeMismatchAreNotInstalled() throws Exception {
        // A 3-byte file fails the broken check, which is logged with broken[.
        File broken = new File(app.getFilesDir(), "broken.apk");
        Files.write(broken.toPath(), new byte[] {1, 2, 3});
        download("t4", PKG, broken, 3, true);
        assertTrue(logged("broken["));
        // This download claims one byte more than the APK's real length; the test expects a log
        // containing check app version. Neither download reaches the installer, so nextStarted
        // finds nothing.
        download("t5", "com.example.other", apk, apk.length() + 1, true);
        assertTrue(logged("check app version"));
        assertNull(nextStarted());
    }

    @Test
    public void otherSignaturePromptsUninstallThenInstalls() throws Exception {
        // PKG is installed with another signature, so the worker asks for an uninstall first.
        // After the removal is reported, the system install proceeds and 1038 is among the events.
        uninstallFirst(download("t6", PKG, apk, apk.length(), false), InstallQueueManager.getInstance().systemInstallThread);
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        assertTrue(events.contains(1038));
    }

    @Test
    public void silentTaskIsQueuedAgainAfterUninstall() throws Exception {
        requestPermissions("android.permission.INSTALL_PACKAGES");
        uninstallFirst(download("t9", PKG, apk, apk.length(), false), InstallQueueManager.getInstance().silentInstallThread);
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        // 1032 appears both before and after 1038, showing the silent task being run a second time
        // after the uninstall.
        assertEquals(Arrays.asList(1136, 1032, 1038, 1032), events);
    }

    @Test
    public void taskThatThrowsIsDroppedNotRetried() throws Exception {
        // no download record: the install type update after the uninstall throws
        DownloadInfo unknown = new DownloadInfo();
        unknown.packageName = PKG;
        unknown.filePath = apk.getPath();
        uninstallFirst(unknown, InstallQueueManager.getInstance().systemInstallThread);
        requestPermissions("android.permission.INSTALL_PACKAGES");
        uninstallFirst(unknown, InstallQueueManager.getInstance().silentInstallThread);
        // Each worker ran the broken check once for the unknown task, so two checks across both
        // runs means neither worker retried it.
        int checks = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(InstallStepReporter.TAG)) {
            checks += item.msg.endsWith("check broken") ? 1 : 0;
        }
        assertEquals(2, checks);
    }

    /** Installs over a differently signed PKG, accepts the uninstall and reports its removal. */
    private void uninstallFirst(DownloadInfo info, Thread worker) throws Exception {
        // This signature differs from the demo APK's own, which triggers the uninstall prompt.
        installed(new Signature(new byte[] {1, 2}));
        Global.curActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the shadow's dialogs makes the latest dialog the one this install shows; if
        // none appears within 500 steps, dialog stays null and the click below throws.
        ShadowAlertDialog.reset();
        InstallUninstallHelper.getInstance().enqueueInstall(info, false);
        AlertDialog dialog = null;
        for (int i = 0; i < 500 && dialog == null; i++) {
            step();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // a silent uninstall is tried first; the worker waits for 1038 only once it is parked
        Intent delete = null;
        // Loops until the DELETE intent has been seen and the worker is WAITING, up to 1000 steps.
        // Removing the package earlier could report the removal before the worker waits for it.
        for (int i = 0; i < 1000 && (delete == null || worker.getState() != Thread.State.WAITING); i++) {
            step();
            delete = delete == null ? shadowOf(app).getNextStartedActivity() : delete;
        }
        assertEquals("package:" + PKG + "#Intent;action=android.intent.action.DELETE;launchFlags=0x10000000;end",
                delete.toUri(0));
        // The package is removed before the broadcast, so any lookup made while handling it finds
        // PKG absent. The 50 steps afterwards give the worker time to resume.
        shadowOf(pm).removePackage(PKG);
        // Robolectric registers manifest receivers by action only, so the broadcast carries no data
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED));
        for (int i = 0; i < 50; i++) {
            step();
        }
    }

    @Test
    public void checks() throws Exception {
        String path = apk.getPath();
        String signature = ApkChecker.getSignature(path);
        // A directory that does not exist fails the external space check.
        assertFalse(InstallChecker.checkExternalSpace("/nonexistent", path).first);
        // installed: same signature, versionCode 3, Robolectric's default targetSdk 35
        installed(new Signature(signature));
        assertTrue(InstallChecker.checkSignature(PKG, signature).first);
        // A candidate versionCode of 2 against the installed 3 fails the version check.
        assertFalse(ApkChecker.checkVersion(PKG, 2).first);
        assertFalse(ApkChecker.verifyModelDowngrade(PKG, path).first);
        // an unsigned zip whose manifest is not binary XML
        File bad = new File(app.getFilesDir(), "bad.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(bad));
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.write(new byte[] {1, 2, 3});
        zip.close();
        // The three checks on this zip are each expected to fail; verifyCertificate receives the
        // same path twice.
        assertFalse(ApkChecker.checkBroken(app, bad.getPath()).first);
        assertFalse(ApkChecker.verifyCertificate(bad.getPath(), bad.getPath()).first);
        assertFalse(ApkChecker.checkManifest(bad.getPath()).first);
    }

    /**
     * Records a finished download with versionCode 2 and the name Demo. With autoInstall true, the
     * install may already be under way when this returns.
     */
    private DownloadInfo download(String ticket, String packageName, File file, long size, boolean autoInstall) {
        DownloadInfo info = new DownloadInfo();
        info.downloadTicket = ticket;
        info.packageName = packageName;
        info.versionCode = 2;
        info.name = "Demo";
        info.filePath = file.getPath();
        info.fileSize = size;
        info.autoInstall = autoInstall;
        DownloadManager.getInstance().onDownloadSucceed(info);
        return info;
    }

    /**
     * Registers PKG at versionCode 3 with the single given signature.
     */
    private void installed(Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.versionCode = 3;
        info.signatures = new Signature[] {signature};
        shadowOf(pm).installPackage(info);
    }

    /**
     * Re-registers the app's own PackageInfo with exactly the given requested permissions; with no
     * arguments the array is empty.
     */
    private void requestPermissions(String... permissions) throws Exception {
        PackageInfo me = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        me.requestedPermissions = permissions;
        shadowOf(pm).installPackage(me);
    }

    private void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    /**
     * Up to 300 steps, about 3 s of sleep. Returns null on timeout, which
     * brokenFileAndSizeMismatchAreNotInstalled asserts.
     */
    private Intent nextStarted() throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 300 && intent == null; i++) {
            step();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    /**
     * Each step rescans every InstallStepReporter line, up to 500 steps, and returns true on the
     * first line containing the text.
     */
    private boolean logged(String text) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            step();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(InstallStepReporter.TAG)) {
                if (item.msg.contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
