/*
 * Runs app installs through two worker threads: one takes tasks from a system-installer queue and
 * the other from a silent-install queue. Callers enqueue InstallTask objects, and each add drops
 * duplicates by package name and version, marks the download record's installType, posts an event
 * and wakes the matching worker. A worker takes one task at a time, runs the ordered checks in
 * checkInstallable, and installs only when they pass. A silent install that fails falls back to
 * the system installer. The uninstall-then-reinstall flows in prepareInstall block the calling
 * worker on systemInstallLock until event 1038 arrives.
 */
package com.tencent.basemodule.install;

import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.tencent.basemodule.R;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadManager;
import com.tencent.basemodule.event.EventDispatcher;
import com.tencent.basemodule.event.EventHandler;
import com.tencent.basemodule.event.listener.MessageListener;
import com.tencent.basemodule.localres.ApkChecker;
import com.tencent.basemodule.localres.LocalApkInfo;
import com.tencent.basemodule.localres.LocalApkManager;
import com.tencent.basemodule.st.wsd.InstallStepReporter;
import com.tencent.basemodule.st.wsd.report.InstallStatHelper;
import com.tencent.basemodule.utils.FileUtil;
import com.tencent.basemodule.utils.HandlerUtil;

import java.util.ArrayList;

public class InstallQueueManager {
    /**
     * Created lazily by getInstance. The constructor registers the event 1038 listener.
     */
    public static InstallQueueManager instance = null;
    /**
     * prepareInstall waits on this after starting an uninstall, and InstallWakeupListener notifies
     * it when event 1038 arrives.
     */
    public final Object systemInstallLock = new Object();
    /**
     * Guards the system worker's idle wait: awaitQueueSignal waits on it and wakeSystemThread
     * notifies it.
     */
    public final Object queueWaitLock = new Object();
    /**
     * The queue helpers and addSystemTask hold this lock around each access to systemInstallQueue.
     */
    public final Object systemQueueLock = new Object();
    /**
     * Works first in, first out: tasks are appended at the end and polled from index 0.
     */
    public ArrayList<InstallTask> systemInstallQueue = new ArrayList<InstallTask>();
    /**
     * Built together with the manager but started only by the first wakeSystemThread call.
     */
    public SystemInstallThread systemInstallThread = new SystemInstallThread();

    /**
     * The silent queue uses the same three-part scheme as the system queue: a wait lock for the
     * idle worker, a lock for the list, and the list itself.
     */
    public final Object silentWaitLock = new Object();
    public final Object silentQueueLock = new Object();
    public ArrayList<InstallTask> silentInstallQueue = new ArrayList<InstallTask>();
    public SilentInstallThread silentInstallThread = new SilentInstallThread();

    public EventHandler handler = EventHandler.getInstance();
    /**
     * Registered for event 1038 in the constructor.
     */
    public InstallWakeupListener wakeupListener = new InstallWakeupListener();

