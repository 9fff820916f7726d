/*
 * Fills the eight view fields of a MapTabFragment.BottomViewHolder from a source view and later
 * clears them. The constructor looks up each id under source and stores the result on the target.
 * unbind sets the same fields to null and drops the target reference, so a binding can be cleared
 * only once.
 */
package com.prideren.leparent.module.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.leparent.R;

public class MapTabFragment$BottomViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the view holder until unbind runs; null afterwards marks the binding as cleared.
   */
  private MapTabFragment.BottomViewHolder target;

  @UiThread
  public MapTabFragment$BottomViewHolder_ViewBinding(MapTabFragment.BottomViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source, or, for the typed lookups, if the view
    // is not of the given class; the quoted text names the field in that error.
    target.tvCarNo = Utils.findRequiredViewAsType(source, R.id.tv_car_no, "field 'tvCarNo'", TextView.class);
    target.tvDriverName = Utils.findRequiredViewAsType(source, R.id.tv_driver_name, "field 'tvDriverName'", TextView.class);
    target.ivDriverPhone = Utils.findRequiredViewAsType(source, R.id.iv_driver_phone, "field 'ivDriverPhone'", ImageView.class);
    target.tvTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'tvTeacherName'", TextView.class);
    // viewTeacher is kept as a plain View, so no class check is made for it.
    target.viewTeacher = Utils.findRequiredView(source, R.id.view_teacher, "field 'viewTeacher'");
    target.ivTeacherPhone = Utils.findRequiredViewAsType(source, R.id.iv_teacher_phone, "field 'ivTeacherPhone'", ImageView.class);
    target.tvRouteName = Utils.findRequiredViewAsType(source, R.id.tv_route_name, "field 'tvRouteName'", TextView.class);
    target.tvRouteTime = Utils.findRequiredViewAsType(source, R.id.tv_route_time, "field 'tvRouteTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapTabFragment.BottomViewHolder target = this.target;
    // A second unbind call ends here, because the first call set target to null on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCarNo = null;
    target.tvDriverName = null;
    target.ivDriverPhone = null;
    target.tvTeacherName = null;
    target.viewTeacher = null;
    target.ivTeacherPhone = null;
    target.tvRouteName = null;
    target.tvRouteTime = null;
  }
}
