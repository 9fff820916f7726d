/*
 * Horizontal pair of equally wide, single-choice ListViews; adapters and listeners are supplied
 * through chained setters. The left click handler asks OnLeftItemClickListener for the matching
 * right items, swaps them into the right adapter and clears the right check. The right click
 * handler reads the left list's checked position to pair the two items. Both adapters need to be
 * set before setLeftList, setRightList or a tap on a right row, since these use the adapters
 * directly.
 */
package com.prideren.leparent.widget.dropdownmenu.typeview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prideren.leparent.widget.dropdownmenu.adapter.DoubleLeftTextAdapter;
import com.prideren.leparent.widget.dropdownmenu.adapter.DoubleRightTextAdapter;

import java.util.List;

/**
 * Two lists side by side. Tapping a left item checks it and fills the right list with what
 * OnLeftItemClickListener provides for it; tapping a right item tells OnRightItemClickListener the
 * checked left item (null if none is checked) and the right item.
 */
public class DoubleListView<L, R> extends LinearLayout {

    private final ListView leftListView;
    private final ListView rightListView;
    private DoubleLeftTextAdapter<L> leftAdapter;
    private DoubleRightTextAdapter<R> rightAdapter;
    private OnLeftItemClickListener<L, R> onLeftItemClickListener;
    private OnRightItemClickListener<L, R> onRightItemClickListener;

    public interface OnLeftItemClickListener<L, R> {
        List<R> provideRightList(L left, int position);
    }

    public interface OnRightItemClickListener<L, R> {
        void onRightItemClick(L left, R right);
    }

    public DoubleListView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(ContextCompat.getColor(context, com.prideren.leparent.R.color.widget_white));
        leftListView = newListView(context);
        rightListView = newListView(context);
        addView(leftListView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(rightListView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        leftListView.setOnItemClickListener((parent, view, position, id) -> {
            // Without the left listener or the right adapter, a left tap only checks the row,
            // because single-choice mode does that by itself.
            if (onLeftItemClickListener != null && rightAdapter != null) {
                rightAdapter.setList(onLeftItemClickListener.provideRightList(leftAdapter.getItem(position), position));
                // The right rows are new, so an old check would point at an unrelated item;
                // clearing it means the next right tap starts with nothing checked.
                rightListView.clearChoices();
            }
        });
        rightListView.setOnItemClickListener((parent, view, position, id) -> {
            if (onRightItemClickListener != null) {
                // This is -1 when no row is checked; the range test also covers a check that lies
                // beyond the current left list.
                int left = leftListView.getCheckedItemPosition();
                onRightItemClickListener.onRightItemClick(
                        left >= 0 && left < leftAdapter.getCount() ? leftAdapter.getItem(left) : null,
                        rightAdapter.getItem(position));
            }
        });
    }

    private static ListView newListView(Context context) {
        ListView listView = new ListView(context);
        // In single-choice mode each tap checks its row and unchecks the previous one, which gives
        // getCheckedItemPosition a value to read back.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setDivider(null);
        return listView;
    }

    public DoubleListView<L, R> leftAdapter(DoubleLeftTextAdapter<L> adapter) {
        leftAdapter = adapter;
        leftListView.setAdapter(adapter);
        return this;
    }

    public DoubleListView<L, R> rightAdapter(DoubleRightTextAdapter<R> adapter) {
        rightAdapter = adapter;
        rightListView.setAdapter(adapter);
        return this;
    }

    public DoubleListView<L, R> onLeftItemClickListener(OnLeftItemClickListener<L, R> listener) {
        onLeftItemClickListener = listener;
        return this;
    }

    public DoubleListView<L, R> onRightItemClickListener(OnRightItemClickListener<L, R> listener) {
        onRightItemClickListener = listener;
        return this;
    }

    /** checkedPosition -1 checks no row. */
    public void setLeftList(List<L> list, int checkedPosition) {
        leftAdapter.setList(list);
        // The check is set after the new items are in place, so it refers to the new list.
        setChecked(leftListView, checkedPosition);
    }

    public void setRightList(List<R> list, int checkedPosition) {
        rightAdapter.setList(list);
        setChecked(rightListView, checkedPosition);
    }

    private static void setChecked(ListView listView, int position) {
        listView.clearChoices();
        // A negative position leaves the list with no checked row once clearChoices has run.
        if (position >= 0) {
            listView.setItemChecked(position, true);
        }
    }

    public ListView getLeftListView() {
        return leftListView;
    }

    public ListView getRightListView() {
        return rightListView;
    }
}
