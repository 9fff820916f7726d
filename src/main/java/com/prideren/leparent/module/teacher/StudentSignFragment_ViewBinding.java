/*
 * Fills each of StudentSignFragment's view fields with the view of the matching id found under the
 * given root view, and clears them all again on unbind. The constructor needs the layout already
 * inflated, since every id must be present in source. unbind works once per instance: it drops its
 * own reference to the fragment first and throws on a second call.
 */
package com.prideren.leparent.module.teacher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.prideren.leparent.R;
import com.prideren.leparent.widget.mutilstatelayout.MultiStateLayout;
import com.prideren.leparent.widget.topbar.TitleToolbar;

public class StudentSignFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled here; unbind sets this to null, which marks the bindings as
     * cleared.
     */
    private StudentSignFragment target;

    @UiThread
    public StudentSignFragment_ViewBinding(StudentSignFragment target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent from source, and the typed ones also
        // check the view's class; the message names the field.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.signToolBar, "field 'titleBar'", TitleToolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.signRecycleView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.signRefreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.btnSignAllTv = Utils.findRequiredViewAsType(source, R.id.btnSignAllTv, "field 'btnSignAllTv'", TextView.class);
        target.btnSignOkTv = Utils.findRequiredViewAsType(source, R.id.btnSignOkTv, "field 'btnSignOkTv'", TextView.class);
        // bottomLayout and bottomLayout2 are held as plain View, so no cast is checked for them.
        target.bottomLayout = Utils.findRequiredView(source, R.id.bottomSignLayout, "field 'bottomLayout'");
        target.bottomStartTimeTv = Utils.findRequiredViewAsType(source, R.id.bottomStartTimeTv, "field 'bottomStartTimeTv'", TextView.class);
        target.bottomTipTimeTv = Utils.findRequiredViewAsType(source, R.id.bottomTipTimeTv, "field 'bottomTipTimeTv'", TextView.class);
        target.bottomLayout2 = Utils.findRequiredView(source, R.id.bottomSignLayout2, "field 'bottomLayout2'");
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.signDefaultLayout, "field 'emptyLayout'", MultiStateLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StudentSignFragment target = this.target;
        // A second unbind call reaches this check and fails instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the fragment's references into the view tree.
        target.titleBar = null;
        target.recyclerView = null;
        target.refreshLayout = null;
        target.btnSignAllTv = null;
        target.btnSignOkTv = null;
        target.bottomLayout = null;
        target.bottomStartTimeTv = null;
        target.bottomTipTimeTv = null;
        target.bottomLayout2 = null;
        target.emptyLayout = null;
    }
}
