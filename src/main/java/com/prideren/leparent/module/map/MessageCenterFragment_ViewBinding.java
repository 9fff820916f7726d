/*
 * Fills the fragment's toolbar, list, refresh layout and state layout fields from the inflated
 * view by id. Each lookup throws, naming the field, when the view is absent or has another type,
 * so a layout that no longer matches fails at bind time rather than later. unbind nulls all four
 * fields and may be called only once.
 */
package com.prideren.leparent.module.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.prideren.leparent.R;
import com.prideren.leparent.widget.mutilstatelayout.MultiStateLayout;
import com.prideren.leparent.widget.topbar.TitleToolbar;

public class MessageCenterFragment_ViewBinding implements Unbinder {
  private MessageCenterFragment target;

  @UiThread
  public MessageCenterFragment_ViewBinding(MessageCenterFragment target, View source) {
    this.target = target;

    // Required lookups: a missing id or a wrong view class throws here, before the fragment's
    // onViewCreated code can use a null field.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.messageTileToolbar, "field 'titleBar'", TitleToolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.messageRecycleView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.messageRefreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.messageEmptyLayout, "field 'emptyLayout'", MultiStateLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageCenterFragment target = this.target;
    // Nulling target first makes any second unbind fail fast instead of silently clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.emptyLayout = null;
  }
}
