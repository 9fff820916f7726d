/*
 * Binds the four views that SearchSchoolBusListFragment uses, looking them up by id in the given
 * root view and storing them in its fields. unbind sets those fields back to null and can run only
 * once.
 */
package com.prideren.leparent.module.my;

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

public class SearchSchoolBusListFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind so the fields can be cleared. A null value marks the bindings as already
   * cleared.
   */
  private SearchSchoolBusListFragment target;

  @UiThread
  public SearchSchoolBusListFragment_ViewBinding(SearchSchoolBusListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type. The quoted field name appears in that error.
    target.titleToolbar = Utils.findRequiredViewAsType(source, R.id.title_searchDetail, "field 'titleToolbar'", TitleToolbar.class);
    target.rvRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recyclerSearchDetail, "field 'rvRecycler'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.myFocusEmptyLayout, "field 'emptyLayout'", MultiStateLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.myFocusRefreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchSchoolBusListFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleToolbar = null;
    target.rvRecycler = null;
    target.emptyLayout = null;
    target.refreshLayout = null;
  }
}
