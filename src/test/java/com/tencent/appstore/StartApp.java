/*
 * Drives the app through a whole user session under Robolectric and prints what each screen shows,
 * rather than asserting anything. The run method points the app at a StoreServer by storing its
 * URL in the default preferences. It then launches or follows activities, taps views found by
 * their text, and advances the main looper so background loads can land. Recursive helpers walk
 * the view tree: describe prints the visible text and images, while find and findText return the
 * first match in depth-first order.
 */
package com.tencent.appstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.network.BaseNetworkEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import server.StoreServer;

/**
 * Starts the app under Robolectric as a phone would, with the store's server stand-in, and prints
 * what each screen shows. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Fetched once when the test instance is built; it supplies the preferences, the package
     * manager and the files directory used below.
     */
    private final Application app = Global.getApp();

    @Test
    public void run() throws Exception {
        // The address is read back from url() instead of being fixed, and it is stored before any
        // activity starts, so the first network call already uses it.
        StoreServer server = StoreServer.start(StoreServer.DATA_DIR, 0);
        System.out.println("Store server stand-in at " + server.url());
        // commit, unlike apply, writes before returning, so the launch below already sees the URL.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(BaseNetworkEngine.KEY_SERVER_URL, server.url()).commit();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        // The first launch shows the privacy page; declining is expected to close it, which the
        // printed isFinishing value shows.
        Activity screen = show("First launch", launch(launcher));
        tap(screen, "Decline");
        System.out.println("-> closed: " + screen.isFinishing());
        screen = show("Next launch", launch(launcher));
        tap(screen, "Agree to the privacy policy");
        // Agreeing starts another activity, which follow picks up from the privacy screen's
        // shadow.
        show("After agree", follow(screen));
        File splashDir = new File(app.getFilesDir(), "splash");
        // Agreeing also fetches splash images in the background. This waits up to 200 rounds of 50
        // ms, about 10 s, until the splash folder holds at least one file; list() is null while
        // the folder does not exist yet.
        for (int i = 0; i < 200 && (splashDir.list() == null || splashDir.list().length == 0); i++) {
            idle(50);
        }
        System.out.println("Splash images saved: " + (splashDir.list() == null ? 0 : splashDir.list().length));

        // With consent already given, this launch goes to the splash; the short idle lets the
        // saved image load before printing.
        screen = launch(launcher);
        idle(200);
        show("Launch after consent", screen);
        // idleFor advances the main looper clock by a second without sleeping, so timed posts such
        // as the splash countdown fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show("One second later", screen);
        // A null text makes tap click the first ImageView in the tree, which here is expected to
        // be the splash image.
        tap(screen, null);
        screen = show("Tap on the splash image follows its link", follow(screen));
        idle(500);
        show("Link target loaded", screen);
        // Finishing the link target makes it start the next screen, which follow then launches;
        // SplashTest expects this to be MainActivity.
        screen.finish();
        screen = show("Leaving the link target", follow(screen));

        tap(screen, "Game subjects");
        screen = follow(screen);
        idle(500);
        show("Subject list", screen);
        RecyclerView list = find(screen.getWindow().getDecorView(), RecyclerView.class);
        // Each of the three rounds scrolls to the last adapter position, the footer row, so the
        // list asks for the next page. The printed count subtracts one for that footer.
        for (int scroll = 0; scroll < 3; scroll++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            idle(500);
            show("Scrolled to the end, " + (list.getAdapter().getItemCount() - 1) + " subjects loaded", screen);
        }
        tap(screen, "Word games");
        screen = follow(screen);
        idle(500);
        show("Subject detail", screen);
        server.stop();
    }

    /**
     * The intent must name an explicit component. setup() takes the built activity through create,
     * start and resume before it is returned.
     */
    private Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Launches the intent that the given activity most recently started. If it started nothing,
     * the intent is null and launch fails on it.
     */
    private Activity follow(Activity from) throws ClassNotFoundException {
        return launch(shadowOf(from).getNextStartedActivity());
    }

    /**
     * Alternates draining the main looper with 20 ms real sleeps, so work on other threads can
     * finish and post back; 500 ms means 25 rounds.
     */
    private static void idle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Returns the same activity so a call can wrap launch or follow and keep the result.
     */
    private static Activity show(String title, Activity activity) {
        StringBuilder text = new StringBuilder();
        describe(activity.getWindow().getDecorView(), text);
        System.out.println("== " + title + ": " + activity.getClass().getSimpleName() + " ==" + text);
        return activity;
    }

    /**
     * Invisible views are pruned together with their whole subtree. A TextView with empty text
     * prints nothing, and buttons print through the TextView branch. Only ViewGroups are descended
     * into.
     */
    private static void describe(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText());
        } else if (view instanceof ImageView) {
            text.append("\n  image: ").append(((ImageView) view).getDrawable() == null ? "empty" : "shown");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Taps the visible view with this text, or the first image for null. */
    private static void tap(Activity activity, String text) {
        // If no view matches, view is null and performClick throws, which stops the run.
        View view = text == null ? find(activity.getWindow().getDecorView(), ImageView.class)
                : findText(activity.getWindow().getDecorView(), text);
        System.out.println("-> tap " + (text == null ? "image" : "\"" + text + "\""));
        view.performClick();
    }

    /**
     * Pre-order depth-first search that checks the given view itself first; returns null when
     * nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * contentEquals compares the whole text, so a partial match does not count.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
