/*
 * Connects BabyMainFragment to its layout. The constructor looks up each annotated view in the
 * given root, assigns it to the fragment's field, and routes clicks on the add icon and the five
 * buttons to onViewClicked. The clickable views are also kept here so that unbind can detach their
 * listeners after nulling the fragment's fields; unbind may run only once per binding.
 */
package com.prideren.leparent.module.baby;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prideren.leparent.R;
import com.prideren.leparent.widget.mutilstatelayout.MultiStateLayout;

public class BabyMainFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being filled; unbind sets this to null, which is how a second unbind is detected.
   */
  private BabyMainFragment target;

  /**
   * Clickable views kept only so that unbind can remove their listeners.
   */
  private View imgAddView;

  private View btnBabyInfoView;

  private View btnBabyCarView;

  private View btnBabySiteView;

  private View btnBabyRecordView;

  private View btnBabyMeView;

  @UiThread
  public BabyMainFragment_ViewBinding(final BabyMainFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error naming the field and method in this description if the
    // id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.img_add, "field 'imgAdd' and method 'onViewClicked'");
    target.imgAdd = Utils.castView(view, R.id.img_add, "field 'imgAdd'", ImageView.class);
    imgAddView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a double tap cannot open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler only need to be found and cast to the field's type.
    target.mTopRecyclerView = Utils.findRequiredViewAsType(source, R.id.top_recycle_view, "field 'mTopRecyclerView'", RecyclerView.class);
    target.imgBabyHead = Utils.findRequiredViewAsType(source, R.id.img_baby_head, "field 'imgBabyHead'", ImageView.class);
    target.tvBabyName = Utils.findRequiredViewAsType(source, R.id.tv_baby_name, "field 'tvBabyName'", TextView.class);
    // viewState is a plain View field, so no cast is needed.
    target.viewState = Utils.findRequiredView(source, R.id.view_state, "field 'viewState'");
    target.tvBabySchool = Utils.findRequiredViewAsType(source, R.id.tv_baby_school, "field 'tvBabySchool'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_baby_info, "field 'btnBabyInfo' and method 'onViewClicked'");
    target.btnBabyInfo = view;
    btnBabyInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_baby_car, "field 'btnBabyCar' and method 'onViewClicked'");
    target.btnBabyCar = view;
    btnBabyCarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_baby_site, "field 'btnBabySite' and method 'onViewClicked'");
    target.btnBabySite = view;
    btnBabySiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_baby_record, "field 'btnBabyRecord' and method 'onViewClicked'");
    target.btnBabyRecord = view;
    btnBabyRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_baby_me, "field 'btnBabyMe' and method 'onViewClicked'");
    target.btnBabyMe = view;
    btnBabyMeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.multiStateLayout = Utils.findRequiredViewAsType(source, R.id.baby_multiStateLayout, "field 'multiStateLayout'", MultiStateLayout.class);
    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BabyMainFragment target = this.target;
    // A second call fails here rather than touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its views once its view is destroyed.
    target.imgAdd = null;
    target.mTopRecyclerView = null;
    target.imgBabyHead = null;
    target.tvBabyName = null;
    target.viewState = null;
    target.tvBabySchool = null;
    target.btnBabyInfo = null;
    target.btnBabyCar = null;
    target.btnBabySite = null;
    target.btnBabyRecord = null;
    target.btnBabyMe = null;
    target.multiStateLayout = null;
    target.topView = null;

    // Listeners are removed from the views so they no longer refer back to the fragment.
    imgAddView.setOnClickListener(null);
    imgAddView = null;
    btnBabyInfoView.setOnClickListener(null);
    btnBabyInfoView = null;
    btnBabyCarView.setOnClickListener(null);
    btnBabyCarView = null;
    btnBabySiteView.setOnClickListener(null);
    btnBabySiteView = null;
    btnBabyRecordView.setOnClickListener(null);
    btnBabyRecordView = null;
    btnBabyMeView.setOnClickListener(null);
    btnBabyMeView = null;
  }
}
