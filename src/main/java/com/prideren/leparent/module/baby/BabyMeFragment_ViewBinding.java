/*
 * Fills BabyMeFragment's toolbar, list and state-layout fields from the inflated view and clears
 * them again on unbind. The constructor needs the layout already inflated into source. unbind is
 * valid exactly once per binding.
 */
package com.prideren.leparent.module.baby;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.leparent.R;
import com.prideren.leparent.widget.mutilstatelayout.MultiStateLayout;
import com.prideren.leparent.widget.topbar.TitleToolbar;

/**
 * Binds the toolbar, the relationship list and the state layout. There are no click listeners;
 * the toolbar's clicks are set in BabyMeFragment itself.
 */
public class BabyMeFragment_ViewBinding implements Unbinder {
  private BabyMeFragment target;

  @UiThread
  public BabyMeFragment_ViewBinding(BabyMeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, if the id is absent or the view has
    // another type, so a layout change fails at bind time rather than later.
    target.titleToolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'titleToolbar'", TitleToolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.multiStateLayout = Utils.findRequiredViewAsType(source, R.id.MultiStateLayout, "field 'multiStateLayout'", MultiStateLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BabyMeFragment target = this.target;
    // target was nulled by the first unbind, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleToolbar = null;
    target.recyclerView = null;
    target.multiStateLayout = null;
  }
}
