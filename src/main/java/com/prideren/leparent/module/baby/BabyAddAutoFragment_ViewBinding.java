/*
 * Connects BabyAddAutoFragment's view fields to the views in its inflated layout and later
 * releases them. The constructor looks up each id as a required view of the stated type. unbind
 * clears the same fields and may run only once after binding.
 */
package com.prideren.leparent.module.baby;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.leparent.R;
import com.prideren.leparent.widget.CountButton;
import com.prideren.leparent.widget.topbar.TitleToolbar;

public class BabyAddAutoFragment_ViewBinding implements Unbinder {
  private BabyAddAutoFragment target;

  @UiThread
  public BabyAddAutoFragment_ViewBinding(BabyAddAutoFragment target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, and the quoted field name
    // appears in the message.
    target.titleToolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'titleToolbar'", TitleToolbar.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", EditText.class);
    target.edtVerifyCode = Utils.findRequiredViewAsType(source, R.id.edt_verify_code, "field 'edtVerifyCode'", EditText.class);
    target.btnVerifyCode = Utils.findRequiredViewAsType(source, R.id.btn_verify_code, "field 'btnVerifyCode'", CountButton.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btnOk'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BabyAddAutoFragment target = this.target;
    // Clearing target first makes a second unbind call throw instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleToolbar = null;
    target.edtPhone = null;
    target.edtVerifyCode = null;
    target.btnVerifyCode = null;
    target.btnOk = null;
  }
}
