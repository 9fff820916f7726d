package com.lzy.okgo.adapter;

/**
 * Stand-in for OkGo's CallAdapter (com.lzy.okgo): a small working replacement written for this
 * app. Turns a Call into what Request.adapt returns (an Rx stream in okrx2).
 */
public interface CallAdapter<T, R> {

    R adapt(Call<T> call);
}