    public InstallQueueManager() {
        registerWakeupListener();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized InstallQueueManager getInstance() {
        if (instance == null)
            instance = new InstallQueueManager();
        return instance;
    }

    public void registerWakeupListener() {
        EventDispatcher.getInstance().addListener(1038, wakeupListener);
    }

    /**
     * On event 1038, makes sure the system worker is running and notified, then wakes every thread
     * blocked in prepareInstall on systemInstallLock.
     */
    public class InstallWakeupListener implements MessageListener {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1038: {
                    wakeSystemThread();
                    synchronized (systemInstallLock) {
                        systemInstallLock.notifyAll();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first one that ends the flow: broken file,
     * signature, external space, internal space, ROM, certificate, UID change, model downgrade,
     * manifest, installed version, and finally the download size. The first element is true only
     * when the whole chain passes; workers install only in that case. The second element is false
     * on paths where a prompt returned true, and true on the other failure paths.
     */
    public Pair<Boolean, Boolean> checkInstallable(Installer installer,
            InstallTask task) {
        Pair<Boolean, Boolean> result = null;
        // first == true means the apk file is broken
        Pair<Boolean, String> checkRet = ApkChecker.checkBroken(Global.getApp(), task.filePath);
        // A broken file whose prompt returns true ends with (false, false) and is not reported.
        // Otherwise the failure is logged, reported and passed to reportBrokenInstall.
        if (checkRet.first) {
            if (task.needPrompt
                    && installer.promptCheckFailure(Installer.CheckItem.BROKEN, task)) {
                result = Pair.create(false, false);
            } else {
                String emsg = "broken[" + checkRet.second + "]";
                InstallStepReporter.logStep(task.packageName, task.versionCode,
                        (byte) -10, (byte) 3, emsg);
                InstallStepReporter.reportStep(task.packageName, task.versionCode,
                        InstallStatHelper.getInstance().getInstallerCode(task.installerType),
                        (byte) 3, emsg, false);
                reportBrokenInstall(task, emsg);
                return Pair.create(false, true);
            }
        } else {
            InstallStepReporter.logStep(task.packageName, task.versionCode, (byte) -10,
                    (byte) 0, "check broken");
            checkRet = InstallChecker.checkSignature(task.packageName, task.signature);
            if (checkRet.first) {
                InstallStepReporter.logStep(task.packageName, task.versionCode, (byte) -10,
                        (byte) 0, "check signature");
            } else {
                // With prompting, the uninstall option is on only while the prompt is shown. If
                // the prompt returns true, prepareInstall uninstalls the existing package and then
                // re-queues or reinstalls the task before returning (false, false). Otherwise the
                // mismatch is logged and reported.
                if (task.needPrompt) {
                    installer.setUninstallOption(true);
                    boolean upgrade = installer.promptCheckFailure(
                            Installer.CheckItem.DIFF_SIGNATURE, task);
                    installer.setUninstallOption(false);
                    if (upgrade) {
                        prepareInstall(installer, task);
                        return Pair.create(false, false);
                    }
                }
                String emsg = "diff signature[" + checkRet.second + "]";
                InstallStepReporter.logStep(task.packageName, task.versionCode,
                        (byte) -10, (byte) 3, emsg);
                InstallStepReporter.reportStep(task.packageName, task.versionCode,
                        InstallStatHelper.getInstance().getInstallerCode(task.installerType),
                        (byte) 3, emsg, false);
                return Pair.create(false, true);
            }
            // The space result is stored on the task. handleOptionalCheck stops the chain only if
            // a prompt was shown and returned true, so without prompting, a shortage of external
            // space does not stop the checks.
            checkRet = InstallChecker.checkExternalSpace(task.storagePath, task.filePath);
            task.spaceCheckResult = checkRet;
            result = handleOptionalCheck(task, checkRet, installer,
                    Installer.CheckItem.INSTALL_EXTERNAL_SPACE_NOT_ENOUGH,
                    "check external space", "space not enough", checkRet.second);
            if (result == null) {
                checkRet = InstallChecker.checkInternalSpace(task.storagePath);
                if (checkRet.first) {
                    InstallStepReporter.logStep(task.packageName, task.versionCode, (byte) -10,
                            (byte) 0, "check internal space");
                    checkRet = InstallChecker.checkRom(task.filePath);
                    if (checkRet.first) {
                        InstallStepReporter.logStep(task.packageName, task.versionCode,
                                (byte) -10, (byte) 0, "check rom");
                        checkRet = ApkChecker.verifyCertificate(task.filePath, task.storagePath);
                        result = handleCheckResult(task, checkRet, installer,
                                Installer.CheckItem.CHECK_CERTIFICATE_FAIL,
                                "check certificate", "access certificate fail",
                                checkRet.second);
                        if (result == null) {
                            // handleCheckFailure always returns null. A UID change is therefore
                            // logged and reported as a failure, but the chain still moves on to
                            // the model-downgrade check.
                            checkRet = ApkChecker.checkUidChanged(task.packageName);
                            result = handleCheckFailure(task, checkRet,
                                    "check uid changed", "diff uid",
                                    checkRet.second);
                            if (result == null) {
                                checkRet = ApkChecker.verifyModelDowngrade(task.packageName, task.filePath);
                                result = handleCheckResult(task, checkRet, installer,
                                        Installer.CheckItem.CHECK_MODEL_DOWNGRADE,
                                        "check model downgrade", "targetSdkVersion abnormal",
                                        checkRet.second);
                                if (result == null) {
                                    checkRet = ApkChecker.checkManifest(task.filePath);
                                    result = handleCheckResult(task, checkRet, installer,
                                            Installer.CheckItem.CHECK_MANIFEST,
                                            "check manifest", "bad manifest", checkRet.second);
                                    if (result == null) {
                                        checkRet = ApkChecker.checkVersion(task.packageName, task.versionCode);
                                        result = handleCheckResult(task, checkRet, installer,
                                                Installer.CheckItem.HAS_INSTALLED,
                                                "check app version", "version lower", checkRet.second);
                                        if (result == null) {
                                            // Example: all checks pass, the download record says
                                            // fileSize 10485760, and the file on disk has that
                                            // size, so the task is installable. A missing record,
                                            // or a partial file of 5242880 bytes, gives (false,
                                            // true) with nothing logged.
                                            DownloadInfo di = DownloadManager.getInstance()
                                                    .queryDownloadInfo(task.downloadTicket);
                                            if (di != null && di.fileSize == FileUtil.getFileSize(task.filePath)) {
                                                return Pair.create(true, true);
                                            }
                                            return Pair.create(false, true);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // An unsupported ROM is logged and reported before any prompt. The
                        // prompt's outcome is not read, and this branch always ends with (false,
                        // true).
                        String emsg = "rom unsupport["
                                + checkRet.second
                                + "]";
                        InstallStepReporter.logStep(task.packageName, task.versionCode,
                                (byte) -10, (byte) 1, emsg);
                        InstallStepReporter.reportStep(task.packageName, task.versionCode,
                                InstallStatHelper.getInstance().getInstallerCode(task.installerType),
                                (byte) 1, emsg, false);
                        if (task.needPrompt) {
                            installer.promptCheckFailure(Installer.CheckItem.ROM_UNSUPPORT,
                                    task);
                        }
                        result = Pair.create(false, true);
                    }
                } else {
                    // An internal space shortage first posts event 1198 with the task. The
                    // prompt's outcome is not read. Both branches end with (false, true) and
                    // differ only in the suffix of the reported message.
                    handler.sendMessage(handler.obtainMessage(
                            1198, task));
                    String emsg = "space not enough["
                            + checkRet.second
                            + "]";
                    if (task.needPrompt) {
                        installer.setUninstallOption(true);
                        installer.promptSpaceShortage(Installer.CheckItem.INSTALL_SPACE_NOT_ENOUGH,
                                task, checkRet);
                        installer.setUninstallOption(false);
                        emsg += ", cancel before app uninstall";
                        InstallStepReporter.logStep(task.packageName, task.versionCode,
                                (byte) -10, (byte) 3, emsg);
                        InstallStepReporter.reportStep(task.packageName, task.versionCode,
                                InstallStatHelper.getInstance().getInstallerCode(task.installerType),
                                (byte) 3, emsg, false);
                        result = Pair.create(false, true);
                    } else {
                        emsg += ", cancel no prompt";
                        InstallStepReporter.logStep(task.packageName, task.versionCode,
                                (byte) -10, (byte) 3, emsg);
                        InstallStepReporter.reportStep(task.packageName, task.versionCode,
                                InstallStatHelper.getInstance().getInstallerCode(task.installerType),
                                (byte) 3, emsg, false);
                        result = Pair.create(false, true);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Shared handling for a check that can be retried. It returns null on a pass so the caller
     * moves on, (false, false) when a prompt returns true, and (false, true) after logging and
     * reporting a failure. The uninstall option is turned on for the prompt only for the
     * model-downgrade and external-space items, and it is reset to false after every prompt.
     */
    private Pair<Boolean, Boolean> handleCheckResult(InstallTask task,
            Pair<Boolean, String> checkResult, Installer installer,
            Installer.CheckItem checkItem, String checkLogMsgPass, String checkLogMsgFail,
            String emsgAppend) {
        Pair<Boolean, Boolean> result = null;
        if (!checkResult.first) {
            boolean retry = false;
            if (task.needPrompt) {
                if (checkItem == Installer.CheckItem.CHECK_MODEL_DOWNGRADE
                        || checkItem == Installer.CheckItem.INSTALL_EXTERNAL_SPACE_NOT_ENOUGH) {
                    installer.setUninstallOption(true);
                }
                retry = installer.promptCheckFailure(checkItem, task);
                installer.setUninstallOption(false);
                if (retry) {
                    // Only the model-downgrade item goes on to uninstall and reinstall. For the
                    // other items, a true prompt just ends the current attempt.
                    if (checkItem == Installer.CheckItem.CHECK_MODEL_DOWNGRADE) {
                        prepareInstall(installer, task);
                    }
                    return Pair.create(false, false);
                }
            }
            String emsg = checkLogMsgFail + "[" + emsgAppend + "]";
            InstallStepReporter.logStep(task.packageName, task.versionCode, (byte) -10,
                    (byte) 3, emsg);
            InstallStepReporter.reportStep(task.packageName, task.versionCode,
                    InstallStatHelper.getInstance().getInstallerCode(task.installerType), (byte) 3, emsg,
                    false);
            result = Pair.create(false, true);
        } else {
            InstallStepReporter.logStep(task.packageName, task.versionCode, (byte) -10,
                    (byte) 0, checkLogMsgPass);
        }
        return result;
    }

    /**
     * Logs a pass, or logs and reports a failure, but returns null either way, so the caller never
     * stops on this check.
     */
    private Pair<Boolean, Boolean> handleCheckFailure(InstallTask task,
            Pair<Boolean, String> checkResult, String checkLogMsgPass,
            String checkLogMsgFail, String emsgAppend) {
        if (!checkResult.first) {
            String emsg = checkLogMsgFail + "[" + emsgAppend + "]";
            InstallStepReporter.logStep(task.packageName, task.versionCode, (byte) -10,
                    (byte) 3, emsg);
            InstallStepReporter.reportStep(task.packageName, task.versionCode,
                    InstallStatHelper.getInstance().getInstallerCode(task.installerType), (byte) 3, emsg,
                    false);
        } else {
            InstallStepReporter.logStep(task.packageName, task.versionCode, (byte) -10,
                    (byte) 0, checkLogMsgPass);
        }
        return null;
    }

    /**
     * Unlike handleCheckResult, a failure stops the chain only when a prompt was shown and
     * returned true. A failure with no prompt, or with a prompt that returned false, falls through
     * and is logged with the pass message.
     */
    private Pair<Boolean, Boolean> handleOptionalCheck(InstallTask task,
            Pair<Boolean, String> checkResult, Installer installer,
            Installer.CheckItem checkItem, String checkLogMsgPass, String checkLogMsgFail,
            String emsgAppend) {
        if (!checkResult.first) {
            boolean retry = false;
            if (task.needPrompt) {
                installer.setUninstallOption(true);
                retry = installer.promptCheckFailure(checkItem, task);
                installer.setUninstallOption(false);
                if (retry) {
                    String emsg = checkLogMsgFail + "[" + emsgAppend + "]";
                    InstallStepReporter.logStep(task.packageName, task.versionCode, (byte) -10,
                            (byte) 3, emsg);
                    InstallStepReporter.reportStep(task.packageName, task.versionCode,
                            InstallStatHelper.getInstance().getInstallerCode(task.installerType), (byte) 3, emsg,
                            false);
                    return Pair.create(false, true);
                }
            }
        }
        InstallStepReporter.logStep(task.packageName, task.versionCode, (byte) -10, (byte) 0,
                checkLogMsgPass);
        return null;
    }

    /**
     * Removes the installed package so the task's file can be installed fresh. It blocks the
     * calling thread on systemInstallLock until event 1038 whenever it starts a system uninstall.
     * The task goes on only if LocalApkManager no longer lists the package afterwards; if the
     * package is still installed, the task is dropped here.
     */
    public void prepareInstall(Installer installer, InstallTask task) {
        if (task != null) {
            // Installer type 4 first tries a silent uninstall and shows its result. Only if that
            // fails does it start the system uninstall and wait.
            if (task.installerType == 4) {
                boolean uninstallResult = InstallChecker.silentUninstall(task).success;
                showInstallToast(-1, uninstallResult, null, task);
                if (!uninstallResult) {
                    InstallChecker.uninstall(task.packageName);
                    // Blocks until the 1038 event notifies this lock
                    try {
                        synchronized (systemInstallLock) {
                            systemInstallLock.wait();
                        }
                    } catch (InterruptedException e) {
                    }
                }
                LocalApkInfo li = LocalApkManager.getInstance().getLocalApkInfo(task.packageName);
                if (li == null) {
                    // The task goes back to the silent queue instead of being installed here, so
                    // the silent worker runs the full checks on it again.
                    DownloadManager.getInstance().getDownloadInfo(task.downloadTicket).installType = 4;
                    // Released first, or the duplicate check would match it.
                    if (silentInstallThread.currentTask == task)
                        silentInstallThread.currentTask = null;
                    addToSilentQueue(task);
                }
            } else {
                InstallChecker.uninstall(task.packageName);
                // An interrupt ends the wait early and is ignored, so the package check below
                // still runs.
                try {
                    synchronized (systemInstallLock) {
                        systemInstallLock.wait();
                    }
                } catch (InterruptedException e) {
                }
                LocalApkInfo li = LocalApkManager.getInstance().getLocalApkInfo(task.packageName);
                // Unlike the silent path, the reinstall runs directly on the calling thread, with
                // installType set to 0.
                if (li == null) {
                    DownloadManager.getInstance().getDownloadInfo(task.downloadTicket).installType = 0;
                    installBySystem(installer, task);
                }
            }
        }
    }

    /**
     * Keeps the task in progress in currentTask, which isDuplicateSystemTask also reads. Each
     * worker has its own Installer, whose uninstall option starts as false.
     */
    public class SystemInstallThread extends Thread {
        InstallTask currentTask;
        boolean running = true;
        Installer installer;

        public SystemInstallThread() {
            super();
            setName("Thread_SystemInstall");
            installer = new Installer();
            installer.setUninstallOption(false);
        }

        @Override
        public void run() {
            // When idle, the worker sleeps in awaitQueueSignal and rechecks the queue after each
            // wake; it also rechecks when a poll returns null.
            while (running) {
                if (currentTask == null) {
                    if (isSystemQueueEmpty()) {
                        awaitQueueSignal();
                        continue;
                    } else {
                        currentTask = pollSystemQueue();
                        if (currentTask == null) {
                            continue;
                        }
                    }
                }
                // Anything thrown during the checks or the install is swallowed and the task is
                // dropped, so the worker keeps running.
                try {
                    // Only action 1 is handled: run the checks, then install through the system
                    // installer only when the result's first element is true. In that case the
                    // task is cleared whatever the outcome.
                    switch (currentTask.action) {
                        case 1:
                            Pair<Boolean, Boolean> ret = checkInstallable(installer, currentTask);
                            if (ret != null && ret.first) {
                                installBySystem(installer, currentTask);
                            }
                            currentTask = null;
                            break;
                    }
                } catch (Throwable t) {
                    currentTask = null;
                }
            }
        }
    }

    public boolean isSystemQueueEmpty() {
        synchronized (systemQueueLock) {
            return systemInstallQueue.isEmpty();
        }
    }

    /**
     * Removes from the head while holding the queue lock, so tasks run in the order they were
     * added. Returns null when the queue is empty.
     */
    public InstallTask pollSystemQueue() {
        synchronized (systemQueueLock) {
            return systemInstallQueue.isEmpty() ? null : systemInstallQueue
                    .remove(0);
        }
    }

    /**
     * An empty targetPath is ignored. The task gets installer type 0 and action 1, and prompts only
     * when it is not an auto install.
     */
    public void enqueueSystemInstall(String targetPath, String packageName,
            int versionCode, String versionName, String title, String md5,
            long insApkLen, boolean autoInstall) {
        if (!TextUtils.isEmpty(targetPath)) {
            InstallTask task = new InstallTask(0,
                    1, targetPath, packageName,
                    versionCode, versionName, title, md5, insApkLen);
            task.autoInstall = autoInstall;
            task.needPrompt = !autoInstall;
            addToSystemQueue(task);
        }
    }

    /**
     * Called by addSystemTask while it holds systemQueueLock. A task with an empty package name
     * counts as a duplicate, so it is never queued. A match needs the same package name, ignoring
     * case, and an equal versionCode; the running task is checked first, then each queued one.
     * Example: with com.Foo version 12 queued, com.foo 12 is a duplicate and com.foo 13 is not.
     */
    public boolean isDuplicateSystemTask(InstallTask task) {
        boolean isDuplicate = true;
        if (TextUtils.isEmpty(task.packageName)) {
            return isDuplicate;
        }
        if (systemInstallThread.currentTask != null
                && task.packageName
                        .equalsIgnoreCase(systemInstallThread.currentTask.packageName)
                && systemInstallThread.currentTask.versionCode == task.versionCode) {
            return isDuplicate;
        } else {
            isDuplicate = false;
            int count = systemInstallQueue.size();
            for (int i = 0; i < count; i++) {
                InstallTask taskInQueue = systemInstallQueue.get(i);
                if (taskInQueue != null
                        && !TextUtils.isEmpty(taskInQueue.packageName)
                        && task.packageName
                                .equalsIgnoreCase(taskInQueue.packageName)
                        && taskInQueue.versionCode == task.versionCode) {
                    isDuplicate = true;
                    break;
                }
            }
        }
        return isDuplicate;
    }

    public void addToSystemQueue(InstallTask task) {
        addSystemTask(task);
    }

    /**
     * Only a newly queued task sets installType 0 on its download record and posts event 1023. The
     * worker is woken even when the task was a duplicate.
     */
    public void addSystemTask(InstallTask task) {
        synchronized (systemQueueLock) {
            if (!isDuplicateSystemTask(task)) {
                DownloadInfo downloadInfo = DownloadManager.getInstance()
                        .queryDownloadInfo(task.downloadTicket);
                if (downloadInfo != null) {
                    downloadInfo.installType = 0;
                }
                systemInstallQueue.add(task);
                handler.sendMessage(handler.obtainMessage(
                        1023, task));
            }
        }
        wakeSystemThread();
    }

    /**
     * The emptiness check runs while holding queueWaitLock, and wakeSystemThread notifies under
     * the same lock after the add is done. A task added before the check is therefore seen by it,
     * and one added later triggers a notify that this wait receives.
     */
    public void awaitQueueSignal() {
        synchronized (queueWaitLock) {
            try {
                if (isSystemQueueEmpty())
                    queueWaitLock.wait();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Starts the worker on the first call. A further start attempt throws
     * IllegalThreadStateException, which is ignored. The notify then releases a worker waiting in
     * awaitQueueSignal.
     */
    public void wakeSystemThread() {
        if (!systemInstallThread.isAlive()) {
            try {
                systemInstallThread.start();
            } catch (IllegalThreadStateException e) {
            }
        }
        synchronized (queueWaitLock) {
            queueWaitLock.notifyAll();
        }
    }

    /**
     * Synchronized on the manager, so system installs from both workers and from prepareInstall
     * run one at a time.
     */
    public synchronized void installBySystem(Installer installer,
            InstallTask task) {
        InstallChecker.installBySystem(task.packageName, task.versionCode,
                task.filePath);
    }

    public boolean isSilentQueueEmpty() {
        synchronized (silentQueueLock) {
            return silentInstallQueue.isEmpty();
        }
    }

    public InstallTask pollSilentQueue() {
        synchronized (silentQueueLock) {
            return silentInstallQueue.isEmpty() ? null : silentInstallQueue
                    .remove(0);
        }
    }

    /**
     * Same as enqueueSystemInstall, but with installer type 4 and the silent queue as the target.
     */
    public void enqueueSilentInstall(String targetPath, String packageName,
            int versionCode, String versionName, String title, String md5,
            long insApkLen, boolean autoInstall) {
        if (!TextUtils.isEmpty(targetPath)) {
            InstallTask task = new InstallTask(4,
                    1, targetPath, packageName,
                    versionCode, versionName, title, md5, insApkLen);
            task.autoInstall = autoInstall;
            task.needPrompt = !autoInstall;
            addToSilentQueue(task);
        }
    }

    /**
     * Applies the same rule as isDuplicateSystemTask to the silent worker's current task and to
     * the silent queue.
     */
    public boolean isDuplicateSilentTask(InstallTask task) {
        boolean isDuplicate = true;
        if (TextUtils.isEmpty(task.packageName)) {
            return isDuplicate;
        }
        if (silentInstallThread.currentTask != null
                && task.packageName
                        .equalsIgnoreCase(silentInstallThread.currentTask.packageName)
                && silentInstallThread.currentTask.versionCode == task.versionCode) {
            return isDuplicate;
        } else {
            isDuplicate = false;
            int count = silentInstallQueue.size();
            for (int i = 0; i < count; i++) {
                InstallTask taskInQueue = silentInstallQueue.get(i);
                if (taskInQueue != null
                        && !TextUtils.isEmpty(taskInQueue.packageName)
                        && task.packageName
                                .equalsIgnoreCase(taskInQueue.packageName)
                        && taskInQueue.versionCode == task.versionCode) {
                    isDuplicate = true;
                    break;
                }
            }
        }
        return isDuplicate;
    }

    /**
     * Only a new task marks its download record with installType 4 and posts event 1032. The
     * silent worker is woken in every case.
     */
    public void addToSilentQueue(InstallTask task) {
        synchronized (silentQueueLock) {
            if (!isDuplicateSilentTask(task)) {
                DownloadInfo downloadInfo = DownloadManager.getInstance()
                        .queryDownloadInfo(task.downloadTicket);
                if (downloadInfo != null) {
                    downloadInfo.installType = 4;
                }
                silentInstallQueue.add(task);
                handler.sendMessage(handler.obtainMessage(
                        1032, task));
            }
        }
        wakeSilentThread();
    }

    /**
     * Uses the same guard against lost wake-ups as awaitQueueSignal, with silentWaitLock in place
     * of queueWaitLock.
     */
    public void awaitSilentSignal() {
        synchronized (silentWaitLock) {
            try {
                if (isSilentQueueEmpty())
                    silentWaitLock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void wakeSilentThread() {
        if (!silentInstallThread.isAlive()) {
            try {
                silentInstallThread.start();
            } catch (IllegalThreadStateException e) {
            }
        }
        synchronized (silentWaitLock) {
            silentWaitLock.notifyAll();
        }
    }

    /**
     * Silent counterpart of SystemInstallThread with the same polling loop. Once the checks pass,
     * it tries a silent install first.
     */
    public class SilentInstallThread extends Thread {
        InstallTask currentTask;
        boolean running = true;
        Installer installer;

        public SilentInstallThread() {
            super();
            setName("Thread_SystemSilentInstall");
            installer = new Installer();
            installer.setUninstallOption(false);
        }

        @Override
        public void run() {
            while (running) {
                if (currentTask == null) {
                    if (isSilentQueueEmpty()) {
                        awaitSilentSignal();
                        continue;
                    } else {
                        currentTask = pollSilentQueue();
                        if (currentTask == null) {
                            continue;
                        }
                    }
                }
                try {
                    switch (currentTask.action) {
                        case 1:
                            Pair<Boolean, Boolean> ret = checkInstallable(installer, currentTask);
                            if (ret != null && ret.first) {
                                boolean installResult = InstallChecker.silentInstall(currentTask).success;
                                // Falls back to the system installer when the silent install fails
                                if (!installResult) {
                                    // The failure toast is shown before the fallback, and
                                    // installType switches to 0 so the download record names the
                                    // system installer. The system install then runs on this
                                    // silent worker thread.
                                    showInstallToast(1,
                                            installResult, null, currentTask);
                                    DownloadManager.getInstance()
                                            .getDownloadInfo(currentTask.downloadTicket).installType = 0;
                                    installBySystem(installer, currentTask);
                                }
                            }
                            currentTask = null;
                            break;
                    }
                } catch (Throwable t) {
                    currentTask = null;
                }
            }
        }
    }

    /**
     * Shows nothing unless the task asks for prompts and the app is in the foreground. Action 1
     * uses the given message, or a root-install success or failure string with the app name when
     * the message is empty. Action -1 needs a non-empty app name and uses a root-uninstall string.
     * Any other action shows nothing. The toast is posted to the main handler, and any error while
     * showing it is ignored.
     */
    public void showInstallToast(int action, boolean result, String emsg,
            InstallTask currentTask) {
        if (currentTask == null || (!currentTask.needPrompt)
                || (!Global.isAppFront()))
            return;
        if (action == 1) {
            String msg = emsg;
            if (TextUtils.isEmpty(msg)) {
                msg = Global.getApp()
                        .getResources()
                        .getString(
                                result ? R.string.toast_root_install_succ
                                        : R.string.toast_root_install_fail,
                                currentTask.appName);
            }
            final String show = msg;
            HandlerUtil.getMainHandler().post(new Runnable() {

                @Override
                public void run() {
                    if (Global.getAllCurActivity() != null)
                        try {
                            Toast.makeText(Global.getAllCurActivity(), show,
                                    Toast.LENGTH_LONG).show();
                        } catch (Throwable t) {
                        }
                }
            });
        } else if (action == -1) {
            if (TextUtils.isEmpty(currentTask.appName))
                return;
            final String show = Global
                    .getApp()
                    .getResources()
                    .getString(
                            result ? R.string.toast_root_uninstall_succ
                                    : R.string.toast_root_uninstall_fail,
                            currentTask.appName);
            HandlerUtil.getMainHandler().post(new Runnable() {

                @Override
                public void run() {
                    if (Global.getAllCurActivity() != null)
                        try {
                            Toast.makeText(Global.getApp(), show,
                                    Toast.LENGTH_LONG).show();
                        } catch (Throwable t) {
                        }
                }
            });
        }
    }

    public void reportBrokenInstall(InstallTask task, String tips) {
        LocalApkInfo li = LocalApkManager.getInstance().getLocalApkInfo(task.packageName);
        if (!TextUtils.isEmpty(task.signature) && li != null) {
            if (!TextUtils.isEmpty(li.signature)) {
            }
        }
    }
}
