/*
 * Turns a failed install check into a blocking yes/no question. promptCheckFailure and
 * promptSpaceShortage build a message from a CheckItem and call ask. ask takes the screen that
 * Global reports in front, posts an AlertDialog to the main thread, and parks the calling worker
 * on a latch until the dialog is dismissed. The positive button sets the answer before dismissal
 * releases the worker, so any other way out (Cancel, back, or a touch outside) yields false.
 */
package com.tencent.basemodule.install;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Pair;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.utils.HandlerUtil;

import java.util.concurrent.CountDownLatch;

/**
 * Asks the user about a failed pre-install check. Called on an install worker: the dialog is shown
 * on the main thread and the worker waits for the answer.
 */
public class Installer {

    public enum CheckItem {
        BROKEN("The package file is damaged."),
        DIFF_SIGNATURE("The installed version has a different signature."),
        INSTALL_EXTERNAL_SPACE_NOT_ENOUGH("Not enough storage space."),
        INSTALL_SPACE_NOT_ENOUGH("Not enough internal storage."),
        CHECK_CERTIFICATE_FAIL("The package's certificate cannot be verified."),
        CHECK_MODEL_DOWNGRADE("The package targets an older Android version than the installed app."),
        CHECK_MANIFEST("The package's manifest cannot be read."),
        HAS_INSTALLED("A newer version is already installed."),
        ROM_UNSUPPORT("The package does not support this Android version.");

        public final String message;

        CheckItem(String message) {
            this.message = message;
        }
    }

    /** When set, the positive answer offers to uninstall the installed app. */
    private boolean uninstallOption;

    public void setUninstallOption(boolean show) {
        uninstallOption = show;
    }

    /** True when the user takes the positive answer; false at once when no activity is in front. */
    public boolean promptCheckFailure(CheckItem item, InstallTask task) {
        return ask(task, item.message, uninstallOption ? "Uninstall old app" : "Retry", "Cancel");
    }

    public void promptSpaceShortage(CheckItem item, InstallTask task, Pair<Boolean, String> spaceResult) {
        // The answer is discarded. With a null negative label, AlertDialog shows no Cancel button,
        // so only OK is offered, for example "Not enough storage space. need 150 bytes, usable
        // 100".
        ask(task, item.message + " " + spaceResult.second, "OK", null);
    }

    private boolean ask(final InstallTask task, final String message, final String positive,
            final String negative) {
        final Activity activity = Global.getAllCurActivity();
        if (activity == null) {
            return false;
        }
        // A one-element array lets the dialog's listener hand the answer back to this thread.
        // latch.await orders the read after the write.
        final boolean[] answer = new boolean[1];
        final CountDownLatch latch = new CountDownLatch(1);
        HandlerUtil.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle(task.appName).setMessage(message)
                        .setPositiveButton(positive, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                answer[0] = true;
                            }
                        })
                        .setNegativeButton(negative, null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                latch.countDown();
                            }
                        })
                        .show();
            }
        });
        try {
            // Waits with no time limit; an interrupt ends the wait and returns whatever answer had
            // been set by then.
            latch.await();
        } catch (InterruptedException e) {
        }
        return answer[0];
    }
}
