package com.prideren.leparent.module.teacher;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseMainFragment;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 照管员首页：承载今日行程 StudentTabFragment，并从这里打开整屏的点名页。
 */
public class TeacherMainFragment extends BaseMainFragment {

    public static TeacherMainFragment newInstance() {

        Bundle args = new Bundle();

        TeacherMainFragment fragment = new TeacherMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On a restore the child fragment already exists, so it is not loaded a second time.
        if (findChildFragment(StudentTabFragment.class) == null) {
            loadMultipleRootFragment(R.id.fl_tab_container, 0, StudentTabFragment.newInstance());
        }
    }

    // start other BrotherFragment
    public void startBrotherFragment(SupportFragment targetFragment) {
        // Started from this fragment, not from the tab, so the target opens over the whole screen.
        start(targetFragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.teacher_fragment_main;
    }
}
