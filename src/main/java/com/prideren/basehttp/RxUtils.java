package com.prideren.basehttp;

import com.lzy.okgo.model.Response;
import com.prideren.basehttp.base.BaseHttpResult;
import com.prideren.basehttp.exception.HttpBadCodeException;
import com.prideren.basehttp.exception.HttpNullDataException;

import io.reactivex.FlowableTransformer;

/**
 * Steps from an OkGo answer to the data of its envelope.
 */
public class RxUtils {

    /**
     * The envelope of the answer. A failed request (HTTP status not 2xx) goes on as its error, an
     * empty body as HttpNullDataException.
     */
    public static <T> FlowableTransformer<Response<BaseHttpResult<T>>, BaseHttpResult<T>> transformerToBaseHttpResult() {
        return upstream -> upstream.map(RxUtils::envelope);
    }

    /**
     * The same for the raw envelope.
     */
    @SuppressWarnings("unchecked")
    public static FlowableTransformer<Response<BaseHttpResult>, BaseHttpResult> transformerResponse() {
        return upstream -> upstream.map(response -> envelope((Response) response));
    }

    /**
     * The data of the envelope. A code other than success goes on as HttpBadCodeException, missing
     * data as HttpNullDataException.
     */
    public static <T> FlowableTransformer<BaseHttpResult<T>, T> transformerToData() {
        return upstream -> upstream.map(result -> {
            if (!result.isSuccess()) {
                throw new HttpBadCodeException(result.code, result.msg, result.url);
            }
            if (result.data == null) {
                throw new HttpNullDataException(result.url);
            }
            return result.data;
        });
    }

    private static <T> BaseHttpResult<T> envelope(Response<BaseHttpResult<T>> response) throws Exception {
        if (!response.isSuccessful()) {
            Throwable error = response.getException();
            throw error instanceof Exception ? (Exception) error : new RuntimeException(error);
        }
        String url = response.getRawResponse().request().url().toString();
        BaseHttpResult<T> result = response.body();
        if (result == null) {
            throw new HttpNullDataException(url);
        }
        result.url = url;
        return result;
    }
}
