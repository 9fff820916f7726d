/*
 * Vertical layout with two children of its own: a fixed-height indicator row of titles and a frame
 * that takes the remaining height. After inflation, the layout's own children are moved into the
 * frame, and a dim mask and a menu container are stacked above them. setMenuAdapter fills the
 * container with one hidden view per menu and the indicator with one equally weighted title per
 * menu, in the same order, so index i in one matches index i in the other. show and close toggle
 * the mask, the container and title activation together, and report the new state to the listener.
 */
package com.prideren.leparent.widget.dropdownmenu;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prideren.leparent.R;
import com.prideren.leparent.widget.dropdownmenu.adapter.MenuAdapter;

/**
 * A row of menu titles (the indicator) over the page content (this view's children in the
 * layout). Showing a menu drops its view, from the MenuAdapter, over the content with a dim mask
 * under it; a tap on the mask or on the open menu's title closes it.
 */
public class DropDownMenu extends LinearLayout {

    private final LinearLayout indicator;
    private final FrameLayout frame;
    private final View mask;
    private final FrameLayout container;
    /**
     * Index of the last menu shown. It stays -1 until show(int) succeeds, and close does not reset
     * it, so show() reopens the same menu.
     */
    private int current = -1;
    private OnStateChangeListener onStateChangeListener;

    public interface OnStateChangeListener {
        void onStateChange(boolean isShowing);
    }

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        indicator = new LinearLayout(context);
        // The indicator is added first, at child index 0, and the frame second, at index 1;
        // buildFrame relies on these two positions.
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.widget_item_height)));
        frame = new FrameLayout(context);
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mask = new View(context);
        mask.setBackgroundColor(ContextCompat.getColor(context, R.color.widget_dim));
        mask.setVisibility(GONE);
        mask.setOnClickListener(v -> close());
        container = new FrameLayout(context);
        // Neither the mask nor the container is attached yet; buildFrame adds them after the
        // content so they draw above it.
        container.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        buildFrame();
    }

    private void buildFrame() {
        // The layout's children are the content: they go under the mask and the menus.
        while (getChildCount() > 2) {
            // Always index 2, because each removal shifts the next layout child into that slot;
            // the loop ends when only the indicator and the frame remain.
            View child = getChildAt(2);
            removeViewAt(2);
            frame.addView(child);
        }
        // Added after the content, so in the frame's z-order the mask lies over the content and
        // the container, added last, lies over the mask.
        frame.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frame.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        // A view built in code never runs onFinishInflate, so the frame is built here instead; a
        // container without a parent shows this has not happened yet.
        if (container.getParent() == null) {
            buildFrame();
        }
        // Closes any open menu first, so the listener hears the change before the old views are
        // removed.
        close();
        container.removeAllViews();
        indicator.removeAllViews();
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            View view = adapter.getView(i, container);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Leaves that many pixels below the menu view uncovered, and there the mask still
            // receives taps that close the menu.
            params.bottomMargin = adapter.getBottomMargin(i);
            view.setVisibility(GONE);
            container.addView(view, params);

            TextView title = new TextView(getContext());
            title.setText(adapter.getMenuTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.widget_dropdown_text));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.widget_text_size_small));
            final int position = i;
            // A tap on the title of the menu that is already open closes it; any other tap shows
            // that menu, switching away from whichever one was open.
            title.setOnClickListener(v -> {
                if (isShowing() && position == current) {
                    close();
                } else {
                    show(position);
                }
            });
            indicator.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public View findViewAtPosition(int position) {
        return container.getChildAt(position);
    }

    public void showOrHideIndicator(boolean show) {
        indicator.setVisibility(show ? VISIBLE : GONE);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        onStateChangeListener = listener;
    }

    public boolean isShowing() {
        return container.getVisibility() == VISIBLE;
    }

    /** Shows the menu opened last, or the first. */
    public void show() {
        show(current < 0 ? 0 : current);
    }

    public void show(int position) {
        // Out-of-range positions, including any call made before an adapter is set, do nothing and
        // leave current unchanged.
        if (position < 0 || position >= container.getChildCount()) {
            return;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
            // Expects the indicator and the container to hold the same number of children, which
            // setMenuAdapter sets up.
            indicator.getChildAt(i).setActivated(i == position);
        }
        current = position;
        mask.setVisibility(VISIBLE);
        container.setVisibility(VISIBLE);
        // Fires on every show, including a switch from one open menu to another, so the listener
        // can receive true twice in a row.
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChange(true);
        }
    }

    public void close() {
        // Closing when nothing is shown neither changes any views nor notifies the listener.
        if (!isShowing()) {
            return;
        }
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setActivated(false);
        }
        mask.setVisibility(GONE);
        container.setVisibility(GONE);
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChange(false);
        }
    }
}
