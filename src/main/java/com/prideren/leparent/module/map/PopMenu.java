/*
 * Shows a dropdown PopupWindow listing children through a MapTopHeadAdapter, with chained setters
 * that configure size, animation and background dimming before it is shown. Items go into one list
 * that is shared with the adapter. The window itself is built lazily on the first show, which
 * fixes its width, animation and listeners from the settings at that moment. While the window is
 * open, the hosting Activity's window alpha is animated down, and it is animated back up on
 * dismiss. Item taps update the adapter's selected row and are forwarded to the click listener
 * together with whether the selection changed.
 */
package com.prideren.leparent.module.map;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.prideren.leparent.R;
import com.prideren.leparent.entity.BBaby;

import java.util.ArrayList;
import java.util.List;

public class PopMenu {

    private static final int DEFAULT_ANIM_STYLE = R.style.trm_anim_top;
    /**
     * Used directly as a pixel height, whereas values passed to setItemHeight are converted from
     * dp first.
     */
    private static final int DEFAULT_ITEM_HEIGHT = 40;
    private static final int DEFAULT_LINES = 5;

    private OnMenuDissmissListener onMenuDissmissListener;
    private OnMenuItemClickListener onMenuItemClickListener;
    private Activity mContext;
    private PopupWindow mPopupWindow;
    private View content;
    private RecyclerView mRecyclerView;
    private int backgroundResource;

    private List<BBaby> menuItemList;
    private MapTopHeadAdapter mAdapter;

    private int maxLines = DEFAULT_LINES;
    private int popWidth = WindowManager.LayoutParams.WRAP_CONTENT;
    private int itemHeight = DEFAULT_ITEM_HEIGHT;
    private boolean showIcon = true;
    private boolean dimBackground = true;
    private boolean needAnimationStyle = true;
    /**
     * The window alpha the activity is dimmed to while the menu is open.
     */
    private float alpha = 0.75f;
    private int animationStyle;

    public MapTopHeadAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * An Activity is required, not a plain Context, because dimming changes its window attributes.
     */
    public PopMenu(Activity mContext) {
        this.mContext = mContext;
        init();
    }

