/*
 * Wires the views of MyMainFragment's layout to the fragment's fields and its click handler, and
 * later detaches them. The constructor looks up each required view in the given root view and
 * assigns the typed ones to the fragment's fields. It gives the eight clickable rows a debouncing
 * click listener, and all eight forward to the single onViewClicked method, which tells them apart
 * by view id. The listener-bearing views are also kept in this object's own fields so that unbind
 * can remove their listeners. unbind may be called only once, after the constructor.
 */
package com.prideren.leparent.module.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prideren.leparent.R;
import com.prideren.leparent.widget.imageview.CircularImageView;

public class MyMainFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private MyMainFragment target;

  /**
   * Views that carry click listeners, held here so unbind can detach them even when the fragment
   * has no field for them.
   */
  private View btnMyInfoView;
  private View btnPasswordView;
  private View btnGuideView;
  private View btnUpdateView;
  private View btnAboutView;
  private View btnFeedbackView;
  private View btnMyFocusView;
  private View btnMyAuthView;

  /**
   * Must run on the main thread because it touches views. Each lookup throws if the id is absent
   * from source or the view has the wrong type, and the quoted description names the field or
   * method in that error.
   */
  @UiThread
  public MyMainFragment_ViewBinding(final MyMainFragment target, View source) {
    this.target = target;

    View view;
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", CircularImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // Looked up once as a plain View so the same instance can be cast into the fragment's field
    // and also receive the click listener.
    view = Utils.findRequiredView(source, R.id.btn_my_info, "field 'btnMyInfo' and method 'onViewClicked'");
    target.btnMyInfo = Utils.castView(view, R.id.btn_my_info, "field 'btnMyInfo'", RelativeLayout.class);
    btnMyInfoView = view;
    // The debouncing listener ignores further clicks on debounced views until the main thread has
    // run again after the first one, so a fast double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvPassword = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'tvPassword'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_password, "field 'btnPassword' and method 'onViewClicked'");
    target.btnPassword = Utils.castView(view, R.id.btn_password, "field 'btnPassword'", RelativeLayout.class);
    btnPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_guide, "field 'btnGuide' and method 'onViewClicked'");
    target.btnGuide = Utils.castView(view, R.id.btn_guide, "field 'btnGuide'", RelativeLayout.class);
    btnGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_update, "field 'btnUpdate' and method 'onViewClicked'");
    target.btnUpdate = Utils.castView(view, R.id.btn_update, "field 'btnUpdate'", RelativeLayout.class);
    btnUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_about, "field 'btnAbout' and method 'onViewClicked'");
    target.btnAbout = Utils.castView(view, R.id.btn_about, "field 'btnAbout'", RelativeLayout.class);
    btnAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_feedback, "field 'btnFeedback' and method 'onViewClicked'");
    target.btnFeedback = Utils.castView(view, R.id.btn_feedback, "field 'btnFeedback'", RelativeLayout.class);
    btnFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These two views are stored in the fragment but get no listener here.
    target.toggleButton = Utils.findRequiredViewAsType(source, R.id.toggle_button, "field 'toggleButton'", ToggleButton.class);
    target.imgHasNewVersion = Utils.findRequiredViewAsType(source, R.id.img_has_new_version, "field 'imgHasNewVersion'", ImageView.class);
    // These two rows have no field in the fragment and are only wired to the click handler, so
    // unbind clears their listeners but sets no fragment field for them.
    view = Utils.findRequiredView(source, R.id.btn_myFocus, "method 'onViewClicked'");
    btnMyFocusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_myAuth, "method 'onViewClicked'");
    btnMyAuthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Reads the target into a local and clears this.target first, so a repeated call fails at the
   * null check instead of touching released views.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHead = null;
    target.tvName = null;
    target.btnMyInfo = null;
    target.tvPassword = null;
    target.btnPassword = null;
    target.btnGuide = null;
    target.btnUpdate = null;
    target.btnAbout = null;
    target.btnFeedback = null;
    target.toggleButton = null;
    target.imgHasNewVersion = null;

    // Removing the listeners drops the anonymous listeners' references to the fragment, so the
    // views no longer keep it reachable.
    btnMyInfoView.setOnClickListener(null);
    btnMyInfoView = null;
    btnPasswordView.setOnClickListener(null);
    btnPasswordView = null;
    btnGuideView.setOnClickListener(null);
    btnGuideView = null;
    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;
    btnAboutView.setOnClickListener(null);
    btnAboutView = null;
    btnFeedbackView.setOnClickListener(null);
    btnFeedbackView = null;
    btnMyFocusView.setOnClickListener(null);
    btnMyFocusView = null;
    btnMyAuthView.setOnClickListener(null);
    btnMyAuthView = null;
  }
}
