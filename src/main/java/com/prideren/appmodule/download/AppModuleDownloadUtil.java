package com.prideren.appmodule.download;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.prideren.appmodule.bean.AppModuleBean;
import com.prideren.appmodule.module.AppModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * Installs an H5 module: downloads its bundleUrl to the module's zip path and unpacks the zip into
 * the module's folder (www/identifier, replaced whole). Reports through AppModuleEvent:
 * RefreshModuleProgressEvent while downloading, then RefreshModuleChangeEvent or
 * RefreshModuleFailEvent.
 */
public class AppModuleDownloadUtil {

    private static AppModuleDownloadUtil instance;

    public static synchronized AppModuleDownloadUtil getInstance() {
        if (instance == null) {
            instance = new AppModuleDownloadUtil();
        }
        return instance;
    }

    /** A module that is being downloaded already is not started again. */
    public void downloadAppModule(final AppModule module) {
        if (TextUtils.isEmpty(module.bundleUrl)) {
            EventBus.getDefault().post(new AppModuleEvent.RefreshModuleFailEvent(module));
            return;
        }
        final String tag = module.identifier;
        DownloadTask running = OkDownload.getInstance().getTask(tag);
        if (running != null && (running.progress.status == Progress.WAITING || running.progress.status == Progress.LOADING)) {
            return;
        }
        final File zip = new File(AppModuleBean.getModuleZipPath(module.identifier, String.valueOf(module.buildNo)));
        final DownloadTask task = OkDownload.request(tag, OkGo.<File>get(module.bundleUrl))
                .folder(zip.getParent())
                .fileName(zip.getName());
        task.register(new DownloadListener(tag) {
            @Override
            public void onStart(Progress progress) {
            }

            @Override
            public void onProgress(Progress progress) {
                EventBus.getDefault().post(new AppModuleEvent.RefreshModuleProgressEvent(module, (int) (progress.fraction * 100)));
            }

            @Override
            public void onError(Progress progress) {
                task.remove(true);
                EventBus.getDefault().post(new AppModuleEvent.RefreshModuleFailEvent(module));
            }

            @Override
            public void onFinish(final File file, Progress progress) {
                task.remove();
                BackgroundExecutor.execute(new BackgroundExecutor.Task(module.identifier, 0, "") {
                    @Override
                    public void execute() {
                        try {
                            unzip(file, new File(AppModuleBean.getModulePath(module.identifier)));
                            module.needUpgrade = false;
                            EventBus.getDefault().post(new AppModuleEvent.RefreshModuleChangeEvent(module));
                        } catch (IOException e) {
                            e.printStackTrace();
                            EventBus.getDefault().post(new AppModuleEvent.RefreshModuleFailEvent(module));
                        } finally {
                            file.delete();
                        }
                    }
                });
            }

            @Override
            public void onRemove(Progress progress) {
            }
        });
        task.save().start();
    }

    private static void unzip(File zip, File folder) throws IOException {
        delete(folder);
        folder.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
