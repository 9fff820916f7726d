/*
 * Binds the bottom bar view from the given root view into ParentMainFragment's bottomBar field,
 * and clears that field on unbind. It throws if unbind is called a second time.
 */
package com.prideren.leparent.module.parent;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.leparent.R;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;

public class ParentMainFragment_ViewBinding implements Unbinder {
  private ParentMainFragment target;

  @UiThread
  public ParentMainFragment_ViewBinding(ParentMainFragment target, View source) {
    this.target = target;

    // Throws when bottomBar is missing from source or is not a PageNavigationView.
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomBar'", PageNavigationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParentMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomBar = null;
  }
}
