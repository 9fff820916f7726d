/*
 * Launches the launcher activity and watches which screen is showing, naming a screen by its
 * activity and top fragment. Whenever that name changes, it lets the app run 150 ms, reads the
 * name again, and draws the screen under it. The loop ends once 3 s pass with no change. Each
 * drawing numbers its file from a single counter, so the file names sort in the order the screens
 * were reached.
 */
package com.prideren.leparent;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the app in its host the way Android does and draws each screen it reaches to
 * target/screens/. The replacement backend is started, the launcher activity that the manifest
 * names is launched with its permissions granted, and the main looper runs; a pager on a screen
 * is turned page by page. It asserts nothing. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Relative to the working directory of the test run.
     */
    private final File dir = new File("target/screens");
    /**
     * Shared by all screens and pages, so file numbers never repeat within a run.
     */
    private int count;

    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver().withServer().grantAll();
        System.out.println("backend on http://localhost:" + app.server.getPort() + "/");
        // Needs the manifest to declare a launcher activity; getComponent names the class that is
        // loaded and launched.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        app.launch(first);
        String shown = "";
        long quietSince = System.currentTimeMillis();
        // Each new screen resets quietSince, so the run ends 3000 ms after the last change was
        // seen.
        while (System.currentTimeMillis() - quietSince < 3000) {
            String now = screenName(app);
            if (!now.equals(shown)) {
                app.run(150);
                // Read again after the pause, so a screen that moves on at once is drawn under the
                // name it settled on.
                now = screenName(app);
                shown = now;
                quietSince = System.currentTimeMillis();
                // Drawing a pager takes 200 ms per page, which comes out of the 3 s quiet window
                // that was just reset.
                draw(app, now);
            }
            app.run(100);
        }
        app.stop();
    }

    private static String screenName(AppDriver app) {
        Activity activity = app.current();
        if (activity == null) {
            return "";
        }
        Fragment top = app.top();
        // For example "LoginMainActivity-GuideFragment", or the bare activity name when no visible
        // fragment is found.
        return activity.getClass().getSimpleName() + (top == null ? "" : "-" + top.getClass().getSimpleName());
    }

    private void draw(AppDriver app, String name) throws Exception {
        ViewPager pager = findPager(app.current().getWindow().getDecorView());
        // No pager, or a pager without an adapter, gives one drawing of the screen as it is.
        int pages = pager == null || pager.getAdapter() == null ? 1 : pager.getAdapter().getCount();
        for (int page = 0; page < pages; page++) {
            // With two pages and count at 2, this gives "03-Name-page1.png" and then
            // "04-Name-page2.png"; a single page gets no page suffix.
            String file = String.format("%02d-%s%s.png", ++count, name, pages > 1 ? "-page" + (page + 1) : "");
            if (pages > 1) {
                // Turned without animation; the 200 ms run lets the new page lay out before it is
                // captured.
                pager.setCurrentItem(page, false);
                app.run(200);
            }
            app.capture(new File(dir, file));
            System.out.println("screen: " + name + (pages > 1 ? " page " + (page + 1) : "") + " -> target/screens/" + file);
        }
    }

    private static ViewPager findPager(View view) {
        // Only a pager that is shown counts; the first one found depth-first is used.
        if (view instanceof ViewPager && view.isShown()) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = findPager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
