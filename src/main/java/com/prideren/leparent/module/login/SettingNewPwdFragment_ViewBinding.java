/*
 * Binds SettingNewPwdFragment's password field and confirm button to its fields and clears them on
 * unbind, following Butter Knife's Unbinder contract. A missing or mistyped view throws at bind
 * time, and unbinding twice throws.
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

public class SettingNewPwdFragment_ViewBinding implements Unbinder {
  private SettingNewPwdFragment target;

  @UiThread
  public SettingNewPwdFragment_ViewBinding(SettingNewPwdFragment target, View source) {
    this.target = target;

    target.newPwdTv = Utils.findRequiredViewAsType(source, R.id.inputNewPwdTv, "field 'newPwdTv'", EditText.class);
    target.btnOK = Utils.findRequiredViewAsType(source, R.id.settingNewPwdBtn, "field 'btnOK'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingNewPwdFragment target = this.target;
    // A null target means unbind already ran; throwing here makes a second unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newPwdTv = null;
    target.btnOK = null;
  }
}
