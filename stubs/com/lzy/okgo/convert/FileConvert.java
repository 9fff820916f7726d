package com.lzy.okgo.convert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Stand-in for OkGo's FileConvert (com.lzy.okgo): a small working replacement written for this app.
 * Writes the body to folder/fileName (appending to the file for a 206 partial answer) and reports
 * the bytes written so far.
 */
public class FileConvert implements Converter<File> {

    public interface Callback {
        void onWritten(long size);
    }

    private final String folder;
    private final String fileName;
    private final Callback callback;

    public FileConvert(String folder, String fileName, Callback callback) {
        this.folder = folder;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Exception {
        File dir = new File(folder);
        dir.mkdirs();
        File file = new File(dir, fileName != null ? fileName : fileNameOf(response));
        boolean append = response.code() == 206 && file.exists();
        long size = append ? file.length() : 0;
        ResponseBody body = response.body();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                size += count;
                if (callback != null) callback.onWritten(size);
            }
        }
        return file;
    }

    /** The name in Content-Disposition, else the last segment of the url's path. */
    public static String fileNameOf(okhttp3.Response response) throws Exception {
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            for (String part : disposition.split(";")) {
                part = part.trim();
                if (part.startsWith("filename=")) {
                    String name = part.substring("filename=".length()).replace("\"", "");
                    if (!name.isEmpty()) return URLDecoder.decode(name, "UTF-8");
                }
            }
        }
        List<String> segments = response.request().url().pathSegments();
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        return last.isEmpty() ? "download" : last;
    }
}
