/*
 * Drives the first step of password recovery: the user enters a phone number, requests an SMS
 * code, types the code, and the server verifies it. On success it moves on to
 * SettingNewPwdFragment with the phone and code. Text-change subscriptions keep phoneStr and
 * codeStr in step with the two fields and refresh the button states. A button counts as disabled
 * when it is not clickable and shown pressed. The code button runs a CountButton countdown, which
 * is stopped when it ends or when verification replies.
 */
package com.prideren.leparent.module.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.logger.Logger;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseSwipeBackFragment;
import com.prideren.leparent.common.Constants;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.widget.CountButton;

/**
 * desc: 忘记密码
 */
public class FindPwdFragment extends BaseSwipeBackFragment {

    @BindView(R.id.inputFindPhoneTv)
    EditText userNameTv;
    @BindView(R.id.findPhoneNumberTv)
    EditText inputCodeTv;
    @BindView(R.id.findPhoneCodeTv)
    CountButton msnCodeTv;
    @BindView(R.id.findPwdBtn)
    TextView btnOK;

    /**
     * Mirrors of the two fields; changeNextButtonBackground and both request methods overwrite
     * them from the widgets before use.
     */
    private String phoneStr = "";
    private String codeStr = "";

    public static FindPwdFragment newInstance() {
        FindPwdFragment fragment = new FindPwdFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {

        // RxBinding's textChanges emits the current text on subscription, so this runs once at
        // once as well as on every edit.
        RxTextView.textChanges(userNameTv).subscribe((CharSequence s) -> {
            if (s != null) {
                phoneStr = String.valueOf(s);
                changePhoneCodeState();
            }
        });

        RxTextView.textChanges(inputCodeTv).subscribe((CharSequence s) -> {
            changeNextButtonBackground();

        });

        msnCodeTv.setOnClickListener((View view) -> {
            getPhoneCodeFromNet();
        });

        // When the countdown ends, the code button becomes usable again.
        msnCodeTv.setOnCountDownFinishListener(() -> {
            msnCodeTv.stop();
            msnCodeTv.setClickable(true);
            msnCodeTv.setPressed(false);

        });

        RxView.clicks(btnOK).subscribe(o -> {
            checkPhoneNet();

        });

        // changePhoneCodeState runs last, so an invalid phone leaves both buttons disabled
        // whatever the code field holds.
        changeNextButtonBackground();
        changePhoneCodeState();

    }

    /***
     * 获取手机验证码
     */
    private void getPhoneCodeFromNet() {

        // The phone is read from the field at click time.
        phoneStr = userNameTv.getText().toString();
        msnCodeTv.start();
        msnCodeTv.setClickable(false);
        msnCodeTv.setPressed(true);
        changePhoneCodeState();

        HttpParams params = new HttpParams();
        params.put("mobile", phoneStr);
        params.put("appId", "YOUR_APP_ID");
        params.put("type", Constants.Login.SMS_CODE_TYPE_SETTING);

        // Success only shows a toast, and an error is only logged. Neither resets the countdown,
        // so the code button stays on its countdown until it finishes.
        OkGoUtil.postRequest(Urls.GET_VERIFICATION_CODE, params, new TypeToken<HttpResult<Boolean>>() {
        }, new RxObserver<Boolean>(this) {

            @Override
            public void _onNext(Boolean result) {
                ToastUtils.showShort("获得验证码成功");
            }

            @Override
            public void _onError(ApiException e) {
                Logger.e("注册接口：" + e.toString());
            }
        });

    }


    /***
     * 校验验证码
     */
    private void checkPhoneNet() {

        showLoading();
        phoneStr = userNameTv.getText().toString();
        // Both values are read at click time and reused by the success callback for navigation.
        codeStr = inputCodeTv.getText().toString();

        HttpParams params = new HttpParams();
        params.put("mobile", phoneStr);
        params.put("appId", "YOUR_APP_ID");
        params.put("verificationCode", codeStr);

        OkGoUtil.postRequest(Urls.CHECK_VERIFICATION_CODE, params, new TypeToken<HttpResult<Boolean>>() {
        }, new RxObserver<Boolean>(this) {

            @Override
            public void _onNext(Boolean result) {
                // Navigation happens whenever _onNext fires, without looking at the Boolean value.
                msnCodeTv.stop();
                start(SettingNewPwdFragment.newInstance(phoneStr, codeStr), SINGLETASK);

            }

            @Override
            public void _onError(ApiException e) {
                // The reply may arrive after unbind has cleared the view field, hence the null
                // check.
                if (msnCodeTv != null) {
                    msnCodeTv.stop();
                }
                Logger.e("校验短信验证码：" + e.toString());
            }
        });
    }


    private void changePhoneCodeState() {
        // For example, "138" fails isMobileExact, so both buttons are disabled. A valid number
        // enables the code button and leaves the OK button's state to changeNextButtonBackground.
        if (TextUtils.isEmpty(phoneStr) || !RegexUtils.isMobileExact(phoneStr)) {
            msnCodeTv.setClickable(false);
            msnCodeTv.setPressed(true);
            btnOK.setClickable(false);
            btnOK.setPressed(true);
        } else {
            msnCodeTv.setClickable(true);
            msnCodeTv.setPressed(false);
            changeNextButtonBackground();
        }
    }

    private void changeNextButtonBackground() {
        // Refreshes both mirrors from the widgets. OK is enabled only when the phone passes
        // isMobileExact and the code is non-empty, so a valid phone with an empty code keeps it
        // disabled.
        phoneStr = userNameTv.getText().toString();
        codeStr = inputCodeTv.getText().toString();
        if (TextUtils.isEmpty(phoneStr) || !RegexUtils.isMobileExact(phoneStr) || TextUtils.isEmpty(codeStr)) {
            btnOK.setClickable(false);
            btnOK.setPressed(true);
        } else {
            btnOK.setPressed(false);
            btnOK.setClickable(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_pwd;
    }
}
