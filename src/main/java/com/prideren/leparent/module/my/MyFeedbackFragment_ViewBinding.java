/*
 * Connects the toolbar and the content EditText of MyFeedbackFragment to views found by id, and
 * clears them on unbind.
 */
package com.prideren.leparent.module.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.leparent.R;
import com.prideren.leparent.widget.topbar.TitleToolbar;

public class MyFeedbackFragment_ViewBinding implements Unbinder {
  private MyFeedbackFragment target;

  @UiThread
  public MyFeedbackFragment_ViewBinding(MyFeedbackFragment target, View source) {
    this.target = target;

    target.titleToolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'titleToolbar'", TitleToolbar.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edt_content, "field 'editText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled before the fields, so a repeated unbind call throws "Bindings already
    // cleared."
    MyFeedbackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleToolbar = null;
    target.editText = null;
  }
}
