/*
 * Binds the toolbar and plate field by id from the inflated view; unbind nulls both fields, and a
 * second call throws.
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

public class BabyBusAddFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which unbind checks to refuse a second call.
   */
  private BabyBusAddFragment target;

  @UiThread
  public BabyBusAddFragment_ViewBinding(BabyBusAddFragment target, View source) {
    this.target = target;

    target.titleToolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'titleToolbar'", TitleToolbar.class);
    target.edtVehicleLn = Utils.findRequiredViewAsType(source, R.id.edt_vehicle_ln, "field 'edtVehicleLn'", ClearEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BabyBusAddFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleToolbar = null;
    target.edtVehicleLn = null;
  }
}
