/*
 * Binds MyInfoEditSexFragment's five view fields and routes taps on its two rows to onViewClicked.
 * The row views are also kept in this object, so unbind can detach their listeners after it clears
 * the fragment's fields.
 */
package com.prideren.leparent.module.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prideren.leparent.R;
import com.prideren.leparent.widget.topbar.TitleToolbar;

public class MyInfoEditSexFragment_ViewBinding implements Unbinder {
    private MyInfoEditSexFragment target;

    /**
     * Held only so unbind can remove the click listeners set on these views.
     */
    private View btnGirlView;
    private View btnBoyView;

    @UiThread
    public MyInfoEditSexFragment_ViewBinding(MyInfoEditSexFragment target, View source) {
        this.target = target;

        target.titleToolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'titleToolbar'", TitleToolbar.class);
        target.imgGirl = Utils.findRequiredViewAsType(source, R.id.img_girl, "field 'imgGirl'", ImageView.class);
        View view;
        // The row is first looked up as a plain View to attach the listener, then cast for the
        // field. A missing id and a wrong type therefore fail with different messages.
        view = Utils.findRequiredView(source, R.id.btn_girl, "field 'btnGirl' and method 'onViewClicked'");
        target.btnGirl = Utils.castView(view, R.id.btn_girl, "field 'btnGirl'", RelativeLayout.class);
        btnGirlView = view;
        // DebouncingOnClickListener ignores taps that arrive right after one it has just handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.imgBoy = Utils.findRequiredViewAsType(source, R.id.img_boy, "field 'imgBoy'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_boy, "field 'btnBoy' and method 'onViewClicked'");
        target.btnBoy = Utils.castView(view, R.id.btn_boy, "field 'btnBoy'", RelativeLayout.class);
        btnBoyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        MyInfoEditSexFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleToolbar = null;
        target.imgGirl = null;
        target.btnGirl = null;
        target.imgBoy = null;
        target.btnBoy = null;

        // Removing the listeners stops the row views from keeping this binding and the fragment
        // reachable after unbind.
        btnGirlView.setOnClickListener(null);
        btnGirlView = null;
        btnBoyView.setOnClickListener(null);
        btnBoyView = null;
    }
}
