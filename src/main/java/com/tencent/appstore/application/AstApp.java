/*
 * Application entry that records itself in Global.app and owns the fixed list of startup work that
 * waits for privacy consent: the splash info request and the install helper's setup. On launches
 * after consent has been saved under the R.string.bd preference, onCreate runs the list in order.
 * Before consent, nothing in the list runs here, and another screen starts it through
 * getModuleInitCallbacks.
 */
package com.tencent.appstore.application;

import android.app.Application;
import android.preference.PreferenceManager;

import com.sony.appstore.R;
import com.tencent.appstore.splash.SplashManager;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.init.ModuleInitCallback;
import com.tencent.basemodule.install.InstallUninstallHelper;

import java.util.Arrays;
import java.util.List;

public class AstApp extends Application {

    /**
     * What starts once the user has agreed to the privacy page.
     */
    private final List<ModuleInitCallback> moduleInitCallbacks = Arrays.asList(
            new ModuleInitCallback() {
                @Override
                public void init() {
                    SplashManager.getInstance().requestSplashInfo();
                }
            },
            new ModuleInitCallback() {
                @Override
                public void init() {
                    // Its constructor registers the listener for finished downloads (1006).
                    InstallUninstallHelper.getInstance();
                }
            });

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the callbacks run, because Settings and the install code reach the
        // application only through Global.getApp.
        Global.app = this;
        // LogoActivity runs the callbacks only when the user agrees; on later launches they run here.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.bd), false)) {
            for (ModuleInitCallback callback : moduleInitCallbacks) {
                callback.init();
            }
        }
    }

    /**
     * Arrays.asList gives a fixed-size list, so callers can run or replace entries, but adding or
     * removing one throws UnsupportedOperationException.
     */
    public List<ModuleInitCallback> getModuleInitCallbacks() {
        return moduleInitCallbacks;
    }
}
