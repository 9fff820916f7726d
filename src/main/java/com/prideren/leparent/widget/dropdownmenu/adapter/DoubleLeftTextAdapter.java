/*
 * Adds nothing to SimpleTextAdapter; it gives DoubleListView a distinct type for the adapter of
 * its left list.
 */
package com.prideren.leparent.widget.dropdownmenu.adapter;

import android.content.Context;

import java.util.List;

/**
 * Adapter of DoubleListView's left list.
 */
public abstract class DoubleLeftTextAdapter<T> extends SimpleTextAdapter<T> {

    public DoubleLeftTextAdapter(List<T> list, Context context) {
        super(list, context);
    }
}
