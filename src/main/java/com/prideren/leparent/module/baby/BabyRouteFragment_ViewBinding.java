/*
 * Links BabyRouteFragment's toolbar, title text, back and more buttons, multi-state layout and
 * list to the views with those ids in the source view, failing if any is absent. The back and more
 * buttons each get a debouncing click listener that forwards the tapped view to onViewClicked,
 * which tells them apart by id. Those two views are also kept in fields so unbind can take their
 * listeners off after it nulls the fragment's fields. Like the record binding, unbind may run only
 * once and throws on a second call.
 */
package com.prideren.leparent.module.baby;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prideren.leparent.R;
import com.prideren.leparent.widget.mutilstatelayout.MultiStateLayout;
import com.prideren.leparent.widget.topbar.TitleToolbar;

public class BabyRouteFragment_ViewBinding implements Unbinder {
  private BabyRouteFragment target;

  /**
   * Kept so unbind can remove this button's click listener.
   */
  private View titleBtnBackView;

  private View titleBtnMoreView;

  @UiThread
  public BabyRouteFragment_ViewBinding(final BabyRouteFragment target, View source) {
    this.target = target;

    target.titleToolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'titleToolbar'", TitleToolbar.class);
    View view;
    // The one view found here is used both as the ImageView field and as the click source.
    view = Utils.findRequiredView(source, R.id.title_btn_back, "field 'titleBtnBack' and method 'onViewClicked'");
    target.titleBtnBack = Utils.castView(view, R.id.title_btn_back, "field 'titleBtnBack'", ImageView.class);
    titleBtnBackView = view;
    // ButterKnife's debouncing listener filters rapid repeated taps before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_btn_more, "field 'titleBtnMore' and method 'onViewClicked'");
    target.titleBtnMore = Utils.castView(view, R.id.title_btn_more, "field 'titleBtnMore'", ImageView.class);
    titleBtnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleTvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv_title, "field 'titleTvTitle'", TextView.class);
    target.multiStateLayout = Utils.findRequiredViewAsType(source, R.id.MultiStateLayout, "field 'multiStateLayout'", MultiStateLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_babyBus, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BabyRouteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleToolbar = null;
    target.titleBtnBack = null;
    target.titleBtnMore = null;
    target.titleTvTitle = null;
    target.multiStateLayout = null;
    target.recyclerView = null;

    // These views are held by this binding rather than read from the fragment, so the listeners
    // can still be removed after the fragment's fields are nulled.
    titleBtnBackView.setOnClickListener(null);
    titleBtnBackView = null;
    titleBtnMoreView.setOnClickListener(null);
    titleBtnMoreView = null;
  }
}
