/*
 * Drives the parent app's baby tab from end to end under Robolectric against the server that
 * AppDriver runs. Each test logs in with a direct request, opens ParentMainActivity and taps the
 * baby tab. It then clicks views and dialog buttons, polling the main looper with runUntil until
 * the expected fragment, dialog or server state appears. The helpers find views by id in the page
 * on top, falling back to the newest showing dialog, and climb from dialog text to a clickable
 * parent. They also send requests through OkGoUtil to seed data or read it back. Each test starts
 * with no stored account and no avatar path under S1, and stops the driver afterwards.
 */
package com.prideren.leparent.module.baby;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.prideren.leparent.AppDriver;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseFragment;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.common.BabyHelper;
import com.prideren.leparent.common.Constants;
import com.prideren.leparent.common.HawkUtils;
import com.prideren.leparent.common.Utils;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BBaby;
import com.prideren.leparent.entity.BCompany;
import com.prideren.leparent.entity.BLogin;
import com.prideren.leparent.entity.BParent;
import com.prideren.leparent.entity.BRoute;
import com.prideren.leparent.entity.BRoutes;
import com.prideren.leparent.entity.BStation;
import com.prideren.leparent.entity.UserInfo;
import com.prideren.leparent.module.parent.ParentMainActivity;
import com.prideren.leparent.module.parent.ParentMainFragment;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The baby tab's jobs, tried as a parent against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BabyTabTest {

    /**
     * The phone of the parent who logs in with password abc12345 in most tests.
     */
    private static final String PARENT = "13800138000";
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        AccountHelper.clearUserInfo();
        // The avatar path for child S1 is kept under this Hawk key. Deleting it starts each test
        // with no picture.
        HawkUtils.delete("S1");
        app = new AppDriver().withServer().grantAll();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void babyTabShowsTheChildAndItsButtonsOpenTheirScreens() {
        openBabyTab(PARENT);
        assertEquals(1, strip().getAdapter().getItemCount());
        assertNotNull(AppDriver.findText(page(), "林小雨"));
        assertEquals(View.GONE, view(R.id.view_state).getVisibility());
        // screens[i] is the page expected after clicking buttons[i]. Each one is closed with back
        // before the next button, returning to ParentMainFragment.
        Class<?>[] screens = {BabyInfoFragment.class, BabyBusRouteFragment.class, BabyCalenderFragment.class, BabyMeFragment.class};
        int[] buttons = {R.id.btn_baby_info, R.id.btn_baby_car, R.id.btn_baby_record, R.id.btn_baby_me};
        for (int i = 0; i < buttons.length; i++) {
            app.click(view(buttons[i]));
            Class<?> screen = screens[i];
            assertTrue(screen.getSimpleName(), app.runUntil(() -> screen.isInstance(top()), 10000));
            app.current().onBackPressed();
            assertTrue(app.runUntil(() -> top() instanceof ParentMainFragment, 10000));
        }
        // The site button opens an activity rather than a fragment, so it is checked through
        // app.current().
        app.click(view(R.id.btn_baby_site));
        assertTrue(app.runUntil(() -> app.current() instanceof BabySiteActivity, 10000));
    }

    @Test
    public void aNewParentBindsChildrenByPhoneAndCodeFromTheMapTab() {
        String phone = "13600000001";
        // A code of type 5 is requested for a new phone. Login type 0 then sends the code the
        // server recorded as it is, not as an encrypted password.
        call(Urls.GET_VERIFICATION_CODE, params("mobile", phone, "type", "5"), new TypeToken<HttpResult<Boolean>>() {
        });
        login(phone, app.server.lastSmsCode(phone), "0");
        app.launch(ParentMainActivity.class);
        // The first dialog shown on launch is cancelled. Then the prompt that leads to the
        // phone-and-code binding screen is followed.
        assertTrue(app.runUntil(() -> view(R.id.btn_cancel) != null, 10000));
        app.click(view(R.id.btn_cancel));
        assertTrue(app.runUntil(() -> dialogText("立即验证") != null, 10000));
        app.click(dialogText("立即验证"));
        assertTrue(app.runUntil(() -> top() instanceof BabyAddAutoFragment, 10000));
        assertNotNull(AppDriver.findText(page(), "关联宝贝"));
        // bindOnScreen ends at the success dialog, whose text names the two children of that
        // phone.
        bindOnScreen("13700137000");
        assertNotNull(dialogText("您的宝贝是陈一鸣,陈一诺，欢迎使用！"));
        app.click(dialogText("立即查看"));
        assertTrue(app.runUntil(() -> top() instanceof ParentMainFragment, 10000));
        tap("宝贝");
        assertTrue(app.runUntil(() -> strip().getAdapter().getItemCount() == 2, 10000));
    }

    @Test
    public void aRefusedPhoneLeadsToTheManualWayAndTheChildWaitsForReview() {
        openBabyTab(PARENT);
        app.click(view(R.id.img_add));
        app.type(view(R.id.edt_phone), "13500135000");
        app.click(view(R.id.btn_verify_code));
        assertTrue(app.runUntil(() -> dialogText("手动添加") != null, 10000));
        assertNotNull(dialogText("验证失败"));
        app.click(dialogText("手动添加"));
        assertTrue(app.runUntil(() -> top() instanceof BabyAddCompanyNoFragment, 10000));
        // An unknown company number leaves the number screen on top even after 1.5 seconds. A
        // known number moves on to the manual form showing that company's name.
        app.type(view(R.id.edt_company_no), "999999");
        app.click(view(R.id.title_ok));
        app.run(1500);
        assertTrue(top() instanceof BabyAddCompanyNoFragment);
        app.type(view(R.id.edt_company_no), "880001");
        app.click(view(R.id.title_ok));
        assertTrue(app.runUntil(() -> top() instanceof BabyAddManualFragment, 10000));
        assertNotNull(AppDriver.findText(page(), "鹏程校车服务有限公司"));
        app.type(view(R.id.edt_baby_name), "王小明");
        app.type(view(R.id.edt_parent_name), "王先生");
        app.type(view(R.id.edt_parent_phone), PARENT);
        app.click(view(R.id.btn_choose_school));
        assertTrue(app.runUntil(() -> dialogText("选择学校") != null, 10000));
        // The school picker is confirmed with whatever it selects first; the school name is
        // checked on the added child below.
        app.click(dialogText("确定"));
        app.click(view(R.id.title_ok));
        assertTrue(app.runUntil(() -> dialogText("提交成功，等待校车公司审核!") != null, 10000));
        app.click(dialogText("确定"));
        assertTrue(app.runUntil(() -> top() instanceof ParentMainFragment, 10000));
        assertEquals(2, strip().getAdapter().getItemCount());
        // The new child is second in BabyHelper's list and unchecked, because it waits for review.
        BBaby added = BabyHelper.getInstance().getBabyList().get(1);
        assertEquals("王小明", added.childName);
        assertEquals("蓝湾实验小学", added.schoolName);
        assertFalse(added.isChecked());
    }

    @Test
    public void aChildAddedByHandLeadsBackHomeWhenTheListCannotBeReloaded() {
        openBabyTab(PARENT);
        ((ParentMainFragment) top()).start(BabyAddManualFragment.newInstance(new BCompany("880001", "鹏程校车服务有限公司", "O1"), null));
        assertTrue(app.runUntil(() -> top() instanceof BabyAddManualFragment, 10000));
        app.type(view(R.id.edt_baby_name), "王小明");
        app.type(view(R.id.edt_parent_name), "王先生");
        app.type(view(R.id.edt_parent_phone), PARENT);
        app.click(view(R.id.title_ok));
        assertTrue(app.runUntil(() -> dialogText("确定") != null, 10000));
        // the connection is lost before the list is reloaded
        app.server.stop();
        app.click(dialogText("确定"));
        // The test passes only if confirming still returns to the main fragment when the list
        // reload cannot reach the server.
        assertTrue(app.runUntil(() -> top() instanceof ParentMainFragment, 10000));
    }

    @Test
    public void aChildUnderReviewGetsTheNoticeInsteadOfBusesAndCanBeEdited() {
        login(PARENT, "abc12345", "1");
        // The child is added straight through the request. openBabyTab(null) then keeps the login
        // just made.
        call(Urls.ADD_STUDENT_MANUAL, params("orgCode", "880001", "orgId", "O1", "passName", "王小明",
                "gender", "1", "parentName", "王先生", "parentPhone", PARENT, "schoolId", "SC1", "schoolName", "蓝湾实验小学",
                "className", "一年级1班", "vehicleLn", ""), new TypeToken<HttpResult<Boolean>>() {
        });
        openBabyTab(null);
        // Position 1 in the strip is the added child; selecting it shows the view_state notice.
        app.click(strip().findViewHolderForAdapterPosition(1).itemView);
        assertEquals(View.VISIBLE, view(R.id.view_state).getVisibility());
        app.click(view(R.id.btn_baby_car));
        assertNotNull(dialogText("宝贝信息正在审核中，暂时不能查看"));
        app.click(dialogText("确定"));
        // The bus button only raises a notice dialog here, so the main fragment is still on top
        // right after it closes, with no wait.
        assertTrue(top() instanceof ParentMainFragment);

        app.click(view(R.id.btn_baby_info));
        assertTrue(app.runUntil(() -> top() instanceof BabyInfoFragment, 10000));
        // A second of looper time lets the info page load before its cancel-binding button is
        // checked as hidden.
        app.run(1000);
        assertEquals(View.GONE, view(R.id.btn_cancelBabyAuth).getVisibility());
        app.click(view(R.id.btn_edit_info));
        assertTrue(app.runUntil(() -> top() instanceof BabyAddManualFragment, 10000));
        assertEquals("王小明", ((TextView) view(R.id.edt_baby_name)).getText().toString());
        app.type(view(R.id.edt_class), "二年级3班");
        app.click(view(R.id.title_ok));
        assertTrue(app.runUntil(() -> dialogText("确定") != null, 10000));
        app.click(dialogText("确定"));
        assertTrue(app.runUntil(() -> top() instanceof ParentMainFragment, 10000));
        assertEquals("二年级3班", BabyHelper.getInstance().getBabyList().get(1).className);
    }

    @Test
    public void anAvatarFromTheGalleryIsShownAndKeptForThatChild() throws Exception {
        openBabyTab(PARENT);
        app.click(view(R.id.btn_baby_info));
        assertTrue(app.runUntil(() -> top() instanceof BabyInfoFragment, 10000));
        app.click(view(R.id.img_baby_head));
        app.click(view(R.id.btn_photo));
        // Choosing a photo starts exactly one external intent. Its result is fed back with the
        // file URI of a 120 by 80 blue PNG written to the cache dir.
        assertEquals(1, app.external.size());
        File picture = new File(app.current().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap blue = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
            blue.eraseColor(Color.BLUE);
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app.current()).receiveResult(app.external.get(0), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // After the result, the path kept under S1 names a file that exists.
        String kept = HawkUtils.getString("S1");
        assertTrue(new File(kept).isFile());
        ImageView head = view(R.id.img_baby_head);
        assertTrue(app.runUntil(() -> showsBlue(head), 10000));
        app.current().onBackPressed();
        assertTrue(app.runUntil(() -> top() instanceof ParentMainFragment, 10000));
        // After going back, the header image is looked up again, because view() now searches the
        // main page.
        ImageView big = view(R.id.img_baby_head);
        assertTrue(app.runUntil(() -> showsBlue(big), 10000));
    }

    @Test
    public void unbindingRemovesTheChildFromEveryTab() {
        login(PARENT, "abc12345", "1");
        // Binding a second phone's children through direct requests gives three children before
        // the tab opens.
        call(Urls.GET_BIND_CHILDREN_CODE, params("phone", "13700137000"), new TypeToken<HttpResult<Boolean>>() {
        });
        call(Urls.BIND_CHILDREN, params("phone", "13700137000", "verificationCode", app.server.lastSmsCode("13700137000")),
                new TypeToken<HttpResult<List<BBaby>>>() {
                });
        openBabyTab(null);
        assertEquals(3, strip().getAdapter().getItemCount());
        app.click(view(R.id.btn_baby_info));
        assertTrue(app.runUntil(() -> top() instanceof BabyInfoFragment, 10000));
        app.click(view(R.id.btn_cancelBabyAuth));
        app.click(dialogText("确定"));
        assertTrue(app.runUntil(() -> top() instanceof ParentMainFragment, 10000));
        assertEquals(2, strip().getAdapter().getItemCount());
        assertNull(AppDriver.findText(page(), "林小雨"));
        // the map tab, still hidden, has followed (event 3)
        TextView mapChild = view(R.id.title_student_name);
        // The child-name view is polled until it shows the next child, as no click reaches that
        // tab.
        assertTrue(app.runUntil(() -> "陈一鸣".equals(mapChild.getText().toString()), 10000));
    }

    @Test
    public void busesAreListedAndAPlateIsAddedAndDeleted() {
        openBabyTab(PARENT);
        app.click(view(R.id.btn_baby_car));
        // Both the page and the list count are awaited, since the list fills only after its
        // request returns.
        assertTrue(app.runUntil(() -> top() instanceof BabyBusRouteFragment && buses().getAdapter().getItemCount() == 1, 10000));
        assertNotNull(AppDriver.findText(page(), "粤B26831"));
        app.click(view(R.id.title_btn_more));
        assertTrue(app.runUntil(() -> top() instanceof BabyBusAddFragment, 10000));
        app.type(view(R.id.edt_vehicle_ln), "粤B58127");
        app.click(view(R.id.title_ok));
        assertTrue(app.runUntil(() -> top() instanceof BabyBusRouteFragment && buses().getAdapter().getItemCount() == 2, 10000));
        View added = buses().findViewHolderForAdapterPosition(1).itemView;
        assertNotNull(AppDriver.findText(added, "粤B58127"));
        // Deleting asks for confirmation; the list is then polled back down to one bus.
        app.click(added.findViewById(R.id.btn_delete));
        app.click(dialogText("确定"));
        assertTrue(app.runUntil(() -> buses().getAdapter().getItemCount() == 1, 10000));
        assertNull(AppDriver.findText(page(), "粤B58127"));
    }

    @Test
    public void aPickupStationIsChosenWithAReminderAndSaved() {
        openSite();
        // The sheet opens on the station saved for S1. Clicking another station's marker changes
        // the name shown.
        TextView name = sheet().findViewById(R.id.tv_site_name);
        assertEquals("桂庙新村站", name.getText().toString());
        clickMarker(0, "荔林路口站");
        assertTrue(app.runUntil(() -> "荔林路口站".equals(name.getText().toString()), 10000));
        assertEquals(R.id.rb_5, checkedReminder());
        app.click(sheet().findViewById(R.id.rb_15));
        app.click(sheet().findViewById(R.id.btn_ok));
        app.run(1500);
        BRoute r1 = routes().routes.get(0);
        assertEquals("ST2", r1.downOrUpStationId);
        // The saved route is read back from the server. Reminder rb_15 is stored as tipTime 2, and
        // rb_5 as 0, per this test and the next.
        assertEquals("2", r1.tipTime);
    }

    @Test
    public void theReminderOfThePickupStationIsRestoredAndSavedAtOnce() {
        openSite();
        // A restored reminder is shown checked. Clicking another one saves it without pressing OK,
        // as the server read after 1.5 seconds shows.
        assertEquals(R.id.rb_10, checkedReminder());
        app.click(sheet().findViewById(R.id.rb_5));
        app.run(1500);
        assertEquals("0", routes().routes.get(0).tipTime);
        assertEquals("ST3", routes().routes.get(0).downOrUpStationId);
        tap(app.current().getString(R.string.pm_back));
        // Tapping the back-trip text clears the checked reminder. Clicking a station marker of
        // route 1 then leaves the shown station name unchanged.
        assertTrue(app.runUntil(() -> checkedReminder() == View.NO_ID, 10000));
        clickMarker(1, "蓝湾实验小学站");
        assertEquals("桂庙新村站", ((TextView) sheet().findViewById(R.id.tv_site_name)).getText().toString());
    }

    @Test
    public void aRideDayOpensItsRides() {
        openCalendar();
        // day(-1) is yesterday's cell; openCalendar has already moved to its month.
        app.click(day(-1));
        assertTrue(app.runUntil(() -> top() instanceof BabyRecordFragment
                && AppDriver.findText(page(), "在桂庙新村站上车") != null, 10000));
        assertNotNull(AppDriver.findText(page(), "07:16"));
        assertNotNull(AppDriver.findText(page(), "在蓝湾实验小学站下车"));
    }

    @Test
    public void onlyTheDaysWithRidesAreMarked() {
        openCalendar();
        // the seed's rides: yesterday two right ones, the day before an absence, then one more
        int[] marks = {0, R.drawable.widget_calendar_day_right, R.drawable.widget_calendar_day_wrong,
                R.drawable.widget_calendar_day_right, 0};
        // marks[d] is the background resource expected d days back, 0 for none. Cells whose month
        // is not on screen come back null and are skipped.
        for (int days = 0; days < marks.length; days++) {
            TextView cell = day(-days);
            if (cell != null) {
                assertEquals("day -" + days, marks[days], mark(cell));
            }
        }
        // A day with no rides: four days back if its month is shown, else today. Clicking it
        // leaves the calendar on top.
        TextView without = day(-4) != null ? day(-4) : day(0);
        app.click(without);
        app.run(1000);
        assertTrue(top() instanceof BabyCalenderFragment);
    }

    @Test
    public void theRelationshipIsChosenAndSaved() {
        openBabyTab(PARENT);
        app.click(view(R.id.btn_baby_me));
        RecyclerView list = view(R.id.recyclerView);
        // The list shows seven relationships with the first marked. Choosing row 1 moves the mark,
        // and saving stores relationshipId 2 on the server.
        assertTrue(app.runUntil(() -> top() instanceof BabyMeFragment && list.getAdapter().getItemCount() == 7
                && list.getChildAt(0).findViewById(R.id.img).getVisibility() == View.VISIBLE, 10000));
        app.click(list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.img).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.img).getVisibility());
        app.click(view(R.id.title_ok));
        assertTrue(app.runUntil(() -> top() instanceof ParentMainFragment, 10000));
        BParent me = call(Urls.GET_ME_AND_BABY, params("childId", "S1"), new TypeToken<HttpResult<BParent>>() {
        });
        assertEquals("2", me.relationshipId);
    }

    // ------------------------------------------------------------------ helpers

    private void openBabyTab(String phone) {
        // A null phone keeps a login the test has already made.
        if (phone != null) {
            login(phone, "abc12345", "1");
        }
        app.launch(ParentMainActivity.class);
        tap("宝贝");
        assertTrue(app.runUntil(() -> strip() != null && strip().getAdapter() != null
                && strip().getAdapter().getItemCount() > 0, 10000));
    }

    private static boolean showsBlue(ImageView image) {
        // Any drawable other than a bitmap, such as a placeholder still showing, counts as not
        // blue, so runUntil keeps waiting.
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Only the centre pixel is sampled. Pure blue gives blue 255 and red 0, well inside the
        // thresholds.
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        return Color.blue(pixel) > 200 && Color.red(pixel) < 50; // a JPEG now
    }

    private void openSite() {
        openBabyTab(PARENT);
        app.click(view(R.id.btn_baby_site));
        // The wait also covers the station name, which fills in only after the route loads.
        assertTrue(app.runUntil(() -> app.current() instanceof BabySiteActivity && sheet() != null
                && ((TextView) sheet().findViewById(R.id.tv_site_name)).getText().length() > 0, 10000));
    }

    private void openCalendar() {
        openBabyTab(PARENT);
        app.click(view(R.id.btn_baby_record));
        assertTrue(app.runUntil(() -> top() instanceof BabyCalenderFragment, 10000));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // If yesterday is in the previous month, for example when today is the 1st, the calendar
        // is moved back one month so yesterday's cell is on screen.
        if (yesterday.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            app.click(view(R.id.calendar_prev));
        }
        app.run(1500);
    }

    /** The cell of the day that many days from today, or null when the month shown is another. */
    private TextView day(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // The title pattern has no leading zero on the month. A date in another month than the
        // title returns null.
        String month = new SimpleDateFormat("yyyy年M月").format(day.getTime());
        if (!month.equals(((TextView) view(R.id.calendar_title)).getText().toString())) {
            return null;
        }
        ViewGroup pager = view(R.id.calendar_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page on screen is the child whose left edge equals the pager's scroll offset.
            // Only it is searched, since neighbouring pages show the same day numbers.
            if (page.getLeft() == pager.getScrollX()) {
                return (TextView) AppDriver.findText(page, String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            }
        }
        return null;
    }

    private static int mark(TextView cell) {
        // getCreatedFromResId gives the resource the background drawable was loaded from; no
        // background counts as 0.
        return cell.getBackground() == null ? 0 : shadowOf(cell.getBackground()).getCreatedFromResId();
    }

    private View sheet() {
        View sheet = view(R.id.radio_group);
        // The sheet is the parent of the reminder radio group; it is null while the group is not
        // on the page.
        return sheet == null ? null : (View) sheet.getParent();
    }

    private int checkedReminder() {
        // Returns the id of the first checked reminder button, or View.NO_ID when none is checked.
        for (int id : new int[]{R.id.rb_5, R.id.rb_10, R.id.rb_15}) {
            if (((RadioButton) sheet().findViewById(id)).isChecked()) {
                return id;
            }
        }
        return View.NO_ID;
    }

    /** Clicks the marker of a station of the route shown (the markers follow its stations). */
    private void clickMarker(int route, String station) {
        BaiduMap map = ((MapView) find(page(), MapView.class)).getMap();
        List<BStation> stations = routes().routes.get(route).stations;
        for (Marker marker : map.getMarkers()) {
            // Each marker's extra info holds its index into the route's station list under
            // marker_position. Every marker whose station has this name is clicked, and then the
            // looper runs half a second.
            if (stations.get(marker.getExtraInfo().getInt("marker_position")).stationName.equals(station)) {
                map.performMarkerClick(marker);
            }
        }
        app.run(500);
    }

    private BRoutes routes() {
        // Reads S1's routes from the server, so assertions see what was saved rather than what the
        // screen shows.
        return call(Urls.GET_ROUTES_BY_CHILD, params("studentId", "S1"), new TypeToken<HttpResult<BRoutes>>() {
        });
    }

    private void bindOnScreen(String phone) {
        app.type(view(R.id.edt_phone), phone);
        app.click(view(R.id.btn_verify_code));
        // The code is typed only once the server has recorded one for this phone.
        assertTrue(app.runUntil(() -> app.server.lastSmsCode(phone) != null, 10000));
        app.type(view(R.id.edt_verify_code), app.server.lastSmsCode(phone));
        app.click(view(R.id.btn_ok));
        assertTrue(app.runUntil(() -> dialogText("立即查看") != null, 10000));
    }

    private void login(String phone, String secret, String type) {
        // For login type 1 the password is sent as the login sends it: MD5 twice, then encrypted
        // with APP_KEY. Other types send the secret as it is. The token, user and user type 0 are
        // then stored in the app's own account storage.
        String password = "1".equals(type) ? Utils.encryptString(Constants.APP_KEY, Utils.md5(Utils.md5(secret))) : secret;
        BLogin login = call(Urls.LOGIN, params("account", phone, "password", password, "loginType", type, "role", "0"),
                new TypeToken<HttpResult<BLogin>>() {
                });
        HawkUtils.setString("token_key", login.token);
        AccountHelper.setUserInfo(new UserInfo(login.user));
        AccountHelper.setUserType("0");
    }

    /** A request through the app's own client, as the screens make it; answers its data. */
    private <T> T call(String url, HttpParams params, TypeToken<HttpResult<T>> type) {
        // Either callback fills the one-slot array, with the data or the ApiException. The test
        // fails if nothing arrives within ten seconds or if an error arrived.
        Object[] answer = new Object[1];
        OkGoUtil.postRequest(url, params, type, new RxObserver<T>(null, false, false) {
            @Override
            public void _onNext(T result) {
                answer[0] = result;
            }

            @Override
            public void _onError(ApiException e) {
                answer[0] = e;
            }
        });
        assertTrue(app.runUntil(() -> answer[0] != null, 10000));
        assertFalse(String.valueOf(answer[0]), answer[0] instanceof ApiException);
        @SuppressWarnings("unchecked") T data = (T) answer[0];
        return data;
    }

    private static HttpParams params(String... pairs) {
        HttpParams params = new HttpParams();
        // Keys and values come in alternation, so the number of arguments must be even.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    /** The page on top of the app's stack: the fragment started last, else the activity's window. */
    private Fragment top() {
        Fragment top = null;
        if (app.current() instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
                // Fragments are scanned in the manager's order, so the last added BaseFragment
                // that is still shown wins.
                if (f instanceof BaseFragment && f.isAdded() && !f.isHidden()) {
                    top = f;
                }
            }
        }
        return top;
    }

    private View page() {
        Fragment top = top();
        // For the main fragment, or no fragment at all, the whole window is searched; otherwise
        // only the top fragment's view is searched.
        return top instanceof ParentMainFragment || top == null ? app.current().getWindow().getDecorView() : top.getView();
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V view(int id) {
        View shown = null;
        for (View v : all(page(), new ArrayList<>())) {
            // The first match is always taken, and a later match replaces it only if shown. So the
            // result is the last shown match, else the first match.
            if (v.getId() == id && (shown == null || v.isShown())) {
                shown = v;
            }
        }
        if (shown == null) {
            // When the page has no such id, the newest showing dialog is searched.
            Dialog dialog = dialog();
            shown = dialog == null ? null : dialog.findViewById(id);
        }
        return (V) shown;
    }

    private static List<View> all(View root, List<View> into) {
        // Collects root and all its descendants depth first, each parent before its children.
        into.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all(((ViewGroup) root).getChildAt(i), into);
            }
        }
        return into;
    }

    private static View find(View root, Class<?> type) {
        // Returns the first view of the type in that depth-first order, or null.
        for (View v : all(root, new ArrayList<>())) {
            if (type.isInstance(v)) {
                return v;
            }
        }
        return null;
    }

    private RecyclerView strip() {
        return view(R.id.top_recycle_view);
    }

    private RecyclerView buses() {
        return view(R.id.recycler_babyBus);
    }

    private static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the end, so the most recently shown dialog that is still showing wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The clickable view that shows this text in a dialog on screen, or null. */
    private static View dialogText(String text) {
        // Searches showing dialogs in the order they were shown and returns the first match.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? AppDriver.findText(d.getWindow().getDecorView(), text) : null;
            if (v != null) {
                return clickable(v);
            }
        }
        return null;
    }

    private void tap(String text) {
        app.click(clickable(AppDriver.findText(app.current().getWindow().getDecorView(), text)));
    }

    private static View clickable(View v) {
        // Climbs parents until it finds a clickable view. If none is clickable, it returns the
        // topmost View ancestor.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }
}
