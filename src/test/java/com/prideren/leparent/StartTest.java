/*
 * Each test starts from no stored user and a fresh AppDriver, with the backend running and every
 * manifest permission granted. It then launches SplashActivity and waits up to 5 s for the
 * expected screen. The permission test refuses the camera and answers the request by hand. It then
 * reads the notice dialog and cancels it.
 */
package com.prideren.leparent;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.entity.UserInfo;
import com.prideren.leparent.module.SplashActivity;
import com.prideren.leparent.module.login.GuideFragment;
import com.prideren.leparent.module.login.LoginMainActivity;
import com.prideren.leparent.module.parent.ParentMainActivity;
import com.prideren.leparent.module.teacher.TeacherMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start path: the splash routes by the stored user once its permissions are granted. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // Cleared before the driver starts, so a user stored by an earlier test does not change
        // where the splash routes.
        AccountHelper.clearUserInfo();
        app = new AppDriver().withServer().grantAll();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void firstRunShowsTheGuideOnTheLoginScreen() {
        app.launch(SplashActivity.class);
        // Both must hold: the login activity must be on top and showing the guide fragment.
        assertTrue(app.runUntil(() -> app.current() instanceof LoginMainActivity
                && app.top() instanceof GuideFragment, 5000));
    }

    @Test
    public void storedParentOrTeacherOpensTheirHome() {
        // the stored user has no session on the server, which ends it (403) once the home asks
        storeUser("0");
        app.launch(SplashActivity.class);
        // Checks opened rather than current, because the home can close again once the server ends
        // the session.
        assertTrue(app.runUntil(() -> app.opened.contains(ParentMainActivity.class), 5000));

        // Waits for the return to login so the second launch starts from there; its outcome is not
        // asserted.
        app.runUntil(() -> app.current() instanceof LoginMainActivity, 5000);
        // Type "0" leads to the parent home and "1" to the teacher home.
        storeUser("1");
        app.launch(SplashActivity.class);
        assertTrue(app.runUntil(() -> app.opened.contains(TeacherMainActivity.class), 5000));
    }

    @Test
    public void refusedPermissionShowsTheNotice() {
        // Denied after grantAll, so the camera is the only permission still missing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Activity splash = app.launch(SplashActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Only the refused permission is requested.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        // The result is delivered by calling the handler directly.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        app.run(1500);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The notice text is the resource format filled with this string; findText matches only a
        // shown TextView whose whole text is equal.
        String text = String.format(splash.getString(R.string.msg_need_permissions_notice), "正常运行必须权限");
        assertNotNull(AppDriver.findText(notice.getWindow().getDecorView(), text));
        // No screen of the app was opened while permission was refused.
        assertTrue(app.opened.isEmpty());
        app.click(AppDriver.findText(notice.getWindow().getDecorView(), splash.getString(R.string.cancel)));
        // Cancel on the notice finishes the splash.
        assertTrue(splash.isFinishing());
    }

    private static void storeUser(String type) {
        // A user with only an id is enough for the splash to route on its type.
        AccountHelper.setUserInfo(new Gson().fromJson("{\"id\":\"p1\"}", UserInfo.class));
        AccountHelper.setUserType(type);
    }
}
