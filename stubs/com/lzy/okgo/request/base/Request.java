package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.RequestBody;

/**
 * Stand-in for OkGo's request builder (com.lzy.okgo): a small working replacement written for this
 * app over okhttp 3.12.0. Collects url, params, headers and converter; adapt() hands a Call to a
 * CallAdapter, execute() sends it at once. Nothing is cached (cacheKey, cacheMode and cacheTime
 * are only kept).
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();
    protected Converter<T> converter;
    protected int retryCount;
    protected String cacheKey;
    protected CacheMode cacheMode;
    protected long cacheTime;
    protected ProgressRequestBody.UploadInterceptor uploadInterceptor;

    public Request(String url) {
        this.url = url;
        // Unlike OkGo, whose constructor also copies OkGo's common params, default cache mode and
        // cache time into the request, this stub takes only the retry count from OkGo.
        retryCount = OkGo.getInstance().getRetryCount();
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(Map<String, String> params, boolean... isReplace) {
        this.params.put(params, isReplace);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, long value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, float value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, double value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, boolean value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    /** Hears how much of the body is sent (used by okserver's upload tasks). */
    public R uploadInterceptor(ProgressRequestBody.UploadInterceptor uploadInterceptor) {
        this.uploadInterceptor = uploadInterceptor;
        return (R) this;
    }

    /** E.g. adapt(new ObservableResponse&lt;T&gt;()) gives an Observable of Response&lt;T&gt;. */
    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(new Call<>(this));
    }

    /** Sends the request now; the caller closes the answer. */
    public okhttp3.Response execute() throws IOException {
        return new Call<>(this).rawExecute();
    }

    public String getUrl() {
        return url;
    }

    public HttpParams getParams() {
        return params;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public Converter<T> getConverter() {
        return converter;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** The okhttp request: common headers, then this request's own. */
    public okhttp3.Request buildRequest() {
        HttpHeaders all = new HttpHeaders();
        // Common headers are read here, when the request is built, rather than copied in the
        // constructor as OkGo does, so changes made to them after the request was created still
        // reach it.
        all.put(OkGo.getInstance().getCommonHeaders());
        all.put(headers);
        Headers.Builder headerBuilder = new Headers.Builder();
        for (Map.Entry<String, String> entry : all.headersMap.entrySet()) {
            headerBuilder.addUnsafeNonAscii(entry.getKey(), entry.getValue());
        }
        RequestBody body = generateRequestBody();
        if (body != null && uploadInterceptor != null) {
            body = new ProgressRequestBody(body, uploadInterceptor);
        }
        return generateRequest(body).newBuilder().headers(headerBuilder.build()).build();
    }

    protected abstract RequestBody generateRequestBody();

    protected abstract okhttp3.Request generateRequest(RequestBody body);
}
