/*
 * Tests the app-upgrade flow under Robolectric against the server that AppDriver runs, with a
 * parent logged in before each test. One test lets the map tab find the release and confirms the
 * upgrade dialog. The rest drive ApkDownloadUtil directly with a release read from the server. The
 * app's version is raised in the shadow package manager so that no automatic check gets in the
 * way. An install is detected as an APK-typed intent in the driver's external intents. A download
 * is detected by counting the DownloadProgressDialog instances Robolectric has recorded.
 */
package com.prideren.leparent.common;

import android.app.Dialog;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okserver.OkDownload;
import com.prideren.leparent.AppDriver;
import com.prideren.leparent.R;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BCheckUpgradeResult;
import com.prideren.leparent.module.my.MyMainFragment;
import com.prideren.leparent.module.parent.Home;
import com.prideren.leparent.module.parent.ParentMainActivity;
import com.prideren.leparent.module.parent.ParentMainFragment;
import com.prideren.leparent.widget.dialog.ActivityDialog;
import com.prideren.leparent.widget.dialog.DownloadProgressDialog;
import com.prideren.leparent.widget.dialog.UpgradeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upgrade: the check from the map and my tabs, the dialog, the download with its MD5 check, the install. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        AccountHelper.clearUserInfo();
        // the file provider keeps the folders of the first test that used it, and each test has its own
        Field roots = Class.forName("androidx.core.content.FileProvider").getDeclaredField("sCache");
        // The field is read with get(null), so it is static; clearing that map makes the next
        // FileProvider lookup build its roots from this test's context.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        app = new AppDriver().withServer().grantAll();
        // The stored account is cleared first, so no user left by an earlier test is present when
        // Home.loginParent signs the parent in on the new driver.
        Home.loginParent();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private boolean installed() {
        // An install shows up as a recorded intent whose MIME type is the Android package archive
        // type; no such intent means no install was started.
        return app.external.stream().anyMatch(i -> "application/vnd.android.package-archive".equals(i.getType()));
    }

    private static long progressDialogs() {
        // Counts every progress dialog Robolectric recorded as shown, closed ones included. A
        // count taken before and after a call therefore tells whether a new download dialog
        // appeared.
        return ShadowDialog.getShownDialogs().stream().filter(DownloadProgressDialog.class::isInstance).count();
    }

    /** Makes the installed app as new as the server's release. */
    private static void upToDate() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Writing into the shadow's own mutable PackageInfo changes what the app reads as its
        // versionCode. Setting it to 2 makes the check report no newer release.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = 2;
    }

    @Test
    public void theMapTabFindsTheNewVersionAndTheCheckedApkIsInstalled() {
        app.launch(ParentMainActivity.class);
        // An ActivityDialog appears on launch and is cancelled before the test waits, for up to 15
        // seconds, for the UpgradeDialog.
        assertTrue(app.runUntil(() -> Home.dialog(ActivityDialog.class) != null, 10000));
        app.click(Home.dialog(ActivityDialog.class).findViewById(R.id.btn_cancel));
        assertTrue(app.runUntil(() -> Home.dialog(UpgradeDialog.class) != null, 15000));
        UpgradeDialog dialog = Home.dialog(UpgradeDialog.class);
        assertNotNull(AppDriver.findText(dialog.getWindow().getDecorView(), "发现新版本 V1.1.0"));
        assertTrue(Home.fragment(app, ParentMainFragment.class).isHasNewVersion());

        // Confirming starts the download. The test then waits until the package-archive intent is
        // recorded.
        app.click(dialog.findViewById(R.id.btn_ok));
        assertTrue(app.runUntil(this::installed, 10000));
        // get() throws if no progress dialog was ever shown, so this line also proves a download
        // dialog appeared.
        Dialog progress = ShadowDialog.getShownDialogs().stream().filter(DownloadProgressDialog.class::isInstance).findFirst().get();
        // By the time of the install, the progress dialog is dismissed but keeps its last text,
        // the 100% value.
        assertFalse(progress.isShowing());
        assertEquals("正在下载：100%", ((TextView) progress.findViewById(R.id.downloadProgressTextView)).getText().toString());
    }

    @Test
    public void theMyTabSaysAnUpToDateAppIsUpToDate() {
        // With the version raised, the My tab's update button ends in a toast and no
        // UpgradeDialog.
        upToDate();
        app.launch(ParentMainActivity.class);
        Home.tab(app, "我的");
        app.click(Home.fragment(app, MyMainFragment.class).getView().findViewById(R.id.btn_update));
        // The toast's text is read from android.R.id.message inside its view, polled for up to ten
        // seconds.
        assertTrue(app.runUntil(() -> ShadowToast.getLatestToast() != null && "已经是最新版本".equals(((TextView) ShadowToast
                .getLatestToast().getView().findViewById(android.R.id.message)).getText().toString()), 10000));
        assertNull(Home.dialog(UpgradeDialog.class));
    }

    @Test
    public void aKeyOtherThanBackLeavesTheDownloadRunning() throws Exception {
        upToDate();
        ParentMainActivity activity = app.launch(ParentMainActivity.class);
        // The release is fetched from the check-upgrade endpoint and parsed with Gson, so
        // ApkDownloadUtil can be driven without the upgrade dialog.
        BCheckUpgradeResult release = new Gson().fromJson(Home.call(Urls.CHECK_UPGRADE, "platform", "android"), BCheckUpgradeResult.class);
        // three other downloads hold the download threads, so this one waits while its dialog shows
        CountDownLatch others = new CountDownLatch(1);
        for (int i = 0; i < 3; i++) {
            // Each task blocks on the latch until countDown, which comes only after the key event
            // has been sent.
            OkDownload.getInstance().getThreadPool().execute(() -> {
                try {
                    others.await();
                } catch (InterruptedException e) {
                    // Restoring the interrupt flag keeps the interruption visible to the pool
                    // thread that ran the task.
                    Thread.currentThread().interrupt();
                }
            });
        }
        new ApkDownloadUtil(activity, release).startDownload();
        // A volume-down key is sent to the progress dialog while the download waits. The later
        // install shows that this key did not cancel it.
        Home.dialog(DownloadProgressDialog.class).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // Releasing the latch frees the held pool threads, so the queued download can run.
        others.countDown();
        assertTrue(app.runUntil(this::installed, 10000));
    }

    @Test
    public void anApkFailingItsMd5IsDeletedAndOneAlreadyThereIsInstalledAtOnce() throws Exception {
        upToDate();
        ParentMainActivity activity = app.launch(ParentMainActivity.class);
        BCheckUpgradeResult release = new Gson().fromJson(Home.call(Urls.CHECK_UPGRADE, "platform", "android"), BCheckUpgradeResult.class);
        // The file is placed where the test expects the app to look: a leparent_apk folder on
        // external storage when mounted, else the activity's files dir. The name is the part of
        // bundleUrl after the last slash, so a URL ending in /x/y.apk gives y.apk.
        File dir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? new File(Environment.getExternalStorageDirectory(), "leparent_apk") : activity.getFilesDir();
        File apk = new File(dir, release.bundleUrl.substring(release.bundleUrl.lastIndexOf('/') + 1));

        // The real digest is kept so the second half of the test can restore it.
        String md5 = release.bundleMd5;
        // With a digest the downloaded bytes are not expected to match, the download should end in
        // the failure AlertDialog, with no install and no file left behind.
        release.bundleMd5 = "0123456789abcdef0123456789abcdef";
        new ApkDownloadUtil(activity, release).startDownload();
        assertTrue(app.runUntil(() -> Home.dialog(AlertDialog.class) != null && AppDriver.findText(
                Home.dialog(AlertDialog.class).getWindow().getDecorView(), "安装包下载失败，请稍后重试") != null, 10000));
        assertFalse(installed());
        assertFalse(apk.exists());

        // the release already downloaded: installed without a download
        try (InputStream in = new URL(release.bundleUrl).openStream()) {
            Files.copy(in, apk.toPath());
        }
        release.bundleMd5 = md5;
        // Comparing the progress-dialog count before and after shows that no download dialog was
        // opened. run(100) gives the looper a short time, enough for the install to be sent at
        // once.
        long downloads = progressDialogs();
        new ApkDownloadUtil(activity, release).startDownload();
        app.run(100);
        assertTrue(installed());
        assertEquals(downloads, progressDialogs());
    }
}
