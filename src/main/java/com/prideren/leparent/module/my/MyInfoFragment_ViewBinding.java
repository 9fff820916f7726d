/*
 * Connects MyInfoFragment's fields to views in the inflated layout and sends clicks on the logout,
 * head, name and sex rows to its onViewClicked. Required views that are missing or of the wrong
 * type cause an exception that names the field. unbind reverses everything and may be called only
 * once.
 */
package com.prideren.leparent.module.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prideren.leparent.R;
import com.prideren.leparent.widget.bottomsheet.BottomSheetLayout;
import com.prideren.leparent.widget.imageview.CircularImageView;
import com.prideren.leparent.widget.topbar.TitleToolbar;

public class MyInfoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already cleared.
   */
  private MyInfoFragment target;

  /**
   * The four clickable views are kept here only so unbind can remove their listeners.
   */
  private View btnLogoutView;

  private View btnEditHeadView;

  private View btnEditNameView;

  private View btnEditSexView;

  @UiThread
  public MyInfoFragment_ViewBinding(final MyInfoFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view is not a BottomSheetLayout. The quoted text goes into
    // the error message.
    target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheetLayout'", BottomSheetLayout.class);
    // The description names both the field and the click method, so a missing view is reported
    // against both.
    view = Utils.findRequiredView(source, R.id.btn_logout, "field 'btnLogout' and method 'onViewClicked'");
    target.btnLogout = Utils.castView(view, R.id.btn_logout, "field 'btnLogout'", Button.class);
    btnLogoutView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a double
    // tap starts one action rather than two. All four rows use the same pattern.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'titleBar'", TitleToolbar.class);
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", CircularImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_edit_head, "field 'btnEditHead' and method 'onViewClicked'");
    target.btnEditHead = Utils.castView(view, R.id.btn_edit_head, "field 'btnEditHead'", RelativeLayout.class);
    btnEditHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_edit_name, "field 'btnEditName' and method 'onViewClicked'");
    target.btnEditName = Utils.castView(view, R.id.btn_edit_name, "field 'btnEditName'", RelativeLayout.class);
    btnEditNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_edit_sex, "field 'btnEditSex' and method 'onViewClicked'");
    target.btnEditSex = Utils.castView(view, R.id.btn_edit_sex, "field 'btnEditSex'", RelativeLayout.class);
    btnEditSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is cleared before the views are released, so a second unbind call hits the null
    // check and throws.
    MyInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomSheetLayout = null;
    target.btnLogout = null;
    target.titleBar = null;
    target.imgHead = null;
    target.btnEditHead = null;
    target.tvName = null;
    target.btnEditName = null;
    target.tvSex = null;
    target.btnEditSex = null;

    // Removing the listeners stops the views from keeping a reference to the fragment after
    // unbinding.
    btnLogoutView.setOnClickListener(null);
    btnLogoutView = null;
    btnEditHeadView.setOnClickListener(null);
    btnEditHeadView = null;
    btnEditNameView.setOnClickListener(null);
    btnEditNameView = null;
    btnEditSexView.setOnClickListener(null);
    btnEditSexView = null;
  }
}
