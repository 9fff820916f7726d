/*
 * A small working replacement for ImmersionBar (com.gyf.barlibrary), written for this app from its
 * callers. Only the members the app calls are here.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Sets the status bar of an activity's window: the content is laid out under it, and it gets the
 * colour (transparent unless set) and the font shade that one chain of calls describes, applied by
 * init(). Views that must stay clear of it are pushed down with titleBarMarginTop / setTitleBar.
 */
public class ImmersionBar {

    // The first margin / padding and height seen for each pushed-down view, so that pushing again
    // does not add the status bar height twice.
    private static final Map<View, int[]> ORIGINAL = new WeakHashMap<>();

    private final Activity mActivity;
    private int mStatusBarColor = Color.TRANSPARENT;
    private boolean mTransparentNavigationBar;
    private boolean mDarkFont;
    private float mDarkAlpha;
    private View mTitleBarMarginTop;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    public ImmersionBar transparentStatusBar() {
        mStatusBarColor = Color.TRANSPARENT;
        return this;
    }

    /** Status and navigation bars both transparent. */
    public ImmersionBar transparentBar() {
        mTransparentNavigationBar = true;
        return transparentStatusBar();
    }

    public ImmersionBar statusBarColor(@ColorRes int statusBarColor) {
        mStatusBarColor = ContextCompat.getColor(mActivity, statusBarColor);
        return this;
    }

    /**
     * Dark status bar icons; where the platform has none, the bar colour is darkened by
     * statusAlpha instead.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        mDarkFont = isDarkFont;
        mDarkAlpha = statusAlpha;
        return this;
    }

    /** Adds the status bar height to the view's top margin at init(). */
    public ImmersionBar titleBarMarginTop(View view) {
        mTitleBarMarginTop = view;
        return this;
    }

    public void init() {
        if (mActivity == null) {
            return;
        }
        Window window = mActivity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (mTransparentNavigationBar) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        int color = mStatusBarColor;
        if (mDarkFont) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                color = ColorUtils.blendARGB(color, Color.BLACK, mDarkAlpha);
            }
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(color);
        if (mTitleBarMarginTop != null) {
            ViewGroup.LayoutParams params = mTitleBarMarginTop.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.topMargin = original(mTitleBarMarginTop, margins.topMargin)[0] + statusBarHeight(mActivity);
                mTitleBarMarginTop.setLayoutParams(margins);
            }
        }
    }

    /** Nothing is held between calls, so there is nothing to release. */
    public void destroy() {
    }

    /**
     * Makes the view (a title bar under a see-through status bar) taller by the status bar height
     * and moves its content down by as much.
     */
    public static void setTitleBar(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        int statusBarHeight = statusBarHeight(activity);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int[] original = original(view, view.getPaddingTop());
        if (params != null && params.height > 0) {
            if (original[1] == 0) {
                original[1] = params.height;
            }
            params.height = original[1] + statusBarHeight;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), original[0] + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    private static int[] original(View view, int top) {
        int[] original = ORIGINAL.get(view);
        if (original == null) {
            original = new int[]{top, 0};
            ORIGINAL.put(view, original);
        }
        return original;
    }

    private static int statusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
