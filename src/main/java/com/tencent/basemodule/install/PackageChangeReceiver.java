/*
 * Turns a package broadcast into a message on the shared EventHandler. The message carries the
 * package name taken from the scheme-specific part of the intent's data URI (the part after
 * "package:").
 */
package com.tencent.basemodule.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.basemodule.event.EventHandler;

/**
 * A package was added or removed: sends 1038 with its name, which wakes the system install worker
 * and ends prepareInstall's wait for an uninstall.
 */
public class PackageChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EventHandler handler = EventHandler.getInstance();
        // An intent without a data URI still sends 1038, with a null name, so whoever handles 1038
        // must accept null.
        String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        handler.sendMessage(handler.obtainMessage(1038, packageName));
    }
}
