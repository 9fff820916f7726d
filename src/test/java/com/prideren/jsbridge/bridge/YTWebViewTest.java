/*
 * Builds a YTWebView under Robolectric with a LeparentJsApi whose callback records each call into
 * a list. The tests then call the JsBridge object that the web view registers under BRIDGE_NAME,
 * as the page would. They check three things: the synchronous return value, the arguments that
 * reached the callback, and the script evaluated back to the page for the callback named by
 * _dscbstub.
 */
package com.prideren.jsbridge.bridge;

import android.app.Activity;
import android.graphics.Color;

import com.prideren.leparent.module.h5.LeparentJsApi;
import com.prideren.leparent.module.h5.LeparentJsApiCallback;
import com.prideren.leparent.module.h5.bean.JsTitleBarMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's calls through window._dsbridge reach LeparentJsApi as H5Fragment binds it.
 */
@RunWith(RobolectricTestRunner.class)
public class YTWebViewTest {

    /**
     * Holds, in call order, either the string "finishPage" or the JsTitleBarMenu that was passed.
     */
    private final List<Object> calls = new ArrayList<>();
    private ShadowWebView shadow;
    private YTWebView.JsBridge bridge;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YTWebView webView = new YTWebView(activity);
        LeparentJsApi jsApi = new LeparentJsApi(new LeparentJsApiCallback() {
            @Override
            public void finishPage() {
                calls.add("finishPage");
            }

            @Override
            public void changeRightMenuColor(JsTitleBarMenu data) {
                calls.add(data);
            }

            // Records nothing, so no test here can see this method being reached.
            @Override
            public void saveAppTraceInfo(String eventId) {
            }
        });
        jsApi.setContext(activity);
        jsApi.setActivity(activity);
        webView.setActivity(activity);
        webView.setJavascriptInterface(jsApi);
        shadow = shadowOf(webView);
        // Read back from the shadow, which keeps the objects the web view registered by name.
        bridge = (YTWebView.JsBridge) shadow.getJavascriptInterface(YTWebView.BRIDGE_NAME);
    }

    @Test
    public void callReachesTheMethodAndAnswersThroughThePageCallback() {
        // The colour arrives as RGBA parts: red 255, green 0, blue 0, alpha 1 must come out as
        // Color.RED, and clickable 1 must become true.
        String ret = bridge.call("changeRightMenuColor",
                "{\"color\":{\"red\":255,\"green\":0,\"blue\":0,\"alpha\":1},\"clickable\":1,\"_dscbstub\":\"cb1\"}");

        // The call returns an empty string when its answer goes through the page callback; that
        // answer is code 0 passed to cb1, after which window.cb1 is deleted.
        assertEquals("", ret);
        JsTitleBarMenu menu = (JsTitleBarMenu) calls.get(0);
        assertEquals(Color.RED, menu.getColor());
        assertTrue(menu.isClickable());
        assertEquals("try{cb1(\"{\\\"code\\\":0}\");delete window.cb1;}catch(e){}", shadow.getLastEvaluatedJavascript());

        // a method taking only the argument
        bridge.call("finishPage", "{}");
        // Index 1 because the colour call above was recorded at 0.
        assertEquals("finishPage", calls.get(1));
    }

    @Test
    public void unknownMethodAndBadArgumentAreAnsweredAsErrors() {
        // An unknown method is answered both as the return value, code 1 with a message, and
        // through cb2.
        String ret = bridge.call("noSuchMethod", "{\"_dscbstub\":\"cb2\"}");
        assertEquals("{\"code\":1,\"data\":\"unknown method: noSuchMethod\"}", ret);
        assertTrue(shadow.getLastEvaluatedJavascript().startsWith("try{cb2("));

        assertTrue(bridge.call("changeRightMenuColor", "not json").startsWith("{\"code\":1,"));
        // Neither bad call reached the callback.
        assertTrue(calls.isEmpty());
    }
}