    private void init() {
        content = LayoutInflater.from(mContext).inflate(R.layout.widget_trm_menu, null);
        mRecyclerView = content.findViewById(R.id.trm_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter receives this same list instance, so later adds and replacements are visible
        // to it.
        menuItemList = new ArrayList<BBaby>();
        mAdapter = new MapTopHeadAdapter(menuItemList);

        // Selection only changes while a click listener is set; isChange is false when the tapped
        // row was already selected.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (onMenuItemClickListener != null) {
                boolean isChange = mAdapter.setCheckedPos(position);
                onMenuItemClickListener.onMenuItemClick(position, isChange);
            }
        });
    }

    /**
     * Runs once, from the first showAsDropDown; width, animation style and background set after
     * that have no effect on the existing window.
     */
    private PopupWindow getPopupWindow() {
        mPopupWindow = new PopupWindow(mContext);
        if (backgroundResource > 0) {
            content.setBackgroundResource(backgroundResource);
        }
        mPopupWindow.setContentView(content);
        // Called after mPopupWindow is assigned, so the height is actually applied on this first
        // build.
        calculatePopHight();
        mPopupWindow.setWidth(popWidth);
        if (needAnimationStyle) {
            mPopupWindow.setAnimationStyle(animationStyle > 0 ? animationStyle : DEFAULT_ANIM_STYLE);
        }
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set so that, with outside-touchable and focusable on, a touch
        // outside the menu dismisses it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setClippingEnabled(false);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dimBackground) {
                    // Restores the activity from the dimmed alpha to fully opaque over 300 ms.
                    setBackgroundAlpha(alpha, 1f, 300);
                }
                if (onMenuDissmissListener != null) {
                    onMenuDissmissListener.onMenuDissmiss();
                }
            }
        });
        mAdapter.setNewData(menuItemList);
        mRecyclerView.setAdapter(mAdapter);
        return mPopupWindow;
    }

    /**
     * Does nothing until the window exists or while the list is empty; with itemHeight 40 and
     * maxLines 5, three items give 120, eight give 40 × 5 + 30 = 230.
     */
    private void calculatePopHight() {
        if (mPopupWindow != null && menuItemList != null && !menuItemList.isEmpty()) {
            if (menuItemList.size() <= maxLines) {
                mPopupWindow.setHeight(itemHeight * menuItemList.size());
            } else {
                mPopupWindow.setHeight(itemHeight * maxLines + 30); // 额外增加部分space，滑动舒服点
            }
        }
    }

    public PopMenu setBackgroundResource(int backgroundResource) {
        this.backgroundResource = backgroundResource;
        return this;
    }

    public PopMenu setWidth(int width) {
        // Positive widths are in dp and converted; MATCH_PARENT is kept; any other value means
        // WRAP_CONTENT.
        if (width > 0 || width == WindowManager.LayoutParams.MATCH_PARENT) {
            // With density 2, a width of 100 becomes 200 px; MATCH_PARENT is stored unchanged.
            popWidth = width > 0 ? dip2px(mContext, width) : width;
        } else {
            popWidth = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        return this;
    }

    /**
     *
     * @param height item的高度
     */
    public PopMenu setItemHeight(int height) {
        if (height > 0 || height == WindowManager.LayoutParams.MATCH_PARENT) {
            itemHeight = dip2px(mContext, height);
        } else {
            itemHeight = DEFAULT_ITEM_HEIGHT;
        }
        return this;
    }

    /**
     * 最多显示多少条
     */
    public PopMenu setMaxLines(int lines) {
        // Not validated; it only caps the height computed in calculatePopHight.
        this.maxLines = lines;
        return this;
    }

    public PopMenu showIcon(boolean showIcon) {
        this.showIcon = showIcon;
        return this;
    }

    public PopMenu addMenuItem(BBaby menuItem) {
        // Height is not recomputed here; the single-argument showAsDropDown does that before
        // showing.
        menuItemList.add(menuItem);
        return this;
    }

    public PopMenu addMenuList(List<BBaby> dataList) {
        menuItemList.addAll(dataList);
        return this;
    }

    public PopMenu replaceMenuList(List<BBaby> dataList) {
        menuItemList.clear();
        menuItemList.addAll(dataList);
        mAdapter.replaceData(menuItemList);
        // Recomputes the height for the new items.
        calculatePopHight();
        return this;
    }

    /**
     * Set whether to dim the background
     */
    public PopMenu dimBackground(boolean dim) {
        this.dimBackground = dim;
        return this;
    }

    /**
     * Set whether to use animation
     */
    public PopMenu needAnimationStyle(boolean needAnimationStyle) {
        this.needAnimationStyle = needAnimationStyle;
        return this;
    }

    /**
     * Set animation style if {@link #needAnimationStyle} is set to true
     */
    public PopMenu setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }


    public PopMenu setOnDissmissLinstener(OnMenuDissmissListener onMenuDissmissListener) {
        this.onMenuDissmissListener = onMenuDissmissListener;
        return this;
    }

    /**
     * Show as PopupWindow same as function of {@link PopupWindow#showAsDropDown}
     */
    public PopMenu showAsDropDown(View anchor) {
        // On the first call the window is still null, so this is skipped and getPopupWindow
        // computes the height instead; the three-argument overload never recomputes it for an
        // existing window.
        calculatePopHight();
        showAsDropDown(anchor, 0, 0);
        return this;
    }

    /**
     * Show as PopupWindow same as function of {@link PopupWindow#showAsDropDown}
     */
    public PopMenu showAsDropDown(View anchor, int xOff, int yOff) {
        if (mPopupWindow == null) {
            getPopupWindow();
        }
        // A second show while already open is ignored, so the dimming is not started twice.
        if (!mPopupWindow.isShowing()) {
            // Measures the content without constraints before showing it, so its size is known
            // when the window is placed below the anchor.
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            mPopupWindow.showAsDropDown(anchor, xOff, yOff);
            if (dimBackground) {
                setBackgroundAlpha(1f, alpha, 240);
            }
        }
        return this;
    }

    /**
     * Each animation frame writes the updated alpha back into the same LayoutParams object and
     * reapplies it to the activity window.
     */
    private void setBackgroundAlpha(float from, float to, int duration) {
        final WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.alpha = (Float) animation.getAnimatedValue();
                mContext.getWindow().setAttributes(lp);
            }
        });
        animator.start();
    }


    public void dismiss() {
        // Dismissing fires the listener set in getPopupWindow, which undims the activity and
        // notifies onMenuDissmissListener.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, boolean isChange);
    }

    public interface OnMenuDissmissListener {
        void onMenuDissmiss();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 and truncates to round; at density 3, 40 dp gives 120.5, which becomes 120 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
