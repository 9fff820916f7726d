/*
 * Connects BabyBusRouteFragment's annotated fields and its onViewClicked handler to views inside
 * the fragment's layout. The constructor looks up each view by id, casts it to the field's type,
 * and wires both title buttons to onViewClicked through a debouncing listener. unbind reverses
 * this by clearing the fields and the listeners. Binding needs the inflated layout, and unbind may
 * run only once per binding.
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

public class BabyBusRouteFragment_ViewBinding implements Unbinder {
    private BabyBusRouteFragment target;

    private View titleBtnBackView;
    private View titleBtnMoreView;

    @UiThread
    public BabyBusRouteFragment_ViewBinding(final BabyBusRouteFragment target, View source) {
        this.target = target;

        View view;
        target.titleToolbar = Utils.findRequiredView(source, R.id.title_toolbar, "field 'titleToolbar'");
        view = Utils.findRequiredView(source, R.id.title_btn_back, "field 'titleBtnBack' and method 'onViewClicked'");
        target.titleBtnBack = Utils.castView(view, R.id.title_btn_back, "field 'titleBtnBack'", ImageView.class);
        // The button views are kept so that unbind can detach their click listeners.
        titleBtnBackView = view;
        // Clicks pass through a debouncing listener before reaching onViewClicked, so rapid repeat
        // taps are filtered.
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
        BabyBusRouteFragment target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleToolbar = null;
        target.titleBtnBack = null;
        target.titleBtnMore = null;
        target.titleTvTitle = null;
        target.multiStateLayout = null;
        target.recyclerView = null;

        // Detaching the listeners drops the references to the fragment held by the anonymous
        // listeners.
        titleBtnBackView.setOnClickListener(null);
        titleBtnBackView = null;
        titleBtnMoreView.setOnClickListener(null);
        titleBtnMoreView = null;
    }
}
