package com.lzy.okserver.download;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.convert.FileConvert;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.ProgressTask;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Stand-in for okserver's DownloadTask (com.lzy.okserver): a small working replacement written for
 * this app. Downloads the url of its request into its folder, under the given file name or the one
 * the answer names. Started again after a pause or an error, it asks for the rest with a Range
 * header and appends when the server answers 206.
 */
@SuppressWarnings("unchecked")
public class DownloadTask extends ProgressTask<File> {

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        super(new Progress());
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = OkDownload.getInstance().getFolder();
        progress.request = request;
    }

    /** A task for a kept record (OkDownload.restore). */
    public DownloadTask(Progress progress) {
        super(progress);
        if (progress.request == null) progress.request = OkGo.<File>get(progress.url);
    }

    /** A null or blank folder is ignored, as okserver does; so is such a file name. */
    public DownloadTask folder(String folder) {
        if (folder != null && !folder.trim().isEmpty()) progress.folder = folder;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        if (fileName != null && !fileName.trim().isEmpty()) progress.fileName = fileName;
        return this;
    }

    public DownloadTask priority(int priority) {
        progress.priority = priority;
        return this;
    }

    public DownloadTask save() {
        record();
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        addListener(listener.tag, listener);
        return this;
    }

    public void unRegister(DownloadListener listener) {
        removeListener(listener);
    }

    public void unRegister(String tag) {
        removeListener(tag);
    }

    public DownloadTask remove() {
        return remove(false);
    }

    public DownloadTask remove(boolean isDeleteFile) {
        removeTask();
        if (isDeleteFile && progress.filePath != null) new File(progress.filePath).delete();
        return this;
    }

    /** Downloads the whole file again. */
    public void restart() {
        pause();
        if (progress.filePath != null) new File(progress.filePath).delete();
        synchronized (this) {
            progress.status = Progress.NONE;
            progress.setCurrentSize(0);
            progress.totalSize = -1;
        }
        start();
    }

    @Override
    protected ThreadPoolExecutor pool() {
        return OkDownload.getInstance().getThreadPool();
    }

    @Override
    protected void record() {
        DownloadManager.getInstance().replace(progress);
    }

    @Override
    protected void forget() {
        DownloadManager.getInstance().delete(progress.tag);
        OkDownload.getInstance().removeTask(progress.tag);
    }

    @Override
    protected File transfer() throws Exception {
        Request<File, ?> request = (Request<File, ?>) progress.request;
        File old = progress.filePath == null ? null : new File(progress.filePath);
        long done = old != null && old.exists() && old.length() == progress.currentSize ? progress.currentSize : 0;
        request.getHeaders().remove("Range");
        if (done > 0) request.headers("Range", "bytes=" + done + "-");
        Call<File> current = new Call<>(request);
        track(current);
        try (okhttp3.Response raw = current.rawExecute()) {
            if (!raw.isSuccessful()) throw new HttpException(raw.code(), raw.message());
            if (raw.code() != 206) done = 0;
            long length = raw.body().contentLength();
            progress.totalSize = length < 0 ? -1 : done + length;
            if (progress.fileName == null) progress.fileName = FileConvert.fileNameOf(raw);
            progress.filePath = new File(progress.folder, progress.fileName).getAbsolutePath();
            progress.setCurrentSize(done);
            File file = new FileConvert(progress.folder, progress.fileName, this::progressChanged).convertResponse(raw);
            if (progress.totalSize < 0) progress.totalSize = progress.currentSize;
            return file;
        }
    }
}
