/*
 * Shows the logged-in user's avatar, name and sex from the profile cached in AccountHelper, and
 * lets the user change each one or log out. The avatar is changed through a bottom sheet that
 * opens the camera or gallery with a square crop. The cropped file is uploaded, and the profile is
 * then fetched again. Name and sex are edited in child fragments started for a result. A
 * successful result from either one also triggers a profile fetch. Every fetch writes the new
 * profile back to AccountHelper and then calls refreshUI, so the cache is the single source the
 * views are drawn from.
 */
package com.prideren.leparent.module.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseSwipeBackFragment;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.common.DialogUtil;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BUpdateUserHead;
import com.prideren.leparent.entity.UserInfo;
import com.prideren.leparent.module.login.LoginMainActivity;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.push.PushHelper;
import com.prideren.leparent.widget.bottomsheet.BottomSheetLayout;
import com.prideren.leparent.widget.imageview.CircularImageView;
import com.prideren.leparent.widget.topbar.TitleToolbar;

import java.io.File;
import java.util.List;

/**
 * 我的信息
 */
public class MyInfoFragment extends BaseSwipeBackFragment {

    /**
     * These views are filled in by MyInfoFragment_ViewBinding and set back to null by its unbind.
     * Use them only while the view exists.
     */
    @BindView(R.id.bottom_sheet) BottomSheetLayout bottomSheetLayout;
    @BindView(R.id.btn_logout) Button btnLogout;
    @BindView(R.id.title_toolbar) TitleToolbar titleBar;
    @BindView(R.id.img_head) CircularImageView imgHead;
    @BindView(R.id.btn_edit_head) RelativeLayout btnEditHead;
    @BindView(R.id.tv_name) TextView tvName;
    @BindView(R.id.btn_edit_name) RelativeLayout btnEditName;
    @BindView(R.id.tv_sex) TextView tvSex;
    @BindView(R.id.btn_edit_sex) RelativeLayout btnEditSex;

    /**
     * The avatar picker menu is inflated once in initBottomSheetLayout and reused every time the
     * sheet is shown. It stays null until onViewCreated has run.
     */
    private View sheetContentView;

    /**
     * These codes tell onFragmentResult which child editor returned. Both lead to the same profile
     * fetch, but they must stay distinct from each other.
     */
    private static final int REQ_CODE_UPDATE_NICKNAME = 0;
    private static final int REQ_CODE_UPDATE_SEX = 1;

    /**
     * Takes no arguments; the empty bundle only makes sure getArguments is non-null.
     */
    public static MyInfoFragment newInstance() {
        Bundle args = new Bundle();
        MyInfoFragment fragment = new MyInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_info;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The sheet is built here, before any click on btn_edit_head can reach onViewClicked,
        // which shows sheetContentView.
        initBottomSheetLayout();

        refreshUI();
    }

    /**
     * Redraws from the cached profile. When no user is cached, the views keep whatever they showed
     * before.
     */
    private void refreshUI() {
        UserInfo userInfo = AccountHelper.getUserInfo();
        if(userInfo != null) {
            // If the URL is empty or the image fails to load, the default head drawable is shown
            // instead.
            Glide.with(getContext())
                    .load(userInfo.headurl)
                    .apply(RequestOptions
                            .errorOf(R.drawable.ic_head_girl_default))
                    .into(imgHead);
        
            // The name falls back in order: nickname, then mobile, then "-". For example, an empty
            // nickname with a non-empty mobile shows the mobile number.
            String name = "-";
            if(!StringUtils.isEmpty(userInfo.nickname)) {
                name = userInfo.nickname;
            } else if(!StringUtils.isEmpty(userInfo.mobile)) {
                name = userInfo.mobile;
            }
            tvName.setText(name);

            //性别：M 为男
            if(userInfo.sex.equals(UserInfo.MAN)) {
                // Any sex value other than UserInfo.MAN, including an unexpected one, is shown as
                // girl.
                tvSex.setText(R.string.boy);
            } else {
                tvSex.setText(R.string.girl);
            }
        }


    }

