/*
 * Connects the four view fields of MyAboutFragment to views found by id in the given layout, and
 * clears them on unbind.
 */
package com.prideren.leparent.module.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.leparent.R;
import com.prideren.leparent.widget.topbar.TitleToolbar;

public class MyAboutFragment_ViewBinding implements Unbinder {
  private MyAboutFragment target;

  @UiThread
  public MyAboutFragment_ViewBinding(MyAboutFragment target, View source) {
    this.target = target;

    target.titleToolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'titleToolbar'", TitleToolbar.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvBuild = Utils.findRequiredViewAsType(source, R.id.tv_build, "field 'tvBuild'", TextView.class);
    target.btnProtocol = Utils.findRequiredViewAsType(source, R.id.btn_protocol, "field 'btnProtocol'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled first, so a second unbind call throws at the check instead of running
    // twice.
    MyAboutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleToolbar = null;
    target.tvVersion = null;
    target.tvBuild = null;
    target.btnProtocol = null;
  }
}
