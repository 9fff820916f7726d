/*
 * Hosts BabySiteFragment in the container of parent_activity_main, passing it the child taken from
 * the launching intent under BabySiteFragment's key.
 */
package com.prideren.leparent.module.baby;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseActivity;
import com.prideren.leparent.entity.BBaby;

public class BabySiteActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_activity_main);
        // The fragment is added only when none is present, so a restored instance is not loaded a
        // second time.
        if (findFragment(BabySiteFragment.class) == null) {
            loadRootFragment(R.id.fl_container,BabySiteFragment.newInstance((BBaby) getIntent().getSerializableExtra(BabySiteFragment.INTENT_KEY_BABY)));
        }
    }



}
