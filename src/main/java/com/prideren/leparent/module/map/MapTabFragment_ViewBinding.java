/*
 * Binds the views of a MapTabFragment's layout to its fields by resource id when the fragment's
 * view is created, and clears those fields again on unbind. The constructor looks up each view in
 * the given root and stores it in the matching fragment field, casting where a concrete type is
 * declared. The bindings are used once: they are created with a target, unbind clears the target,
 * and a second unbind fails.
 */
package com.prideren.leparent.module.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.leparent.R;
import com.prideren.leparent.widget.bottomsheet.BottomSheetLayout;
import com.prideren.leparent.widget.imageview.CircularImageView;
import com.prideren.leparent.widget.mutilstatelayout.MultiStateLayout;

public class MapTabFragment_ViewBinding implements Unbinder {
  private MapTabFragment target;

  @UiThread
  public MapTabFragment_ViewBinding(MapTabFragment target, View source) {
    this.target = target;

    target.multiStateLayout = Utils.findRequiredViewAsType(source, R.id.MultiStateLayout, "field 'multiStateLayout'", MultiStateLayout.class);
    // Fields bound without a type argument stay plain View references, with no cast check.
    target.titleView = Utils.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.mapContainerLayout = Utils.findRequiredViewAsType(source, R.id.map_container_layout, "field 'mapContainerLayout'", FrameLayout.class);
    target.mBottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mBottomSheetLayout'", BottomSheetLayout.class);
    target.btnMessage = Utils.findRequiredView(source, R.id.btn_message, "field 'btnMessage'");
    target.imgMessageNew = Utils.findRequiredViewAsType(source, R.id.img_message_new, "field 'imgMessageNew'", ImageView.class);
    target.btnSearch = Utils.findRequiredView(source, R.id.btn_search, "field 'btnSearch'");
    target.viewHeadUnbinding = Utils.findRequiredViewAsType(source, R.id.view_head_unbinding, "field 'viewHeadUnbinding'", LinearLayout.class);
    target.viewHeadBinding = Utils.findRequiredViewAsType(source, R.id.view_head_binding, "field 'viewHeadBinding'", LinearLayout.class);
    target.titleStudentImg = Utils.findRequiredViewAsType(source, R.id.title_student_img, "field 'titleStudentImg'", CircularImageView.class);
    target.titleStudentName = Utils.findRequiredViewAsType(source, R.id.title_student_name, "field 'titleStudentName'", TextView.class);
    target.titleStudentState = Utils.findRequiredViewAsType(source, R.id.title_student_state, "field 'titleStudentState'", TextView.class);
    target.titleStudentExpIc = Utils.findRequiredViewAsType(source, R.id.title_student_exp_ic, "field 'titleStudentExpIc'", ImageView.class);
    target.tvRouteOver = Utils.findRequiredViewAsType(source, R.id.tv_route_over, "field 'tvRouteOver'", TextView.class);
    target.tipView = Utils.findRequiredView(source, R.id.tip_view, "field 'tipView'");
    // The tip text is looked up under the id tip_view_tv, which differs from its field name tvTip.
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tip_view_tv, "field 'tvTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared before the views are released, so a
    // repeated call hits the null check and throws instead of silently doing nothing.
    MapTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field lets the fragment outlive its view hierarchy without holding
    // references to destroyed views; any new binding added to the constructor needs a matching
    // line here.
    target.multiStateLayout = null;
    target.titleView = null;
    target.mapContainerLayout = null;
    target.mBottomSheetLayout = null;
    target.btnMessage = null;
    target.imgMessageNew = null;
    target.btnSearch = null;
    target.viewHeadUnbinding = null;
    target.viewHeadBinding = null;
    target.titleStudentImg = null;
    target.titleStudentName = null;
    target.titleStudentState = null;
    target.titleStudentExpIc = null;
    target.tvRouteOver = null;
    target.tipView = null;
    target.tvTip = null;
  }
}
