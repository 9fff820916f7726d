/*
 * Looks up the fragment's four annotated views by id in the inflated layout and assigns them to
 * its fields, then clears those fields on unbind; the fragment's code relies on these fields being
 * set before onViewCreated uses them.
 */
package com.prideren.leparent.module.baby;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.leparent.R;
import com.prideren.leparent.widget.bottomsheet.BottomSheetLayout;
import com.prideren.leparent.widget.topbar.TitleToolbar;

public class BabySiteFragment_ViewBinding  implements Unbinder {
    private BabySiteFragment target;

    @UiThread
    public BabySiteFragment_ViewBinding(BabySiteFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type,
        // naming the field in the message.
        target.titleToolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'titleToolbar'", TitleToolbar.class);
        target.tabLayout=Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.mapContainerLayout = Utils.findRequiredViewAsType(source, R.id.map_container_layout, "field 'mapContainerLayout'", FrameLayout.class);
        target.bottomSheet=Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheet'", BottomSheetLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BabySiteFragment target = this.target;
        // A second unbind throws, because target is cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleToolbar = null;
        target.tabLayout = null;
        target.mapContainerLayout = null;
        target.bottomSheet=null;

    }
}
