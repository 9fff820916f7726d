/*
 * Binds GuideFragment's banner and start button from the given root view, each looked up by id and
 * cast to the field's type. unbind nulls both fields, and a second unbind throws
 * IllegalStateException because target is already cleared.
 */
package com.prideren.leparent.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.prideren.leparent.R;

public class GuideFragment_ViewBinding implements Unbinder {
  private GuideFragment target;

  @UiThread
  public GuideFragment_ViewBinding(GuideFragment target, View source) {
    this.target = target;

    target.mContentBanner = Utils.findRequiredViewAsType(source, R.id.banner_guide_content, "field 'mContentBanner'", BGABanner.class);
    target.startBtn = Utils.findRequiredViewAsType(source, R.id.guide_start_btn, "field 'startBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentBanner = null;
    target.startBtn = null;
  }
}
