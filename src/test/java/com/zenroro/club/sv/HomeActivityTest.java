/*
 * Robolectric tests that run the real HomeActivity through its tabs, pulls and location handling,
 * checking which requests reach the server, what the grid and lists hold, and which toasts and log
 * lines appear. api.host is set for each test, so ApiUrl.getUrl aims the app's requests at that
 * test's server. Bodies are queued with answer before start. settle then demands an exact request
 * count, so any extra or missing request fails the test.
 */
package com.zenroro.club.sv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.liaoyu.qg.R;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshSmoothGridView;
import com.zenroro.club.sv.base.ui.view.scrollview.SmoothGridView;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.util.ScreenInfo;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// HomeActivity as Android starts it, against a local server that answers each path from its own
// queue of bodies, then 404. AMap keeps its last fix for the process: denied runs before fix.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeActivityTest {
    /**
     * The path the new tab loads from.
     */
    private static final String NEAREST = "/live/home/nearest";
    /**
     * The path the nearby tab loads from; it gets the first request after start.
     */
    private static final String NEARBY = "/live/home/nearby";
    /**
     * JUnit makes a new instance for each test, so each test gets its own server and queues.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Concurrent because the server's threads poll it while the test thread adds to it.
     */
    private final Map<String, Queue<String>> answers = new ConcurrentHashMap<>();
    private HomeActivity home;

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the path is matched, without the query. An unknown path gets an empty
                // queue, so poll gives null and a 404 follows, as it does for a path whose bodies
                // are used up.
                String body = answers.getOrDefault(request.getRequestUrl().encodedPath(), new ConcurrentLinkedQueue<>()).poll();
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        // Must be set before start, since ApiUrl reads it on each call.
        System.setProperty("api.host", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void startsOnNearbyAndLoadsEachTabOnceWhenFirstShown() throws Exception {
        answer(NEAREST, "{\"result\":1}");
        start();
        assertEquals(home.getResources().getDisplayMetrics().widthPixels, ScreenInfo.width);
        // Only the nearby tab has loaded so far; with no nearby body queued, its request got a
        // 404.
        settle(1);
        assertEquals(NEARBY, server.takeRequest().getRequestUrl().encodedPath());
        home.findViewById(R.id.home_tab_new).performClick();
        settle(2);
        assertEquals(NEAREST, server.takeRequest().getRequestUrl().encodedPath());
        home.findViewById(R.id.home_tab_nearby).performClick();
        home.findViewById(R.id.home_tab_new).performClick();
        // Switching back and forth still calls loadData through the hints, yet no third request
        // comes: each tab fetches only the first time it is shown.
        settle(2);
    }

    @Test
    public void tappingTheShownTabScrollsItToTheTop() throws Exception {
        // 40 empty rooms, enough to scroll; an empty object leaves each field null or 0.
        answer(NEARBY, "{\"result\":1,\"data\":{\"nearby_rooms\":[" + String.join(",", Collections.nCopies(40, "{}")) + "]}}");
        start();
        settle(1);
        SmoothGridView grid = ((PullToRefreshSmoothGridView) home.findViewById(R.id.live_nearby_grid)).getRefreshableView();
        grid.setSelection(40);
        waitFor(500, () -> false);
        home.findViewById(R.id.home_tab_nearby).performClick();
        // Waits up to 5 s, since the return to the top need not be instant.
        waitFor(5000, () -> grid.getFirstVisiblePosition() == 0);
        assertEquals(0, grid.getFirstVisiblePosition());
    }

    @Test
    public void newTabShowsTheRoomsAndKeepsThemWhenARefreshFails() throws Exception {
        // The first body serves the initial load; the second serves the first pull, where
        // malformed JSON goes to onFailure.
        answer(NEAREST, "{\"result\":1,\"data\":{\"new_room\":[{\"nickname\":\"小鹿\"},{\"nickname\":\"阿杰\"}]}}");
        answer(NEAREST, "not json");
        LRecyclerView list = openNewTab();
        assertEquals(2, list.getAdapter().getItemCount());
        drag(list);
        settle(3);
        assertEquals(2, list.getAdapter().getItemCount());
        // A second pull still sends a request, here answered with a 404, which shows that the
        // failed refresh was ended.
        drag(list);
        settle(4);
    }

    @Test
    public void newTabShowsNoDataAndTheMessageForAResultOtherThanOne() throws Exception {
        // A result other than 1 counts as a failure even though the body parsed.
        answer(NEAREST, "{\"result\":0,\"msg\":\"稍后再来\"}");
        LRecyclerView list = openNewTab();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("暂无数据", ((TextView) home.findViewById(R.id.no_content_text)).getText().toString());
        assertEquals("稍后再来", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nearbyTabShowsRoomsInTheGridAndGuessesInTheFooter() throws Exception {
        answer(NEARBY, "{\"result\":1,\"data\":{\"nearby_rooms\":[{\"nickname\":\"小鹿\",\"distance\":1.5}],"
                + "\"guess_rooms\":[{\"nickname\":\"糖糖\"},{\"nickname\":\"橙子\"}]}}");
        start();
        settle(1);
        SmoothGridView grid = ((PullToRefreshSmoothGridView) home.findViewById(R.id.live_nearby_grid)).getRefreshableView();
        // A header row, the room and a filler, a footer row.
        assertEquals(6, grid.getCount());
        // Six positions fit (1 + 1) * c + c only for c = 2 columns. So child 0 is the header cell,
        // full width and 5 dp tall, and child 2 is the room after the header row.
        assertEquals(grid.getWidth(), grid.getChildAt(0).getWidth());
        assertEquals(ScreenUtil.dip2px(5), grid.getChildAt(0).getHeight());
        assertTrue(((TextView) grid.getChildAt(2)).getText().toString().contains("小鹿"));
        // The guesses go to the recommend list, not the grid.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.live_follow_bottom_recommend_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.live_follow_bottom_recommend).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.live_follow_bottom_empty).getVisibility());
    }

    @Test
    public void nearbyShowsTheMessageOfAFailedResultAndAnEmptyBlockFittedToTheGuesses() throws Exception {
        // Three bodies serve the start and two pulls: a failed result, data with no lists, then
        // guesses only.
        answer(NEARBY, "{\"result\":0,\"msg\":\"无法获取你的位置\"}");
        answer(NEARBY, "{\"result\":1,\"data\":{}}");
        answer(NEARBY, "{\"result\":1,\"data\":{\"guess_rooms\":[{\"nickname\":\"糖糖\"}]}}");
        start();
        settle(1);
        assertEquals("无法获取你的位置", ShadowToast.getTextOfLatestToast());
        View empty = home.findViewById(R.id.live_follow_bottom_empty);
        assertEquals(View.GONE, empty.getVisibility());
        // Dragged on the pull layout itself, which intercepts because the grid is at the top.
        drag(home.findViewById(R.id.live_nearby_grid));
        settle(2);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // With no guesses, the empty block is fixed at 400 dp; once guesses arrive, it wraps its
        // content.
        assertEquals(ScreenUtil.dip2px(400), empty.getLayoutParams().height);
        drag(home.findViewById(R.id.live_nearby_grid));
        settle(3);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, empty.getLayoutParams().height);
        assertEquals(View.VISIBLE, home.findViewById(R.id.live_follow_bottom_recommend).getVisibility());
    }

    // The waits after the nearby tab's 2 s delay stay within the 3 s before location is stopped.
    @Test
    public void locationDeniedTellsHomeItIsUnavailable() throws Exception {
        start();
        // Jumps the looper clock 2.1 s at once, then polls in real time for the flag to drop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        waitFor(2500, () -> !home.isLocationEnabled());
        assertFalse(home.isLocationEnabled());
    }

    @Test
    public void locationFixIsLoggedAndLocationStaysAvailable() throws Exception {
        // Without these grants, the run would take the denied path of the test above.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        LocationManager manager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        // The fix is re-sent on each pass, so a listener registered late still gets one; the loop
        // stops once the second expected line is logged.
        waitFor(2500, () -> {
            shadowOf(manager).simulateLocation(fix);
            return logged("获取经度");
        });
        assertTrue(logged("获取纬度") && logged("获取经度"));
        assertTrue(home.isLocationEnabled());
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("zenroro").stream().anyMatch(log -> log.msg.contains(text));
    }

    private void answer(String path, String body) {
        answers.computeIfAbsent(path, p -> new ConcurrentLinkedQueue<>()).add(body);
    }

    private void start() {
        // setup moves the activity through create, start and resume and makes it visible, so the
        // first tab is shown when this returns.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private LRecyclerView openNewTab() throws Exception {
        start();
        // Tapping the new tab causes the second request; the nearby tab's load comes first.
        home.findViewById(R.id.home_tab_new).performClick();
        settle(2);
        return home.findViewById(R.id.live_new_user_list);
    }

    // Waits until the server has had this many requests in all and the answers are handled.
    private void settle(int requests) throws InterruptedException {
        // Waits up to 15 s for the requests, then 1 s more, so the answers are handled and any
        // surplus request would be counted.
        waitFor(15000, () -> server.getRequestCount() >= requests);
        waitFor(1000, () -> false);
        assertEquals(requests, server.getRequestCount());
    }

    // Runs the main looper, its clock moving with real time, until done or the time is up.
    static void waitFor(int millis, BooleanSupplier done) throws InterruptedException {
        // Runs at most millis / 10 steps, for example 250 for 2500 ms. done is checked before each
        // step, so a condition that is already true costs no wait.
        for (int i = 0; i < millis / 10 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The real sleep lets the HTTP threads run while the looper's clock moves the same 10
            // ms.
            Thread.sleep(10);
        }
    }

    /**
     * A 280 px downward drag in the view's own coordinates: down at y 20, a move to y 300 after 50
     * ms, then up.
     */
    private static void drag(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300, 0));
    }
}
