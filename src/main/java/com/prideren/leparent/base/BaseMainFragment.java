package com.prideren.leparent.base;

/**
 * 首页底部各个 tab 的基类.
 */
public abstract class BaseMainFragment extends BaseFragment {
}
