/*
 * Test helpers for the parent-home tests. The login and binding helpers post straight to the
 * server through `call` and save the answer with `store`, in the same places the login screens
 * use. `call` sends the saved session key, so helpers that need a session must run after a login.
 * The other helpers read the running UI: they find fragments in nested managers and showing
 * dialogs, click the nearest clickable view around a text, and dispatch a synthetic drag.
 */
package com.prideren.leparent.module.parent;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prideren.leparent.AppDriver;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.common.Constants;
import com.prideren.leparent.common.HawkUtils;
import com.prideren.leparent.common.Utils;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.UserInfo;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** For the parent home's tests: sessions kept as the login screens keep them, server calls, gestures. */
public final class Home {

    /**
     * The password sent is the app-key encryption of the doubly MD5-hashed plain password, with
     * loginType "1" and role "0". The user type is saved as "0".
     */
    public static void loginParent() throws Exception {
        store(call(Urls.LOGIN, "account", "13800138000", "password",
                Utils.encryptString(Constants.APP_KEY, Utils.md5(Utils.md5("abc12345"))), "loginType", "1", "role", "0"), "0");
    }

    /**
     * Logs in by SMS code with loginType "0" and role "1", and saves the user type as "1".
     */
    public static void loginTeacher(AppDriver app) throws Exception {
        // The code must be requested first: the login reads the newest code the driver's server
        // recorded for this number.
        call(Urls.GET_VERIFICATION_CODE, "mobile", "13900139000", "type", "5");
        store(call(Urls.LOGIN, "account", "13900139000", "password", app.server.lastSmsCode("13900139000"),
                "loginType", "0", "role", "1"), "1");
    }

    /** Binds the children of 13700137000 as the binding screen does; each bind leaves a message. */
    public static void bindByPhone(AppDriver app) throws Exception {
        call(Urls.GET_BIND_CHILDREN_CODE, "phone", "13700137000");
        // Uses the code produced by the request just above, so the two calls must stay in this
        // order.
        call(Urls.BIND_CHILDREN, "phone", "13700137000", "verificationCode", app.server.lastSmsCode("13700137000"));
    }

    /**
     * Fails with a NullPointerException when `call` answered null, because `data.get` is called on
     * it. The token goes under "token_key" and the "user" object is parsed into UserInfo.
     */
    private static void store(JsonObject data, String type) {
        HawkUtils.setString("token_key", data.get("token").getAsString());
        AccountHelper.setUserInfo(new Gson().fromJson(data.get("user"), UserInfo.class));
        AccountHelper.setUserType(type);
    }

    /** POSTs a form with the session; answers the data (an object, else null), fails on a refusal. */
    public static JsonObject call(String url, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // The form alternates names and values. For example, ("a","1","b","2") posts a=1 and b=2.
        // An odd count throws on the missing last value.
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        // A new client runs the call synchronously on the calling thread. The sessionKey header
        // carries whatever token is saved at that moment.
        String answer = new OkHttpClient().newCall(new Request.Builder().url(url)
                .header("sessionKey", AccountHelper.getAccountToken()).post(body.build()).build()).execute().body().string();
        JsonObject result = new Gson().fromJson(answer, JsonObject.class);
        // Any code other than 200 fails the test, with the URL and the raw answer in the message.
        if (result.get("code").getAsInt() != 200) {
            throw new AssertionError(url + ": " + answer);
        }
        // A "data" that is an array, a primitive or JSON null gives null.
        return result.get("data").isJsonObject() ? result.getAsJsonObject("data") : null;
    }

    public static <F extends Fragment> F fragment(AppDriver app, Class<F> type) {
        // Assumes the current activity is a FragmentActivity.
        return find(((FragmentActivity) app.current()).getSupportFragmentManager().getFragments(), type);
    }

    private static <F extends Fragment> F find(List<Fragment> fragments, Class<F> type) {
        for (Fragment f : fragments) {
            // Search is depth first in list order and returns the first instance of the class. It
            // descends only into fragments that have a host.
            F found = type.isInstance(f) ? type.cast(f) : f.getHost() == null ? null : find(f.getChildFragmentManager().getFragments(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The newest showing dialog of that class, or null. */
    public static <D extends Dialog> D dialog(Class<D> type) {
        D found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Each match overwrites the previous one, so the last match in the shown list wins.
            // Dialogs since dismissed fail isShowing and are passed over.
            found = type.isInstance(d) && d.isShowing() ? type.cast(d) : found;
        }
        return found;
    }

    /** Clicks the clickable view (a bottom tab, a list row) that holds that text. */
    public static void click(AppDriver app, View root, String text) {
        View view = AppDriver.findText(root, text);
        // Climbs from the text's view to its first clickable ancestor. With no clickable ancestor,
        // the climb reaches a parent that isn't a View and the cast throws.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        app.click(view);
    }

    public static void tab(AppDriver app, String text) {
        // Searches the whole window of the current activity, bottom bar included.
        click(app, app.current().getWindow().getDecorView(), text);
    }

    /** A finger drags down (dy > 0, refresh) or, at the list's end, up (dy < 0, load more). */
    public static void pull(AppDriver app, View layout, RecyclerView list, float dy) {
        if (dy < 0) {
            // Loading more needs the end of the list on screen, so the last item is scrolled into
            // view and given time to settle.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            app.run(200);
        }
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves, each a further quarter of dy, 10 apart. For dy = 400 they reach y+100,
        // y+200, y+300 and y+400, and the up event at t+50 ends at y+400.
        for (int i = 1; i <= 4; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Gives the layout time to react to the release, such as starting a refresh or a load.
        app.run(100);
    }
}
