/*
 * A main-tab fragment that only inflates around_main: newInstance gives it an empty argument
 * bundle, and onLazyInitView just calls through to the base class.
 */
package com.prideren.leparent.module.parent;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseMainFragment;

public class AroundTabFragment extends BaseMainFragment {

    public static AroundTabFragment newInstance() {

        Bundle args = new Bundle();

        AroundTabFragment fragment = new AroundTabFragment();

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.around_main;
    }

}
