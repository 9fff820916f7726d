/*
 * Binds the views of LoginTeacherFragment's layout to its fields and later clears them, following
 * Butter Knife's Unbinder contract. The constructor looks up each view by resource id and casts it
 * to the field's type. unbind drops the fragment reference before nulling the fields.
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

public class LoginTeacherFragment_ViewBinding implements Unbinder {
    private LoginTeacherFragment target;

    @UiThread
    public LoginTeacherFragment_ViewBinding(LoginTeacherFragment target, View source) {
        this.target = target;

        // Each lookup throws if source lacks the id or the view is not of the given class; the
        // quoted text only names the field in that error.
        target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userTeacherNameTv, "field 'userNameTv'", EditText.class);
        target.inputCodeTv = Utils.findRequiredViewAsType(source, R.id.msnPhoneTv, "field 'inputCodeTv'", EditText.class);
        target.msnCodeTv = Utils.findRequiredViewAsType(source, R.id.msnCodeTv, "field 'msnCodeTv'", CountButton.class);
        target.loginBtn = Utils.findRequiredViewAsType(source, R.id.loginTeacherBtn, "field 'loginBtn'", TextView.class);
        target.changeUserTv = Utils.findRequiredViewAsType(source, R.id.changeUserTv, "field 'changeUserTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginTeacherFragment target = this.target;
        // A null target means unbind already ran, so a second call throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.userNameTv = null;
        target.inputCodeTv = null;
        target.msnCodeTv = null;
        target.loginBtn = null;
        target.changeUserTv = null;
    }
}
