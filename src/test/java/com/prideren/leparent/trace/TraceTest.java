/*
 * Tests the app's tracing of page switches and events. It checks what the server received and what
 * waits in the local trace table. Each test clears the account, marks the install as not first,
 * starts an AppDriver with a server and empties the table. sent filters the server's received
 * records by type and id, and stored lists the ids still in the table. The tests set wifi, mobile
 * data or no network with PushTest.network or a null active network. Then they check the split
 * between sent and stored. The last test points Urls.URL_TRACE at a server that always fails.
 */
package com.prideren.leparent.trace;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prideren.leparent.AppDriver;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.common.HawkUtils;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.module.login.LoginMainActivity;
import com.prideren.leparent.push.PushTest;
import com.prideren.leparent.trace.lib.AppTrace;
import com.prideren.leparent.trace.lib.AppTraceBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tracing: the screens' events and page switches go up on wifi, wait in the database otherwise. */
@RunWith(RobolectricTestRunner.class)
public class TraceTest {

    private AppDriver app;
    /**
     * The local table where traces wait; it is emptied in setUp so that stored sees only this
     * test's records.
     */
    private AppTraceBean table;

    @Before
    public void setUp() throws Exception {
        AccountHelper.clearUserInfo();
        HawkUtils.setBoolean("is_first_install", false);
        app = new AppDriver().withServer().grantAll();
        table = AppTraceBean.getInstance(RuntimeEnvironment.getApplication());
        table.deleteAllAppTraces();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The server's traces of that type ("1" page switch, "2" event) and page or event id. */
    private List<JsonObject> sent(String type, String id) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement trace : app.server.traces()) {
            JsonObject t = trace.getAsJsonObject();
            // Page switches ("1") are matched on moduleId, every other type on actionId, so
            // sent("2", "wifi") finds events whose actionId is "wifi".
            if (type.equals(t.get("actionType").getAsString())
                    && id.equals(t.get(type.equals("1") ? "moduleId" : "actionId").getAsString())) {
                found.add(t);
            }
        }
        return found;
    }

    /**
     * With actions true it lists the stored actionIds, otherwise the moduleIds.
     */
    private List<String> stored(boolean actions) {
        List<String> ids = new ArrayList<>();
        for (AppTrace trace : table.getAppTraces()) {
            ids.add(actions ? trace.actionId : trace.moduleId);
        }
        return ids;
    }

    @Test
    public void onWifiTheLoginAndItsPagesAreTracedAtOnce() {
        PushTest.network(ConnectivityManager.TYPE_WIFI);
        app.launch(LoginMainActivity.class);
        PushTest.logIn(app);
        // The home's page switch arriving marks the point by which the login traces should already
        // have gone up.
        assertTrue(app.runUntil(() -> !sent("1", "busMapPage").isEmpty(), 10000));

        // Exactly one, so the login page switch must not be sent twice.
        assertEquals(1, sent("1", "loginPage").size());
        assertEquals("loginPage", sent("2", "loginByAuthCode").get(0).get("moduleId").getAsString());
        // The home's page switch names the login page as the page before it.
        assertEquals("loginPage", sent("1", "busMapPage").get(0).get("preModuleId").getAsString());
        // On wifi nothing should be left waiting in the table.
        assertTrue(table.getAppTraces().isEmpty());
    }

    @Test
    public void onMobileDataTracesWaitUntilTheHomeSendsThemAndClearsThem() {
        PushTest.network(ConnectivityManager.TYPE_MOBILE);
        app.launch(LoginMainActivity.class);
        // On mobile data the login page switch goes to the table, and the server has received
        // nothing yet.
        assertTrue(app.runUntil(() -> stored(false).contains("loginPage"), 5000));
        assertTrue(app.server.traces().isEmpty());
        PushTest.logIn(app);

        // After login, the stored traces and the new event must reach the server.
        assertTrue(app.runUntil(() -> !sent("2", "loginByAuthCode").isEmpty(), 10000));
        assertEquals(1, sent("1", "loginPage").size());
        // The sent records must also leave the table, without the login page switch being sent
        // twice.
        assertTrue(app.runUntil(() -> !stored(true).contains("loginByAuthCode") && !stored(false).contains("loginPage"), 5000));
    }

    @Test
    public void aTraceGoesUpOnlyOnAConnectedNetworkThatIsNotMobileData() {
        // A bare activity is enough to build the helper, so no app screen gets involved.
        TraceHelper helper = new TraceHelper(Robolectric.setupActivity(Activity.class));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        helper.saveCustomTrace("offline");
        PushTest.network(ConnectivityManager.TYPE_MOBILE);
        helper.saveCustomTrace("mobile");
        PushTest.network(ConnectivityManager.TYPE_WIFI);
        helper.saveCustomTrace("wifi");

        assertTrue(app.runUntil(() -> !app.server.traces().isEmpty(), 10000));
        // Only the trace saved on wifi went up; the other two must wait in the table.
        assertEquals(1, sent("2", "wifi").size());
        assertTrue(app.runUntil(() -> stored(true).size() == 2, 5000));
        // Compared as sets, because the table's order is not part of the check.
        assertEquals(new HashSet<>(Arrays.asList("offline", "mobile")), new HashSet<>(stored(true)));
    }

    @Test
    public void storedTracesAreClearedOnlyOnceTheServerTookThem() throws Exception {
        TraceHelper helper = new TraceHelper(Robolectric.setupActivity(Activity.class));
        PushTest.network(ConnectivityManager.TYPE_MOBILE);
        helper.saveCustomTrace("a");
        helper.saveCustomTrace("b");
        // On mobile data both traces stay in the table.
        assertTrue(app.runUntil(() -> table.getAppTraces().size() == 2, 5000));

        // a server in trouble (HTTP 500) keeps them
        int[] hits = {0};
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            // Status 500 with length -1 sends no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            hits[0]++;
        });
        failing.start();
        String url = Urls.URL_TRACE;
        // The static URL is redirected to the failing server and restored in finally so later
        // uploads reach the test backend.
        Urls.URL_TRACE = "http://127.0.0.1:" + failing.getAddress().getPort() + "/api/url_trace";
        try {
            helper.uploadSavedAppTraces();
            assertTrue(app.runUntil(() -> hits[0] > 0, 10000));
            // After the first hit, the app gets another half second to handle the failure before
            // the table is checked.
            app.run(500);
        } finally {
            Urls.URL_TRACE = url;
            failing.stop(0);
        }
        // A failed upload must keep both stored traces.
        assertEquals(2, table.getAppTraces().size());

        helper.uploadSavedAppTraces();
        assertTrue(app.runUntil(() -> table.getAppTraces().isEmpty(), 10000));
        // Against the working server the two stored traces go up once each and the table empties.
        assertEquals(2, app.server.traces().size());
        assertEquals(1, sent("2", "a").size());
        assertEquals(1, sent("2", "b").size());
    }
}
