/*
 * A small working replacement for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), written for
 * this app from its callers. Only the members the app calls are here.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Told when a pull-down starts a refresh; the caller ends it with finishRefresh.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
