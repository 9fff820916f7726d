/*
 * Drives the parent app through push in Robolectric with an AppDriver backed by a test server.
 * Each test first clears the account, marks the install as not first, and closes push, so it
 * starts with push off and nobody logged in. The first test goes through the UI: it logs in by SMS
 * code, checks the uploaded push token, delivers a message and a click, toggles the my tab's
 * switch and logs out. The other two call PushHelper and PushListener directly, setting the stored
 * user and the "push_on_off" flag themselves. network and logIn are public statics so that
 * TraceTest reuses them.
 */
package com.prideren.leparent.push;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prideren.android.push.PushManager;
import com.prideren.android.push.PushMessage;
import com.prideren.leparent.AppDriver;
import com.prideren.leparent.R;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.common.HawkUtils;
import com.prideren.leparent.entity.UserInfo;
import com.prideren.leparent.module.login.LoginMainActivity;
import com.prideren.leparent.module.map.MessageCenterActivity;
import com.prideren.leparent.module.parent.ParentMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push, as a parent gets it: from the login to the logout, through the my tab's switch. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * An 11-digit number starting with 1, the only form the backend's phone check accepts; the
     * server's SMS codes and push tokens are looked up by it.
     */
    private static final String PHONE = "13800138000";

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        AccountHelper.clearUserInfo();
        HawkUtils.setBoolean("is_first_install", false);
        // Closing push here makes isOpen start false, which the direct PushHelper test asserts
        // before anything opens it.
        PushManager.getInstance().closePush(null);
        app = new AppDriver().withServer().grantAll();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Puts the phone on a connected network of that type (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE). */
    public static void network(int type) {
        // Robolectric's shadow lets the test set which network the ConnectivityManager reports as
        // active.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state, network type, subtype 0, available, and state
        // CONNECTED.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** On the login screen, the parent logs in by SMS code and lands on the home. */
    public static void logIn(AppDriver app) {
        // The root is read once, so the login screen must be current when this is called.
        View root = app.current().getWindow().getDecorView();
        app.type((TextView) root.findViewById(R.id.userNameTv), PHONE);
        app.click(root.findViewById(R.id.msnCodeTv));
        // Waits up to 10 s for the server to have issued a code for PHONE after the code button
        // was tapped, and reads it back instead of receiving an SMS.
        assertTrue(app.runUntil(() -> app.server.lastSmsCode(PHONE) != null, 10000));
        app.type((TextView) root.findViewById(R.id.msnPhoneTv), app.server.lastSmsCode(PHONE));
        app.click(root.findViewById(R.id.loginBtn));
        // The login counts as done only once the parent home activity is current, within 15 s.
        assertTrue(app.runUntil(() -> app.current() instanceof ParentMainActivity, 15000));
    }

    /** Clicks the view showing that text, or the nearest of its parents that takes clicks. */
    private void clickText(View root, String text) {
        // The text must be on screen under root and one of its ancestors must take clicks, since
        // the loop climbs the parent chain until it finds a view with a click listener.
        View view = AppDriver.findText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        app.click(view);
    }

    @Test
    public void pushRunsFromTheLoginUntilSwitchedOffOrLoggedOut() {
        // The network is set before launch so that the app sees wifi from the start.
        network(ConnectivityManager.TYPE_WIFI);
        app.launch(LoginMainActivity.class);
        logIn(app);
        // on connect the token goes up under the user's alias
        assertTrue(app.runUntil(() -> app.server.pushToken(PHONE) != null, 10000));
        // The server stores clientId/channelToken/deviceType, so the clientId part is expected to
        // be "PUSH_APP_KEY@" followed by the logged-in user's id.
        assertTrue(app.server.pushToken(PHONE).startsWith("PUSH_APP_KEY@" + AccountHelper.getUserInfo().id + "/"));

        PushMessage message = new PushMessage();
        // With biz "1", delivery is expected to make the new-message badge on the home visible.
        message.biz = "1";
        PushManager.getInstance().deliverMessage(message);
        View badge = app.current().findViewById(R.id.img_message_new);
        assertTrue(app.runUntil(() -> badge.getVisibility() == View.VISIBLE, 5000));

        // A click on the same message must open the message centre; finishing it must return to
        // the home.
        PushManager.getInstance().deliverClick(message);
        assertTrue(app.runUntil(() -> app.current() instanceof MessageCenterActivity, 5000));
        app.current().finish();
        assertTrue(app.runUntil(() -> app.current() instanceof ParentMainActivity, 5000));

        // the my tab's switch closes push and opens it again (it takes one change per 2 s)
        View root = app.current().getWindow().getDecorView();
        // The my tab is found by its visible label, read from resources so the check does not
        // depend on the language.
        clickText(root, app.current().getString(R.string.my));
        View toggle = root.findViewById(R.id.toggle_button);
        // 2100 ms clears the 2 s window between switch changes with a margin; the same wait is
        // needed again before the second click.
        app.run(2100);
        app.click(toggle);
        assertTrue(app.runUntil(() -> !PushManager.getInstance().isOpen(), 5000));
        app.run(2100);
        app.click(toggle);
        assertTrue(app.runUntil(() -> PushManager.getInstance().isOpen(), 5000));

        // logging out closes it
        app.click(root.findViewById(R.id.btn_my_info));
        // The button must both exist and be shown before it can be clicked.
        assertTrue(app.runUntil(() -> app.current().findViewById(R.id.btn_logout) != null
                && app.current().findViewById(R.id.btn_logout).isShown(), 5000));
        app.click(app.current().findViewById(R.id.btn_logout));
        // The logout asks for confirmation in a dialog, and its OK text is clicked through
        // clickText.
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickText(dialog.getWindow().getDecorView(), app.current().getString(R.string.OK));
        assertTrue(app.runUntil(() -> app.current() instanceof LoginMainActivity, 10000));
        assertFalse(PushManager.getInstance().isOpen());
    }

    @Test
    public void pushOpensOnlyForALoggedInUserWhoLeftItOn() {
        // No user is stored yet, so push must stay closed.
        PushHelper.getInstance().openPush(null);
        assertFalse(PushManager.getInstance().isOpen());

        // A user with only an id counts as logged in here.
        AccountHelper.setUserInfo(new Gson().fromJson("{\"id\":\"U1\"}", UserInfo.class));
        HawkUtils.putValue("push_on_off", false);
        PushHelper.getInstance().openPush(null);
        assertFalse(PushManager.getInstance().isOpen());

        // Only the stored user and the switch left on together open push.
        HawkUtils.putValue("push_on_off", true);
        PushHelper.getInstance().openPush(null);
        assertTrue(PushManager.getInstance().isOpen());
    }

    @Test
    public void aClickOpensTheMessageCentreOnlyForALoggedInUser() {
        PushMessage message = new PushMessage();
        message.biz = "2";
        // Without a user, the click only stores the message's biz under "click_push_notification"
        // and starts no activity.
        new PushListener().onShakeMessageClick(message);
        assertEquals("2", HawkUtils.getValue("click_push_notification", ""));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        AccountHelper.setUserInfo(new Gson().fromJson("{\"id\":\"U1\"}", UserInfo.class));
        new PushListener().onShakeMessageClick(message);
        // getNextStartedActivity removes the intent it returns, so the earlier null check does not
        // hide this one.
        assertEquals(MessageCenterActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
