/*
 * Tests how LogoActivity chooses and shows a splash against a StoreServer. setUp stores the server
 * URL in preferences and replaces SplashManager's singleton with a freshly constructed one through
 * reflection, so no pick from an earlier test carries over. The tests cover three cases: the plain
 * splash timing when consent is given, the fetch after consent followed by a shown, skippable and
 * clickable splash, and the rules getSplashInfo applies when choosing among cached entries.
 */
package com.tencent.appstore.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.widget.Button;
import android.widget.ImageView;

import com.sony.appstore.R;
import com.tencent.appstore.activity.MainActivity;
import com.tencent.appstore.application.AstApp;
import com.tencent.appstore.subject.GameSubjectDetailActivity;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.init.ModuleInitCallback;
import com.tencent.basemodule.network.cache.JceCacheManager;
import com.tencent.basemodule.network.BaseNetworkEngine;
import com.tencent.basemodule.utils.FileUtil;
import com.tencent.basemodule.utils.HashUtil;
import com.tencent.protocol.jce.GetOemOpenScreenListResponse;
import com.tencent.protocol.jce.OpenScreenInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;

import server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private StoreServer server;

    @Before
    public void setUp() throws Exception {
        server = StoreServer.start(StoreServer.DATA_DIR, 0);
        PreferenceManager.getDefaultSharedPreferences(Global.getApp()).edit()
                .putString(BaseNetworkEngine.KEY_SERVER_URL, server.url()).commit();
        // A new process: nothing picked yet.
        Constructor<SplashManager> constructor = SplashManager.class.getDeclaredConstructor();
        // setAccessible lets the test call the constructor even if it is not public.
        constructor.setAccessible(true);
        SplashManager.SingletonHolder.instance = constructor.newInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void plainSplashOpensMainAfterFourSeconds() {
        // A true consent flag skips the privacy page, so LogoActivity goes straight to the splash.
        PreferenceManager.getDefaultSharedPreferences(Global.getApp()).edit()
                .putBoolean(Global.getApp().getString(R.string.bd), true).commit();
        LogoActivity activity = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // gx, the image view checked in the next test, is absent from this screen.
        assertEquals(null, activity.findViewById(R.id.gx));
        // 3900 ms of looper time is not enough to open MainActivity, and another 200 ms (4100 in
        // total) is enough, which brackets the delay between those bounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // back leaves the splash before its timer ends
        ActivityController<LogoActivity> left = Robolectric.buildActivity(LogoActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(null, shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void agreeFetchesSplashAndNextLaunchShowsIt() throws Exception {
        // Registers com.example.installed in the package manager so that any entry naming it
        // counts as installed.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(Global.getApp().getPackageManager()).installPackage(installed);

        LogoActivity privacy = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // gk is the agree control; clicking it starts the splash fetch in the background.
        privacy.findViewById(R.id.gk).performClick();
        File splashDir = new File(Global.getApp().getFilesDir(), "splash");
        // Polls up to 200 times with 50 ms real sleeps, about 10 s, until four files are saved;
        // each round also drains the main looper so callbacks posted there run.
        for (int i = 0; i < 200 && (splashDir.list() == null || splashDir.list().length < 4); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(4, splashDir.list().length);
        // The next process start asks again; with the stand-in stopped the cached list still serves.
        server.stop();
        // getModuleInitCallbacks exists only on AstApp, so the global app is cast; each init()
        // runs on this thread.
        for (ModuleInitCallback callback : ((AstApp) Global.getApp()).getModuleInitCallbacks()) {
            callback.init();
        }

        // The pick returns the entry and the local path of its saved image; here that file is
        // expected to exist already.
        Pair<OpenScreenInfo, String> picked = SplashManager.getInstance().getSplashInfo();
        assertEquals("New games", picked.first.activityName);
        assertTrue(new File(picked.second).exists());

        LogoActivity splash = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // The image loads asynchronously, so this polls up to 100 rounds of 20 ms until gx has a
        // drawable.
        for (int i = 0; i < 100 && ((ImageView) splash.findViewById(R.id.gx)).getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(((ImageView) splash.findViewById(R.id.gx)).getDrawable());
        // After 1100 ms of looper time, the skip button gy is expected to read Skip 2, and
        // clicking it opens MainActivity straight away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("Skip 2", ((Button) splash.findViewById(R.id.gy)).getText().toString());
        splash.findViewById(R.id.gy).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // On a fresh splash, clicking the image gx is expected to open GameSubjectDetailActivity
        // with subject_id 3. Finishing that detail page then starts MainActivity.
        splash = Robolectric.buildActivity(LogoActivity.class).setup().get();
        splash.findViewById(R.id.gx).performClick();
        Intent link = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameSubjectDetailActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(3, link.getLongExtra("subject_id", 0));
        GameSubjectDetailActivity detail = Robolectric.buildActivity(GameSubjectDetailActivity.class, link).setup().get();
        detail.finish();
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickKeepsWindowSkipsInstalledAndTakesHighestPriority() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(Global.getApp().getPackageManager()).installPackage(installed);
        long now = System.currentTimeMillis();
        GetOemOpenScreenListResponse response = new GetOemOpenScreenListResponse();
        response.activityList = new ArrayList<>();
        // Each entry meets or fails one rule. "not yet" starts a minute from now, "ended" ended a
        // minute ago, and "installed" names the installed package. That leaves "low" (priority 3)
        // and "high" (priority 5) inside their windows. The three priority 9 entries would win if
        // they were not filtered out.
        response.activityList.add(entry("not yet", 9, now + 60000, now + 120000, ""));
        response.activityList.add(entry("ended", 9, now - 120000, now - 60000, ""));
        response.activityList.add(entry("installed", 9, now - 60000, now + 60000, "com.example.installed"));
        response.activityList.add(entry("low", 3, now - 60000, now + 60000, ""));
        response.activityList.add(entry("high", 5, now - 60000, now + 60000, "com.example.other"));
        // Saved under cache_splash, the cache key from which getSplashInfo is expected to read
        // this list.
        JceCacheManager.getInstance().save("cache_splash", response);
        // The image file is named by HashUtil.hash of the entry's image URL inside
        // FileUtil.getSplashImageDir(), so the pick finds an image file for "high"; an empty file
        // is enough.
        File image = new File(FileUtil.getSplashImageDir(), HashUtil.hash("http://127.0.0.1/high.png"));
        image.getParentFile().mkdirs();
        image.createNewFile();

        Pair<OpenScreenInfo, String> picked = SplashManager.getInstance().getSplashInfo();
        assertEquals("high", picked.first.activityName);
        // The returned path is expected to lie under filesDir/splash, the same folder the fetch in
        // the other test fills.
        assertTrue(picked.second.startsWith(new File(Global.getApp().getFilesDir(), "splash").getPath()));
    }

    /**
     * The image URL ends in the name plus .png, so "high" yields exactly the URL hashed for the
     * file created above.
     */
    private static OpenScreenInfo entry(String name, int priority, long start, long end, String packageName) {
        OpenScreenInfo info = new OpenScreenInfo();
        info.activityName = name;
        info.activityImg = "http://127.0.0.1/" + name + ".png";
        info.priority = priority;
        info.startTime = start;
        info.endTime = end;
        info.packageName = packageName;
        return info;
    }
}
