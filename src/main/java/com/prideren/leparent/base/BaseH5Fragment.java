package com.prideren.leparent.base;

import com.prideren.leparent.utils.eventbus.EventBusUtil;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 网页 Fragment 的基类. The page builds its own view and registers itself on EventBus; it leaves
 * EventBus here when destroyed.
 */
public abstract class BaseH5Fragment extends SupportFragment {

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }
}
