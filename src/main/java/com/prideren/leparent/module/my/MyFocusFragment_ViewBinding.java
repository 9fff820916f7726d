/*
 * Connects MyFocusFragment's three view fields to views in its layout and clears them again. The
 * constructor looks up each id in the source view and casts it. unbind nulls those fields and
 * forgets the target, so a second unbind throws.
 */
package com.prideren.leparent.module.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.prideren.leparent.R;
import com.prideren.leparent.widget.mutilstatelayout.MultiStateLayout;

public class MyFocusFragment_ViewBinding implements Unbinder {
    private MyFocusFragment target;

    @UiThread
    public MyFocusFragment_ViewBinding(MyFocusFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails at bind time if the id is absent or the view has another
        // type.
        target.rvRecyclerFocus = Utils.findRequiredViewAsType(source, R.id.rv_recyclerFocus, "field 'rvRecyclerFocus'", RecyclerView.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.myFocusEmptyLayout, "field 'emptyLayout'", MultiStateLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.myFocusRefreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MyFocusFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call hit the check above.
        this.target = null;

        target.rvRecyclerFocus = null;
        target.emptyLayout = null;
        target.refreshLayout = null;
    }
}
