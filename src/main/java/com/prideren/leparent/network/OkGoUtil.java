package com.prideren.leparent.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.network.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 网络请求: GET sends the params as the query, POST as a form (multipart when a file is put). The
 * request runs on the io thread and its data arrives on the main thread, unwrapped from the
 * HttpResult envelope. A non-2xx HTTP status or a non-success code arrives as an ApiException.
 */
public class OkGoUtil {

    private static final Gson GSON = new Gson();

    public static <T> Observable<T> postRequest(String url, HttpParams params, TypeToken<HttpResult<T>> typeToken) {
        return unwrap(OkGo.<String>post(url).headers(sessionHeaders()).params(params)
                .converter(new StringConvert()).adapt(new ObservableResponse<String>()), typeToken);
    }

    public static <T> void postRequest(String url, HttpParams params, TypeToken<HttpResult<T>> typeToken, Observer<? super T> observer) {
        postRequest(url, params, typeToken).subscribe(observer);
    }

    public static <T> void getRequest(String url, HttpParams params, TypeToken<HttpResult<T>> typeToken, Observer<? super T> observer) {
        unwrap(OkGo.<String>get(url).headers(sessionHeaders()).params(params)
                .converter(new StringConvert()).adapt(new ObservableResponse<String>()), typeToken).subscribe(observer);
    }

    private static HttpHeaders sessionHeaders() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("sessionKey", AccountHelper.getAccountToken());
        return headers;
    }

    private static <T> Observable<T> unwrap(Observable<Response<String>> call, TypeToken<HttpResult<T>> typeToken) {
        return call.map(response -> {
            int status = response.code();
            if (status < 200 || status >= 300) {
                throw new ApiException(null, ApiException.TYPE_HTTP, status, "服务器错误(" + status + ")");
            }
            HttpResult<T> result = GSON.fromJson(response.body(), typeToken.getType());
            if (!result.isSuccess()) {
                throw new ApiException(result.code, result.msg);
            }
            return result.data;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
