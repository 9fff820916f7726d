/*
 * Final step of password recovery: it receives the phone number and verification code from the
 * previous screen through arguments and asks for a new password. The text-change subscription
 * keeps pwdStr current and enables the button only when it is non-empty. Submitting checks the
 * password format and encodes the password. It then posts the password with the phone and code to
 * the find-password endpoint and, on success, returns to the parent login fragment.
 */
package com.prideren.leparent.module.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.logger.Logger;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseSwipeBackFragment;
import com.prideren.leparent.common.Utils;
import com.prideren.leparent.common.Constants;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;

public class SettingNewPwdFragment extends BaseSwipeBackFragment {


    @BindView(R.id.inputNewPwdTv)
    EditText newPwdTv;
    @BindView(R.id.settingNewPwdBtn)
    TextView btnOK;

    /**
     * phoneStr and codeStr are filled from the arguments in initView; pwdStr comes from the
     * text-change listener.
     */
    private String phoneStr = "";
    private String codeStr = "";
    private String pwdStr = "";

    /**
     * The two keys written here must match the keys read in initView.
     */
    public static SettingNewPwdFragment newInstance(String phone,String code) {
        SettingNewPwdFragment fragment = new SettingNewPwdFragment();

        Bundle args = new Bundle();
        args.putString("find_phone", phone);
        args.putString("find_code", code);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_new_pwd;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {

        // textChanges emits the current text on subscribe, so this also sets the button state once
        // at startup.
        RxTextView.textChanges(newPwdTv).subscribe(charSequence -> {
            pwdStr = newPwdTv.getText().toString();
            changeBtnState();
        });

        // getArguments() is dereferenced directly, so this fragment must be created through
        // newInstance or another path that sets arguments.
        phoneStr = getArguments().getString("find_phone");
        codeStr = getArguments().getString("find_code");

        RxView.clicks(btnOK).subscribe(o -> submitBtn());
        changeBtnState();

    }

    /**
     * Only emptiness is checked here; format errors are caught at submit time.
     */
    private void changeBtnState() {
        if (StringUtils.isEmpty(pwdStr)) {
            btnOK.setClickable(false);
            btnOK.setPressed(true);
        } else {
            btnOK.setClickable(true);
            btnOK.setPressed(false);
        }

    }


    private void submitBtn()
    {
        // Same format check and toast as on the registration screen; no request is sent on
        // failure.
        if (!Utils.isOKPassword(pwdStr))
        {
            ToastUtils.showShort(R.string.text_regex_password_fomat);
            return;
        }

        // Encoded the same way as at registration, with Utils.md5 applied twice and then
        // Utils.encryptString with Constants.APP_KEY.
        String passwordNew = Utils.encryptString(Constants.APP_KEY,Utils.md5(Utils.md5(pwdStr)));

        HttpParams httpParams = new HttpParams();
        httpParams.put("mobile",phoneStr);
        httpParams.put("password",passwordNew);
        httpParams.put("verificationCode",codeStr);
        httpParams.put("appId","YOUR_APP_ID");

        OkGoUtil.postRequest(Urls.FIND_PASSWORD, httpParams, new TypeToken<HttpResult<Boolean> >(){},new RxObserver<Boolean>(this) {
            @Override
            public void _onNext(Boolean result) {
                Logger.i("设置新密码成功!");
                // SINGLETASK reuses a LoginParentFragment already on the stack rather than adding
                // another.
                start(LoginParentFragment.newInstance(), SINGLETASK);
            }
            @Override
            public void _onError(ApiException e) {
                Logger.e("设置新密码失败："+e.toString());
            }
        });

    }

}
