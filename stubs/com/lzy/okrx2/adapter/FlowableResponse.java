package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

/**
 * Stand-in for okrx2's FlowableResponse (com.lzy.okrx2): a small working replacement written for
 * this app. The Flowable form of ObservableResponse.
 */
public class FlowableResponse<T> implements CallAdapter<T, Flowable<Response<T>>> {

    @Override
    public Flowable<Response<T>> adapt(Call<T> call) {
        return new ObservableResponse<T>().adapt(call).toFlowable(BackpressureStrategy.BUFFER);
    }
}
