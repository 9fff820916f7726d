/*
 * Builds the three-tab bottom bar and switches between its child fragments by showing one and
 * hiding the previous one. On first creation it creates the map, baby and my fragments and loads
 * all three into fl_tab_container with the first one shown. After recreation it finds the restored
 * instances instead. It also uploads saved trace events each time the activity is created, and
 * holds a new-version flag that other code can read and set.
 */
package com.prideren.leparent.module.parent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseFragment;
import com.prideren.leparent.module.baby.BabyMainFragment;
import com.prideren.leparent.module.map.MapTabFragment;
import com.prideren.leparent.module.my.MyMainFragment;
import com.prideren.leparent.widget.bottombar.BottomItemView;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * 首页底部栏
 */
public class ParentMainFragment extends BaseFragment {

    /**
     * Indexes into mFragments. They must match the order in which initView adds the tab items.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;

    @BindView(R.id.bottomBar)
    PageNavigationView bottomBar;

    /**
     * Filled in onActivityCreated, which the tab listener relies on before any tab is tapped.
     */
    private SupportFragment[] mFragments = new SupportFragment[3];

    //有新版本
    private boolean hasNewVersion = false;

    public static ParentMainFragment newInstance() {

        Bundle args = new Bundle();

        ParentMainFragment fragment = new ParentMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A restored MapTabFragment means all children came back with the fragment state, so none
        // are created again.
        SupportFragment firstFragment = findChildFragment(MapTabFragment.class);

        if (firstFragment == null) {
            mFragments[FIRST] = MapTabFragment.newInstance();
            mFragments[SECOND] = BabyMainFragment.newInstance();
            mFragments[THIRD] = MyMainFragment.newInstance();
            // Loads all three children at once; only FIRST starts visible.
            loadMultipleRootFragment(R.id.fl_tab_container, FIRST,
                    mFragments[FIRST],
                    mFragments[SECOND],
                    mFragments[THIRD]);
        } else {
            mFragments[FIRST] = firstFragment;
            mFragments[SECOND] = findChildFragment(BabyMainFragment.class);
            mFragments[THIRD] = findChildFragment(MyMainFragment.class);
        }

        //上传已保存的事件跟踪
        getTraceHelper().uploadSavedAppTraces();
    }


    private void initView(View view) {

        // Item order must match FIRST, SECOND and THIRD, because the tab index goes straight into
        // mFragments.
        bottomBar.custom()
                .addItem(newItem(R.drawable.ic_tab_car_n, R.drawable.ic_tab_car_y, getString(R.string.school_car)))
                .addItem(newItem(R.drawable.ic_tab_baby_n, R.drawable.ic_tab_baby_y, getString(R.string.baby)))
                .addItem(newItem(R.drawable.ic_tab_my_n, R.drawable.ic_tab_my_y, getString(R.string.my)))
                .build().addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onSelected(int index, int old) {

                // index is the new tab and old is the previous one; showing one and hiding the
                // other keeps all three fragments alive.
                showHideFragment(mFragments[index], mFragments[old]);
            }

            @Override
            public void onRepeat(int index) {
            }
        });
    }

    private BaseTabItem newItem(int drawable, int checkedDrawable, String text) {
        BottomItemView item = new BottomItemView(getActivity());
        item.initialize(drawable, checkedDrawable, text);
        // Opaque ARGB label colors for the unchecked and the checked state.
        item.setTextDefaultColor(0xFF818B9E);
        item.setTextCheckedColor(0xFFFFBD00);
        return item;
    }

    // start other BrotherFragment
    public void startBrotherFragment(SupportFragment targetFragment) {
        start(targetFragment);
    }

    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    /**
     * Only stored here; nothing in this class reads it apart from the getter.
     */
    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    @Override
    public int getLayoutId() {
        return R.layout.parent_fragment_main;
    }

    @Override
    protected boolean needWhiteStatusBar() {
        // Returning false opts this screen out of the white status bar handled by the base class.
        return false;
    }
}
