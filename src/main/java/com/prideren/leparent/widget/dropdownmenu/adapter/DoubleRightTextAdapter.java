/*
 * Adds nothing to SimpleTextAdapter; this distinct type is what DoubleListView accepts for the
 * adapter of its right list.
 */
package com.prideren.leparent.widget.dropdownmenu.adapter;

import android.content.Context;

import java.util.List;

/**
 * Adapter of DoubleListView's right list.
 */
public abstract class DoubleRightTextAdapter<T> extends SimpleTextAdapter<T> {

    public DoubleRightTextAdapter(List<T> list, Context context) {
        super(list, context);
    }
}
