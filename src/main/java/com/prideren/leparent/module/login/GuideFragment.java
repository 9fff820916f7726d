/*
 * Shows a three-image guide banner whose entry button either finishes first-launch onboarding or
 * returns to the previous screen, depending on the fromWhere value given to newInstance. On the
 * launch path it clears the is_first_install flag that LoginMainActivity reads, so later starts
 * skip the guide.
 */
package com.prideren.leparent.module.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGALocalImageSize;

import com.gyf.barlibrary.ImmersionBar;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseFragment;
import com.prideren.leparent.common.HawkUtils;

/**
 * 引导页
 */

public class GuideFragment extends BaseFragment {

    public static final String KEY_FROM_WHERE = "key_from_where";
    public static final int VALUE_FROM_LAUNCH = 0;
    public static final int VALUE_FROM_MY = 1;

    @BindView(R.id.banner_guide_content)
    BGABanner mContentBanner;

    @BindView(R.id.guide_start_btn)
    TextView startBtn;

    /**
     * -1 means no source is known. It is filled from the arguments in onViewCreated, and while it
     * stays negative the entry button does nothing.
     */
    private int fromWhere = -1;

    public static GuideFragment newInstance(int fromWhere) {
        GuideFragment fragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FROM_WHERE, fromWhere);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Falls back to -1 when the argument key is missing.
        fromWhere = getArguments().getInt(KEY_FROM_WHERE, -1);
        initView();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reapplied each time the fragment becomes visible, so the status bar is transparent over
        // the banner again after returning from another screen.
        ImmersionBar.with(_mActivity).transparentStatusBar().init();
    }

    private void initView() {
        BGALocalImageSize localizedImageSize = new BGALocalImageSize(720, 1280, 320, 640);
        mContentBanner.setData(localizedImageSize, ImageView.ScaleType.CENTER_CROP,
                R.drawable.image_guide_1, R.drawable.image_guide_2, R.drawable.image_guide_3);

        // 0 is passed as the skip view id. Values other than 0 and 1, including the -1 default,
        // fall through with no action.
        mContentBanner.setEnterSkipViewIdAndDelegate(R.id.guide_start_btn, 0, () -> {
            if (fromWhere < 0) {
                return;
            }
            if (fromWhere == VALUE_FROM_LAUNCH) {
                HawkUtils.setBoolean("is_first_install", false);
                start(LoginParentFragment.newInstance(), SINGLETASK);
            } else if (fromWhere == VALUE_FROM_MY) {
                pop();
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide;
    }
}
