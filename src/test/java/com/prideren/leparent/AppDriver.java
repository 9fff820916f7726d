package com.prideren.leparent;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prideren.leparent.config.Urls;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric the way Android does: the replacement backend from stubs/ is
 * started and config.Urls pointed at it, activities are launched from their intents as the app
 * starts them, results go back to the activity that asked, and the main looper runs in step with
 * real time (the app's Rx timers use real threads). Used by the start (StartApp) and the tests.
 */
public final class AppDriver {

    private static final long STEP_MS = 20;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** Intents the app started that no activity of the app answers (dialler, gallery, installer…). */
    public final List<Intent> external = new ArrayList<>();
    /** Every activity of the app opened so far, in order (a screen may close again at once). */
    public final List<Class<? extends Activity>> opened = new ArrayList<>();
    public BackendServer server;
    private Activity anyActivity;

    /** Starts the replacement backend on a free port and points every Urls constant at it. */
    public AppDriver withServer() throws Exception {
        server = BackendServer.start(0);
        pointUrlsAt("http://localhost:" + server.getPort() + "/");
        return this;
    }

    public void stop() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isDestroyed()) {
                stack.get(i).pause().stop().destroy();
            }
        }
        if (server != null) {
            server.stop();
        }
    }

    private static void pointUrlsAt(String base) throws Exception {
        String old = Urls.BASE_URL;
        for (Field field : Urls.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                String value = (String) field.get(null);
                if (value != null && value.startsWith(old)) {
                    field.set(null, base + value.substring(old.length()));
                }
            }
        }
    }

    /** Grants every permission the manifest asks for, as a user who allows them all. */
    public AppDriver grantAll() throws Exception {
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        return this;
    }

    /** Launches an activity as the launcher does, then runs the app for a moment. */
    public <A extends Activity> A launch(Class<A> activityClass) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass);
        ActivityController<A> controller = Robolectric.buildActivity(activityClass, intent).setup();
        stack.add(controller);
        requestCodes.add(-1);
        anyActivity = controller.get();
        run(100);
        return controller.get();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The fragment on top of the current activity's stack, as the user sees it (headless ones, such as Glide's, left out). */
    public Fragment top() {
        Activity activity = current();
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        Fragment top = null;
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getView() != null) {
                top = f;
            }
        }
        return top;
    }

    /** Runs the app for about that many milliseconds. */
    public void run(long millis) {
        runUntil(() -> false, millis);
    }

    /** Runs the app until the condition holds or the time is over; answers the condition. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            followActivities();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void followActivities() {
        // Robolectric logs each start twice (with and without its request code), newest last.
        List<ShadowActivity.IntentForResult> starts = new ArrayList<>();
        ShadowActivity.IntentForResult started;
        while (anyActivity != null && (started = shadowOf(anyActivity).getNextStartedActivityForResult()) != null) {
            starts.add(0, started);
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drained: the list above holds the same starts
        }
        for (ShadowActivity.IntentForResult start : starts) {
            Class<? extends Activity> target = appActivity(start.intent);
            if (target == null) {
                external.add(start.intent);
                continue;
            }
            ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null) {
                below.pause();
            }
            opened.add(target);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(target, start.intent).setup();
            anyActivity = controller.get();
            stack.add(controller);
            requestCodes.add(start.requestCode);
            if (below != null) {
                below.stop();
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing() || activity.isDestroyed()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            int requestCode = requestCodes.get(i);
            controller.pause().stop().destroy();
            stack.remove(i);
            requestCodes.remove(i);
            if (wasTop && !stack.isEmpty()) {
                ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
                if (requestCode >= 0) {
                    ShadowActivity shadow = shadowOf(activity);
                    shadowOf(back.get()).receiveResult(new Intent(activity, activity.getClass()),
                            shadow.getResultCode(), shadow.getResultIntent());
                }
                back.restart().resume();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> appActivity(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !RuntimeEnvironment.getApplication().getPackageName().equals(component.getPackageName())) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Clicks a view as a finger would, then runs the app for a moment. */
    public void click(View view) {
        view.performClick();
        run(100);
    }

    /** Types into a text field, then runs the app for a moment. */
    public void type(TextView field, String text) {
        field.setText(text);
        run(50);
    }

    /** The first view under root that shows that text, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the current activity's window, and a dialog shown over it, into a PNG file. */
    public void capture(File file) throws Exception {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f,
                    (bitmap.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
