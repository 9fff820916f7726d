/*
 * Looks up the back button and calendar view of BabyCalenderFragment by id and assigns them to its
 * fields; unbind clears both fields and throws if called a second time. No click handlers are
 * wired here, because the fragment listens to the back button through RxView.
 */
package com.prideren.leparent.module.baby;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.leparent.R;
import com.prideren.leparent.widget.calender.view.CommonCalendarView;

public class BabyCalenderFragment_ViewBinding implements Unbinder {
    private BabyCalenderFragment target;

    @UiThread
    public BabyCalenderFragment_ViewBinding(BabyCalenderFragment target, View source) {
        this.target = target;

        // Throws an exception naming the field if the layout lacks the id or the view has a
        // different type.
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
        target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendarView'", CommonCalendarView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BabyCalenderFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnBack = null;
        target.calendarView = null;
    }
}
