/*
 * Connects LoginParentFragment's view fields to views found by id under the given root view, and
 * clears them again on unbind. Each lookup goes through findRequiredView or
 * findRequiredViewAsType, which fail with an error naming the field when the id is missing or, for
 * the typed variant, when the view has another type. unbind may run once: a second call throws
 * IllegalStateException because target is already null.
 */
package com.prideren.leparent.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.leparent.R;
import com.prideren.leparent.widget.CountButton;

public class LoginParentFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the bindings as released.
   */
  private LoginParentFragment target;

  @UiThread
  public LoginParentFragment_ViewBinding(LoginParentFragment target, View source) {
    this.target = target;

    // Each assignment must match the @BindView id and type declared on the fragment field. Note
    // that R.id.msnPhoneTv fills inputCodeTv.
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv, "field 'userNameTv'", EditText.class);
    target.msnLoginLayout = Utils.findRequiredView(source, R.id.msnLoginLayout, "field 'msnLoginLayout'");
    target.inputCodeTv = Utils.findRequiredViewAsType(source, R.id.msnPhoneTv, "field 'inputCodeTv'", EditText.class);
    target.msnCodeTv = Utils.findRequiredViewAsType(source, R.id.msnCodeTv, "field 'msnCodeTv'", CountButton.class);
    target.pswLoginLayout = Utils.findRequiredView(source, R.id.pswLoginLayout, "field 'pswLoginLayout'");
    target.pwdTv = Utils.findRequiredViewAsType(source, R.id.pwdTv, "field 'pwdTv'", EditText.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.loginBtn, "field 'loginBtn'", TextView.class);
    target.loginRegisterTv = Utils.findRequiredViewAsType(source, R.id.loginRegisterTv, "field 'loginRegisterTv'", TextView.class);
    target.forgetPwdTxt = Utils.findRequiredViewAsType(source, R.id.forgetPwdTxt, "field 'forgetPwdTxt'", TextView.class);
    target.userAgreementTv = Utils.findRequiredViewAsType(source, R.id.userAgreementTv, "field 'userAgreementTv'", TextView.class);
    target.changeUserTv = Utils.findRequiredViewAsType(source, R.id.changeUserTv, "field 'changeUserTv'", TextView.class);
    target.changeLoginTypeTv = Utils.findRequiredViewAsType(source, R.id.changeLoginTypeTv, "field 'changeLoginTypeTv'", TextView.class);
    target.loginTitleTv = Utils.findRequiredViewAsType(source, R.id.loginTitleTv, "field 'loginTitleTv'", TextView.class);
    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginParentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind is caught by the check above.
    this.target = null;

    // After this point the fragment's view fields are null, which is why
    // changeLoginButtonBackground checks pwdTv and inputCodeTv before reading them.
    target.userNameTv = null;
    target.msnLoginLayout = null;
    target.inputCodeTv = null;
    target.msnCodeTv = null;
    target.pswLoginLayout = null;
    target.pwdTv = null;
    target.loginBtn = null;
    target.loginRegisterTv = null;
    target.forgetPwdTxt = null;
    target.userAgreementTv = null;
    target.changeUserTv = null;
    target.changeLoginTypeTv = null;
    target.loginTitleTv = null;
    target.topView = null;
  }
}
