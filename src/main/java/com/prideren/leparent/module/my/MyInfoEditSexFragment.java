/*
 * Picks between two sex values, starting from the stored user info. The two rows set isGirl and
 * move a check image, and the toolbar's OK posts the matching UserInfo constant to
 * UPDATE_USER_SEX. Success shows a toast, sets RESULT_OK and closes the page. An error leaves the
 * page open with no message.
 */
package com.prideren.leparent.module.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseSwipeBackFragment;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.UserInfo;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.widget.topbar.TitleToolbar;

public class MyInfoEditSexFragment extends BaseSwipeBackFragment {

    @BindView(R.id.title_toolbar)
    TitleToolbar titleToolbar;
    @BindView(R.id.img_girl)
    ImageView imgGirl;
    @BindView(R.id.btn_girl)
    RelativeLayout btnGirl;
    @BindView(R.id.img_boy)
    ImageView imgBoy;
    @BindView(R.id.btn_boy)
    RelativeLayout btnBoy;

    /**
     * Defaults to true, so missing user info selects the girl row.
     */
    private boolean isGirl = true;

    public static MyInfoEditSexFragment newInstance() {
        MyInfoEditSexFragment fragment = new MyInfoEditSexFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTitleBar();

        UserInfo userInfo = AccountHelper.getUserInfo();
        if (userInfo != null) {
            // Only a value equal to UserInfo.MAN selects the boy row. A null or any other sex
            // value selects the girl row.
            if (UserInfo.MAN.equals(userInfo.sex)) {
                isGirl = false;
            } else {
                isGirl = true;
            }
        }

        setCheckedImg();
    }

    private void setCheckedImg() {
        // Exactly one check image is visible at a time, chosen by isGirl.
        imgGirl.setVisibility(isGirl ? View.VISIBLE : View.GONE);
        imgBoy.setVisibility(isGirl ? View.GONE : View.VISIBLE);
    }

    /**
     * Clicks arrive through the listeners set in the binding. A tap only changes the local choice;
     * nothing is sent until OK is pressed.
     */
    @OnClick({R.id.btn_girl, R.id.btn_boy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_boy:
                isGirl = false;
                break;
            case R.id.btn_girl:
                isGirl = true;
                break;
        }
        setCheckedImg();
    }

    private void initTitleBar() {
        titleToolbar.setToolbarClickListener(v -> {
            switch (v.getId()) {
                case R.id.title_back:
                    pop();
                    break;
                case R.id.title_ok:
                    updateUserSex();
                    break;
            }
        });
    }

    public void updateUserSex() {
        HttpParams params = new HttpParams("sex", isGirl ? UserInfo.WOMEN : UserInfo.MAN);
        OkGoUtil.postRequest(Urls.UPDATE_USER_SEX, params, new TypeToken<HttpResult<Boolean>>() {
        }, new RxObserver<Boolean>(this) {
            @Override
            public void _onNext(Boolean flag) {
                ToastUtils.showShort("修改成功");
                setFragmentResult(RESULT_OK, null);
                pop();
            }

            @Override
            public void _onError(ApiException e) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_info_edit_sex;
    }
}
