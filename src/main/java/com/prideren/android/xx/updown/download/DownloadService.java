/*
 * Runs downloads through OkDownload and OkGo. init points the shared OkDownload at a folder and
 * sizes its thread pool. download builds an OkGo GET request, turns it into a saved OkDownload
 * task and registers the callback. The list queries rebuild tasks from OkGo's download database.
 * Tasks come back inside DownloadWrapper objects, and init must come first because the other
 * methods use okDownload and globalConfig.
 */
package com.prideren.android.xx.updown.download;

import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.prideren.android.xx.updown.config.DownloadOption;
import com.prideren.android.xx.updown.config.GlobalConfig;
import com.prideren.android.xx.updown.interfaces.ILoadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadService implements ILoadService {

    /**
     * Selectors for findList; each one maps to a single DownloadManager query.
     */
    private static final int TYPE_ALL = 0;
    private static final int TYPE_FINISHED = 1;
    private static final int TYPE_LOADING = 2;

    private OkDownload okDownload;
    private GlobalConfig globalConfig;

    @Override
    public void init(GlobalConfig globalConfig) {
        // Kept so that the URL-only download can read the configured folder later.
        this.globalConfig = globalConfig;
        okDownload = OkDownload.getInstance();
        String folder = globalConfig.getDownloadFolder();
        // An empty or null folder falls back to the app's external download directory.
        if (StringUtils.isEmpty(folder)) {
            folder = PathUtils.getExternalAppDownloadPath();
        }
        okDownload.setFolder(folder);
        // This is the singleton's pool, so the limit applies to every task OkDownload runs, not
        // just the tasks created here.
        okDownload.getThreadPool().setCorePoolSize(globalConfig.getDownloadMaxNum());
    }

    @Override
    public void startAll() {
        okDownload.startAll();
    }

    @Override
    public void pauseAll() {
        okDownload.pauseAll();
    }

    /**
     * The interface's no-argument form passes true as isDeleteFile.
     */
    @Override
    public void removeAll() {
        removeAll(true);
    }

    @Override
    public void removeAll(boolean isDeleteFile) {
        okDownload.removeAll(isDeleteFile);
    }

    public List<DownloadWrapper> getAll() {
        return findList(TYPE_ALL);
    }

    public List<DownloadWrapper> getFinished() {
        return findList(TYPE_FINISHED);
    }

    public List<DownloadWrapper> getLoading() {
        return findList(TYPE_LOADING);
    }

    /**
     * Reads the saved Progress records of the chosen kind from the download database, restores
     * them into tasks and wraps each one. An unknown type or an empty result gives an empty list,
     * never null.
     */
    private List<DownloadWrapper> findList(int type) {
        List<DownloadWrapper> list = new ArrayList<>();
        List<Progress> progressList = null;
        if (type == TYPE_ALL)
            progressList = DownloadManager.getInstance().getAll();
        else if (type == TYPE_FINISHED)
            progressList = DownloadManager.getInstance().getFinished();
        else if (type == TYPE_LOADING)
            progressList = DownloadManager.getInstance().getDownloading();
        if (null != progressList && !progressList.isEmpty()) {
            // restore turns the stored records back into DownloadTask objects so that the wrappers
            // can control them.
            List<DownloadTask> taskList = OkDownload.restore(progressList);
            for (DownloadTask task : taskList) {
                list.add(new DownloadWrapper(task));
            }
        }
        return list;
    }

    public DownloadWrapper getTask(String tag) {
        DownloadTask task = okDownload.getTask(tag);
        // Returns null, not an empty wrapper, when OkDownload has no task under the tag.
        return task == null ? null : new DownloadWrapper(task);
    }

    /**
     * The removed task is still wrapped and returned; null means no task had that tag.
     */
    public DownloadWrapper removeTask(String tag) {
        DownloadTask task = okDownload.removeTask(tag);
        return task == null ? null : new DownloadWrapper(task);
    }

    /**
     * The URL also serves as the tag, so downloading the same URL twice uses one tag. The folder
     * comes straight from the config; an empty one leaves the task in OkDownload's folder.
     */
    public DownloadWrapper download(String url, DownloadCallback downloadListener) {
        DownloadOption option = new DownloadOption.Builder().setUrl(url).setTag(url).setPriority(0).setFolder(globalConfig.getDownloadFolder()).build();
        return download(option, downloadListener);
    }

    public DownloadWrapper download(DownloadOption option, DownloadCallback downloadListener) {
        // For the URL-only call, the option arriving here has the tag equal to the URL, priority 0
        // and the config's folder, with fileName left null.
        GetRequest<File> request = OkGo.get(option.getUrl());
        // save() stores the task record, so the task shows up in the list queries, and register
        // attaches the callback. Nothing here calls start, so the caller starts the task through
        // the wrapper.
        DownloadTask downloadTask = OkDownload.request(option.getTag(), request).folder(option.getFolder())
                .fileName(option.getFileName()).priority(option.getPriority()).save().register(downloadListener);
        return new DownloadWrapper(downloadTask);
    }


}
