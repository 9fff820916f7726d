/*
 * Hosts SearchFragment as the root fragment inside the activity's container layout.
 */
package com.prideren.leparent.module.map;

import android.os.Bundle;

import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseActivity;

public class SearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_activity_main);

        // Adds the fragment only when none is present, for example after recreation restores the
        // existing one.
        if (findFragment(SearchFragment.class) == null) {
            loadRootFragment(R.id.fl_container, SearchFragment.newInstance());
        }
    }

}
