/*
 * Checks the consent gate on LogoActivity. Clicking gj closes the page and leaves the bd
 * preference false. Clicking gk sets the preference, creates InstallUninstallHelper and starts
 * MainActivity. Running the application's onCreate afterwards creates the helper again on its own.
 */
package com.tencent.appstore.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sony.appstore.R;
import com.tencent.appstore.activity.MainActivity;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.install.InstallUninstallHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

    @Test
    public void privacyPageUntilAgreed() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Global.getApp());
        // The preference key is taken from the string resource bd, so the test follows whatever
        // that resource holds.
        String flag = Global.getApp().getString(R.string.bd);
        // Cleared first so that a helper created during application start-up cannot satisfy the
        // assertNotNull after the agree click.
        InstallUninstallHelper.instance = null;

        LogoActivity first = Robolectric.buildActivity(LogoActivity.class).setup().get();
        first.findViewById(R.id.gj).performClick();
        assertTrue(first.isFinishing());
        assertFalse(preferences.getBoolean(flag, false));

        // A new LogoActivity is built because the first one finished; with the flag still false,
        // it shows the privacy page again.
        LogoActivity second = Robolectric.buildActivity(LogoActivity.class).setup().get();
        second.findViewById(R.id.gk).performClick();
        assertTrue(preferences.getBoolean(flag, false));
        assertNotNull(InstallUninstallHelper.instance);
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());

        // A later start of the app runs the callbacks itself.
        InstallUninstallHelper.instance = null;
        Global.getApp().onCreate();
        assertNotNull(InstallUninstallHelper.instance);
    }
}
