package com.lzy.okgo.adapter;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;

/**
 * Stand-in for OkGo's Call (com.lzy.okgo): a small working replacement written for this app. Sends
 * one request synchronously, again up to the retry count after a network failure, and can be
 * cancelled from another thread.
 */
public class Call<T> {

    private final Request<T, ?> request;
    private volatile okhttp3.Call rawCall;
    private volatile boolean canceled;

    public Call(Request<T, ?> request) {
        this.request = request;
    }

    /** The okhttp answer, whatever its status; the caller closes it. */
    public okhttp3.Response rawExecute() throws IOException {
        IOException failure = null;
        for (int i = 0; i <= request.getRetryCount() && !canceled; i++) {
            rawCall = OkGo.getInstance().getOkHttpClient().newCall(request.buildRequest());
            if (canceled) rawCall.cancel();
            try {
                return rawCall.execute();
            } catch (IOException e) {
                failure = e;
            }
        }
        throw failure != null ? failure : new IOException("Canceled");
    }

    /** The answer with the body converted for a 2xx status; network and converter failures throw. */
    public Response<T> execute() throws Exception {
        okhttp3.Response raw = rawExecute();
        try {
            if (!raw.isSuccessful()) {
                return new Response<>(null, new HttpException(raw.code(), raw.message()), raw);
            }
            Converter<T> converter = request.getConverter();
            if (converter == null) throw new IllegalStateException("converter == null");
            return new Response<>(converter.convertResponse(raw), null, raw);
        } finally {
            raw.close();
        }
    }

    public void cancel() {
        canceled = true;
        okhttp3.Call call = rawCall;
        if (call != null) call.cancel();
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** A fresh call for the same request. */
    @Override
    public Call<T> clone() {
        return new Call<>(request);
    }

    public Request<T, ?> getRequest() {
        return request;
    }
}
