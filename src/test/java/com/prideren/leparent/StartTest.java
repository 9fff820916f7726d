package com.prideren.leparent;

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

import static org.junit.Assert.assertTrue;

/** The start path: the splash routes by the stored user once its permissions are granted. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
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
        assertTrue(app.runUntil(() -> app.current() instanceof LoginMainActivity
                && app.top() instanceof GuideFragment, 5000));
    }

    @Test
    public void storedParentOrTeacherOpensTheirHome() {
        // the stored user has no session on the server, which ends it (403) once the home asks
        storeUser("0");
        app.launch(SplashActivity.class);
        assertTrue(app.runUntil(() -> app.opened.contains(ParentMainActivity.class), 5000));

        app.runUntil(() -> app.current() instanceof LoginMainActivity, 5000);
        storeUser("1");
        app.launch(SplashActivity.class);
        assertTrue(app.runUntil(() -> app.opened.contains(TeacherMainActivity.class), 5000));
    }

    private static void storeUser(String type) {
        AccountHelper.setUserInfo(new Gson().fromJson("{\"id\":\"p1\"}", UserInfo.class));
        AccountHelper.setUserType(type);
    }
}
