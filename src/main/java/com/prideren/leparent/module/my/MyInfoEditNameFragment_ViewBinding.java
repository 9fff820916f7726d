/*
 * Assigns MyInfoEditNameFragment's toolbar, name field and clear icon from its layout, and unbind
 * sets them back to null.
 */
package com.prideren.leparent.module.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.leparent.R;
import com.prideren.leparent.widget.topbar.TitleToolbar;

public class MyInfoEditNameFragment_ViewBinding implements Unbinder {
    private MyInfoEditNameFragment target;

    @UiThread
    public MyInfoEditNameFragment_ViewBinding(MyInfoEditNameFragment target, View source) {
        this.target = target;

        // Each lookup fails at bind time if the id is missing or the view has another type.
        target.titleToolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'titleToolbar'", TitleToolbar.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", EditText.class);
        target.imgClear = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'imgClear'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MyInfoEditNameFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping target first turns a repeated unbind into the exception above.
        this.target = null;

        target.titleToolbar = null;
        target.tvName = null;
        target.imgClear = null;
    }
}
