/*
 * Connects BabyAddCompanyNoFragment's toolbar and code field to its layout and clears them again.
 * The constructor does the lookups, and unbind nulls both fields and may run only once.
 */
package com.prideren.leparent.module.baby;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.leparent.R;
import com.prideren.leparent.widget.ClearEditText;
import com.prideren.leparent.widget.topbar.TitleToolbar;

public class BabyAddCompanyNoFragment_ViewBinding implements Unbinder {
  private BabyAddCompanyNoFragment target;

  @UiThread
  public BabyAddCompanyNoFragment_ViewBinding(BabyAddCompanyNoFragment target, View source) {
    this.target = target;

    target.titleToolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'titleToolbar'", TitleToolbar.class);
    // The field must be a ClearEditText; a view of another type under this id makes the lookup
    // throw.
    target.edtCompanyNo = Utils.findRequiredViewAsType(source, R.id.edt_company_no, "field 'edtCompanyNo'", ClearEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BabyAddCompanyNoFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleToolbar = null;
    target.edtCompanyNo = null;
  }
}