    private void initBottomSheetLayout() {
        // attachToRoot is false, so the view takes its layout params from bottomSheetLayout but is
        // only added when showWithSheetView is called.
        sheetContentView = LayoutInflater.from(getActivity()).inflate(R.layout.menu_sheet_image_picker, bottomSheetLayout, false);
        // Camera and gallery both request one image with a 1:1 crop and no grid, and both use
        // result code 188. The sheet is dismissed as soon as the picker is launched.
        RxView.clicks(sheetContentView.findViewById(R.id.btn_camera))
                .subscribe(o -> {
                    PictureSelector.create(this)
                            .openCamera(PictureMimeType.ofImage())
                            // 单选
                            .selectionMode(PictureConfig.SINGLE)
                            .enableCrop(true)
                            .withAspectRatio(1, 1)
                            .showCropGrid(false)
                            .forResult(188);
                    bottomSheetLayout.dismissSheet();
                });
        RxView.clicks(sheetContentView.findViewById(R.id.btn_photo))
                .subscribe(o -> {
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            // 单选
                            .selectionMode(PictureConfig.SINGLE)
                            .enableCrop(true)
                            .withAspectRatio(1, 1)
                            .showCropGrid(false)
                            .forResult(188);
                    bottomSheetLayout.dismissSheet();
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with code 188 is handled. Cancelled or other results are
        // ignored here.
        if (resultCode == RESULT_OK) {
            if(requestCode == 188) {
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // 使用裁剪后的路径上传头像
                if(selectList.get(0).isCut() && !TextUtils.isEmpty(selectList.get(0).getCutPath())) {
                    updateUserHead(selectList.get(0).getCutPath());
                }
            }
        }
    }

    @OnClick({R.id.btn_logout, R.id.btn_edit_head, R.id.btn_edit_name, R.id.btn_edit_sex})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //退出登录
            case R.id.btn_logout:
                // onClickListener is handed to the dialog as the action that runs logout and
                // records the trace.
                DialogUtil.showTipDialog(getActivity(), "", "您确认要退出吗?",
                        null, onClickListener, "", "", true)
                    .show();
                break;
            case R.id.btn_edit_head:
                // The same sheetContentView instance is shown each time.
                bottomSheetLayout.showWithSheetView(sheetContentView);
                break;
            case R.id.btn_edit_name:
                startForResult(MyInfoEditNameFragment.newInstance(), REQ_CODE_UPDATE_NICKNAME);
                break;
            case R.id.btn_edit_sex:
                startForResult(MyInfoEditSexFragment.newInstance(), REQ_CODE_UPDATE_SEX);
                break;
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doLogout();
            getTraceHelper().saveCustomTrace("logout");
        }
    };

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Both editors refresh the profile only on RESULT_OK. A cancelled edit leaves the cache
        // and views untouched.
        if(requestCode == REQ_CODE_UPDATE_NICKNAME && resultCode == RESULT_OK) {
            doGetUserInfo();
        } else if(requestCode == REQ_CODE_UPDATE_SEX && resultCode == RESULT_OK) {
            doGetUserInfo();
        }
    }

    /**
     * Sends a POST with the current user's id and the image file. On success the response body is
     * not used; the full profile is fetched again instead. This needs a cached user, because the
     * id is read from it.
     */
    private void updateUserHead(String path) {
        HttpParams params = new HttpParams();
        params.put("userid", AccountHelper.getUserInfo().id);
        params.put("file", new File(path));
        OkGoUtil.postRequest(Urls.UPDATE_USER_HEAD, params,
                new TypeToken<HttpResult<BUpdateUserHead>>() {
                },
                new RxObserver<BUpdateUserHead>(this) {
                    @Override
                    public void _onNext(BUpdateUserHead response) {
                        doGetUserInfo();
                    }

                    @Override
                    public void _onError(ApiException e) {

                    }
                });
    }

    /**
     * 退出登录
     */
    private void doLogout() {
        // Sends no parameters. Only on success does it close push, clear the cached account, open
        // the login screen and finish the host activity. On error the user stays on this page,
        // still logged in.
        OkGoUtil.postRequest(Urls.LOGOUT, null,
                new TypeToken<HttpResult<Boolean>>() {
                },
                new RxObserver<Boolean>(this) {
                    @Override
                    public void _onNext(Boolean response) {
                        PushHelper.getInstance().closePush(null);
                        AccountHelper.clearUserInfo();
                        startActivity(new Intent(getContext(), LoginMainActivity.class));
                        getActivity().finish();
                    }

                    @Override
                    public void _onError(ApiException e) {

                    }
                });
    }

    /**
     * 获取个人信息
     */
    private void doGetUserInfo() {
        // Fetches the profile by the current user's id. The response is copied into a new
        // UserInfo, stored in AccountHelper, and then read back by refreshUI.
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
