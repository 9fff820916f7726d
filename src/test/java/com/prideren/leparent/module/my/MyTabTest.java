/*
 * Tests the My tab and the pages it opens, driving the UI through Robolectric. The tests also call
 * the backend directly over OkHttp through call(), to set up state such as bindings and follows or
 * to check what the server stored. openMyTab() logs in over HTTP the way the login screen does,
 * stores the token and user info, launches the home and switches to the My tab. Helpers reach into
 * the backend's private fields by reflection to add companies or read consultations.
 * pullUpFailing() briefly points the Urls fields at an unreachable address to make a page load
 * fail. Navigation waits use this file's own top(), the last visible ISupportFragment.
 */
package com.prideren.leparent.module.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prideren.android.push.PushManager;
import com.prideren.leparent.AppDriver;
import com.prideren.leparent.R;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.common.Constants;
import com.prideren.leparent.common.HawkUtils;
import com.prideren.leparent.common.Utils;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BLogin;
import com.prideren.leparent.entity.ParentBean;
import com.prideren.leparent.entity.UserFocusResp;
import com.prideren.leparent.entity.UserInfo;
import com.prideren.leparent.module.h5.H5Fragment;
import com.prideren.leparent.module.login.GuideFragment;
import com.prideren.leparent.module.login.LoginMainActivity;
import com.prideren.leparent.module.map.SearchFragment;
import com.prideren.leparent.module.parent.ParentMainActivity;
import com.prideren.leparent.module.parent.ParentMainFragment;
import com.prideren.leparent.widget.item.InputItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My tab and the pages it opens, tried by a parent logged in against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTabTest {

    /**
     * The seeded parent account; most tests log in with it and its password.
     */
    private static final String PARENT = "13800138000";

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        AccountHelper.clearUserInfo();
        // These static fields would otherwise keep a fragment from an earlier test in the same
        // JVM.
        MyFocusFragment.fragment = null;
        SearchSchoolBusListFragment.fragment = null;
        app = new AppDriver().withServer().grantAll();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void myTabShowsTheUserKeepsThePushSwitchAndOpensEachRow() throws Exception {
        MyMainFragment my = openMyTab(PARENT, "abc12345");
        assertEquals("小雨爸爸", text(my, R.id.tv_name));
        assertEquals("修改", text(my, R.id.tv_password));
        assertTrue(PushManager.getInstance().isOpen());
        app.run(2100); // the switch takes one change per 2 seconds, its first state included
        // Turning the switch off must both store false under push_on_off and close the push
        // service.
        click(my, R.id.toggle_button);
        assertFalse(HawkUtils.getValue("push_on_off", true));
        assertFalse(PushManager.getInstance().isOpen());

        // The two arrays run in parallel, so rows[i] must open pages[i]; they need the same
        // length.
        int[] rows = {R.id.btn_my_info, R.id.btn_myFocus, R.id.btn_myAuth, R.id.btn_password, R.id.btn_guide, R.id.btn_about};
        Class<?>[] pages = {MyInfoFragment.class, MyFocusFragment.class, MyAuthFragment.class, MyPasswordFragment.class,
                GuideFragment.class, MyAboutFragment.class};
        for (int i = 0; i < rows.length; i++) {
            click(my, rows[i]);
            waitTop(pages[i]);
            // Going back and waiting for the home after each page makes sure the next click lands
            // on the My tab again.
            back();
            waitTop(ParentMainFragment.class);
        }
        click(my, R.id.btn_feedback);
        // The feedback row opens an H5 page, identified by the module id it receives as an
        // argument.
        assertEquals("com.prideren.eparent.feedback", waitTop(H5Fragment.class).getArguments().getString(H5Fragment.SHOWED_APP_MODULE_ID));
        back();
        waitTop(ParentMainFragment.class);
        // the server offers build 2 over the manifest's 1
        click(my, R.id.btn_update);
        assertTrue(app.runUntil(() -> my.getView().findViewById(R.id.img_has_new_version).getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void personalInfoTakesAPictureNicknameAndSexThenLogsOut() throws Exception {
        MyMainFragment my = openMyTab(PARENT, "abc12345");
        // Kept so the server can be asked, after logout, whether this token still works.
        String token = AccountHelper.getAccountToken();
        click(my, R.id.btn_my_info);
        Fragment info = waitTop(MyInfoFragment.class);

        click(info, R.id.btn_edit_head);
        click(info, R.id.btn_photo);
        // The most recent external intent is the gallery pick the photo button sent.
        Intent gallery = app.external.get(app.external.size() - 1);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blue.png");
        // A solid 90x60 blue PNG is written to the cache; try-with-resources closes the stream
        // before the file is handed back.
        Bitmap blue = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the file Uri to the current activity as the gallery's result.
        shadowOf(app.current()).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ImageView head = info.getView().findViewById(R.id.img_head);
        // The head image loads asynchronously; isBlue tests its centre pixel.
        assertTrue(app.runUntil(() -> isBlue(head.getDrawable()), 10000));
        // The stored head URL must point under the server's files path, which shows the picture
        // was uploaded.
        assertTrue(AccountHelper.getUserInfo().headurl.contains("/files/"));

        click(info, R.id.btn_edit_name);
        Fragment name = waitTop(MyInfoEditNameFragment.class);
        app.type(name.getView().findViewById(R.id.tv_name), "雨爸");
        click(name, R.id.title_ok);
        waitTop(MyInfoFragment.class);
        assertTrue(app.runUntil(() -> "雨爸".equals(text(info, R.id.tv_name)), 5000));

        click(info, R.id.btn_edit_sex);
        Fragment sex = waitTop(MyInfoEditSexFragment.class);
        click(sex, R.id.btn_girl);
        click(sex, R.id.title_ok);
        waitTop(MyInfoFragment.class);
        assertTrue(app.runUntil(() -> "女".equals(text(info, R.id.tv_sex)), 5000));
        back();
        // The new nickname must also reach the My tab after going back.
        assertTrue(app.runUntil(() -> "雨爸".equals(text(my, R.id.tv_name)), 5000));

        click(my, R.id.btn_my_info);
        click(waitTop(MyInfoFragment.class), R.id.btn_logout);
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.okTextView));
        assertTrue(app.runUntil(() -> app.current() instanceof LoginMainActivity, 10000));
        assertNull(AccountHelper.getUserInfo());
        // The token taken before logout must now be refused with 403.
        assertEquals(403, call(token, Urls.GET_MY_FOCUS).get("code").getAsInt());
    }

    @Test
    public void passwordIsSetFirstThenChangedAndEachLogsIn() throws Exception {
        String phone = "13600136001";
        // A phone without a password logs in by SMS code, so the row offers to set one rather than
        // change it.
        MyMainFragment my = openMyTab(phone, null);
        assertEquals("设置", text(my, R.id.tv_password));
        click(my, R.id.btn_password);
        Fragment set = waitTop(MyPasswordFragment.class);
        // Setting a first password hides the second field, which is only used when changing a
        // password.
        assertEquals(View.GONE, set.getView().findViewById(R.id.view_password2).getVisibility());
        app.type(set.getView().findViewById(R.id.edt1), "new12345");
        click(set, R.id.title_ok);
        waitTop(ParentMainFragment.class);
        assertEquals("修改", text(my, R.id.tv_password));
        assertTrue(logsIn(phone, "new12345"));

        click(my, R.id.btn_password);
        Fragment change = waitTop(MyPasswordFragment.class);
        app.type(change.getView().findViewById(R.id.edt1), "new12345");
        app.type(change.getView().findViewById(R.id.edt2), "xyz98765");
        click(change, R.id.title_ok);
        waitTop(ParentMainFragment.class);
        assertTrue(logsIn(phone, "xyz98765"));
        // After the change, the old password must be refused.
        assertFalse(logsIn(phone, "new12345"));
    }

    @Test
    public void passwordScreenRefusesWhatItsRulesForbid() throws Exception {
        MyMainFragment my = openMyTab(PARENT, "abc12345");
        click(my, R.id.btn_password);
        Fragment page = waitTop(MyPasswordFragment.class);
        TextView ok = page.getView().findViewById(R.id.title_ok);
        app.type(page.getView().findViewById(R.id.edt1), "abc12345");
        assertFalse(ok.isEnabled()); // both fields are needed to change it
        // Three format violations: too short (3 characters), containing a space, and too long (17
        // characters).
        String[] refused = {"abc", "abc 12345", "abcdefghijklmnopq"};
        for (String bad : refused) {
            app.type(page.getView().findViewById(R.id.edt2), bad);
            assertTrue(ok.isEnabled());
            click(page, R.id.title_ok);
            // No wait is needed, because the format check shows its toast before any request is
            // sent.
            assertEquals("密码格式不正确，请输入6-16位字母或数字", toast());
        }
        app.type(page.getView().findViewById(R.id.edt1), "wrong999");
        app.type(page.getView().findViewById(R.id.edt2), "xyz98765");
        click(page, R.id.title_ok);
        // A wrong old password passes the format check and is refused by the server, and the page
        // stays open.
        assertTrue(app.runUntil(() -> "原密码错误".equals(toast()), 5000));
        assertTrue(top() == page);
        // Neither refused attempt changed the stored password.
        assertTrue(logsIn(PARENT, "abc12345"));
    }

    @Test
    public void authorisationIsListedAndDeletedOnlyAfterItsConfirmation() throws Exception {
        // a second parent binds 林小雨 by the code sent to her parent's phone
        String other = "13600136002";
        // Code type 5 requests an SMS login code, and login type 0 logs in with that code.
        call(null, Urls.GET_VERIFICATION_CODE, "mobile", other, "type", "5");
        String token = login(other, app.server.lastSmsCode(other), "0").token;
        call(token, Urls.GET_BIND_CHILDREN_CODE, "phone", PARENT);
        // The bind code goes to the first parent's phone, and sending it back binds that parent's
        // child to the second parent.
        call(token, Urls.BIND_CHILDREN, "phone", PARENT, "verificationCode", app.server.lastSmsCode(PARENT));

        MyMainFragment my = openMyTab(PARENT, "abc12345");
        click(my, R.id.btn_myAuth);
        Fragment auth = waitTop(MyAuthFragment.class);
        assertTrue(app.runUntil(() -> rows(auth, R.id.rv_recyclerViewAuth).size() == 1, 5000));
        // The single authorisation row belongs to the second parent.
        assertEquals(other, ((ParentBean) rows(auth, R.id.rv_recyclerViewAuth).get(0)).mobile);
        clickInRow(auth, R.id.rv_recyclerViewAuth, 0, R.id.btn_cancelAuth);
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.cancelTextView));
        // Cancelling the dialog deletes nothing.
        assertEquals(1, rows(auth, R.id.rv_recyclerViewAuth).size());
        // Lets more than a second pass before the same button is tapped again.
        app.run(1100);
        clickInRow(auth, R.id.rv_recyclerViewAuth, 0, R.id.btn_cancelAuth);
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.okTextView));
        assertTrue(app.runUntil(() -> rows(auth, R.id.rv_recyclerViewAuth).isEmpty(), 5000));
        // The server must confirm that no authorisation remains.
        assertEquals(0, call(AccountHelper.getAccountToken(), Urls.GET_AUTHORIZATIONS).getAsJsonArray("data").size());
    }

    @Test
    public void followsPageOnCallAndUnfollowWithoutShowingARowTwice() throws Exception {
        MyMainFragment my = openMyTab(PARENT, "abc12345");
        // Adds 24 companies, X0 to X23, to the server, and all 24 are then followed directly
        // through the server.
        addCompanies(24);
        for (int i = 0; i < 24; i++) {
            call(AccountHelper.getAccountToken(), Urls.FOCUS_COMPANY, "entId", "X" + i, "follow", "1");
        }
        click(my, R.id.btn_myFocus);
        Fragment focus = waitTop(MyFocusFragment.class);
        // The first page holds 20 of the 24 follows.
        assertTrue(app.runUntil(() -> rows(focus, R.id.rv_recyclerFocus).size() == 20, 5000));
        pullUpFailing(focus, R.id.rv_recyclerFocus);
        pullUp(focus.getView().findViewById(R.id.rv_recyclerFocus));
        // After a failed load-more, a second pull loads the remaining 4, for 24.
        assertTrue(app.runUntil(() -> rows(focus, R.id.rv_recyclerFocus).size() == 24, 5000));

        clickInRow(focus, R.id.rv_recyclerFocus, 23, R.id.btn_callUsFocus);
        // Row 23 is X23, whose phone is built from 1000 + 23, giving the number checked here.
        assertEquals("tel:0755-26001023", app.external.get(app.external.size() - 1).getDataString());
        app.run(1100);
        // Tapping the state of row 0 unfollows X0, which must leave the list.
        clickInRow(focus, R.id.rv_recyclerFocus, 0, R.id.tv_authStateItem);
        assertTrue(app.runUntil(() -> !ids(focus).contains("X0"), 5000));
        // The list holds 20 distinct rows after the unfollow, and one more page brings it to the
        // 23 still followed, with no row shown twice.
        assertUnique(focus, 20);
        pullUp(focus.getView().findViewById(R.id.rv_recyclerFocus));
        assertTrue(app.runUntil(() -> rows(focus, R.id.rv_recyclerFocus).size() == 23, 5000));
        assertUnique(focus, 23);

        back();
        waitTop(ParentMainFragment.class);
        click(my, R.id.btn_myFocus);
        Fragment again = waitTop(MyFocusFragment.class);
        app.run(1000);
        pullUp(again.getView().findViewById(R.id.rv_recyclerFocus));
        app.run(1000);
        // A freshly opened page that loads more must also end with 23 distinct rows.
        assertUnique(again, 23);
    }

    @Test
    public void busCompaniesOfASchoolPageFollowOnceADoubleTapAndStartEachSearchAtPageOne() throws Exception {
        openMyTab(PARENT, "abc12345");
        addCompanies(24);
        Fragment list = openSchool("蓝湾实验小学");
        // The school's first page holds 20 companies.
        assertTrue(app.runUntil(() -> rows(list, R.id.rv_recyclerSearchDetail).size() == 20, 5000));
        pullUpFailing(list, R.id.rv_recyclerSearchDetail);
        pullUp(list.getView().findViewById(R.id.rv_recyclerSearchDetail));
        // The 24 added companies plus the one the server already had give 25.
        assertTrue(app.runUntil(() -> rows(list, R.id.rv_recyclerSearchDetail).size() == 25, 5000));

        // Keeps the adapter's data list; the later checks read row 21's follow flag from it.
        List<UserFocusResp.DataBean> rows = rows(list, R.id.rv_recyclerSearchDetail);
        clickInRow(list, R.id.rv_recyclerSearchDetail, 21, R.id.tv_authStateItem);
        // Two quick taps on the same row must still leave it followed, with the server's list
        // starting with X20.
        clickInRow(list, R.id.rv_recyclerSearchDetail, 21, R.id.tv_authStateItem);
        app.run(2000);
        assertEquals("1", rows.get(21).follow);
        assertEquals("X20", followed().get(0).id);
        app.run(1100);
        clickInRow(list, R.id.rv_recyclerSearchDetail, 21, R.id.tv_authStateItem);
        // After a pause, a single tap unfollows, and the server's list becomes empty.
        assertTrue(app.runUntil(() -> "0".equals(rows.get(21).follow), 5000));
        assertTrue(followed().isEmpty());

        back();
        waitTop(SearchFragment.class);
        clickText("海岸第二小学");
        Fragment second = waitTop(SearchSchoolBusListFragment.class);
        // Another school's list must show only its own company; ids() ends each id with a comma.
        assertTrue(app.runUntil(() -> ids(second).equals("O2,"), 5000));
    }

    @Test
    public void consultationRequestIsCheckedThenSent() throws Exception {
        openMyTab(PARENT, "abc12345");
        Fragment list = openSchool("蓝湾实验小学");
        // Without the added companies, the school has a single company.
        assertTrue(app.runUntil(() -> rows(list, R.id.rv_recyclerSearchDetail).size() == 1, 5000));
        UserInfo user = AccountHelper.getUserInfo();
        user.nickname = ""; // a mobile but no nickname: the contact's name is to be typed
        AccountHelper.setUserInfo(user);
        clickInRow(list, R.id.rv_recyclerSearchDetail, 0, R.id.btn_askUsFocus);
        Fragment counsel = waitTop(AddBusCounselFragment.class);
        assertEquals("鹏程校车服务有限公司", text(counsel, R.id.tv_counselCompany));
        InputItem phone = counsel.getView().findViewById(R.id.item_settingCounselPhone);
        View submit = counsel.getView().findViewById(R.id.btn_counselCommit);
        // Submit stays unclickable until both the contact name and a non-blank phone number are
        // filled in.
        assertFalse(submit.isClickable());
        ((InputItem) counsel.getView().findViewById(R.id.item_settingCounselMan)).setInputContent("小雨爸爸");
        phone.setInputContent(" ");
        assertFalse(submit.isClickable());
        // A 10-digit number enables submit but is refused with the phone-format toast, and the
        // server records nothing.
        phone.setInputContent("1380013800");
        click(counsel, R.id.btn_counselCommit);
        assertEquals("请输入正确的手机号码", toast());
        assertEquals("[]", notes());

        phone.setInputContent("13700137000");
        click(counsel, R.id.item_settingCounselTime);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.picker_wheel)).setValue(1);
        app.click(picker.findViewById(R.id.picker_ok));
        app.type(counsel.getView().findViewById(R.id.input_counselDes), "想了解接送时间");
        app.run(1100);
        click(counsel, R.id.btn_counselCommit);
        assertTrue(app.runUntil(() -> "提交成功".equals(toast()), 5000));
        waitTop(SearchSchoolBusListFragment.class);
        // The note holds the subject, name, phone, time and description, in that order.
        assertEquals("[[\"咨询 鹏程校车服务有限公司\",\"小雨爸爸\",\"13700137000\",\"周末\",\"想了解接送时间\"]]", notes());
    }

    @Test
    public void aboutShowsTheManifestVersionAndOpensTheProtocol() throws Exception {
        MyMainFragment my = openMyTab(PARENT, "abc12345");
        click(my, R.id.btn_about);
        Fragment about = waitTop(MyAboutFragment.class);
        // The version and build text come from the manifest values.
        assertEquals("校车来了 1.0.0", text(about, R.id.tv_version));
        assertEquals("Build 1", text(about, R.id.tv_build));
        click(about, R.id.btn_protocol);
        WebView protocol = waitTop(WebFragment.class).getView().findViewById(R.id.web_view);
        // The protocol page is loaded from the app's assets.
        assertEquals("file:///android_asset/protocol.html", shadowOf(protocol).getLastLoadedUrl());
    }

    /** Logs in as the login screen does (by the SMS code when pwd is null), then opens the My tab. */
    private MyMainFragment openMyTab(String phone, String pwd) throws Exception {
        String password = pwd;
        // With no password, an SMS code is requested and sent in its place, with login type 0; a
        // password login uses type 1.
        if (pwd == null) {
            call(null, Urls.GET_VERIFICATION_CODE, "mobile", phone, "type", "5");
            password = app.server.lastSmsCode(phone);
        }
        BLogin login = login(phone, password, pwd == null ? "0" : "1");
        // Stores the token, the user with its mobile, and user type 0, as the login screen does
        // before the home is launched.
        UserInfo user = new UserInfo(login.user);
        user.mobile = phone;
        HawkUtils.setString("token_key", login.token);
        AccountHelper.setUserInfo(user);
        AccountHelper.setUserType("0");
        app.launch(ParentMainActivity.class);
        waitTop(ParentMainFragment.class);
        clickText("我的");
        // The My fragment is a child of ParentMainFragment, not a fragment of the activity itself.
        MyMainFragment my = ((ParentMainFragment) top()).findChildFragment(MyMainFragment.class);
        // The name filling in shows the user info has been loaded.
        assertTrue(app.runUntil(() -> !text(my, R.id.tv_name).isEmpty(), 10000));
        return my;
    }

    private BLogin login(String phone, String password, String type) throws Exception {
        if (type.equals("1")) {
            // Password logins send the double MD5 of the password, encrypted with the app key;
            // code logins send the code as typed.
            password = Utils.encryptString(Constants.APP_KEY, Utils.md5(Utils.md5(password)));
        }
        // Returns null when the response carries no data, which is how logsIn tells a refused
        // login.
        return new Gson().fromJson(call(null, Urls.LOGIN, "account", phone, "password", password,
                "loginType", type, "role", "0").get("data"), BLogin.class);
    }

    private boolean logsIn(String phone, String pwd) throws Exception {
        return login(phone, pwd, "1") != null;
    }

    /**
     * kv alternates keys and values; an odd count throws ArrayIndexOutOfBoundsException. Every
     * call is a blocking form POST, and the token goes in the sessionKey header only when given.
     */
    private static JsonObject call(String token, String url, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(url).post(form.build());
        if (token != null) {
            request.header("sessionKey", token);
        }
        return new Gson().fromJson(new OkHttpClient().newCall(request.build()).execute().body().string(), JsonObject.class);
    }

    private List<UserFocusResp.DataBean> followed() throws Exception {
        return new Gson().fromJson(call(AccountHelper.getAccountToken(), Urls.GET_MY_FOCUS).get("data"), UserFocusResp.class).data;
    }

    /** Opens the school search from the map tab at a position in 深圳, then the school's companies. */
    private Fragment openSchool(String school) {
        clickText("校车");
        clickText("搜索");
        waitTop(SearchFragment.class);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.53);
        here.setLongitude(113.93);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
        assertTrue(app.runUntil(() -> AppDriver.findText(top().getView(), school) != null, 10000));
        clickText(school);
        return waitTop(SearchSchoolBusListFragment.class);
    }

    /** Adds the companies X0.. (phone 0755-26001000..) serving 蓝湾实验小学 to the server. */
    @SuppressWarnings("unchecked")
    private void addCompanies(int n) throws Exception {
        Object data = field(app.server, "d");
        List<Object> orgs = (List<Object>) field(data, "orgs");
        for (int i = 0; i < n; i++) {
            orgs.add(new Gson().fromJson("{\"id\":\"X" + i + "\",\"name\":\"公司" + i + "\",\"phone\":\"0755-2600" + (1000 + i)
                    + "\",\"schools\":[\"SC1\"]}", orgs.get(0).getClass()));
        }
    }

    /** The consultations the server has taken. */
    private String notes() throws Exception {
        // The server's recorded consultations as JSON; "[]" means none was taken.
        return new Gson().toJson(field(app.server, "notes"));
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the owner's own class, not its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The page on top (AppDriver.top() also counts Glide's headless fragment). */
    private Fragment top() {
        // Keeps the last matching fragment in the manager's list; returns null when none is added
        // and visible.
        Fragment top = null;
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden()) {
                top = f;
            }
        }
        return top;
    }

    private Fragment waitTop(Class<?> type) {
        // The failure message includes the current top, and the extra 300 ms lets the transition
        // settle before the page is used.
        assertTrue("waiting for " + type.getSimpleName() + ", top " + top(), app.runUntil(() -> type.isInstance(top()), 10000));
        app.run(300);
        return top();
    }

    private void back() {
        app.current().onBackPressed();
        app.run(300);
    }

    private void clickText(String text) {
        View view = AppDriver.findText(top().getView(), text);
        // Walks up the parents to the first clickable view; fails if the text is not found or no
        // ancestor inside the view tree is clickable.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        app.click(view);
    }

    private void click(Fragment page, int id) {
        app.click(page.getView().findViewById(id));
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Returns null before any toast has been shown; otherwise the text of the toast's message
        // view.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static boolean isBlue(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Tests only the centre pixel, with a margin, so a scaled or recompressed blue still
        // passes; pure blue (0,0,255) passes.
        return Color.blue(pixel) > 200 && Color.red(pixel) < 50;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(Fragment page, int listId) {
        // The adapter's own data list, cast without a check to the row type the caller expects.
        return ((BaseQuickAdapter<T, ?>) ((RecyclerView) page.getView().findViewById(listId)).getAdapter()).getData();
    }

    private static String ids(Fragment page) {
        StringBuilder ids = new StringBuilder();
        // The list id depends on the page type: the focus list for MyFocusFragment, otherwise the
        // search-detail list.
        for (Object row : rows(page, page instanceof MyFocusFragment ? R.id.rv_recyclerFocus : R.id.rv_recyclerSearchDetail)) {
            ids.append(((UserFocusResp.DataBean) row).id).append(',');
        }
        return ids.toString();
    }

    private static void assertUnique(Fragment focus, int count) {
        List<UserFocusResp.DataBean> rows = rows(focus, R.id.rv_recyclerFocus);
        HashSet<String> ids = new HashSet<>();
        for (UserFocusResp.DataBean row : rows) {
            ids.add(row.id);
        }
        // Both the row count and the number of distinct ids must equal count; the message lists
        // the ids shown.
        assertEquals(ids(focus), count, rows.size());
        assertEquals(ids(focus), count, ids.size());
    }

    /** Clicks a child of a list row as a finger does. */
    private void clickInRow(Fragment page, int listId, int position, int childId) {
        RecyclerView list = page.getView().findViewById(listId);
        // Scrolls first so the row's view holder exists, and lets the layout run before the child
        // is clicked.
        list.scrollToPosition(position);
        app.run(200);
        app.click(list.findViewHolderForAdapterPosition(position).itemView.findViewById(childId));
    }

    /** Pulls a list up while its next page cannot be had: its rows stay shown. */
    private void pullUpFailing(Fragment page, int listId) {
        String busList = Urls.GET_BUS_LIST, focus = Urls.GET_MY_FOCUS;
        // Port 1 on loopback refuses connections, so only the request started during the pull
        // fails; both URLs are restored in finally.
        Urls.GET_BUS_LIST = Urls.GET_MY_FOCUS = "http://127.0.0.1:1/";
        try {
            pullUp(page.getView().findViewById(listId));
        } finally {
            Urls.GET_BUS_LIST = busList;
            Urls.GET_MY_FOCUS = focus;
        }
        assertTrue(app.runUntil(() -> "网络连接失败，请检查网络".equals(toast()), 5000));
        assertTrue(page.getView().findViewById(listId).isShown());
    }

    /** Scrolls a list to its end and pulls it further up, as a finger does to load more. */
    private void pullUp(View list) {
        // The large scroll takes the list to its end; the touch sequence on the parent layout then
        // drags 250 px upward over 150 ms.
        list.scrollBy(0, 100000);
        app.run(100);
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 50, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 50, 0));
        app.run(100);
    }
}
