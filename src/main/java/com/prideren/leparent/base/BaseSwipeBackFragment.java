package com.prideren.leparent.base;

/**
 * 二级页面的基类. Pages are closed with pop() or the back key; there is no swipe gesture.
 */
public abstract class BaseSwipeBackFragment extends BaseFragment {
}
