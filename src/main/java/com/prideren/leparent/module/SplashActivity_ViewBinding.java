/*
 * Connects SplashActivity's ivAd and tvSkip fields to views found under a root view and sends
 * clicks on both to onViewClicked; unbind undoes all of this. The one-argument constructor uses
 * the window's decor view as the root.
 */
package com.prideren.leparent.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.prideren.leparent.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    private View ivAdView;
    private View tvSkipView;

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SplashActivity_ViewBinding(final SplashActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if the id is absent; the message names the field and the method
        // that need it.
        view = Utils.findRequiredView(source, R.id.iv_ad, "field 'ivAd' and method 'onViewClicked'");
        target.ivAd = Utils.castView(view, R.id.iv_ad, "field 'ivAd'", ImageView.class);
        ivAdView = view;
        // DebouncingOnClickListener ignores repeated clicks in quick succession, so a double tap
        // does not start navigation twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onViewClicked'");
        target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", DonutProgress.class);
        tvSkipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashActivity target = this.target;
        // A second unbind throws, since the first clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAd = null;
        target.tvSkip = null;

        // Listeners are removed so the views no longer reference the activity after unbinding.
        ivAdView.setOnClickListener(null);
        ivAdView = null;
        tvSkipView.setOnClickListener(null);
        tvSkipView = null;
    }
}
