/*
 * Manages uploads through OkUpload. init stores the configuration and sizes the upload thread
 * pool, upload builds a multipart POST and registers it as a persisted task, and the query methods
 * rebuild task handles from upload records kept by OkGo's UploadManager. Every other method uses
 * the okUpload field set in init, so init must run first. Tasks are handed out as UploadWrapper
 * objects.
 */
package com.prideren.android.xx.updown.upload;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadTask;
import com.prideren.android.xx.updown.config.GlobalConfig;
import com.prideren.android.xx.updown.config.UploadOption;
import com.prideren.android.xx.updown.interfaces.ILoadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadService implements ILoadService {

    /**
     * Selectors for findList; each picks one UploadManager query.
     */
    private static final int TYPE_ALL = 0;
    private static final int TYPE_FINISHED = 1;
    private static final int TYPE_LOADING = 2;

    private GlobalConfig globalConfig;
    private OkUpload okUpload;

    @Override
    public void init(GlobalConfig globalConfig) {
        this.globalConfig = globalConfig;
        this.okUpload = OkUpload.getInstance();

        // The core pool size caps how many uploads run at once, taken from getUploadMaxNum.
        okUpload.getThreadPool().setCorePoolSize(globalConfig.getUploadMaxNum());
    }

    /** 开始任务 */

    @Override
    public void startAll() {
        okUpload.startAll();
    }

    /** 暂停任务 */

    @Override
    public void pauseAll() {
        okUpload.pauseAll();
    }

    /** 移除任务 */

    @Override
    public void removeAll() {
        okUpload.removeAll();
    }

    /** 移除任务，并删除文件 */

    @Override
    public void removeAll(boolean isDeleteFile) {

    }

    /** 获取所有任务 */

    public List<UploadWrapper> getAll(){
        return findList(TYPE_ALL);
    }

    /** 获取已完成任务 */

    public List<UploadWrapper> getFinished(){
        return findList(TYPE_FINISHED);
    }

    /** 获取未完成任务 */

    public List<UploadWrapper> getLoading(){
        return findList(TYPE_LOADING);
    }

    /**
     * Returns an empty list, never null, when the query has no rows or the type matches none of
     * the three selectors.
     */
    private List<UploadWrapper> findList(int type){
        List<UploadWrapper> res = new ArrayList<>();
        List<Progress> list = null;

        if (type == TYPE_ALL){
            list = UploadManager.getInstance().getAll();
        }else if (type == TYPE_FINISHED){
            list = UploadManager.getInstance().getFinished();
        }else if (type == TYPE_LOADING){
            list = UploadManager.getInstance().getUploading();
        }

        if (list != null && !list.isEmpty()){
            // restore converts the stored Progress rows into UploadTask objects, which are then
            // wrapped one by one.
            List<UploadTask<?>> restore = OkUpload.restore(list);
            for (UploadTask task : restore) {
                res.add(new UploadWrapper(task));
            }
        }

        return res;
    }

    /** 任务是否已存在 */

    public boolean hasTask(String tag){
        return okUpload.hasTask(tag);
    }

    /** 获取任务 */

    public UploadWrapper getTask(String tag){
        UploadTask task = okUpload.getTask(tag);
        // Returns null rather than an empty wrapper when no task has this tag.
        if (task == null){
            return null;
        }else{
            return new UploadWrapper(task);
        }
    }

    /** 创建上传请求 */

    public UploadWrapper upload(UploadOption option, UploadCallback callback){
        // Posts the file at getFilePath as form part file, plus appId and uploadName;
        // StringConvert makes the server response arrive as a String.
        PostRequest<String> request = OkGo.<String>post(option.getUrl())
                .params("file", new File(option.getFilePath()))
                .params("appId", option.getAppId())
                .params("uploadName", option.getFileName())
                .converter(new StringConvert());

        // The tag keys the task in OkUpload, save stores its record so findList can list it later,
        // and the callback is registered; nothing here starts the upload, so the caller calls
        // start on the returned wrapper.
        UploadTask<String> task = OkUpload.request(option.getTag(), request)
                .priority(option.getPriority())
                .save()
                .register(callback);

        return new UploadWrapper<String>(task);
    }
}
