/*
 * Robolectric check of the parent home. It logs a parent in over the server, launches the parent
 * main activity and waits for the module catalogue. It then switches the bottom tabs and asserts
 * that each shows its own fragment and hides the one before.
 */
package com.prideren.leparent.module.parent;

import com.prideren.appmodule.bean.AppModuleBean;
import com.prideren.leparent.AppDriver;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.module.baby.BabyMainFragment;
import com.prideren.leparent.module.map.MapTabFragment;
import com.prideren.leparent.module.my.MyMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The parent home: three bottom tabs over one screen, and the H5 module catalogue fetched at start. */
@RunWith(RobolectricTestRunner.class)
public class ParentHomeTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // Clears the saved account so that only the login below sets the session.
        AccountHelper.clearUserInfo();
        AppModuleBean.init();
        // The driver and its server are built before loginParent, which posts to the login URL.
        app = new AppDriver().withServer().grantAll();
        Home.loginParent();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void tabsSwitchOnClickAndTheCatalogueIsFetched() {
        app.launch(ParentMainActivity.class);
        assertTrue(app.top() instanceof ParentMainFragment);
        // The catalogue is fetched in the background, so the test polls for up to 10000 until the
        // feedback module's key appears.
        assertTrue(app.runUntil(() -> AppModuleBean.appModuleMap.containsKey("com.prideren.eparent.feedback"), 10000));
        assertTrue(Home.fragment(app, MapTabFragment.class).isVisible());

        // `Home.tab` clicks the clickable view holding the tab's text in the activity's window.
        Home.tab(app, "宝贝");
        assertTrue(Home.fragment(app, BabyMainFragment.class).isVisible());
        assertFalse(Home.fragment(app, MapTabFragment.class).isVisible());
        Home.tab(app, "我的");
        assertTrue(Home.fragment(app, MyMainFragment.class).isVisible());
        assertFalse(Home.fragment(app, BabyMainFragment.class).isVisible());
        Home.tab(app, "校车");
        assertTrue(Home.fragment(app, MapTabFragment.class).isVisible());
    }
}
