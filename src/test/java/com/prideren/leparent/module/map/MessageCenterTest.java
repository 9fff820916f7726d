/*
 * Tests the message centre against the driver's backend. The badge test stores the new-message
 * flag before the home launches, then checks that opening the message centre clears both the
 * stored flag and the badge on the map tab, and that back returns home. A teacher account checks
 * the empty-state text. The paging test adds messages by binding repeatedly, then uses Home.pull
 * to refresh and load more, and counts the rows the adapter holds.
 */
package com.prideren.leparent.module.map;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prideren.leparent.AppDriver;
import com.prideren.leparent.R;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.common.HawkUtils;
import com.prideren.leparent.module.parent.Home;
import com.prideren.leparent.module.parent.ParentMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The message centre: the messages, paged and refreshed, the empty state, and the badge it clears. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /**
     * Created in setUp and stopped in tearDown, one per test; login is left to each test because
     * they use different roles.
     */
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

    private static int rows(View screen) {
        // The adapter count covers every page loaded so far, so it grows with each load-more.
        return ((RecyclerView) screen.findViewById(R.id.messageRecycleView)).getAdapter().getItemCount();
    }

    @Test
    public void theMessageButtonListsTheMessagesAndClearsTheBadge() throws Exception {
        Home.loginParent();
        // Set before the launch, so the map tab already shows the badge when it is first checked,
        // without waiting.
        HawkUtils.setBoolean("have_new_message", true);
        app.launch(ParentMainActivity.class);
        View map = Home.fragment(app, MapTabFragment.class).getView();
        assertEquals(View.VISIBLE, map.findViewById(R.id.img_message_new).getVisibility());

        app.click(map.findViewById(R.id.btn_message));
        // Waits for both the activity switch and the welcome message, because the list loads from
        // the server after the screen opens.
        assertTrue(app.runUntil(() -> app.current() instanceof MessageCenterActivity && AppDriver.findText(
                app.current().getWindow().getDecorView(), "欢迎使用校车服务，绑定宝贝后即可查看校车位置。") != null, 10000));
        assertFalse(HawkUtils.getBoolean("have_new_message"));
        // The map fragment still exists under the message centre, and its badge must already be
        // hidden on return.
        assertEquals(View.GONE, map.findViewById(R.id.img_message_new).getVisibility());

        app.click(app.current().findViewById(R.id.title_back));
        assertTrue(app.runUntil(() -> app.current() instanceof ParentMainActivity, 5000));
    }

    @Test
    public void noMessagesShowTheEmptyState() throws Exception {
        Home.loginTeacher(app);
        app.launch(MessageCenterActivity.class);
        // A teacher login is used here because this server has no messages for that account.
        assertTrue(app.runUntil(() -> AppDriver.findText(app.current().getWindow().getDecorView(), "暂无消息") != null, 10000));
    }

    @Test
    public void aRefreshAfterTheLastPageLoadsTheNextPagesAgain() throws Exception {
        Home.loginParent();
        app.launch(MessageCenterActivity.class);
        View screen = Home.fragment(app, MessageCenterFragment.class).getView();
        // The parent starts with exactly one message.
        assertTrue(app.runUntil(() -> rows(screen) == 1, 10000));

        // 101 more messages arrive: a page of 100 on refresh, the rest on loading more
        for (int i = 0; i < 101; i++) {
            // Each binding adds one message, so 101 bindings bring the total to 102.
            Home.bindByPhone(app);
        }
        View refresh = screen.findViewById(R.id.messageRefreshLayout);
        RecyclerView list = screen.findViewById(R.id.messageRecycleView);
        Home.pull(app, refresh, list, 400);
        // A pull down (positive distance) reloads only the first page, which holds 100 rows.
        assertTrue(app.runUntil(() -> rows(screen) == 100, 10000));
        Home.pull(app, refresh, list, -400);
        // A pull up (negative distance) loads the next page: 100 already shown plus the remaining
        // 2 gives 102, even though the earlier load had reached the end.
        assertTrue(app.runUntil(() -> rows(screen) == 102, 10000));
    }
}
