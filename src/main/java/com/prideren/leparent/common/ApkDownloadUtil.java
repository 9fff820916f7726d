/*
 * Downloads and installs an app upgrade package described by a BCheckUpgradeResult. startDownload
 * picks a storage folder and installs a cached package directly when its MD5 matches. Otherwise it
 * deletes old .apk files and starts an OkDownload task while a progress dialog shows the percent.
 * A finished download is checked against the expected MD5 before install, and a mismatch is
 * handled like a download error. Pressing back on the progress dialog removes the task by URL.
 */
package com.prideren.leparent.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.prideren.base.utils.SystemUtil;
import com.prideren.leparent.R;
import com.prideren.leparent.entity.BCheckUpgradeResult;
import com.prideren.leparent.widget.dialog.DownloadProgressDialog;

import java.io.File;

public class ApkDownloadUtil {
    private Activity activity;
    /**
     * Static, so the last started task is shared by every instance and replaced by each
     * downloadFile call.
     */
    private static DownloadTask apkDownloadTask;
    public BCheckUpgradeResult checkUpgradeResult;
    private DownloadProgressDialog downloadProgressDialog;

    public ApkDownloadUtil(Activity context, BCheckUpgradeResult res) {
        this.activity = context;
        this.checkUpgradeResult = res;
        // The dialog is built here but only shown once a download actually starts.
        downloadProgressDialog = showDownloadProgressDialog(context);
    }

    public void startDownload() {
        // Without a URL there is nothing to fetch or to name the file after, so the call does
        // nothing.
        if (checkUpgradeResult == null || TextUtils.isEmpty(checkUpgradeResult.bundleUrl)) {
            return;
        }
        String path = activity.getFilesDir().getAbsolutePath();
        // External storage is used when mounted; otherwise the app's internal files directory is
        // the folder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/leparent_apk";
        }
        File updateDir = new File(path);
        if (!updateDir.exists()) {
            updateDir.mkdirs();
        }
        // The file name is the URL's last path segment: a URL ending in /app-v2.apk gives
        // app-v2.apk. A URL with no slash gives index -1, so the whole URL is used.
        int index = checkUpgradeResult.bundleUrl.lastIndexOf("/");
        String updateApkName = checkUpgradeResult.bundleUrl.substring(index + 1);

        File updateApk = new File(updateDir, updateApkName);
        // A cached file is reused only when an expected MD5 is given and matches; an empty MD5
        // always leads to a fresh download.
        if (checkLocalUpgradeApk(updateApk, checkUpgradeResult.bundleMd5)) {
            SystemUtil.installApk(activity, updateApk.getAbsolutePath(), "com.prideren.leparent");
        } else {
            try {
                File[] files = updateDir.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        // indexOf greater than 0 matches names containing .apk after their first
                        // character, so earlier packages are removed before the new one is
                        // fetched.
                        if (files[i].getName().indexOf(".apk") > 0) {
                            files[i].delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            downloadProgressDialog.show();

            downloadFile(checkUpgradeResult.bundleUrl, path, new DownloadListener(checkUpgradeResult.bundleUrl) {
                @Override
                public void onStart(Progress progress) {
                }

                @Override
                public void onProgress(Progress progress) {
                    // fraction runs from 0 to 1, so 0.437 becomes 43 after the cast truncates.
                    int percent = (int) (progress.fraction * 100);
                    if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
                        downloadProgressDialog.setPercent(percent);
                    }
                }

                @Override
                public void onError(Progress progress) {
                    if (downloadProgressDialog != null) {
                        downloadProgressDialog.dismiss();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog);
                    builder.setTitle(activity.getString(R.string.alert_title));
                    builder.setMessage("安装包下载失败，请稍后重试");
                    builder.setNegativeButton(activity.getString(R.string.OK), null);
                    builder.create().show();
                }

                @Override
                public void onFinish(File file, Progress progress) {
                    // 下载完成，进行相关逻辑操作
                    String md5 = checkUpgradeResult.bundleMd5;
                    // Verification is skipped when no MD5 was supplied. Otherwise a missing file
                    // or a differing hash deletes the file and reuses onError, which dismisses the
                    // dialog and alerts the user.
                    if (!TextUtils.isEmpty(md5)
                            && !(file.exists() && TextUtils.equals(Utils.getFileMD5(file), md5))) {
                        file.delete();
                        onError(progress);
                        return;
                    }
                    downloadProgressDialog.dismiss();
                    SystemUtil.installApk(activity, file.getAbsolutePath(), "com.prideren.leparent");
                }

                @Override
                public void onRemove(Progress progress) {

                }
            });
        }
    }

    /**
     * @param downloadUrl
     * @param folder      文件存放的文件夹
     * @param listener
     */
    public static void downloadFile(String downloadUrl, String folder, DownloadListener listener) {
        // Folder and core pool size of 3 are set on the shared OkDownload singleton, so they apply
        // to every later task as well.
        OkDownload.getInstance().setFolder(folder);
        OkDownload.getInstance().getThreadPool().setCorePoolSize(3);
        // A task already registered under this URL is removed before a new one is requested, saved
        // and started under the same URL.
        if (OkDownload.getInstance().hasTask(downloadUrl)) {
            DownloadTask task = OkDownload.getInstance().getTask(downloadUrl)
                    .register(listener);
            if (task != null) {
                task.remove();
            }
        }
        apkDownloadTask = OkDownload.request(downloadUrl, OkGo.get(downloadUrl));
        apkDownloadTask.save().register(listener).start();
    }

    /**
     * 取消下载
     *
     * @param downloadUrl
     */
    public static void cancelDownload(String downloadUrl) {
        if (OkDownload.getInstance().hasTask(downloadUrl)) {
            DownloadTask task = OkDownload.getInstance().getTask(downloadUrl);
            if (task != null) {
                task.remove();
            }
        }
    }

    /**
     * Requires a non-empty expected MD5, an existing file with nonzero length, and an equal
     * computed hash.
     */
    private boolean checkLocalUpgradeApk(File file, String md5) {
        if (TextUtils.isEmpty(md5)) {
            return false;
        }
        return file.exists() && file.length() > 0 && TextUtils.equals(Utils.getFileMD5(file), md5);
    }

    public DownloadProgressDialog showDownloadProgressDialog(Activity context) {
        DownloadProgressDialog downloadProgressDialog = new DownloadProgressDialog(context);
        downloadProgressDialog.setCanceledOnTouchOutside(false);
        downloadProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Only the back key cancels the download. Returning false in both paths leaves the
                // key to the dialog's default handling.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Any throwable from cancelling, such as one caused by a null checkUpgradeResult,
                // is swallowed so the key handler never throws.
                try {
                    cancelDownload(checkUpgradeResult.bundleUrl);
                } catch (Throwable t) {
                }
                return false;
            }
        });
        return downloadProgressDialog;
    }
}
