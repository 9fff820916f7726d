/*
 * Shows the app's version name and version code on the About screen, and opens WebFragment when
 * the protocol row is tapped.
 */
package com.prideren.leparent.module.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.AppUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseSwipeBackFragment;
import com.prideren.leparent.widget.topbar.TitleToolbar;

/**
 * 监护人:设置-关于
 */

public class MyAboutFragment extends BaseSwipeBackFragment {

    @BindView(R.id.title_toolbar)
    TitleToolbar titleToolbar;//标题栏
    @BindView(R.id.tv_version)
    TextView tvVersion;//版本号
    @BindView(R.id.tv_build)
    TextView tvBuild;//Build号
    @BindView(R.id.btn_protocol)
    LinearLayout btnProtocol;

    /**
     * The arguments Bundle is empty. It is set so that getArguments() is non-null, like on the
     * other screens.
     */
    public static MyAboutFragment newInstance() {
        MyAboutFragment fragment = new MyAboutFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both values come from the installed package. For example, version code 12 shows as
        // "Build 12".
        tvVersion.setText("校车来了 " + AppUtils.getAppVersionName());
        tvBuild.setText("Build " + AppUtils.getAppVersionCode());

        // Each click pushes a new WebFragment created without arguments.
        RxView.clicks(btnProtocol)
                .subscribe(o -> start(WebFragment.newInstance()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_about;
    }
}
