/*
 * Singleton front for the default shared preferences, which are fetched on every call through
 * Global.getApp. It therefore works only after AstApp.onCreate has set the application. getInt and
 * getString return the stored value or the given default.
 */
package com.tencent.basemodule.globalsettings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tencent.basemodule.common.Global;

/**
 * Settings kept in the app's default preferences.
 */
public class Settings {
    public static final String KEY_AUTO_INSTALL = "key_auto_install";
    private static final Settings instance = new Settings();

    public static Settings get() {
        return instance;
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(Global.getApp());
    }

    public int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    /** Installing a finished download without asking is on until the user turns it off. */
    public boolean isAutoInstall() {
        return preferences().getBoolean(KEY_AUTO_INSTALL, true);
    }
}
