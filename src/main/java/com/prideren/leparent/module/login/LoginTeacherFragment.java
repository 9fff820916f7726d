/*
 * Teacher login screen that signs in with a phone number and an SMS code only. Text-change
 * handlers on the phone and code fields refresh phoneStr and codeStr and decide whether the code
 * button and the login button can be pressed. The code button requests an SMS code with a
 * countdown, and the login button posts the number and code to Urls.LOGIN with the teacher role.
 * On success the token and user are saved, the account is marked as a teacher, TeacherMainActivity
 * opens and the host activity finishes. A link switches back to parent login.
 */
package com.prideren.leparent.module.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.logger.Logger;
import com.prideren.base.utils.SystemUtil;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseSwipeBackFragment;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.common.Constants;
import com.prideren.leparent.common.HawkUtils;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BLogin;
import com.prideren.leparent.entity.UserInfo;
import com.prideren.leparent.module.teacher.TeacherMainActivity;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.widget.CountButton;

import io.reactivex.functions.Consumer;

/**
 * dec:老师登录页面
 */
public class LoginTeacherFragment extends BaseSwipeBackFragment {
    /**
     * Shared by both handlers and both requests. It is rewritten on every phone edit by
     * changePhoneCodeState and by changeLoginButtonBackground.
     */
    private String phoneStr = "";
    /**
     * Refreshed from the code field by changeLoginButtonBackground and sent as the login password.
     */
    private String codeStr="";
    /**
     * Bound to userTeacherNameTv, a different id from the phone field on the parent screen.
     */
    @BindView(R.id.userTeacherNameTv)
    EditText userNameTv;
    @BindView(R.id.msnPhoneTv)
    EditText inputCodeTv;
    @BindView(R.id.msnCodeTv)
    CountButton msnCodeTv;
    @BindView(R.id.changeUserTv)
    TextView changeUserTv;
    @BindView(R.id.loginTeacherBtn)
    TextView loginBtn;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_teacher;
    }

    public static LoginTeacherFragment newInstance() {
        LoginTeacherFragment fragment = new LoginTeacherFragment();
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
        changeUserTv.setText(getString(R.string.text_i_am_parent));
        //添加下划线
        changeUserTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //设置抗锯齿
        changeUserTv.getPaint().setAntiAlias(true);
        //手机号输入监听
        RxTextView.textChanges(userNameTv)
                .subscribe(sequence -> {
                    // changePhoneCodeState is given the emitted text, while
                    // changeLoginButtonBackground re-reads both fields itself.
                    changePhoneCodeState(sequence);
                    changeLoginButtonBackground();
                });
        //验证码输入监听
        RxTextView.textChanges(inputCodeTv).subscribe(charSequence -> changeLoginButtonBackground());
        msnCodeTv.setOnClickListener(view -> getPhoneCodeFromNet());
        // When the countdown ends the button is stopped, the same call the error paths make.
        msnCodeTv.setOnCountDownFinishListener(() -> msnCodeTv.stop());
        RxView.clicks(changeUserTv)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Switches back with SINGLETASK mode, matching the parent screen's switch
                        // to this one.
                        start(LoginParentFragment.newInstance(),SINGLETASK);
                        Logger.d("改变登录方式至---照管员用户");
                    }
                });
        RxView.clicks(loginBtn)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        submitLogin();
                    }
                });
        // Sets the starting login button state from the current field contents.
        changeLoginButtonBackground();

        // Passing an empty string sets phoneStr to empty, so the code button starts disabled until
        // the next phone edit.
        changePhoneCodeState("");
    }


    /**
     * 获取手机验证码*json格式 请求网络
     */
    private void getPhoneCodeFromNet() {
        // Re-reads the field. An empty number and then a number failing isMobileSimple each return
        // early with a toast, before the countdown starts.
        phoneStr = userNameTv.getText().toString();
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtils.showShort(R.string.text_can_not_empty);
            return;
        }
        if (!RegexUtils.isMobileSimple(phoneStr)) {
            ToastUtils.showShort(R.string.text_inconformity_phone);
            return;
        }

        // The countdown starts before the request. Success shows a toast and lets the countdown
        // run on; an error stops it so a new code can be requested.
        msnCodeTv.start();

        HttpParams params = new HttpParams();
        params.put("mobile", phoneStr);
        params.put("appId", "YOUR_APP_ID");
        params.put("type", Constants.Login.SMS_CODE_TYPE_LOGIN);

        OkGoUtil.postRequest(Urls.GET_VERIFICATION_CODE, params, new TypeToken<HttpResult<Boolean>>() {
        }, new RxObserver<Boolean>(LoginTeacherFragment.this) {
            @Override
            public void _onNext(Boolean result) {
                ToastUtils.showShort("获得验证码成功");
            }

            @Override
            public void _onError(ApiException e) {
                msnCodeTv.stop();
            }
        });
    }

    /**
     * 登录提交
     */
    private void submitLogin() {
        // There is no format check here because the button is clickable only with an exact mobile
        // number and a non-empty code. The SMS code travels in the "password" field with loginType
        // LOGIN_TYPE_PHONE.
        HttpParams params = new HttpParams();
        params.put("account", phoneStr);
        params.put("password", codeStr);
        params.put("deviceId", SystemUtil.getDeviceId(getActivity()));
        params.put("appId", "YOUR_APP_ID");
        params.put("appVersion", AppUtils.getAppVersionName());
        params.put("loginType", Constants.Login.LOGIN_TYPE_PHONE); //登录类型 0:验证码登录 1:密码登录
        // The role matches setUserType(ROLE_TEACHER) in the success branch.
        params.put("role", Constants.Login.ROLE_TEACHER); // 0:家长 1:老师

        OkGoUtil.postRequest(Urls.LOGIN, params, new TypeToken<HttpResult<BLogin>>() {
        }, new RxObserver<BLogin>(LoginTeacherFragment.this) {
            @Override
            public void _onNext(BLogin blogin) {
                //输入登录成功则保存用户输入的用户名
                HawkUtils.setString("USER_INPUT_NAME", phoneStr);
                // The input name is saved even when no user comes back. Unlike the parent screen,
                // the user's mobile is not replaced with the typed number. Without a user, loading
                // is hidden, the countdown stops and a bad-network toast appears.
                if (blogin != null&&blogin.user!=null) {
                    UserInfo userInfo = new UserInfo(blogin.user);
                    HawkUtils.setString("token_key", blogin.token);
                    AccountHelper.setUserInfo(userInfo);
                    AccountHelper.setUserType(Constants.Login.ROLE_TEACHER);
                    Intent intent = new Intent(getContext(), TeacherMainActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    hideLoading();
                    msnCodeTv.stop();
                    Toast.makeText(getContext(), R.string.bad_network, Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void _onError(ApiException e) {
                //处理错误状态
                msnCodeTv.stop();
                ToastUtils.showShort(e.getMessage());
                Logger.e("注册接口：" + e.toString());

            }
        });

    }


    /**
     * 是否可以获取验证码
     *
     * @param sequence 用户输入的手机号码
     */
    private void changePhoneCodeState(CharSequence sequence) {
        // A null sequence keeps the previous phoneStr; any other value, including an empty one,
        // replaces it.
        if (sequence != null) {
            phoneStr = sequence.toString();
        }
        // For example, an empty number or one failing isMobileExact disables the button and greys
        // its text, while a number passing isMobileExact enables it with the darker color.
        if (!TextUtils.isEmpty(phoneStr) && RegexUtils.isMobileExact(phoneStr)) {
            msnCodeTv.setClickable(true);
            msnCodeTv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black_lv2));
        } else {
            msnCodeTv.setClickable(false);
            msnCodeTv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black_lv3));
        }

    }

    /**
     * 切换登陆按钮的背景
     */
    private void changeLoginButtonBackground() {
        // Both fields are read on every call, so phoneStr and codeStr are current whenever the
        // login button is clickable. For example, a number passing isMobileExact with an empty
        // code still leaves the button disabled.
        phoneStr = userNameTv.getText().toString();
        codeStr = inputCodeTv.getText().toString();
        if (TextUtils.isEmpty(phoneStr) || !RegexUtils.isMobileExact(phoneStr) || TextUtils.isEmpty(codeStr)) {
            loginBtn.setClickable(false);
            //设置不可点击的背景颜色为pressed
            loginBtn.setPressed(true);
        } else {
            loginBtn.setPressed(false);
            loginBtn.setClickable(true);
        }

    }
}
