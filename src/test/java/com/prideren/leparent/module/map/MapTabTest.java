/*
 * Robolectric tests that drive the parent home screen's map tab against the backend started by
 * AppDriver.withServer. Each test logs a parent in during setUp. It then opens the home through
 * open(), which waits for the activity popup and dismisses it. It then polls the tab's header name
 * and the Baidu map's marker count through shows() until the expected child and route are drawn.
 * One test points the static route and tip URLs in Urls at a local HttpServer that moves the bus
 * on every poll, and restores them in finally. Another test edits the backend's student list by
 * reflection to change what a reload returns.
 */
package com.prideren.leparent.module.map;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.prideren.leparent.AppDriver;
import com.prideren.leparent.R;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.module.parent.Home;
import com.prideren.leparent.module.parent.ParentMainActivity;
import com.prideren.leparent.utils.eventbus.Event;
import com.prideren.leparent.utils.eventbus.EventBusUtil;
import com.prideren.leparent.widget.dialog.ActivityDialog;
import com.prideren.leparent.widget.dialog.TipDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map tab: the child in the header, its route and bus on the map, the bus sheet, the switcher. */
@RunWith(RobolectricTestRunner.class)
public class MapTabTest {

    /**
     * A fresh driver per test, built in setUp and stopped in tearDown; the tests read its server,
     * the external intents it recorded and the activities it opened.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // Clearing the stored user info first keeps a login left by an earlier test from reaching
        // this one.
        AccountHelper.clearUserInfo();
        app = new AppDriver().withServer().grantAll();
        Home.loginParent();
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so the driver and its server do not outlive
        // the test.
        app.stop();
    }

    /** Opens the home; the activity popup shows what the server sends, and closing it loads the children. */
    private View open() {
        app.launch(ParentMainActivity.class);
        // The popup appears only once the server has answered, so the wait allows up to 10 s.
        assertTrue(app.runUntil(() -> Home.dialog(ActivityDialog.class) != null, 10000));
        ActivityDialog popup = Home.dialog(ActivityDialog.class);
        assertNotNull(AppDriver.findText(popup.getWindow().getDecorView(), "活动口令 XC2024"));
        app.click(popup.findViewById(R.id.btn_cancel));
        // The returned root view is where shows(), map() and every view lookup in the tests
        // search.
        return Home.fragment(app, MapTabFragment.class).getView();
    }

    /**
     * Assumes the MapView is the first child of the container layout; any other view at index 0
     * would make the cast fail.
     */
    private static BaiduMap map(View tab) {
        return ((MapView) ((ViewGroup) tab.findViewById(R.id.map_container_layout)).getChildAt(0)).getMap();
    }

    /**
     * A negative markers value skips the marker check, so only the name must match; for example,
     * shows(tab, name, 6) needs that name and exactly five station markers plus one bus marker.
     */
    private static boolean shows(View tab, String child, int markers) {
        return child.equals(((TextView) tab.findViewById(R.id.title_student_name)).getText().toString())
                && (markers < 0 || map(tab).getMarkers().size() == markers);
    }

    @Test
    public void routeAndBusAreDrawnAndTheBusSheetCallsTheTeacher() {
        View tab = open();
        // five stations of the route and the bus; no ride today, so no tip
        assertTrue(app.runUntil(() -> shows(tab, "林小雨", 6), 10000));
        assertEquals(View.GONE, tab.findViewById(R.id.tip_view).getVisibility());

        // The sixth marker, index 5, is the bus, drawn after the five stations; clicking it opens
        // the bus sheet whose texts are checked next.
        assertTrue(map(tab).performMarkerClick(map(tab).getMarkers().get(5)));
        app.run(200);
        assertNotNull(AppDriver.findText(tab, "粤B26831"));
        assertNotNull(AppDriver.findText(tab, "周老师"));
        // The teacher row opens a TipDialog; its call button must produce an ACTION_DIAL intent
        // with the teacher's number, looked for among the intents the driver recorded.
        app.click(tab.findViewById(R.id.view_teacher));
        app.click(AppDriver.findText(Home.dialog(TipDialog.class).getWindow().getDecorView(), "呼叫照管员"));
        assertTrue(app.runUntil(() -> app.external.stream().anyMatch(i -> Intent.ACTION_DIAL.equals(i.getAction())
                && "tel:13900139000".equals(i.getDataString())), 5000));

        // The search button is expected to open SearchActivity, which shows up in the driver's
        // list of opened activities.
        app.click(tab.findViewById(R.id.btn_search));
        assertTrue(app.runUntil(() -> app.opened.contains(SearchActivity.class), 5000));
    }

    @Test
    public void theSwitcherChangesTheChildAndAReloadChecksTheFirstAgain() throws Exception {
        // Binding a second child by phone gives the header switcher two children to choose from.
        Home.bindByPhone(app);
        View tab = open();
        assertTrue(app.runUntil(() -> shows(tab, "林小雨", 6), 10000));
        // Row 2 of the switcher list is the other child; after the pick, the header and the map
        // must follow within 10 s.
        pick(tab, 2);
        // the other child's route: three stations and its bus
        assertTrue(app.runUntil(() -> shows(tab, "陈一诺", 4), 10000));

        // the children are reloaded (event 3, children changed): the first is shown and checked.
        // The baby tab is shown first: before it has been, event 3 breaks it (BabyMainFragment).
        Home.tab(app, "宝贝");
        Home.tab(app, "校车");
        EventBusUtil.sendEvent(new Event<>(3));
        // After a reload only the name is checked; the marker count is passed as -1.
        assertTrue(app.runUntil(() -> shows(tab, "林小雨", -1), 10000));
        pick(tab, 2);
        assertTrue(app.runUntil(() -> shows(tab, "陈一诺", 4), 10000));

        // the first is no longer checked in: reloaded, it has no route, and the other child's
        // polling (every 30 s) stops
        uncheckFirstChild();
        // Gives pending work a second to run before the reload event is posted.
        app.run(1000);
        EventBusUtil.sendEvent(new Event<>(3));
        assertTrue(app.runUntil(() -> shows(tab, "林小雨", 0), 10000));
        // Waits 31 s, one second longer than the 30 s polling interval, and fails if any marker
        // appears in that time.
        assertFalse(app.runUntil(() -> map(tab).getMarkers().size() > 0, 31000));
    }

