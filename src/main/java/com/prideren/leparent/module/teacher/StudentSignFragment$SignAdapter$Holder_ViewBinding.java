/*
 * Generated view binding for a student sign-in list row: the constructor finds four required child
 * views in the row by resource id and stores them in the holder's fields, and unbind clears them
 * again.
 */
package com.prideren.leparent.module.teacher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.leparent.R;

public class StudentSignFragment$SignAdapter$Holder_ViewBinding implements Unbinder {
  private StudentSignFragment.SignAdapter.Holder target;

  @UiThread
  public StudentSignFragment$SignAdapter$Holder_ViewBinding(StudentSignFragment.SignAdapter.Holder target,
      View source) {
    this.target = target;

    // Each lookup fails at bind time if the row layout has no view with that id or the view has
    // the wrong type; the quoted field name is used in that error message.
    target.itemBusStationTv = Utils.findRequiredViewAsType(source, R.id.itemBusStationTv, "field 'itemBusStationTv'", TextView.class);
    target.itemStudentNameTv = Utils.findRequiredViewAsType(source, R.id.itemStudentNameTv, "field 'itemStudentNameTv'", TextView.class);
    target.studentSignStateIcon = Utils.findRequiredViewAsType(source, R.id.studentSignStateIcon, "field 'studentSignStateIcon'", ImageView.class);
    target.studentSignStateTv = Utils.findRequiredViewAsType(source, R.id.studentSignStateTv, "field 'studentSignStateTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudentSignFragment.SignAdapter.Holder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so this binding no longer points at the holder
    // once unbind finishes.
    this.target = null;

    target.itemBusStationTv = null;
    target.itemStudentNameTv = null;
    target.studentSignStateIcon = null;
    target.studentSignStateTv = null;
  }
}
