/*
 * Binds RegisterFragment's seven annotated views to its fields and clears them again, following
 * Butter Knife's Unbinder contract. The constructor looks up each field's resource id in source
 * and casts the view to the field's type. unbind checks that a target is still held, drops it,
 * then nulls every field so the fragment no longer holds the views.
 */
package com.prideren.leparent.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.leparent.R;
import com.prideren.leparent.widget.CountButton;

public class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  @UiThread
  public RegisterFragment_ViewBinding(RegisterFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so a layout that lacks
    // any of these ids fails here rather than later with a null field.
    target.backTv = Utils.findRequiredViewAsType(source, R.id.registerNameTv, "field 'backTv'", TextView.class);
    target.registerInputPhoneEt = Utils.findRequiredViewAsType(source, R.id.registerInputPhoneEt, "field 'registerInputPhoneEt'", TextView.class);
    target.registerInputCodeEt = Utils.findRequiredViewAsType(source, R.id.registerInputCodeEt, "field 'registerInputCodeEt'", TextView.class);
    target.registerCodeTv = Utils.findRequiredViewAsType(source, R.id.registerCodeTv, "field 'registerCodeTv'", CountButton.class);
    target.registerInputPwdTv = Utils.findRequiredViewAsType(source, R.id.registerInputPwdTv, "field 'registerInputPwdTv'", TextView.class);
    target.registerOkTv = Utils.findRequiredViewAsType(source, R.id.registerOkTv, "field 'registerOkTv'", TextView.class);
    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterFragment target = this.target;
    // unbind may run only once; the second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backTv = null;
    target.registerInputPhoneEt = null;
    target.registerInputCodeEt = null;
    target.registerCodeTv = null;
    target.registerInputPwdTv = null;
    target.registerOkTv = null;
    target.topView = null;
  }
}
