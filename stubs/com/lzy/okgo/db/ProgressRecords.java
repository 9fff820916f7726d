package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the OkGo stand-in (com.lzy.okgo), a small working replacement written for this app: the
 * task records behind DownloadManager and UploadManager. OkGo keeps them in a database; this
 * stand-in keeps them in memory, for the life of the process.
 */
abstract class ProgressRecords {

    private final Map<String, Progress> records = new LinkedHashMap<>();

    public synchronized void replace(Progress progress) {
        records.put(progress.tag, progress);
    }

    public synchronized void delete(String tag) {
        records.remove(tag);
    }

    public synchronized Progress get(String tag) {
        return records.get(tag);
    }

    public synchronized List<Progress> getAll() {
        return new ArrayList<>(records.values());
    }

    public synchronized List<Progress> getFinished() {
        return select(true);
    }

    synchronized List<Progress> select(boolean finished) {
        List<Progress> list = new ArrayList<>();
        for (Progress progress : records.values()) {
            if ((progress.status == Progress.FINISH) == finished) list.add(progress);
        }
        return list;
    }
}
