/*
 * Connects the six view fields of AddBusCounselFragment to views found by id in the given layout,
 * and clears them again on unbind.
 */
package com.prideren.leparent.module.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.leparent.R;
import com.prideren.leparent.widget.item.InputItem;

public class AddBusCounselFragment_ViewBinding implements Unbinder {
  private AddBusCounselFragment target;

  @UiThread
  public AddBusCounselFragment_ViewBinding(AddBusCounselFragment target, View source) {
    this.target = target;

    target.submit = Utils.findRequiredViewAsType(source, R.id.btn_counselCommit, "field 'submit'", Button.class);
    target.tvCounselCompany = Utils.findRequiredViewAsType(source, R.id.tv_counselCompany, "field 'tvCounselCompany'", TextView.class);
    target.itemSettingCounselMan = Utils.findRequiredViewAsType(source, R.id.item_settingCounselMan, "field 'itemSettingCounselMan'", InputItem.class);
    target.itemSettingCounselPhone = Utils.findRequiredViewAsType(source, R.id.item_settingCounselPhone, "field 'itemSettingCounselPhone'", InputItem.class);
    target.itemSettingCounselTime = Utils.findRequiredViewAsType(source, R.id.item_settingCounselTime, "field 'itemSettingCounselTime'", InputItem.class);
    target.itemSettingCounselDes = Utils.findRequiredViewAsType(source, R.id.input_counselDes, "field 'itemSettingCounselDes'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared first, so a second unbind call fails the null check and throws. Nulling
    // the fields drops the fragment's references to the views.
    AddBusCounselFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.submit = null;
    target.tvCounselCompany = null;
    target.itemSettingCounselMan = null;
    target.itemSettingCounselPhone = null;
    target.itemSettingCounselTime = null;
    target.itemSettingCounselDes = null;
  }
}
