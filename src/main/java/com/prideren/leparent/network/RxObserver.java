/*
 * Wraps an RxJava ResourceObserver so that network calls tied to a BaseFragment show and hide that
 * fragment's loading indicator and turn errors into toasts before reaching subclass callbacks.
 * Subclasses implement _onNext and _onError, and onNext and onError here hide loading first and
 * then delegate to them. Any Throwable is normalized to an ApiException, either passed through as
 * is or converted by ExceptionHandler. A null fragment is allowed and simply skips every loading
 * call.
 */
package com.prideren.leparent.network;

import com.blankj.utilcode.util.ToastUtils;
import com.prideren.leparent.base.BaseFragment;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.network.exception.ExceptionHandler;
import com.prideren.leparent.utils.eventbus.Event;
import com.prideren.leparent.utils.eventbus.EventBusUtil;

import io.reactivex.observers.ResourceObserver;

public abstract class RxObserver<T> extends ResourceObserver<T> {

    private BaseFragment mFragment;
    private boolean mShowLoading;
    private boolean mShowErrorToast;


    /**
     * Defaults to showing loading, and through the two-argument constructor also to showing error
     * toasts.
     */
    public RxObserver(BaseFragment fragment) {
        this(fragment, true);
    }

    public RxObserver(BaseFragment fragment, boolean showLoading) {
        mFragment = fragment;
        mShowLoading = showLoading;
        mShowErrorToast = true;
    }

    public RxObserver(BaseFragment fragment, boolean showLoading, boolean showErrorToast) {
        mFragment = fragment;
        mShowLoading = showLoading;
        mShowErrorToast = showErrorToast;
    }

    public BaseFragment getFragment() {
        return mFragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs once on subscription, before any item arrives; showLoading false suppresses
        // only this call, while the later hideLoading calls still run.
        if (mFragment != null && mShowLoading) {
            mFragment.showLoading();
        }
    }

    @Override
    public void onComplete() {
        if (mFragment != null) {
            mFragment.hideLoading();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (mFragment != null) {
            mFragment.hideLoading();
        }

        e.printStackTrace();

        ApiException exception = e instanceof ApiException ? (ApiException) e : ExceptionHandler.handleException(e);

        // 处理403错误
        if (exception.getCode() == 403) {
            // A 403 shows a toast even when mShowErrorToast is false, posts an event with code 0,
            // and returns without calling _onError, so subclasses never see this case.
            ToastUtils.showShort(exception.getDisplayMessage());

            EventBusUtil.sendEvent(new Event<String>(0));
            return;
        }

        // An unknown error also shows a toast regardless of the flag and skips _onError.
        if (exception.getType() == ApiException.TYPE_UNKNOWN) {
           ToastUtils.showShort(exception.getDisplayMessage());
           return;
        }

        if (mShowErrorToast) {
            ToastUtils.showShort(exception.getDisplayMessage());
        }
        _onError(exception);
    }

    public abstract void _onError(ApiException exception);

    @Override
    public void onNext(T result) {
        if (mFragment != null) {
            mFragment.hideLoading();
        }
        // hideLoading runs on each item and again in onComplete, so it is called more than once
        // for a single request.
        _onNext(result);
    }

    public abstract void _onNext(T result);


}
