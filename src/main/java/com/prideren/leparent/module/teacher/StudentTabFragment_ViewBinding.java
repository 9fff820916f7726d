/*
 * Binds StudentTabFragment's list, refresh layout and state layout from its inflated view, and
 * clears them on unbind, which works only once per instance.
 */
package com.prideren.leparent.module.teacher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.prideren.leparent.R;
import com.prideren.leparent.widget.mutilstatelayout.MultiStateLayout;

public class StudentTabFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a second unbind then throws.
     */
    private StudentTabFragment target;

    @UiThread
    public StudentTabFragment_ViewBinding(StudentTabFragment target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is absent from source or holds another
        // view type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.teacherMainList, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.teacherRefreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.teacherLoadingLayout, "field 'emptyLayout'", MultiStateLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StudentTabFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment's three view fields read null, so code that runs later has to
        // check them before use.
        target.recyclerView = null;
        target.refreshLayout = null;
        target.emptyLayout = null;
    }
}
