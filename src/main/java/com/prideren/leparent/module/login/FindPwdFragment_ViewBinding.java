/*
 * Connects FindPwdFragment's four view fields to their layout views and releases them. The
 * constructor looks up each id in the given root view and casts it to the field's type. unbind
 * clears the fields so the fragment no longer holds the views.
 */
package com.prideren.leparent.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.leparent.R;
import com.prideren.leparent.widget.CountButton;

public class FindPwdFragment_ViewBinding implements Unbinder {
  private FindPwdFragment target;

  @UiThread
  public FindPwdFragment_ViewBinding(FindPwdFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, naming the
    // field in its message.
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.inputFindPhoneTv, "field 'userNameTv'", EditText.class);
    target.inputCodeTv = Utils.findRequiredViewAsType(source, R.id.findPhoneNumberTv, "field 'inputCodeTv'", EditText.class);
    target.msnCodeTv = Utils.findRequiredViewAsType(source, R.id.findPhoneCodeTv, "field 'msnCodeTv'", CountButton.class);
    target.btnOK = Utils.findRequiredViewAsType(source, R.id.findPwdBtn, "field 'btnOK'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindPwdFragment target = this.target;
    // A second unbind throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userNameTv = null;
    target.inputCodeTv = null;
    target.msnCodeTv = null;
    target.btnOK = null;
  }
}
