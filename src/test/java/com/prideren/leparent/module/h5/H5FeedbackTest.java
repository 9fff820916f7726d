/*
 * Drives the parent app under Robolectric against the AppDriver server: login posts straight to
 * the login endpoint and stores the session the way the app reads it, openHome lets the home
 * screen fetch the catalogue that installs the feedback module, and openFeedback opens that
 * module's web page from the my tab. Bridge calls go through the "_dsbridge" interface with a
 * `_dscbstub` callback name, and their answers are read back from the last JavaScript the shadow
 * WebView evaluated. Helpers share the driver `app`, the `token` set by login and the `calls`
 * counter. Other tests call AppModuleBean and the upload API directly.
 */
package com.prideren.leparent.module.h5;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prideren.android.xx.updown.YTLoad;
import com.prideren.appmodule.bean.AppModuleBean;
import com.prideren.appmodule.download.AppModuleDownloadUtil;
import com.prideren.appmodule.download.AppModuleEvent;
import com.prideren.appmodule.module.AppCategory;
import com.prideren.appmodule.module.AppModule;
import com.prideren.imagepicker.ui.ImageGridActivity;
import com.prideren.jsbridge.bridge.CompletionHandler;
import com.prideren.jsbridge.bridge.YTWebView;
import com.prideren.leparent.AppDriver;
import com.prideren.leparent.R;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.common.Constants;
import com.prideren.leparent.common.HawkUtils;
import com.prideren.leparent.common.Utils;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BLogin;
import com.prideren.leparent.entity.UserInfo;
import com.prideren.leparent.module.parent.ParentMainActivity;
import com.prideren.leparent.module.parent.ParentMainFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feedback page, run as a logged-in parent against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H5FeedbackTest {

    /**
     * Identifier of the feedback module: the key into AppModuleBean.appModuleMap and the name from
     * which getModulePath finds its install folder.
     */
    private static final String FEEDBACK = "com.prideren.eparent.feedback";

    private AppDriver app;
    /**
     * Session token from the last login(); null until a test logs in. Used for the catalogue
     * fetch, upload URLs and the appInfo check.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        // Each test starts with no stored account, so nothing is logged in until login() stores
        // one.
        AccountHelper.clearUserInfo();
        // the catalogue holder keeps the first app's context: start it afresh, as a new process would
        Field instance = AppModuleBean.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the target object passed to set is null.
        instance.set(null, null);
        AppModuleBean.init();
        app = new AppDriver().withServer().grantAll();
    }

    @After
    public void tearDown() {
        // Runs after every test, failing ones included, so the next setUp builds a fresh driver.
        app.stop();
    }

    /** Logs the parent in as the login screen does. */
    private void login() throws Exception {
        // The password is hashed with md5 twice and then encrypted with Constants.APP_KEY before
        // it is posted.
        String pwd = Utils.encryptString(Constants.APP_KEY, Utils.md5(Utils.md5("abc12345")));
        // post returns the whole reply; only its "data" member is mapped onto BLogin.
        BLogin login = new Gson().fromJson(post(Urls.LOGIN, "account", "13800138000", "password", pwd,
                "loginType", "1", "role", "0").get("data"), BLogin.class);
        UserInfo user = new UserInfo(login.user);
        // Set by hand because the appInfo test expects this number as loginAccount.
        user.mobile = "13800138000";
        token = login.token;
        // The token, user and user type "0" are stored under the same keys the app reads, so
        // screens opened afterwards find a logged-in parent.
        HawkUtils.setString("token_key", token);
        AccountHelper.setUserInfo(user);
        AccountHelper.setUserType("0");
    }

    /** The home fetches the catalogue, which installs the module. */
    private void openHome() throws Exception {
        login();
        app.launch(ParentMainActivity.class);
        // runUntil returns false if the condition is still unmet when the limit runs out, and
        // assertTrue then fails the test.
        assertTrue(app.runUntil(() -> app.top() instanceof ParentMainFragment, 10000));
        // CubeModule.json is the module's last file
        assertTrue(app.runUntil(() -> read(module("CubeModule.json")).contains("\"build\""), 10000));
    }

    private File module(String name) {
        // module("") is the install folder itself.
        return new File(AppModuleBean.getModulePath(FEEDBACK), name);
    }

    /** Opens the feedback row of the my tab and waits until the page is loaded. */
    private H5Fragment openFeedback() throws Exception {
        // The click goes to the parent of the "我的" label, the tab's clickable container.
        app.click((View) AppDriver.findText(app.top().getView(), "我的").getParent());
        // Takes the third child fragment of the home screen as the my tab, so it depends on the
        // order in which the home adds its tabs.
        View my = app.top().getChildFragmentManager().getFragments().get(2).getView();
        app.click(my.findViewById(R.id.btn_feedback));
        // Both conditions are needed: the fragment is on top before its page is loaded, and the
        // load can wait for the module to be installed.
        assertTrue(app.runUntil(() -> app.top() instanceof H5Fragment
                && shadowOf(((H5Fragment) app.top()).ytWebView).getLastLoadedUrl() != null, 10000));
        return (H5Fragment) app.top();
    }

    /**
     * kv holds name, value pairs, so its length must be even; an odd length runs past the end at
     * kv[i + 1]. The call is synchronous and blocks the test thread until the reply arrives.
     */
    private static JsonObject post(String url, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        return new Gson().fromJson(new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build())
                .execute().body().string(), JsonObject.class);
    }

    /**
     * Gives each bridge call its own callback name, so answer() can tell its reply from the
     * replies to earlier calls.
     */
    private int calls;

    /** Calls the bridge as the page's script does; answers what the page's callback is handed. */
    private JSONObject call(H5Fragment page, String method, String args) throws Exception {
        ShadowWebView web = shadowOf(page.ytWebView);
        // The third call in a test, for example, uses "cb2".
        String cb = "cb" + calls++;
        ((YTWebView.JsBridge) web.getJavascriptInterface("_dsbridge")).call(method,
                new JSONObject(args).put("_dscbstub", cb).toString());
        // The bridge answers by evaluating "try{" + cb + "(...)" in the WebView, which answer()
        // waits for.
        return answer(web, cb);
    }

    private JSONObject answer(ShadowWebView web, String cb) throws Exception {
        // String.valueOf turns a missing script into "null", so the check is false rather than
        // throwing before anything has been evaluated.
        assertTrue(app.runUntil(() -> String.valueOf(web.getLastEvaluatedJavascript()).startsWith("try{" + cb + "("), 10000));
        String js = web.getLastEvaluatedJavascript();
        // The text between the first '(' and the first ");" is the callback's argument. Wrapping
        // it as {"a": ...} lets JSONObject parse it, getString gives it as text, and that text is
        // parsed as the answer. For try{cb0("{\"code\":0}");} the result is {"code":0}.
        return new JSONObject(new JSONObject("{\"a\":" + js.substring(js.indexOf('(') + 1, js.indexOf(");")) + "}").getString("a"));
    }

    /** Answers of an upload, in order: progress as they are, the final ones as "done:" + answer. */
    private static class Answers implements CompletionHandler<String> {
        final List<String> list = new ArrayList<>();

        @Override
        public synchronized void complete(String value) {
            // The "done:" prefix marks the final answer, which is how the tests tell it from
            // progress answers.
            list.add("done:" + value);
        }

        @Override
        public synchronized void setProgressData(String value) {
            list.add(value);
        }

        synchronized String last() {
            // Returns "" before any answer, so startsWith checks are false instead of throwing.
            return list.isEmpty() ? "" : list.get(list.size() - 1);
        }
    }

    /** Sends the file once for each task id, in one call. */
    private Answers upload(H5Fragment page, String url, File file, String... taskIds) throws Exception {
        // Calls jsApi.uploadFiles directly instead of going through the bridge, so every answer
        // lands in the returned Answers rather than in evaluated JavaScript.
        Answers answers = new Answers();
        JSONArray files = new JSONArray();
        for (String taskId : taskIds) {
            // Each entry names the same file under the field "img"; only the taskId differs.
            files.put(new JSONObject().put("name", "img").put("path", file.getPath()).put("taskId", taskId));
        }
        page.jsApi.uploadFiles(new JSONObject().put("url", url).put("files", files), answers);
        return answers;
    }

    private String uploadUrl(String session) {
        // The session goes in the query; a session of "none" is how the refusal test gets the
        // server to reject the upload.
        return "http://localhost:" + app.server.getPort() + "/api/upload?sessionKey=" + session;
    }

    @Test
    public void homeSavesTheCatalogueAndInstallsItsModule() throws Exception {
        openHome();
        // The saved catalogue lives in app_module.json in the app's files folder.
        String saved = read(new File(RuntimeEnvironment.getApplication().getFilesDir(), "app_module.json"));
        assertTrue(saved.contains(FEEDBACK));
        assertTrue(read(module("CubeModule.json")).contains("\"build\":1"));
        // The installed build equals the catalogue's, so the module is not marked for an upgrade.
        assertFalse(AppModuleBean.appModuleMap.get(FEEDBACK).needUpgrade);
    }

    /**
     * EventBus subscriber recording whether a catalogue save finished and whether a module change
     * was announced. The fields are volatile because the events can arrive on a thread other than
     * the one polling them.
     */
    public static class Saved {
        /**
         * Stays -1 until a save event arrives; the tests wait for status 1.
         */
        volatile int status = -1;
        volatile boolean replaced;

        @Subscribe
        public void on(AppModuleEvent.SaveAppModulesFinnishEvent event) {
            status = event.status;
        }

        @Subscribe
        public void on(AppModuleEvent.RefreshModuleChangeEvent event) {
            replaced = true;
        }
    }

    /** Installs a module of that build, fetches the catalogue (build 1) and answers whether the module was replaced. */
    private boolean replacedWhenInstalled(int build) throws Exception {
        AppModuleBean.getInstance(RuntimeEnvironment.getApplication());
        // Writes a module by hand: index.html holds "old" so a replacement can be seen, and
        // CubeModule.json carries the build compared with the catalogue's build 1.
        module("").mkdirs();
        Files.write(module("index.html").toPath(), "old".getBytes());
        Files.write(module("CubeModule.json").toPath(), ("{\"build\":" + build + "}").getBytes());
        Saved saved = new Saved();
        EventBus.getDefault().register(saved);
        // Needs the token from login(), so the test calls it before this helper.
        AppModuleBean.getAppModules(RuntimeEnvironment.getApplication(), Urls.APP_WIDGET_LIST, token, "parent", "1.0",
                "YOUR_APP_KEY", "eparent", true, "zh");
        assertTrue(app.runUntil(() -> saved.status == 1, 10000));
        // Without a replacement this waits the whole 10 seconds before returning false.
        boolean replaced = app.runUntil(() -> saved.replaced, 10000);
        EventBus.getDefault().unregister(saved);
        // A replacement counts only if the event arrived and index.html no longer reads "old".
        // Build 1 gives false, build 0 gives true.
        return replaced && !"old".equals(read(module("index.html")));
    }

    @Test
    public void moduleIsReplacedOnlyWhenItsBuildDiffers() throws Exception {
        login();
        // The order matters: the second call installs build 0 over the files the first one left.
        assertFalse(replacedWhenInstalled(1));
        assertTrue(replacedWhenInstalled(0));
        // After the replacement the module carries the catalogue's build 1.
        assertTrue(read(module("CubeModule.json")).contains("\"build\":1"));
    }

    @Test
    public void feedbackRowWaitsForTheModuleThenLoadsItsPage() throws Exception {
        openHome();
        // Empties the install folder so opening the page has to bring the module back first.
        // openHome has made sure the folder exists, so listFiles does not return null.
        for (File f : module("").listFiles()) {
            f.delete();
        }
        H5Fragment page = openFeedback();
        // The page is the installed index.html with the route "#/?lang=zh".
        assertEquals("file://" + module("index.html").getPath() + "#/?lang=zh", shadowOf(page.ytWebView).getLastLoadedUrl());
        assertTrue(module("index.html").exists());
        assertEquals("意见反馈", page.titleTextView.getText().toString());
        assertEquals(FEEDBACK, call(page, "appInfo", "{}").getJSONObject("data").getString("identifier"));
    }

    @Test
    public void anotherModuleInstalledMeanwhileLeavesThePageAsItIs() throws Exception {
        openHome();
        H5Fragment page = openFeedback();
        String shown = shadowOf(page.ytWebView).getLastLoadedUrl();
        // a second module, from the same bundle, is installed while the page shows
        AppModule other = new AppModule();
        other.identifier = "com.prideren.eparent.other";
        // Sharing the feedback module's bundleUrl gives the download the same content under a
        // second identifier.
        other.bundleUrl = AppModuleBean.appModuleMap.get(FEEDBACK).bundleUrl;
        Saved saved = new Saved();
        EventBus.getDefault().register(saved);
        AppModuleDownloadUtil.getInstance().downloadAppModule(other);
        assertTrue(app.runUntil(() -> saved.replaced, 10000));
        EventBus.getDefault().unregister(saved);
        // Gives any reload triggered by the change event time to run before the URL is compared.
        app.run(200);
        assertEquals(shown, shadowOf(page.ytWebView).getLastLoadedUrl());
    }

    @Test
    public void bridgeAnswersInfoMenuPicturesAndClosing() throws Exception {
        openHome();
        H5Fragment page = openFeedback();
        JSONObject info = call(page, "appInfo", "{}");
        assertEquals(0, info.getInt("code"));
        // appInfo reports the token and mobile stored by login().
        assertEquals(token, info.getJSONObject("data").getString("sessionKey"));
        assertEquals("13800138000", info.getJSONObject("data").getString("loginAccount"));
        assertEquals("1.0.0", info.getJSONObject("data").getString("widgetVersion"));

        // The menu title becomes the right-hand text, and tapping it evaluates menuFunction +
        // "();".
        assertEquals(0, call(page, "showRightMenu", "{\"menuTitle\":\"提交\",\"menuFunction\":\"send\",\"menuIcon\":\"\"}").getInt("code"));
        // The menu is set through a posted UI step, so the loop has to run before the view is
        // read.
        app.run(100);
        assertEquals("提交", page.rightMenuTextView.getText().toString());
        app.click(page.rightMenuTextView);
        assertEquals("send();", shadowOf(page.ytWebView).getLastEvaluatedJavascript());
        // an icon menu set after it leaves the text hidden
        call(page, "showRightMenu", "{\"menuTitle\":\"\",\"menuFunction\":\"send\",\"menuIcon\":\"http://localhost/i.png\"}");
        app.run(100);
        assertEquals(View.VISIBLE, page.rightImageView.getVisibility());
        assertEquals(View.GONE, page.rightMenuTextView.getVisibility());

        // the device's gallery holds one picture
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        // The picker's answer is checked only by its path, so the file holds a single byte.
        Files.write(picture.toPath(), new byte[]{1});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                // Every query gets one row holding only the picture's path; MatrixCursor.addRow
                // needs as many values as there are columns, so this answers a query for a single
                // column.
                MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(new Object[]{picture.getPath()});
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        ShadowWebView web = shadowOf(page.ytWebView);
        ((YTWebView.JsBridge) web.getJavascriptInterface("_dsbridge")).call("takePictureFromGallery", "{\"limit\":1,\"_dscbstub\":\"pick\"}");
        assertTrue(app.runUntil(() -> app.current() instanceof ImageGridActivity, 10000));
        GridView grid = findView(app.current().getWindow().getDecorView(), GridView.class);
        // Selects the first picture in the grid.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // findView returns the first Button in depth-first order, which serves as the confirm
        // button.
        app.click(findView(app.current().getWindow().getDecorView(), Button.class));
        JSONObject picked = answer(web, "pick");
        assertEquals(0, picked.getInt("code"));
        // The answer's data is an array of the picked paths.
        assertEquals(picture.getPath(), picked.getJSONArray("data").getString(0));

        ((YTWebView.JsBridge) web.getJavascriptInterface("_dsbridge")).call("finishPage", "{}");
        assertTrue(app.runUntil(() -> app.top() instanceof ParentMainFragment, 10000));
    }

    @Test
    public void uploadSendsTheCompressedImageAndAbortCancels() throws Exception {
        openHome();
        H5Fragment page = openFeedback();
        // a photo too large to be sent as it is
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        int[] pixels = new int[600 * 600];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt();
        }
        bitmap.setPixels(pixels, 0, 600, 0, 0, 600, 600);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // two files in one call: the page hears answers until the final one (complete) removes its callback
        Answers answers = upload(page, uploadUrl(token), photo, "fb0", "fb2");
        assertTrue(app.runUntil(() -> answers.last().startsWith("done:"), 20000));
        // The first answer is a progress answer with code -1 and its taskId.
        assertTrue(answers.list.get(0).startsWith("{\"code\":-1,\"data\":{\"taskId\":"));
        List<String> heard = new ArrayList<>();
        // Answers are read in order up to the final one. Each answer whose code is not -1 is a
        // finished task, and its data.data is a URL where the sent file can be fetched.
        for (String answer : answers.list) {
            JSONObject done = new JSONObject(answer.replaceFirst("^done:", ""));
            if (done.getInt("code") != -1) {
                assertEquals(0, done.getInt("code"));
                heard.add(done.getJSONObject("data").getString("taskId"));
                byte[] sent = new OkHttpClient().newCall(new Request.Builder().url(done.getJSONObject("data").getString("data")).build())
                        .execute().body().bytes();
                // A JPEG begins with byte 0xff, so the photo was re-encoded before sending, and it
                // came out smaller than the PNG.
                assertEquals((byte) 0xff, sent[0]); // a JPEG
                assertTrue(sent.length < photo.length());
            }
            if (answer.startsWith("done:")) {
                break;
            }
        }
        // Sorted because the two tasks can finish in either order.
        Collections.sort(heard);
        assertEquals(Arrays.asList("fb0", "fb2"), heard);

        // an upload to a server that never answers, aborted by the page
        try (ServerSocket silent = new ServerSocket(0)) {
            Answers stalled = upload(page, "http://localhost:" + silent.getLocalPort() + "/up", photo, "fb1");
            // Waits until the upload manager holds the task; only then is there something to
            // abort.
            assertTrue(app.runUntil(() -> YTLoad.getUploadManager().getTask("fb1") != null, 10000));
            Answers aborted = new Answers();
            page.jsApi.abortUploadDownloadTask(new JSONObject("{\"taskIds\":[\"fb1\"]}"), aborted);
            // The abort answers at once with code 0, removes the task, and the stalled upload then
            // receives no final answer.
            assertEquals("done:{\"code\":0}", aborted.last());
            assertNull(YTLoad.getUploadManager().getTask("fb1"));
            app.run(1000);
            assertFalse(stalled.last().startsWith("done:"));
        }
    }

    @Test
    public void refusedOrFailedUploadIsAnsweredWithCodeOne() throws Exception {
        openHome();
        H5Fragment page = openFeedback();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.txt");
        Files.write(file.toPath(), "hello".getBytes());
        // the server's own refusal: no session
        Answers refused = upload(page, uploadUrl("none"), file, "t1");
        assertTrue(app.runUntil(() -> refused.last().startsWith("done:"), 10000));
        JSONObject answer = new JSONObject(refused.last().substring(5));
        assertEquals(1, answer.getInt("code"));
        assertEquals("登录已失效，请重新登录", answer.getJSONObject("data").getString("data"));
        // an HTTP error
        Answers failed = upload(page, "http://localhost:" + app.server.getPort() + "/none", file, "t2");
        assertTrue(app.runUntil(() -> failed.last().startsWith("done:"), 10000));
        assertEquals(1, new JSONObject(failed.last().substring(5)).getInt("code"));
    }

    /**
     * Depth-first search that checks root before its children; returns the first match or null.
     */
    private static <V extends View> V findView(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                V found = findView(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Any IO error, a missing file included, gives "", so contains checks on the result stay
     * false.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    public void aCodeLeftWithoutCategoriesKeepsNoModules() {
        AppModuleBean bean = AppModuleBean.getInstance(RuntimeEnvironment.getApplication());
        AppModule module = new AppModule();
        module.identifier = FEEDBACK;
        AppCategory category = new AppCategory();
        category.categoryId = "feedback";
        category.categoryList = new ArrayList<>(Collections.singletonList(module));
        HashMap<String, ArrayList<AppCategory>> catalogue = new HashMap<>();
        catalogue.put("eparent", new ArrayList<>(Collections.singletonList(category)));
        // One category holding one module gives "eparent" a single entry.
        bean.initAppMaps(catalogue, false);
        assertEquals(1, AppModuleBean.appModulesOfCategoryCode.get("eparent").size());
        // a catalogue answered without data is saved as an empty list for its code
        catalogue.put("eparent", new ArrayList<>());
        bean.initAppMaps(catalogue, false);
        // An empty list leaves no entry at all, so get returns null rather than an empty list.
        assertNull(AppModuleBean.appModulesOfCategoryCode.get("eparent"));
    }
}
