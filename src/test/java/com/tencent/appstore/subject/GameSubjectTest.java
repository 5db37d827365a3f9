/*
 * Tests the paged subject list and the subject detail page against a StoreServer whose URL setUp
 * stores in preferences. Pages arrive from other threads, so the helpers poll the main looper with
 * short real sleeps until an expected count or text appears. The tests treat the last adapter item
 * as a footer row whose text shows the paging state. A count of n subjects therefore means n + 1
 * adapter items.
 */
package com.tencent.appstore.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sony.appstore.R;
import com.tencent.basemodule.network.BaseNetworkEngine;
import com.tencent.basemodule.st.wsd.ExposureReporter;
import com.tencent.basemodule.st.wsd.listener.ReportedClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class GameSubjectTest {
    /**
     * Footer text expected once the last page has loaded and no further page is requested.
     */
    private static final String NO_MORE = "已经全部为你呈现";
    private StoreServer server;

    @Before
    public void setUp() throws Exception {
        server = StoreServer.start(StoreServer.DATA_DIR, 0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(BaseNetworkEngine.KEY_SERVER_URL, server.url()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listPagesToTheEndAndOpensADetail() throws Exception {
        GameSubjectListActivity activity = Robolectric.buildActivity(GameSubjectListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.fx);
        // Pages arrive as 6, 6 and then 2 subjects, giving totals of 6, 12 and 14. After that, a
        // further scroll shows NO_MORE instead of loading.
        awaitCount(list, 6);
        scrollToEnd(list);
        scrollBack(list); // asks nothing more while the page is on its way
        awaitCount(list, 12);
        scrollToEnd(list);
        awaitCount(list, 14);
        TextView footer = scrollToEnd(list);
        awaitText(footer, NO_MORE);
        // Scrolling again at the end is expected to leave NO_MORE in place rather than start
        // another load.
        scrollBack(list);
        assertEquals(NO_MORE, footer.getText().toString());
        list.scrollToPosition(0);
        idle();
        List<String> shown = new ArrayList<String>();
        // Exposure lines are collected after returning to the top. Position 13, the last of the 14
        // subjects, must have been reported. Comparing the set size with the list size checks that
        // no line was logged twice despite the repeated scrolling.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExposureReporter.TAG)) {
            shown.add(item.msg);
        }
        assertTrue(shown.contains("exposure cmd=GetOemSubjectList position=13"));
        assertEquals(new HashSet<String>(shown).size(), shown.size());

        // Clicking the first row is expected to log a click beginning with scene=600103 and to
        // start the detail activity, whose intent is then launched.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(ShadowLog.getLogsForTag(ReportedClickListener.TAG).get(0).msg.startsWith("click scene=600103 "));
        Intent next = shadowOf(activity).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(GameSubjectDetailActivity.class, next).setup().get();
        awaitText(title(detail), "Racing");
        idle();
        RecyclerView apps = detail.findViewById(R.id.fv);
        assertEquals(3, apps.getChildCount());
        assertEquals("Racing 1", ((TextView) apps.getChildAt(0)).getText().toString());
        // shown was captured before the detail page opened, so this difference counts only the
        // detail page's exposures: one for each of its 3 app rows.
        assertEquals(3, ShadowLog.getLogsForTag(ExposureReporter.TAG).size() - shown.size());
    }

    @Test
    public void offlineShowsNoNetwork() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device appear offline; both pages are expected to show
        // the message at once, without polling.
        shadowOf(manager).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(GameSubjectListActivity.class).setup().get();
        assertEquals("No network connection", errorMessage(activity).getText().toString());
        activity = Robolectric.buildActivity(GameSubjectDetailActivity.class, detailIntent(1)).setup().get();
        assertEquals("No network connection", errorMessage(activity).getText().toString());
    }

    @Test
    public void failedFirstPageRetriesFromTheErrorPage() throws Exception {
        // With the server stopped before the first load, the error area fw shows Loading failed.
        // Its child 1 serves as the retry control once the server is back on the same port.
        server.stop();
        Activity activity = Robolectric.buildActivity(GameSubjectListActivity.class).setup().get();
        awaitText(errorMessage(activity), "Loading failed");
        restartServer();
        ((ViewGroup) activity.findViewById(R.id.fw)).getChildAt(1).performClick();
        awaitCount((RecyclerView) activity.findViewById(R.id.fx), 6);
    }

    @Test
    public void failedSecondPageRetriesFromTheFooter() throws Exception {
        Activity activity = Robolectric.buildActivity(GameSubjectListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.fx);
        awaitCount(list, 6);
        // The first page has already loaded, so stopping the server now makes only the second-page
        // request fail, and the footer shows the failure text. Clicking the footer retries, and
        // position 6, the first subject of page two, is expected to be Card games.
        server.stop();
        TextView footer = scrollToEnd(list);
        awaitText(footer, "加载失败");
        restartServer();
        footer.performClick();
        awaitCount(list, 12);
        assertEquals("Card games", ((TextView) list.findViewHolderForAdapterPosition(6).itemView).getText().toString());
    }

    @Test
    public void detailErrors() throws Exception {
        // Without a subject_id extra, the detail page finishes itself immediately.
        assertTrue(Robolectric.buildActivity(GameSubjectDetailActivity.class).setup().get().isFinishing());
        // Subject id 99 is expected to yield Nothing to show. A retry with the server stopped
        // yields No network connection on this page.
        Activity activity = Robolectric.buildActivity(GameSubjectDetailActivity.class, detailIntent(99)).setup().get();
        awaitText(errorMessage(activity), "Nothing to show");
        server.stop();
        ((ViewGroup) activity.findViewById(R.id.fw)).getChildAt(1).performClick();
        awaitText(errorMessage(activity), "No network connection");
    }

    private void restartServer() throws Exception {
        // Reuses the port after the last colon of the current URL, so the URL already stored in
        // preferences stays valid.
        String url = server.url();
        server = StoreServer.start(StoreServer.DATA_DIR, Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
    }

    private static Intent detailIntent(long id) {
        return new Intent(RuntimeEnvironment.getApplication(), GameSubjectDetailActivity.class).putExtra("subject_id", id);
    }

    private static TextView errorMessage(Activity activity) {
        // Child 0 of the error area fw is its message text.
        return (TextView) ((ViewGroup) activity.findViewById(R.id.fw)).getChildAt(0);
    }

    private static TextView title(Activity activity) {
        // Child 1 of the header fu is the subject title.
        return (TextView) ((ViewGroup) activity.findViewById(R.id.fu)).getChildAt(1);
    }

    /** Scrolls until the footer is on screen, and gives it. */
    private static TextView scrollToEnd(RecyclerView list) throws Exception {
        // The last adapter position is the footer. findViewByPosition returns null if that row is
        // not laid out, and the cast requires the footer to be a TextView.
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        idle();
        return (TextView) list.getLayoutManager().findViewByPosition(last);
    }

    /** Scrolls up and down a little, before any answer can arrive. */
    private static void scrollBack(RecyclerView list) {
        // Moving up by one pixel and back fires the scroll callbacks again without changing the
        // final position.
        list.scrollBy(0, -1);
        list.scrollBy(0, 1);
    }

    /**
     * One drain of the main looper followed by 10 ms of real time for other threads.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    /** Waits for the list to hold that many subjects (the footer aside), and lays it out. */
    private static void awaitCount(RecyclerView list, int count) throws Exception {
        // Polls up to 500 rounds. It then sleeps another 100 ms and drains once more, so newly
        // added rows are laid out before the test reads them. The final assertion reports the
        // actual count if the wait timed out.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() != count + 1; i++) {
            idle();
        }
        Thread.sleep(100);
        idle();
        assertEquals(count + 1, list.getAdapter().getItemCount());
    }

    private static void awaitText(TextView view, String text) throws Exception {
        // Polls up to 500 rounds; on timeout the assertion shows the text actually found.
        for (int i = 0; i < 500 && !text.equals(view.getText().toString()); i++) {
            idle();
        }
        assertEquals(text, view.getText().toString());
    }
}
