/*
 * A small working replacement for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), written for
 * this app from its callers. Only the members the app calls are here.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * What a refresh layout offers to its listeners.
 */
public interface RefreshLayout {

    void finishRefresh();

    void finishLoadmore();

    void finishLoadmoreWithNoMoreData();

    boolean isRefreshing();

    boolean isLoadmoreFinished();
}
