/*
 * Builds the "my" tab: a profile header, a push notification toggle, and entries that open other
 * pages on the parent fragment. On first initialisation it sets up the toggle, draws the cached
 * profile, shows the password row only for the parent role, and requests a fresh profile that
 * redraws on success. Every time the page becomes visible it redraws from AccountHelper, so
 * changes saved elsewhere show up here. refreshUI also reads the new-version flag from the hosting
 * ParentMainFragment, so the fragment must be placed inside one.
 */
package com.prideren.leparent.module.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.logger.Logger;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseFragment;
import com.prideren.leparent.base.BaseMainFragment;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.common.Constants;
import com.prideren.leparent.common.HawkUtils;
import com.prideren.leparent.common.UpdateHelperOld;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.UserInfo;
import com.prideren.leparent.module.h5.H5Fragment;
import com.prideren.leparent.module.login.GuideFragment;
import com.prideren.leparent.module.parent.ParentMainFragment;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.push.PushHelper;
import com.prideren.leparent.widget.imageview.CircularImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * “我的”页面
 */
public class MyMainFragment extends BaseMainFragment {
    /**
     * These views are bound by ButterKnife from the my_main layout.
     */
    @BindView(R.id.btn_my_info) RelativeLayout btnMyInfo;
    @BindView(R.id.img_head) CircularImageView imgHead;
    @BindView(R.id.tv_name) TextView tvName;
    @BindView(R.id.btn_password) RelativeLayout btnPassword;
    @BindView(R.id.toggle_button) ToggleButton toggleButton;
    @BindView(R.id.btn_guide) RelativeLayout btnGuide;
    @BindView(R.id.btn_about) RelativeLayout btnAbout;
    @BindView(R.id.btn_feedback) RelativeLayout btnFeedback;
    @BindView(R.id.btn_update) RelativeLayout btnUpdate;
    @BindView(R.id.img_has_new_version) ImageView imgHasNewVersion;
    @BindView(R.id.tv_password) TextView tvPassword;

    /**
     * Takes no arguments; the bundle is empty.
     */
    public static MyMainFragment newInstance() {
        Bundle args = new Bundle();
        MyMainFragment fragment = new MyMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_main;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The toggle is set up before anything else, so its stored state and push setting are
        // applied on first show. The cached profile is drawn at once, and doGetUserInfo redraws it
        // later when the server responds.
        initSwitchBt();
    
        refreshUI();

        // 仅用户类型 "0" 显示密码入口
        if(AccountHelper.getUserType().equals(Constants.Login.ROLE_PARENT)) {
            btnPassword.setVisibility(View.VISIBLE);
        } else {
            btnPassword.setVisibility(View.GONE);
        }
        
        //获取用户信息
        doGetUserInfo();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        ImmersionBar.with(_mActivity).transparentStatusBar().init();
    
        refreshUI();
    }

    private void refreshUI() {
        UserInfo userInfo = AccountHelper.getUserInfo();
        if(userInfo != null) {
            // needToFillPassword chooses the row label: "设置" (set) when no password exists yet,
            // otherwise "修改" (change).
            if(userInfo.needToFillPassword) {
                tvPassword.setText("设置");
            } else {
                tvPassword.setText("修改");
            }

            Glide.with(getContext())
                    .load(userInfo.headurl)
                    .apply(RequestOptions
                            .errorOf(R.drawable.ic_head_girl_default))
                    .into(imgHead);
            // The name uses the same fallback as MyInfoFragment: nickname, then mobile, then "-".
            String name = "-";
            if(!StringUtils.isEmpty(userInfo.nickname)) {
                name = userInfo.nickname;
            } else if(!StringUtils.isEmpty(userInfo.mobile)) {
                name = userInfo.mobile;
            }
            tvName.setText(name);
        }
    
        // This cast fails unless the parent is a ParentMainFragment. The red dot is updated even
        // when no user is cached.
        ParentMainFragment fragment = (ParentMainFragment) getParentFragment();
        imgHasNewVersion.setVisibility(fragment.isHasNewVersion() ? View.VISIBLE : View.GONE);
    }

    private void initSwitchBt() {
        // When nothing is stored, push defaults to on.
        Boolean pushFlag = HawkUtils.getValue(Constants.HawkKey.PUSH_ON_OFF, true);
        toggleButton.setChecked(pushFlag);

        // checkedChanges emits the current state on subscribe, so the stored value is written back
        // and applied to push at startup. throttleLatest passes the first change in each 2-second
        // window and, at its end, the latest one dropped within it.
        RxCompoundButton.checkedChanges(toggleButton)
                .throttleLatest(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    Logger.d("推送开关 = " + o);
                    HawkUtils.putValue(Constants.HawkKey.PUSH_ON_OFF, o);

                    // true opens push and false closes it; both calls pass a null callback.
                    if(o) {
                        PushHelper.getInstance().openPush(null);
                    } else {
                        PushHelper.getInstance().closePush(null);
                    }
                });
    }

    @OnClick({R.id.btn_my_info, R.id.btn_guide, R.id.btn_myFocus, R.id.btn_myAuth,
            R.id.btn_password, R.id.btn_about, R.id.btn_feedback, R.id.btn_update})
    public void onViewClicked(View view) {
        // Pages are started on the parent fragment, not on this tab, so they open from the
        // parent's stack. The cast requires the parent to be a BaseFragment.
        BaseFragment parent = (BaseFragment) getParentFragment();
        switch (view.getId()) {
            case R.id.btn_my_info:
                parent.start(MyInfoFragment.newInstance());
                break;
            case R.id.btn_myFocus:
                parent.start(MyFocusFragment.newInstance());
                break;
            case R.id.btn_myAuth:
                parent.start(MyAuthFragment.newInstance());
                break;
            case R.id.btn_password:
                parent.start(MyPasswordFragment.newInstance());
                break;
            case R.id.btn_guide:
                parent.start(GuideFragment.newInstance(GuideFragment.VALUE_FROM_MY));
                break;
            case R.id.btn_about:
                parent.start(MyAboutFragment.newInstance());
                break;
            case R.id.btn_feedback:
                // Feedback opens an H5Fragment with this fixed key and the localised feedback
                // title.
                parent.start(H5Fragment.newInstance("com.prideren.eparent.feedback", true, getString(R.string.feedback)));
                break;
            case R.id.btn_update:
                // This is a manual check. Its listener shows or hides the red dot from the result,
                // and the dot is replaced again on the next refreshUI using the parent's flag.
                UpdateHelperOld updateHelper = new UpdateHelperOld(this, true);
                updateHelper.setCheckUpdateListener(hasNewVersion -> {
                    imgHasNewVersion.setVisibility(hasNewVersion ? View.VISIBLE : View.GONE);
                });
                updateHelper.checkUpdate();
                break;
        }
    }

    /**
     * 获取个人信息
     */
    private void doGetUserInfo() {
        // Same flow as in MyInfoFragment: the id comes from the cached user, the response is
        // cached as a copy, and then the views are redrawn.
        HttpParams params = new HttpParams("searchUid", AccountHelper.getUserInfo().id);
        OkGoUtil.postRequest(Urls.GET_USER_INFO, params, new TypeToken<HttpResult<UserInfo>>() {
                }, new RxObserver<UserInfo>(this) {
            @Override
            public void _onNext(UserInfo response) {
                AccountHelper.setUserInfo(new UserInfo(response));
                refreshUI();
            }

            @Override
            public void _onError(ApiException e) {
            }
        });
    }
}
