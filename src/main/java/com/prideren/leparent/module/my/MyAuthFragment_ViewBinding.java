package com.prideren.leparent.module.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.leparent.R;
import com.prideren.leparent.widget.mutilstatelayout.MultiStateLayout;

/**
 * Binds the state layout and the list. It throws if either view is missing or has the wrong type.
 */
public class MyAuthFragment_ViewBinding implements Unbinder {
  private MyAuthFragment target;

  @UiThread
  public MyAuthFragment_ViewBinding(MyAuthFragment target, View source) {
    this.target = target;

    target.multiStateLayout = Utils.findRequiredViewAsType(source, R.id.MultiStateLayout, "field 'multiStateLayout'", MultiStateLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recyclerViewAuth, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbind works only once; a second call throws.
    MyAuthFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateLayout = null;
    target.recyclerView = null;
  }
}
