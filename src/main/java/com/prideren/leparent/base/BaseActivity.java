package com.prideren.leparent.base;

import com.prideren.leparent.utils.eventbus.EventBusUtil;

import butterknife.ButterKnife;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * Activity 基类: binds the views of the content set with setContentView, and leaves EventBus
 * when destroyed if the activity registered itself.
 */
public class BaseActivity extends SupportActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }
}
