/*
 * Compresses each image the page asks to upload with Luban, then uploads the result (or the
 * original path if compression fails) through the shared YTUploadManager, reporting to a single JS
 * bridge CompletionHandler. Each upload gets a ListUploadListener keyed by its taskId. That
 * listener turns progress into code -1 data sent through setProgressData, and each final outcome
 * into code 0 (done) or 1 (error). The filesLeft counter is set when a batch starts and
 * decremented under a lock on this helper; only the outcome that brings it to zero calls complete,
 * and earlier outcomes go out as progress data.
 */
package com.prideren.leparent.module.h5;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.prideren.android.xx.updown.YTLoad;
import com.prideren.android.xx.updown.YTUploadManager;
import com.prideren.android.xx.updown.config.UploadOption;
import com.prideren.android.xx.updown.entity.TaskInfo;
import com.prideren.android.xx.updown.upload.UploadCallback;
import com.prideren.android.xx.updown.upload.UploadWrapper;
import com.prideren.jsbridge.CallBackResult;
import com.prideren.jsbridge.bridge.CompletionHandler;
import com.prideren.leparent.module.h5.bean.JsAddUpload;
import com.prideren.leparent.module.h5.bean.LcAddUploadDone;
import com.prideren.leparent.module.h5.bean.LcAddUploadProgress;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 文件上传的helper
 */
public class FileTransferHelper {
    private Context context;
    private CompletionHandler completionHandler;
    /**
     * Fetched once here; every method that uses it fetches it again from YTLoad if it is still
     * null.
     */
    private YTUploadManager uploadManager = YTLoad.getUploadManager();
    //忽略压缩的图片尺寸
    private static final int IGNORE_COMPRESS_SIZE = 500;
    //还没有最终结果的文件数, 最后一个文件的结果才结束页面的回调
    private int filesLeft;

    public FileTransferHelper(Context context, CompletionHandler completionHandler) {
        this.context = context;
        this.completionHandler = completionHandler;
    }