    /** The server's 林小雨 (its first student) is not checked in. */
    private void uncheckFirstChild() throws Exception {
        // Depends on BackendServer having a field named d whose type has a students list whose
        // elements have an int field named checked; a renamed field throws NoSuchFieldException.
        Field data = BackendServer.class.getDeclaredField("d");
        data.setAccessible(true);
        Field students = data.getType().getDeclaredField("students");
        students.setAccessible(true);
        Object first = ((List<?>) students.get(data.get(app.server))).get(0);
        Field checked = first.getClass().getDeclaredField("checked");
        checked.setAccessible(true);
        // Writing 0 into the first student's checked field is what marks that child as not checked
        // in for the next reload.
        checked.setInt(first, 0);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void aMenuSetToTheScreensWidthIsAsWideAsTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PopMenu(activity).setWidth(WindowManager.LayoutParams.MATCH_PARENT).showAsDropDown(activity.getWindow().getDecorView());
        // The shadow application keeps the popup shown last, so this reads the width of the
        // PopMenu just shown.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getWidth());
    }

    private void pick(View tab, int row) {
        // Tapping the header opens the switcher as a PopupWindow, found afterwards as the latest
        // popup of the shadow application.
        app.click(tab.findViewById(R.id.view_head_binding));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        RecyclerView rows = menu.getContentView().findViewById(R.id.trm_recyclerview);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would fail here with a NullPointerException.
        app.click(rows.findViewHolderForAdapterPosition(row).itemView);
    }

    @Test
    public void eachPollRedrawsTheBusWhereTheServerPutsIt() throws Exception {
        // Counts route requests; each one places the bus 0.01 further north, so the first gets
        // 22.53, the second 22.54, and so on.
        AtomicInteger polls = new AtomicInteger();
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves both URLs: a path ending in tip gets the ride tip, and any other path
        // gets one station and two vehicles. The second vehicle sits at 0,0 and is not expected to
        // be drawn, which is why two markers are counted.
        fake.createContext("/", x -> {
            String data = x.getRequestURI().getPath().endsWith("tip") ? "{'tips':'07:16 在海月花园站上车'}"
                    : "{'stations':[{'stationName':'海月花园站','stationLat':22.512,'stationLon':113.935}],'vehicleInfoList':["
                    + "{'vehicleLat':" + (22.52 + 0.01 * polls.incrementAndGet()) + ",'vehicleLon':113.93,'gpsDirection':'90'},"
                    + "{'vehicleLat':0,'vehicleLon':0,'gpsDirection':'0'}]}";
            // The payloads use single quotes for readability and are turned into valid JSON here,
            // inside the code 200 envelope the app reads.
            byte[] body = ("{'code':200,'msg':'','data':" + data + "}").replace('\'', '"').getBytes("UTF-8");
            // The length sent is the exact byte count of the UTF-8 body.
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        fake.start();
        // The original URLs are kept so the finally block can put them back for the tests that
        // follow.
        String route = Urls.GET_ROUTE_VEHICLE_INFO_FOR_STUDENT, tip = Urls.GET_TRAVEL_RECORD_INFO;
        // Port 0 at creation lets the system pick a free port, which is read back from the
        // server's address.
        Urls.GET_ROUTE_VEHICLE_INFO_FOR_STUDENT = "http://127.0.0.1:" + fake.getAddress().getPort() + "/route";
        Urls.GET_TRAVEL_RECORD_INFO = "http://127.0.0.1:" + fake.getAddress().getPort() + "/tip";
        try {
            View tab = open();
            // the station and the bus that has a position
            assertTrue(app.runUntil(() -> shows(tab, "林小雨", 2), 10000));
            // Marker 1 is the bus and marker 0 is the station; the bus latitude is kept to compare
            // against after the next poll.
            double first = map(tab).getMarkers().get(1).getPosition().latitude;
            assertEquals(View.VISIBLE, tab.findViewById(R.id.tip_view).getVisibility());
            assertEquals("07:16 在海月花园站上车", ((TextView) tab.findViewById(R.id.tip_view_tv)).getText().toString());

            // shown again, the tab polls at once: the bus moves, the station stays
            Home.tab(app, "宝贝");
            Home.tab(app, "校车");
            // Requiring more than half of the 0.01 step proves at least one further poll reached
            // the map; the station's latitude must stay at its fixed value.
            assertTrue(app.runUntil(() -> map(tab).getMarkers().size() == 2
                    && map(tab).getMarkers().get(1).getPosition().latitude > first + 0.005, 10000));
            assertEquals(22.512, map(tab).getMarkers().get(0).getPosition().latitude, 1e-9);
        } finally {
            // Restored even when an assertion fails, so later tests talk to the driver's backend
            // again.
            Urls.GET_ROUTE_VEHICLE_INFO_FOR_STUDENT = route;
            Urls.GET_TRAVEL_RECORD_INFO = tip;
            fake.stop(0);
        }
    }
}
