/*
 * Connects BabyInfoFragment's fields to views in a given root and wires two buttons, then reverses
 * all of it on unbind. The constructor looks up each view by id, checks its type and assigns it to
 * the fragment field. The back and edit buttons get click listeners that forward to onViewClicked.
 * unbind clears those fields and listeners and may run only once per binding.
 */
package com.prideren.leparent.module.baby;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prideren.leparent.R;
import com.prideren.leparent.widget.bottomsheet.BottomSheetLayout;

public class BabyInfoFragment_ViewBinding implements Unbinder {
  private BabyInfoFragment target;

  /**
   * The two clickable views are held here so unbind can detach their listeners after the fragment
   * fields are cleared.
   */
  private View btnBackView;

  private View btnEditInfoView;

  @UiThread
  public BabyInfoFragment_ViewBinding(final BabyInfoFragment target, View source) {
    this.target = target;

    View view;
    // A missing view or wrong type makes the lookup throw with the field name in the message, so
    // layout and fields must stay in step.
    target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheetLayout'", BottomSheetLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    btnBackView = view;
    // The debouncing listener suppresses rapid repeat clicks before onViewClicked runs; both
    // buttons share that one handler, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit_info, "field 'btnEditInfo' and method 'onViewClicked'");
    target.btnEditInfo = Utils.castView(view, R.id.btn_edit_info, "field 'btnEditInfo'", ImageView.class);
    btnEditInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining views are bound without listeners; the fragment attaches its own subscriptions
    // to some of them, such as the avatar and unbind button.
    target.mapToolbar = Utils.findRequiredViewAsType(source, R.id.map_toolbar, "field 'mapToolbar'", RelativeLayout.class);
    target.imgBabyHead = Utils.findRequiredViewAsType(source, R.id.img_baby_head, "field 'imgBabyHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.viewState = Utils.findRequiredView(source, R.id.view_state, "field 'viewState'");
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvParentName = Utils.findRequiredViewAsType(source, R.id.tv_parent_name, "field 'tvParentName'", TextView.class);
    target.tvParentPhone = Utils.findRequiredViewAsType(source, R.id.tv_parent_phone, "field 'tvParentPhone'", TextView.class);
    target.tvSchool = Utils.findRequiredViewAsType(source, R.id.tv_school, "field 'tvSchool'", TextView.class);
    target.tvClass = Utils.findRequiredViewAsType(source, R.id.tv_class, "field 'tvClass'", TextView.class);
    target.tvBus = Utils.findRequiredViewAsType(source, R.id.tv_bus, "field 'tvBus'", TextView.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'tvCompanyName'", TextView.class);
    target.viewBus = Utils.findRequiredView(source, R.id.view_bus, "field 'viewBus'");
    target.viewCompanyNo = Utils.findRequiredView(source, R.id.view_company_no, "field 'viewCompanyNo'");
    target.btnCancelAuth = Utils.findRequiredViewAsType(source, R.id.btn_cancelBabyAuth, "field 'btnCancelAuth'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BabyInfoFragment target = this.target;
    // Clearing target first makes a second call fail here rather than null the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops references to views, so the fragment does not hold them after
    // unbinding.
    target.bottomSheetLayout = null;
    target.btnBack = null;
    target.btnEditInfo = null;
    target.mapToolbar = null;
    target.imgBabyHead = null;
    target.tvName = null;
    target.viewState = null;
    target.tvSex = null;
    target.tvParentName = null;
    target.tvParentPhone = null;
    target.tvSchool = null;
    target.tvClass = null;
    target.tvBus = null;
    target.tvCompanyName = null;
    target.viewBus = null;
    target.viewCompanyNo = null;
    target.btnCancelAuth = null;

    // Listeners are detached from the stored views, since the fragment's button fields are already
    // null at this point.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnEditInfoView.setOnClickListener(null);
    btnEditInfoView = null;
  }
}