    /**
     * 启动上传
     * @param jsAddUpload
     */
    public void addUpload(JsAddUpload jsAddUpload) {
        if (uploadManager==null) {
            uploadManager = YTLoad.getUploadManager();
        }
        // An empty request or a missing url returns without any callback to the page.
        if (jsAddUpload == null || jsAddUpload.files == null || jsAddUpload.files.isEmpty()) return;
        if (StringUtils.isEmpty(jsAddUpload.url))
            return;
        // Clears the previous batch's compressed copies before new ones are written;
        // getCompressPath recreates the folder for the new batch.
        deleteCompressFiles();
        // Set before any compression is launched, because every result from this batch decrements
        // it in sendDone.
        filesLeft = jsAddUpload.files.size();
        //压缩图片
        for (JsAddUpload.FilesBean filesBean : jsAddUpload.files) {
            // Removes any existing task with the same taskId, since the tag identifies an upload
            // in the manager and a repeated id then starts fresh.
            deleteTask(filesBean.taskId);
            Luban.with(context).load(filesBean.path)
                    //忽略压缩的图片尺寸
                    .ignoreBy(IGNORE_COMPRESS_SIZE)
                    .setTargetDir(getCompressPath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            Logger.d("onStart");
                        }

                        @Override
                        public void onSuccess(File file) {
                            Logger.d(file.getPath());
                            //压缩成功之后才开始上传
                            if (file!=null && file.exists()) {
                                // The upload starts only after compression hands back a file that
                                // exists.
                                addUpload(jsAddUpload.url,filesBean.taskId,file.getPath());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.d("onError");
                            e.printStackTrace();
                            // If compression fails, the original, uncompressed path is uploaded
                            // instead.
                            addUpload(jsAddUpload.url,filesBean.taskId,filesBean.path);
                        }
                    }).launch();
        }
    }

    /**
     * Removes the task tagged tag, whether or not one exists, and completes the page callback with
     * code 0; filesLeft is left unchanged.
     */
    public void cancelUpload(String tag) {
        if (uploadManager==null) {
            uploadManager = YTLoad.getUploadManager();
        }
        deleteTask(tag);
        if (completionHandler != null) {
            CallBackResult result = new CallBackResult();
            result.code = 0;
            completionHandler.complete(new Gson().toJson(result));
        }
    }

    private void addUpload(String url, String tag, String filePath) {
        if (uploadManager==null) {
            uploadManager = YTLoad.getUploadManager();
        }
        // The tag must be unique; it is also how deleteTask finds this upload again through
        // getTask.
        UploadOption uploadOption = new UploadOption.Builder().setUrl(url)
                //必须指定tag，tag为唯一标示。
                .setTag(tag)
                .setAppId("YOUR_APP_ID")
                .setFilePath(filePath)
                .build();
        UploadWrapper wrapper = uploadManager.createUpload(uploadOption, new ListUploadListener(tag));
        wrapper.start();
    }

    /**
     * A tag with no matching task is ignored.
     */
    private void deleteTask(String tag) {
        if (uploadManager==null) {
            uploadManager = YTLoad.getUploadManager();
        }
        UploadWrapper wrapper = uploadManager.getTask(tag);
        if (wrapper != null)
            wrapper.remove();
    }


    /**
     * Bound to one taskId; every message it sends to the page carries that id, so results from
     * parallel uploads can be told apart.
     */
    private class ListUploadListener extends UploadCallback<String> {
        private String tag;

        public ListUploadListener(String tag) {
            super(tag);
            this.tag = tag;
        }

        @Override
        public void onStart(TaskInfo taskInfo) {
        }

        @Override
        public void onProgress(TaskInfo taskInfo) {
            if (completionHandler != null) {
                CallBackResult callBackResult = new CallBackResult();
                callBackResult.code = -1;
                LcAddUploadProgress lcAddUpload = new LcAddUploadProgress();
                lcAddUpload.taskId = tag;
                // Percent, current size and total size are all sent to the page as strings.
                lcAddUpload.data = new LcAddUploadProgress.Progress(String.valueOf(taskInfo.getPercent()), String.valueOf(taskInfo.getCurrentSize()), String.valueOf(taskInfo.getTotalSize()));
                callBackResult.data = lcAddUpload;
                completionHandler.setProgressData(new Gson().toJson(callBackResult));
            }
        }

        @Override
        public void onError(TaskInfo taskInfo) {
            // Reports the exception message, or an empty string when there is no task info or no
            // exception.
            sendError(taskInfo != null && taskInfo.getException() != null?taskInfo.getException().getMessage():"");
        }

        @Override
        public void onRemove(TaskInfo taskInfo) {
        }

        @Override
        public void onFinish(String result, TaskInfo taskInfo) {
            // The server response is read as JSON with code, data and msg fields; an empty body
            // counts as an error.
            if (StringUtils.isEmpty(result)) {
                sendError("");
            } else {
                Gson gson = new Gson();
                try {
                    UploadResult uploadResult = gson.fromJson(result, UploadResult.class);
                    // Code 0 means success: the server's data string goes to the page under this
                    // taskId with code 0; any other code reports the server's msg as an error.
                    if (uploadResult.code == 0) {
                        CallBackResult callBackResult = new CallBackResult();
                        callBackResult.code = 0;
                        LcAddUploadDone lcAddUploadDone = new LcAddUploadDone();
                        lcAddUploadDone.taskId = tag;
                        lcAddUploadDone.data = uploadResult.data;
                        callBackResult.data = lcAddUploadDone;
                        sendDone(new Gson().toJson(callBackResult));
                    } else {
                        sendError(uploadResult.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendError(e.getMessage());
                }
            }
        }

        /**
         * The error text is carried in the data field, with code 1.
         */
        private void sendError(String errorString) {
            if (completionHandler != null) {
                CallBackResult result = new CallBackResult<>();
                result.code = 1;
                LcAddUploadDone lcAddUploadDone = new LcAddUploadDone();
                lcAddUploadDone.taskId = tag;
                lcAddUploadDone.data = errorString;
                result.data = lcAddUploadDone;
                sendDone(new Gson().toJson(result));
            }
        }

        /**
         * Locks the outer helper so concurrent callbacks decrement filesLeft one at a time; the
         * result that brings it to 0 or below ends the page callback.
         */
        private void sendDone(String answer) {
            synchronized (FileTransferHelper.this) {
                if (--filesLeft > 0) {
                    completionHandler.setProgressData(answer);
                } else {
                    completionHandler.complete(answer);
                }
            }
        }

        public class UploadResult {
            public String data;
            public int code;
            public String msg;
        }
    }

    private String getCompressPath () {
        // Compressed copies go to a compress folder under the app's internal files directory,
        // which is created if absent.
        String path = PathUtils.getInternalAppFilesPath() + "/compress/";
        new File(path).mkdirs(); // 创建文件夹
        Logger.d("压缩图片路径 = "+path);
        return path;
    }

    private void deleteCompressFiles () {
        Logger.d("删除压缩图片 = " + FileUtils.delete(getCompressPath()));
    }
}
