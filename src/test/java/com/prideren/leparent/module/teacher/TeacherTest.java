/*
 * Robolectric tests of the teacher side, driven through the real screens. setUp routes Rx
 * computation timers to a TestScheduler, so timed reloads fire only when a test advances `clock`.
 * It also wraps OkGo's client with an interceptor that logs every request into `sent` and can
 * replace the trip-list answer with `routes`. Tests log in by SMS, read the list rows and count
 * trip-list loads from `sent`. They then check the list's order and reload timing and the boarding
 * and alighting roll calls, matching the form each roll call posts. tearDown restores the Rx hooks
 * and the original client.
 */
package com.prideren.leparent.module.teacher;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.prideren.leparent.AppDriver;
import com.prideren.leparent.R;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.common.HawkUtils;
import com.prideren.leparent.entity.BTeacherRouter;
import com.prideren.leparent.module.login.LoginMainActivity;
import com.prideren.leparent.module.login.LoginTeacherFragment;
import com.prideren.leparent.widget.topbar.TitleToolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The teacher's side against the replacement backend: SMS login, today's trips, the roll call. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class TeacherTest {

    private static final String TEACHER = "13900139000";
    /**
     * The badge of a trip whose roll call can be opened. openStartedTrip looks for this text.
     */
    private static final String STARTED = "可点名";

    private AppDriver app;
    /**
     * The client OkGo had before setUp, put back in tearDown.
     */
    private OkHttpClient client;
    /** The clock of the app's Rx timers, which moves only when a test moves it. */
    private final TestScheduler clock = new TestScheduler();
    /** Each request the app sent: its endpoint, then its form values. */
    private final List<String> sent = new CopyOnWriteArrayList<>();
    /** When set, the server's answer to the trip list instead of its own. */
    private volatile String routes;

    @Before
    public void setUp() throws Exception {
        AccountHelper.clearUserInfo();
        HawkUtils.setBoolean("is_first_install", false);
        // Every Rx computation scheduler now resolves to `clock`, so intervals and timers wait for
        // advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        app = new AppDriver().withServer().grantAll();
        client = OkGo.getInstance().getOkHttpClient();
        OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            // The line starts with the URL's second path segment, taken as the endpoint name. A
            // URL with fewer than two segments throws here.
            StringBuilder line = new StringBuilder(request.url().pathSegments().get(1));
            if (request.body() instanceof FormBody) {
                FormBody form = (FormBody) request.body();
                for (int i = 0; i < form.size(); i++) {
                    // Values are appended in form order, giving lines such as "update_student_sign
                    // signType=2 tripId=... students=...". The tests match on that order.
                    line.append(' ').append(form.name(i)).append('=').append(form.value(i));
                }
            }
            sent.add(line.toString());
            // Only a trip-list request without form fields gives exactly "get_routes". Only such
            // requests are replaced here and counted by loads().
            if (routes != null && line.toString().equals("get_routes")) {
                return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.parse("application/json"), routes)).build();
            }
            // Every other request reaches the driver's server unchanged.
            return chain.proceed(request);
        }).build());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        // The Rx hooks are reset before the client is restored and the driver stopped, so later
        // tests start with real schedulers.
        OkGo.getInstance().setOkHttpClient(client);
        app.stop();
    }

    @Test
    public void teacherLoginShowsTodaysTripsGroupedByState() {
        login();
        assertTrue(app.top() instanceof TeacherMainFragment);
        assertTrue(app.top().getChildFragmentManager().getFragments().get(0) instanceof StudentTabFragment);
        // started first, then starting soon, then later ones (no badge), then the finished
        List<String> order = Arrays.asList(STARTED, "即将发车", "", "已结束");
        // A hidden badge is recorded as "", which ranks it with the later trips.
        List<String> badges = new ArrayList<>();
        for (View row : rows(R.id.teacherMainList)) {
            TextView badge = row.findViewById(R.id.routerTypeTv);
            badges.add(badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "");
        }
        for (int i = 1; i < badges.size(); i++) {
            // Ranks must not decrease down the list. A badge text missing from `order` ranks -1,
            // so it fails whenever it follows a known badge.
            assertTrue(badges.toString(), order.indexOf(badges.get(i - 1)) <= order.indexOf(badges.get(i)));
        }
        // "Starting soon" may be absent, but a running, a later and a finished trip must all be
        // listed.
        assertTrue(badges.toString(), badges.contains(STARTED) && badges.contains("") && badges.contains("已结束"));
    }

    @Test
    public void tripStateByMinutesToItsStart() {
        // The trip type follows the state and the minutes to the start. In state "0", 90 minutes
        // gives 1, 45 gives 2, 10 gives 3 and 5 minutes past gives -1. In state "1", 5 minutes
        // past gives 3, and in state "2", an hour past gives 4.
        assertEquals(1, typeOf(90, "0"));
        assertEquals(2, typeOf(45, "0"));
        assertEquals(3, typeOf(10, "0"));
        assertEquals(-1, typeOf(-5, "0"));
        assertEquals(3, typeOf(-5, "1"));
        assertEquals(4, typeOf(-60, "2"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listReloadsWhenTheNextTripCrossesItsBoundary() throws Exception {
        StudentTabFragment tab = login();
        // the period: minutes until the nearest later trip is 60 (no badge) or 30 (starting soon) minutes away
        long next = Long.MAX_VALUE;
        for (BTeacherRouter trip : (List<BTeacherRouter>) field(tab, "routerList")) {
            int type = trip.getRouterType();
            long minutes = (new SimpleDateFormat("yyyyMMddHHmmss").parse(trip.startTime).getTime()
                    - System.currentTimeMillis()) / 60000;
            // For example, a type-1 trip 90 minutes away crosses 60 in 30 minutes, and a type-2
            // trip 45 minutes away crosses 30 in 15. The smallest such gap is the expected reload
            // delay, with minutes truncated by the integer division.
            next = type == 1 || type == 2 ? Math.min(next, minutes - (type == 1 ? 60 : 30)) : next;
        }
        // Requires at least one trip of type 1 or 2 whose boundary lies ahead, within six hours.
        assertTrue(next > 0 && next < 360);
        app.run(500);
        long loads = loads();
        // One minute short of the boundary, nothing reloads. Two more minutes cross it and a load
        // must follow.
        clock.advanceTimeBy(next - 1, TimeUnit.MINUTES);
        app.run(500);
        assertEquals(loads, loads());
        clock.advanceTimeBy(2, TimeUnit.MINUTES);
        assertTrue(app.runUntil(() -> loads() > loads, 10000));
    }

    @Test
    public void reloadPeriodFollowsTheTripsOfTheLastLoad() {
        login();
        // from the next load on, the only trip starts in five hours: the next reload is four hours on
        String start = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + 300 * 60000L));
        routes = "{\"code\":200,\"msg\":\"\",\"data\":[{\"tripId\":\"R1@" + start + "\",\"startTime\":\"" + start
                + "\",\"stopTime\":\"" + start + "\",\"tripExecuteState\":\"0\",\"studentNumber\":\"2\"}]}";
        // Sixty timer minutes trigger a reload that fetches the one-trip list.
        clock.advanceTimeBy(60, TimeUnit.MINUTES);
        assertTrue(app.runUntil(() -> rows(R.id.teacherMainList).size() == 1, 10000));
        app.run(1000);
        long loads = loads();
        // 61 minutes stay below 240, so there must be no load. Adding 180 makes 241 and passes it.
        clock.advanceTimeBy(61, TimeUnit.MINUTES);
        app.run(1000);
        assertEquals(loads, loads());
        clock.advanceTimeBy(180, TimeUnit.MINUTES);
        assertTrue(app.runUntil(() -> loads() > loads, 10000));
    }

    @Test
    public void signingAllAboardOnTheWayHomeLeadsToTheGetOffRollCall() {
        login();
        // a trip of the route home: boarding is phase 2, alighting 3
        String trip = "R2@" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "010000";
        ((TeacherMainFragment) app.top()).startBrotherFragment(StudentSignFragment.newInstance(trip, StudentSignFragment.ROUTER_STARTED, "01:00"));
        assertTrue(app.runUntil(() -> app.top() instanceof StudentSignFragment && !rows(R.id.signRecycleView).isEmpty(), 10000));
        View page = app.top().getView();
        TextView ok = page.findViewById(R.id.btnSignOkTv);
        app.click(ok);
        app.click(page.findViewById(R.id.btnSignAllTv));
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.tipOkText));
        // Polls until the last request is the boarding roll call with signType 2.
        assertTrue(app.runUntil(() -> sent.get(sent.size() - 1).startsWith("update_student_sign signType=2 "), 10000));
        app.run(500);
        View bar = page.findViewById(R.id.bottomSignLayout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // After the boarding roll call, the bottom bar stays and the button moves on to the
        // alighting roll call.
        assertEquals("下车点名", ok.getText().toString());

        app.click(ok);
        List<View> students = rows(R.id.signRecycleView);
        assertEquals(2, students.size());
        // Marks each of the two listed students once before the alighting roll call is confirmed.
        for (View student : students) {
            app.click(student.findViewById(R.id.studentSignStateTv));
        }
        app.click(ok);
        assertTrue(app.runUntil(() -> bar.getVisibility() == View.GONE, 10000));
        // The alighting roll call posts signType 3 for the same trip id.
        assertTrue(sent.get(sent.size() - 1).startsWith("update_student_sign signType=3 tripId=" + trip + " "));
    }

    @Test
    public void rollCallBoardsThenAlightsInOneVisit() {
        login();
        StudentSignFragment sign = openStartedTrip();
        TextView ok = sign.getView().findViewById(R.id.btnSignOkTv);
        app.click(ok);
        List<View> students = rows(R.id.signRecycleView);
        assertEquals(2, students.size());
        // Row 0 is clicked once and row 1 twice. The expected payload below pairs one student with
        // sign 1 and the other with sign 2.
        app.click(students.get(0).findViewById(R.id.studentSignStateTv));
        app.click(students.get(1).findViewById(R.id.studentSignStateTv));
        app.click(students.get(1).findViewById(R.id.studentSignStateTv));
        app.click(ok);
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.tipOkText));
        assertTrue(app.runUntil(() -> "结束上车点名".equals(ok.getText().toString()), 10000));
        String boarding = sent.get(sent.size() - 1);
        // Either signType 0 or 2 is accepted for boarding. The students' order is fixed, S2 then
        // S1.
        assertTrue(boarding, boarding.matches("update_student_sign signType=[02] .*"
                + "students=\\[\\{\"studentId\":\"S2\",\"sign\":\"1\"},\\{\"studentId\":\"S1\",\"sign\":\"2\"}]"));

        // end boarding switches to alighting here; the alighting roll call lists the boarded child
        app.click(ok);
        app.click(ok);
        students = rows(R.id.signRecycleView);
        // Only the student posted with sign 1 is listed for alighting.
        assertEquals(1, students.size());
        assertTrue(AppDriver.findText(students.get(0), "陈一鸣") != null);
        app.click(students.get(0).findViewById(R.id.studentSignStateTv));
        app.click(ok);
        View bar = sign.getView().findViewById(R.id.bottomSignLayout);
        assertTrue(app.runUntil(() -> bar.getVisibility() == View.GONE, 10000));
        Matcher boarded = Pattern.compile("signType=(\\d) (tripId=\\S+) ").matcher(boarding);
        assertTrue(boarded.find());
        assertEquals("update_student_sign signType=" + (Integer.parseInt(boarded.group(1)) + 1) + " "
                + boarded.group(2) + " students=[{\"studentId\":\"S2\",\"sign\":\"1\"}]", sent.get(sent.size() - 1));

        // opened again, the trip shows the roll call the server keeps, read only
        app.click(((TitleToolbar) sign.getView().findViewById(R.id.signToolBar)).getBackTextView());
        assertTrue(app.runUntil(() -> app.top() instanceof TeacherMainFragment, 5000));
        StudentSignFragment again = openStartedTrip();
        // The reopened trip shows the states the server kept, and its hidden bottom bar leaves
        // nothing to edit.
        assertTrue(AppDriver.findText(again.getView(), "已下车") != null && AppDriver.findText(again.getView(), "未到") != null);
        assertEquals(View.GONE, again.getView().findViewById(R.id.bottomSignLayout).getVisibility());
    }

    /** Logs in on the teacher screen with the code the server sent; answers the loaded trip list. */
    private StudentTabFragment login() {
        app.launch(LoginMainActivity.class);
        // Switches the login screen to the teacher form.
        app.click(app.current().findViewById(R.id.changeUserTv));
        assertTrue(app.runUntil(() -> app.top() instanceof LoginTeacherFragment, 5000));
        View page = app.top().getView();
        app.type(page.findViewById(R.id.userTeacherNameTv), TEACHER);
        app.click(page.findViewById(R.id.msnCodeTv));
        // The code is sent in the background, so the test waits until the server has recorded one
        // for the number.
        assertTrue(app.runUntil(() -> app.server.lastSmsCode(TEACHER) != null, 10000));
        app.type(page.findViewById(R.id.msnPhoneTv), app.server.lastSmsCode(TEACHER));
        app.click(page.findViewById(R.id.loginTeacherBtn));
        // Done only once the teacher activity lists at least one trip, so later row reads see a
        // loaded list.
        assertTrue(app.runUntil(() -> app.current() instanceof TeacherMainActivity
                && !rows(R.id.teacherMainList).isEmpty(), 10000));
        return (StudentTabFragment) app.top().getChildFragmentManager().getFragments().get(0);
    }

    /** Opens the roll call of the first trip that can be called (the running one, listed first). */
    private StudentSignFragment openStartedTrip() {
        View trip = null;
        for (View row : rows(R.id.teacherMainList)) {
            // Keeps the first row holding the badge. With no such row, `trip` stays null and the
            // click below throws.
            trip = trip == null && AppDriver.findText(row, STARTED) != null ? row : trip;
        }
        app.click(trip.findViewById(R.id.itemTeacherRouter));
        assertTrue(app.runUntil(() -> app.top() instanceof StudentSignFragment
                && !rows(R.id.signRecycleView).isEmpty(), 10000));
        return (StudentSignFragment) app.top();
    }

    private List<View> rows(int listId) {
        List<View> rows = new ArrayList<>();
        RecyclerView list = app.current() == null ? null : app.current().findViewById(listId);
        // Only rows laid out on screen are children, so the class's tall-screen qualifiers keep
        // more of the list laid out.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private long loads() {
        // Counts only exact "get_routes" lines, the bodiless trip-list loads.
        return sent.stream().filter(line -> line.equals("get_routes")).count();
    }

    private static int typeOf(int minutesToStart, String state) {
        String start = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()
                + minutesToStart * 60000L + 30000));
        return new Gson().fromJson("{\"startTime\":\"" + start + "\",\"tripExecuteState\":\"" + state + "\"}",
                BTeacherRouter.class).getRouterType();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
