/*
 * Fills SearchFragment's eight view fields from the inflated root by id when constructed, and sets
 * them all back to null on unbind. Both steps touch the same set of fields, so adding a bound view
 * means adding it to both.
 */
package com.prideren.leparent.module.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.prideren.leparent.R;
import com.prideren.leparent.widget.ExpandIconView;
import com.prideren.leparent.widget.dropdownmenu.DropDownMenu;
import com.prideren.leparent.widget.mutilstatelayout.MultiStateLayout;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  @UiThread
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    // Each lookup demands that a view with this id exists and has this type. The quoted field name
    // is used in the error raised when it does not.
    target.mapToolbar = Utils.findRequiredViewAsType(source, R.id.map_toolbar, "field 'mapToolbar'", RelativeLayout.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.titleIc = Utils.findRequiredViewAsType(source, R.id.title_ic, "field 'titleIc'", ExpandIconView.class);
    target.multiStateLayout = Utils.findRequiredViewAsType(source, R.id.mFilterContentView, "field 'multiStateLayout'", MultiStateLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.dropDownMenu = Utils.findRequiredViewAsType(source, R.id.dropdown_menu, "field 'dropDownMenu'", DropDownMenu.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind throws. The target reference is cleared before the fields, so the bindings
    // can only be released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapToolbar = null;
    target.btnBack = null;
    target.title = null;
    target.titleIc = null;
    target.multiStateLayout = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.dropDownMenu = null;
  }
}
