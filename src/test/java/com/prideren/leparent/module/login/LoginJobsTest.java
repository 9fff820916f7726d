/*
 * Runs the account flows from SplashActivity by typing and by real touch events against the
 * AppDriver server: the guide on first run, parent login by code and by password, teacher login,
 * registering, finding a password and an ended session. Each test starts logged out with the
 * first-install flag off. Codes the server sends are read back through app.server.lastSmsCode, and
 * a wrong code is whichever of "111111" or "000000" differs from the code sent. The helpers look
 * views up in the top fragment, so they act on whatever screen is showing.
 */
package com.prideren.leparent.module.login;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prideren.leparent.AppDriver;
import com.prideren.leparent.R;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.common.HawkUtils;
import com.prideren.leparent.entity.UserInfo;
import com.prideren.leparent.module.SplashActivity;
import com.prideren.leparent.module.parent.ParentMainActivity;
import com.prideren.leparent.module.teacher.TeacherMainActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account jobs as a new user does them: started from the launcher, typing and tapping. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * The parent account used for logins; its codes are read from the server.
     */
    private static final String PARENT = "13800138000";

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        AccountHelper.clearUserInfo();
        // With the flag off, the splash goes straight to the login; the guide test turns it back
        // on.
        HawkUtils.setBoolean("is_first_install", false);
        app = new AppDriver().withServer().grantAll();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void guideOnFirstRunThenTheParentLoginOnly() {
        HawkUtils.setBoolean("is_first_install", true);
        app.launch(SplashActivity.class);
        assertTrue(app.runUntil(() -> app.top() instanceof GuideFragment, 10000));
        ViewPager pager = find(ViewPager.class, app.top().getView());
        // Jumps to the last guide page with no animation before the start button is tapped.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        tap(R.id.guide_start_btn);
        assertTrue(app.runUntil(() -> app.top() instanceof LoginParentFragment, 10000));

        // A second launch shows the login directly, so the guide appears only once.
        app.stop();
        app.launch(SplashActivity.class);
        assertTrue(app.runUntil(() -> app.top() instanceof LoginParentFragment, 10000));
    }

    @Test
    public void parentLogsInByCodeAndIsRefusedAWrongCodeOrPassword() {
        loginScreen();
        // an empty or malformed phone leaves the code and login buttons dead
        assertFalse(view(R.id.msnCodeTv).isClickable());
        // Ten digits is not a valid phone, so neither tap sends a code or logs in.
        type(R.id.userNameTv, "1380013800");
        type(R.id.msnPhoneTv, "123456");
        tap(R.id.msnCodeTv);
        tap(R.id.loginBtn);
        assertNull(app.server.lastSmsCode("1380013800"));
        assertFalse(app.opened.contains(ParentMainActivity.class));

        // password mode: the screen checks the form, the server the password
        tap(R.id.changeLoginTypeTv);
        type(R.id.userNameTv, PARENT);
        type(R.id.pwdTv, "abc");
        tap(R.id.loginBtn);
        // "abc" fails the screen's own format check, so the format toast appears and the server is
        // not asked.
        assertTrue(toasted(text(R.string.text_regex_password_fomat)));
        type(R.id.pwdTv, "abc99999");
        // A well-formed but wrong password is refused by the server.
        tap(R.id.loginBtn);
        assertTrue(toasted("账号或密码错误"));

        tap(R.id.changeLoginTypeTv);
        tap(R.id.msnCodeTv);
        assertTrue(app.runUntil(() -> app.server.lastSmsCode(PARENT) != null, 10000));
        String code = app.server.lastSmsCode(PARENT);
        // Picks a code that surely differs from the one sent.
        type(R.id.msnPhoneTv, code.equals("000000") ? "111111" : "000000");
        tap(R.id.loginBtn);
        assertTrue(toasted("验证码错误或已过期"));
        type(R.id.msnPhoneTv, code);
        tap(R.id.loginBtn);
        assertTrue(app.runUntil(() -> app.current() instanceof ParentMainActivity, 10000));
        assertEquals(PARENT, AccountHelper.getUserInfo().mobile);
        // A parent login stores user type "0".
        assertEquals("0", AccountHelper.getUserType());
    }

    @Test
    public void teacherLogsInByCode() {
        loginScreen();
        tap(R.id.changeUserTv);
        assertTrue(app.runUntil(() -> app.top() instanceof LoginTeacherFragment, 10000));
        type(R.id.userTeacherNameTv, "13900139000");
        tap(R.id.msnCodeTv);
        assertTrue(app.runUntil(() -> app.server.lastSmsCode("13900139000") != null, 10000));
        type(R.id.msnPhoneTv, app.server.lastSmsCode("13900139000"));
        tap(R.id.loginTeacherBtn);
        assertTrue(app.runUntil(() -> app.current() instanceof TeacherMainActivity, 10000));
        assertTrue(AccountHelper.isUserTeacher());
    }

    @Test
    public void registeredParentFindsThePhoneFilledInAndLogsIn() {
        String phone = "13600136000";
        loginScreen();
        tap(R.id.changeLoginTypeTv);
        tap(R.id.loginRegisterTv);
        assertTrue(app.runUntil(() -> app.top() instanceof RegisterFragment, 10000));
        type(R.id.registerInputPhoneEt, phone);
        tap(R.id.registerCodeTv);
        assertTrue(app.runUntil(() -> app.server.lastSmsCode(phone) != null, 10000));
        type(R.id.registerInputCodeEt, app.server.lastSmsCode(phone));
        // A password containing a space fails the format check.
        type(R.id.registerInputPwdTv, "abc 123");
        tap(R.id.registerOkTv);
        assertTrue(toasted(text(R.string.text_regex_password_fomat)));
        type(R.id.registerInputPwdTv, "new12345");
        tap(R.id.registerOkTv);
        assertTrue(app.runUntil(() -> app.top() instanceof LoginParentFragment, 10000));
        // After registering, the login screen comes back with the new phone filled in.
        assertEquals(phone, ((TextView) view(R.id.userNameTv)).getText().toString());

        type(R.id.pwdTv, "new12345");
        tap(R.id.loginBtn);
        assertTrue(app.runUntil(() -> app.current() instanceof ParentMainActivity, 10000));
        assertEquals(phone, AccountHelper.getUserInfo().mobile);
    }

    @Test
    public void foundPasswordIsTheOneThatLogsIn() {
        loginScreen();
        tap(R.id.changeLoginTypeTv);
        tap(R.id.forgetPwdTxt);
        assertTrue(app.runUntil(() -> app.top() instanceof FindPwdFragment, 10000));
        type(R.id.inputFindPhoneTv, PARENT);
        tap(R.id.findPhoneCodeTv);
        assertTrue(app.runUntil(() -> app.server.lastSmsCode(PARENT) != null, 10000));
        String code = app.server.lastSmsCode(PARENT);
        // during the countdown the button sends no second code
        tap(R.id.findPhoneCodeTv);
        app.run(1000);
        assertEquals(code, app.server.lastSmsCode(PARENT));

        type(R.id.findPhoneNumberTv, code.equals("000000") ? "111111" : "000000");
        tap(R.id.findPwdBtn);
        assertTrue(toasted("验证码错误或已过期"));
        type(R.id.findPhoneNumberTv, code);
        tap(R.id.findPwdBtn);
        assertTrue(app.runUntil(() -> app.top() instanceof SettingNewPwdFragment, 10000));
        type(R.id.inputNewPwdTv, "new12345");
        tap(R.id.settingNewPwdBtn);
        assertTrue(app.runUntil(() -> app.top() instanceof LoginParentFragment, 10000));

        type(R.id.userNameTv, PARENT);
        // The old password no longer logs in once the new one is set.
        type(R.id.pwdTv, "abc12345");
        tap(R.id.loginBtn);
        assertTrue(toasted("账号或密码错误"));
        type(R.id.pwdTv, "new12345");
        tap(R.id.loginBtn);
        assertTrue(app.runUntil(() -> app.current() instanceof ParentMainActivity, 10000));
    }

    @Test
    public void findPasswordTakesACodeTypedBeforeThePhone() {
        loginScreen();
        tap(R.id.changeLoginTypeTv);
        tap(R.id.forgetPwdTxt);
        assertTrue(app.runUntil(() -> app.top() instanceof FindPwdFragment, 10000));
        // The code is typed before the phone, and the server still receives it and refuses it as
        // wrong.
        type(R.id.findPhoneNumberTv, "123456");
        type(R.id.inputFindPhoneTv, PARENT);
        tap(R.id.findPwdBtn);
        assertTrue(toasted("验证码错误或已过期"));
    }

    @Test
    public void sessionOverReturnsToTheLoginWithTheUserCleared() {
        // a parent stored by an earlier run, whose session the server no longer knows
        AccountHelper.setUserInfo(new Gson().fromJson("{\"id\":\"u1\"}", UserInfo.class));
        HawkUtils.setString("token_key", "ended");
        app.launch(SplashActivity.class);
        assertTrue(app.runUntil(() -> app.opened.contains(ParentMainActivity.class), 10000));
        assertTrue(app.runUntil(() -> app.current() instanceof LoginMainActivity, 10000));
        assertTrue(toasted("登录已失效，请重新登录"));
        assertNull(AccountHelper.getUserInfo());
        assertEquals("", AccountHelper.getAccountToken());
        app.run(2000);
        // After two more seconds, the login screen has still been opened only once.
        assertEquals(1, Collections.frequency(app.opened, LoginMainActivity.class));
    }

    private void loginScreen() {
        app.launch(SplashActivity.class);
        assertTrue(app.runUntil(() -> app.top() instanceof LoginParentFragment, 10000));
    }

    private boolean toasted(String text) {
        // Polls for up to ten seconds until the latest toast shows this text.
        return app.runUntil(() -> text.equals(lastToast()), 10000);
    }

    /** The text of the toast shown last (ToastUtils shows it in a view of its own). */
    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            // Toasts without a custom view keep their text in the shadow.
            return ShadowToast.getTextOfLatestToast();
        }
        TextView message = toast.getView().findViewById(android.R.id.message);
        // Returns null when the custom view has no message view, which never equals an expected
        // text.
        return message == null ? null : message.getText().toString();
    }

    private String text(int id) {
        // Reads the string through the current activity's resources.
        return app.current().getString(id);
    }

    private View view(int id) {
        // Searches only the top fragment's view; an id that is not on that screen gives null, and
        // type or tap then fail.
        return app.top().getView().findViewById(id);
    }

    private void type(int id, String text) {
        app.type((TextView) view(id), text);
    }

    /** A finger's tap: a disabled or unclickable view does nothing. */
    private void tap(int id) {
        View v = view(id);
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 20 ms apart let the view's own touch handling decide
        // whether this is a click.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs the loop so the click handler and any posted work take effect before the test goes
        // on.
        app.run(200);
    }

    /**
     * Depth-first search like findView: returns the first view of the type, root included, or
     * null.
     */
    private static <T> T find(Class<T> type, View root) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(type, group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
