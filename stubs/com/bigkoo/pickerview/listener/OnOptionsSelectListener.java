/*
 * A small working replacement for Android-PickerView's OnOptionsSelectListener
 * (com.bigkoo.pickerview), written for this app from its callers.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    /**
     * The user confirmed a choice: the index in each wheel's list (0 for the wheels not used)
     * and the view that confirmed it.
     */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
