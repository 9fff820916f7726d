/*
 * Binds the eight views of one route row into the fields of a
 * StudentTabFragment.RouterAdapter.Holder and clears them on unbind. Holder's constructor runs
 * this bind through ButterKnife.bind when a row is inflated, so each holder is bound once, before
 * any onBindViewHolder call uses its fields.
 */
package com.prideren.leparent.module.teacher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.leparent.R;

public class StudentTabFragment$RouterAdapter$Holder_ViewBinding implements Unbinder {
    /**
     * Row holder being filled; null after unbind.
     */
    private StudentTabFragment.RouterAdapter.Holder target;

    @UiThread
    public StudentTabFragment$RouterAdapter$Holder_ViewBinding(StudentTabFragment.RouterAdapter.Holder target, View source) {
        this.target = target;

        // Lookups search source, the inflated row, and throw with the field name when an id is
        // absent or holds another view type.
        target.startTimeTv = Utils.findRequiredViewAsType(source, R.id.startTimeTv, "field 'startTimeTv'", TextView.class);
        target.startStationTv = Utils.findRequiredViewAsType(source, R.id.startStationTv, "field 'startStationTv'", TextView.class);
        target.studentCountTv = Utils.findRequiredViewAsType(source, R.id.studentCountTv, "field 'studentCountTv'", TextView.class);
        target.busNameTv = Utils.findRequiredViewAsType(source, R.id.busNameTv, "field 'busNameTv'", TextView.class);
        target.endTimeTv = Utils.findRequiredViewAsType(source, R.id.endTimeTv, "field 'endTimeTv'", TextView.class);
        target.endStationTv = Utils.findRequiredViewAsType(source, R.id.endStationTv, "field 'endStationTv'", TextView.class);
        target.routerTypeTv = Utils.findRequiredViewAsType(source, R.id.routerTypeTv, "field 'routerTypeTv'", TextView.class);
        // itemTeacherRouter is the row's tap target and is held as a plain View.
        target.itemTeacherRouter = Utils.findRequiredView(source, R.id.itemTeacherRouter, "field 'itemTeacherRouter'");
    }

    @Override
    @CallSuper
    public void unbind() {
        StudentTabFragment.RouterAdapter.Holder target = this.target;
        // Guards against a second unbind on the same instance.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.startTimeTv = null;
        target.startStationTv = null;
        target.studentCountTv = null;
        target.busNameTv = null;
        target.endTimeTv = null;
        target.endStationTv = null;
        target.routerTypeTv = null;
        target.itemTeacherRouter = null;
    }
}
