/*
 * ListView adapter that keeps its own copy of the items and renders each item as a single
 * TextView, with text from the subclass's provideText. setList replaces the copy and notifies the
 * list. getView builds and styles a TextView only when no recycled view is passed in, then sets
 * just its text.
 */
package com.prideren.leparent.widget.dropdownmenu.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prideren.leparent.R;
import com.prideren.leparent.widget.dropdownmenu.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of text a row, from provideText; the checked row (ListView single choice) is
 * highlighted.
 */
public abstract class SimpleTextAdapter<T> extends BaseAdapter {

    private final Context context;
    /**
     * Owned copy: changes made to the passed list after setList do not reach the adapter until
     * setList is called again.
     */
    private final List<T> list = new ArrayList<>();

    public SimpleTextAdapter(List<T> list, Context context) {
        this.context = context;
        setList(list);
    }

    public abstract String provideText(T t);

    public void setList(List<T> list) {
        this.list.clear();
        // A null list leaves the adapter empty instead of failing.
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ids are the positions themselves, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is taken to be a TextView made by this adapter. Styling is applied only
        // when the view is created, so reused rows differ only in their text.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.widget_item_height));
            textView.setPadding(UIUtil.dp(context, 15), 0, UIUtil.dp(context, 15), 0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.widget_text_size_small));
            textView.setTextColor(ContextCompat.getColorStateList(context, R.color.widget_dropdown_text));
            textView.setBackgroundResource(R.drawable.widget_dropdown_item_bg);
        }
        textView.setText(provideText(getItem(position)));
        return textView;
    }
}
