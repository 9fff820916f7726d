/*
 * A small working replacement for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), written for
 * this app from its callers. Only the members the app calls are here.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A layout holding one content view. Pulling the content down past a threshold, while it is at its
 * top, starts a refresh; pulling it up at its end, or scrolling it to its end, starts loading more.
 * Each lasts until the caller finishes it. Once the caller says there is no more data, loading more
 * stays off until setLoadmoreFinished(false).
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore;
    private boolean mManualLoadmore;
    private boolean mEnableOverScrollDrag = true;
    private boolean mEnableLoadmoreWhenContentNotFull;

    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mLoadmoreFinished;

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;

    private final int mTouchSlop;
    private final float mTriggerDistance;
    private float mDownY;
    private float mDragY;
    private boolean mDragging;

    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = () -> {
        View target = scrollingView(getContent());
        if (target != null && !target.canScrollVertically(1) && canLoadmore(true)) {
            startLoadmore();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 80 * context.getResources().getDisplayMetrics().density;
    }

    public void setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        mManualLoadmore = true;
        mEnableLoadmore = enable;
    }

    /** Lets the content be pulled past its ends even where nothing starts. */
    public void setEnableOverScrollDrag(boolean enable) {
        mEnableOverScrollDrag = enable;
    }

    /** Lets a pull-up load more when the content does not fill the layout. */
    public void setEnableLoadmoreWhenContentNotFull(boolean enable) {
        mEnableLoadmoreWhenContentNotFull = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /** Also turns loading more on, unless setEnableLoadmore decided it. */
    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        if (!mManualLoadmore) {
            mEnableLoadmore = listener != null;
        }
    }

    @Override
    public void finishRefresh() {
        mRefreshing = false;
    }

    public void finishRefresh(boolean success) {
        finishRefresh();
    }

    @Override
    public void finishLoadmore() {
        mLoading = false;
    }

    public void finishLoadmore(boolean success) {
        finishLoadmore();
    }

    @Override
    public void finishLoadmoreWithNoMoreData() {
        mLoading = false;
        mLoadmoreFinished = true;
    }

    /** true: there is no more data, loading more stays off. */
    public void setLoadmoreFinished(boolean finished) {
        mLoadmoreFinished = finished;
    }

    @Override
    public boolean isLoadmoreFinished() {
        return mLoadmoreFinished;
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshing;
    }

    private View getContent() {
        return getChildAt(0);
    }

    /** The first shown view in the content (itself included) that can scroll, or null. */
    private static View scrollingView(View view) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return null;
        }
        if (view.canScrollVertically(1) || view.canScrollVertically(-1)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = scrollingView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean canRefresh() {
        return mEnableRefresh && mRefreshListener != null && !mRefreshing && !mLoading;
    }

    private boolean canLoadmore(boolean contentFull) {
        return mEnableLoadmore && mLoadmoreListener != null && !mLoadmoreFinished && !mLoading
                && !mRefreshing && (contentFull || mEnableLoadmoreWhenContentNotFull);
    }

    private void startRefresh() {
        mRefreshing = true;
        mRefreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        mLoading = true;
        mLoadmoreListener.onLoadmore(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return onDrag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        onDrag(event);
        return true;
    }

    /** Follows a vertical drag of the content; returns true while the layout drags it. */
    private boolean onDrag(MotionEvent event) {
        View content = getContent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                if (!mDragging && content != null && Math.abs(dy) > mTouchSlop) {
                    View target = scrollingView(content);
                    mDragging = dy > 0
                            ? (target == null || !target.canScrollVertically(-1)) && (canRefresh() || mEnableOverScrollDrag)
                            : (target == null || !target.canScrollVertically(1)) && (canLoadmore(target != null) || mEnableOverScrollDrag);
                }
                if (mDragging) {
                    mDragY = dy;
                    content.setTranslationY(dy / 2);
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    content.animate().translationY(0).start();
                    if (mDragY >= mTriggerDistance && canRefresh()) {
                        startRefresh();
                    } else if (mDragY <= -mTriggerDistance && canLoadmore(scrollingView(content) != null)) {
                        startLoadmore();
                    }
                }
                return false;
            default:
                return mDragging;
        }
    }
}
