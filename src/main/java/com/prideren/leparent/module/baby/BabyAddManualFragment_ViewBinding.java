/*
 * Binds the fragment's annotated view fields by looking up each id in the inflated source view and
 * casting it to the field's type. Clicks on the gender and school rows go to onViewClicked through
 * a debouncing listener. unbind clears every bound field and both listeners. It may run once; a
 * second call throws.
 */
package com.prideren.leparent.module.baby;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prideren.leparent.R;
import com.prideren.leparent.widget.ClearEditText;
import com.prideren.leparent.widget.bottomsheet.BottomSheetLayout;
import com.prideren.leparent.widget.topbar.TitleToolbar;

public class BabyAddManualFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks that the bindings are already cleared.
   */
  private BabyAddManualFragment target;

  /**
   * The two clickable views are kept here so unbind can remove their listeners after the
   * fragment's own fields are nulled.
   */
  private View btnEditSexView;
  private View btnChooseSchoolView;

  @UiThread
  public BabyAddManualFragment_ViewBinding(final BabyAddManualFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or has another type. The
    // quoted text names the field in that error.
    target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheetLayout'", BottomSheetLayout.class);
    target.titleToolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'titleToolbar'", TitleToolbar.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'tvCompanyName'", TextView.class);
    target.edtBabyName = Utils.findRequiredViewAsType(source, R.id.edt_baby_name, "field 'edtBabyName'", ClearEditText.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    // A field and a click method share this view, so it is looked up once, cast for the field, and
    // kept for the listener.
    view = Utils.findRequiredView(source, R.id.btn_edit_sex, "field 'btnEditSex' and method 'onViewClicked'");
    target.btnEditSex = Utils.castView(view, R.id.btn_edit_sex, "field 'btnEditSex'", RelativeLayout.class);
    btnEditSexView = view;
    // The debouncing listener ignores a rapid repeat click, so one tap cannot open the sheet or
    // picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edtParentName = Utils.findRequiredViewAsType(source, R.id.edt_parent_name, "field 'edtParentName'", ClearEditText.class);
    target.edtParentPhone = Utils.findRequiredViewAsType(source, R.id.edt_parent_phone, "field 'edtParentPhone'", ClearEditText.class);
    target.tvSchool = Utils.findRequiredViewAsType(source, R.id.tv_school, "field 'tvSchool'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_choose_school, "field 'btnChooseSchool' and method 'onViewClicked'");
    target.btnChooseSchool = Utils.castView(view, R.id.btn_choose_school, "field 'btnChooseSchool'", RelativeLayout.class);
    btnChooseSchoolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edtClass = Utils.findRequiredViewAsType(source, R.id.edt_class, "field 'edtClass'", ClearEditText.class);
    target.edtCarNo = Utils.findRequiredViewAsType(source, R.id.edt_car_no, "field 'edtCarNo'", ClearEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BabyAddManualFragment target = this.target;
    // Guards against a second unbind, since target is null only after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomSheetLayout = null;
    target.titleToolbar = null;
    target.tvCompanyName = null;
    target.edtBabyName = null;
    target.tvSex = null;
    target.btnEditSex = null;
    target.edtParentName = null;
    target.edtParentPhone = null;
    target.tvSchool = null;
    target.btnChooseSchool = null;
    target.edtClass = null;
    target.edtCarNo = null;

    // Removing the listeners drops the views' references back to the fragment.
    btnEditSexView.setOnClickListener(null);
    btnEditSexView = null;
    btnChooseSchoolView.setOnClickListener(null);
    btnChooseSchoolView = null;
  }
}
