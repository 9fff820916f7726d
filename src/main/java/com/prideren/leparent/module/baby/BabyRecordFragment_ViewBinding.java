/*
 * Links BabyRecordFragment's list and line fields to the views with those ids in the source view,
 * failing if either is absent. unbind clears them.
 */
package com.prideren.leparent.module.baby;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.leparent.R;

public class BabyRecordFragment_ViewBinding implements Unbinder {
  private BabyRecordFragment target;

  @UiThread
  public BabyRecordFragment_ViewBinding(BabyRecordFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.recyclerViewLine = Utils.findRequiredView(source, R.id.recyclerView_line, "field 'recyclerViewLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BabyRecordFragment target = this.target;
    // unbind works once: target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.recyclerViewLine = null;
  }
}
