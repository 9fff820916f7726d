/*
 * Provides the single-tab drop-down filter menu whose content is a two-column city list, with the
 * left column's tapped item supplying the right column's entries. The hosting drop-down widget
 * asks it for the tab count, the title, the bottom margin and the view, through the MenuAdapter
 * methods. The title and filter-done listener are fixed at construction. The last built list view
 * is kept in a field.
 */
package com.prideren.leparent.module.map;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.prideren.leparent.R;
import com.prideren.leparent.entity.BCity;
import com.prideren.leparent.widget.dropdownmenu.adapter.DoubleLeftTextAdapter;
import com.prideren.leparent.widget.dropdownmenu.adapter.DoubleRightTextAdapter;
import com.prideren.leparent.widget.dropdownmenu.adapter.MenuAdapter;
import com.prideren.leparent.widget.dropdownmenu.interfaces.OnFilterDoneListener;
import com.prideren.leparent.widget.dropdownmenu.typeview.DoubleListView;
import com.prideren.leparent.widget.dropdownmenu.util.UIUtil;

import java.util.List;

public class DropMenuAdapterSearch implements MenuAdapter {

    private final Context mContext;
    private String title;
    private OnFilterDoneListener onFilterDoneListener;

    private DoubleListView<BCity, BCity> doubleListView;

    public DropMenuAdapterSearch(Context mContext, String title, OnFilterDoneListener doneListener) {
        this.mContext = mContext;
        this.title = title;
        this.onFilterDoneListener = doneListener;
    }

    @Override
    public int getMenuCount() {
        // Always one tab, so getMenuTitle and getView are only expected to see position 0.
        return 1;
    }

    @Override
    public String getMenuTitle(int position) {
        return title;
    }

    @Override
    public int getBottomMargin(int position) {
        // Only position 1 gets no margin; every other position, including the single tab 0, gets
        // 140 dp converted to pixels by UIUtil.dp.
        if (position == 1) {
            return 0;
        } else {
            return UIUtil.dp(mContext, 140);
        }
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // Starts from the container's existing child so that unknown positions return it
        // unchanged, which may be null; position 0 always builds a new view instead.
        View view = parentContainer.getChildAt(position);
        switch (position) {
            case 0:
                view = createDoubleListView();
                break;
        }
        return view;
    }

    /**
     * 具体创建
     */
    private View createDoubleListView() {
        // Each call makes a new list view and overwrites the field, so the field refers only to
        // the most recently built one.
        doubleListView = new DoubleListView<>(mContext);
        // Both adapters start with null data, and each row shows the city's areaName.
        doubleListView.leftAdapter(new DoubleLeftTextAdapter<BCity>(null, mContext) {
            @Override
            public String provideText(BCity left) {
                return left.areaName;
            }
        });
        doubleListView.rightAdapter(new DoubleRightTextAdapter<BCity>(null, mContext) {
            @Override
            public String provideText(BCity right) {
                return right.areaName;
            }
        });

        //以下代码可以动态修改右边的的数据
        doubleListView.onLeftItemClickListener(new DoubleListView.OnLeftItemClickListener<BCity, BCity>() {
            // Tapping a left item fills the right column with that city's children list.
            @Override
            public List<BCity> provideRightList(BCity left, int position) {
                return left.children;
            }
        });
        doubleListView.getLeftListView().setBackgroundColor(mContext.getResources().getColor(R.color.b_c_fafafa));

        return doubleListView;
    }

    /**
     * 以空结果通知筛选完成
     */
    private void onFilterDone() {
        if (onFilterDoneListener != null) {
            onFilterDoneListener.onFilterDone(0, "", "");
        }
    }
}
