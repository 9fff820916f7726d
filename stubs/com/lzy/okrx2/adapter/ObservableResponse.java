package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;

/**
 * Stand-in for okrx2's ObservableResponse (com.lzy.okrx2): a small working replacement written for
 * this app. Each subscription sends the request on the subscribing thread and emits one Response
 * (any HTTP status), then completes; a network or converter failure goes to onError. Disposing
 * cancels the request.
 */
public class ObservableResponse<T> implements CallAdapter<T, Observable<Response<T>>> {

    @Override
    public Observable<Response<T>> adapt(final Call<T> call) {
        return Observable.create(emitter -> {
            Call<T> current = call.clone();
            emitter.setCancellable(current::cancel);
            Response<T> response;
            try {
                response = current.execute();
            } catch (Exception e) {
                emitter.tryOnError(e);
                return;
            }
            emitter.onNext(response);
            emitter.onComplete();
        });
    }
}
