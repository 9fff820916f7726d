/*
 * Base for the app's fragments. It inflates and binds the layout from getLayoutId, shows and hides
 * one shared loading dialog, and passes EventBus events to receiveEvent when a subclass opts in.
 * It also records a page switch each time a page listed in TraceConfig.pageIdMap becomes visible.
 * The static sPageStartTime is shared by all instances, so it measures time across different
 * pages.
 */
package com.prideren.leparent.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.barlibrary.ImmersionBar;
import com.prideren.leparent.common.DialogUtil;
import com.prideren.leparent.R;
import com.prideren.leparent.trace.TraceConfig;
import com.prideren.leparent.trace.TraceHelper;
import com.prideren.leparent.trace.TraceIdManager;
import com.prideren.leparent.utils.eventbus.Event;
import com.prideren.leparent.utils.eventbus.EventBusUtil;
import com.prideren.leparent.widget.dialog.LoadingDialog;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * Fragment 基类: inflates getLayoutId() and binds it, shows the loading dialog, hands EventBus
 * events to receiveEvent, and records a page-switch trace whenever a page listed in
 * TraceConfig.pageIdMap becomes visible.
 */
public abstract class BaseFragment extends SupportFragment {

    /** When the page now shown became visible; 0 before the first page. */
    private static long sPageStartTime;

    /** Item clicks closer together than maxTimeMillis are ignored by the pages. */
    protected long lastClickItemTimestamp;
    /**
     * Default window for ignoring repeated item clicks, one second.
     */
    protected long maxTimeMillis = 1000;

    private Unbinder mUnbinder;
    private LoadingDialog mLoadingDialog;
    private TraceHelper mTraceHelper;

    public abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isRegisterEventBus()) {
            // Registration happens in onCreate and pairs with the unregister in onDestroy;
            // subclasses turn it on by overriding isRegisterEventBus.
            EventBusUtil.register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The Unbinder is kept so the bound views are released in onDestroyView, while the
        // fragment itself may live on.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (needWhiteStatusBar()) {
            // A white status bar with dark icons each time the page becomes visible, so a page
            // shown after one with another bar colour restores it.
            ImmersionBar.with(_mActivity).statusBarColor(android.R.color.white).statusBarDarkFont(true, 0.2f).init();
        }
        // Looked up by the concrete class, so each subclass needs its own entry; unlisted pages
        // leave the trace untouched.
        String pageId = TraceConfig.pageIdMap.get(getClass());
        if (pageId != null) {
            long now = System.currentTimeMillis();
            TraceIdManager manager = TraceIdManager.getInstance();
            // For example, if the last page became visible at 10000 ms and this one at 13500 ms,
            // the duration is "3500"; for the first tracked page it is "".
            String duration = sPageStartTime == 0 ? "" : String.valueOf(now - sPageStartTime);
            // The outgoing page is recorded before the current id is replaced, because after that
            // its id is gone.
            manager.setLastPageInfo(manager.getCurrentPageId(), duration, sPageStartTime);
            manager.setCurrentPageId(pageId);
            sPageStartTime = now;
            getTraceHelper().savePageSwitchingTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed with the view so the dialog does not outlive it.
        hideLoading();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    /**
     * 是否注册 EventBus; events then arrive at receiveEvent.
     */
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        // Delivered on the main thread, so receiveEvent may touch views.
        receiveEvent(event);
    }

    protected void receiveEvent(Event event) {
    }

    /**
     * 是否使用白色状态栏 with dark text; pages that colour their own bar return false.
     */
    protected boolean needWhiteStatusBar() {
        return true;
    }

    public void showLoading() {
        // Created once and reused by later calls.
        if (mLoadingDialog == null) {
            mLoadingDialog = DialogUtil.showDialog(_mActivity);
        }
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show(getString(R.string.waiting));
        }
    }

    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public TraceHelper getTraceHelper() {
        if (mTraceHelper == null) {
            // Created on first use, tied to the hosting activity.
            mTraceHelper = new TraceHelper(_mActivity);
        }
        return mTraceHelper;
    }

    /**
     * Disposes a stream when this fragment reaches the matching end of its lifecycle.
     */
    protected <T> AutoDisposeConverter<T> bindLifecycle() {
        // Disposes at the matching lifecycle end, e.g. a stream subscribed in onResume is disposed
        // in onPause.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this));
    }
}
