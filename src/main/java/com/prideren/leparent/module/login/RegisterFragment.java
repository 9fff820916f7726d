/*
 * Registration screen: the user enters a phone number, an SMS code and a password, and the
 * fragment posts them to the registration endpoint. Text-change subscriptions set up in initView
 * copy the inputs into phoneStr, codeStr and pwdStr and toggle the code and submit buttons. The
 * click handlers send those cached fields, not the live view text. The code countdown starts only
 * after the server accepts the SMS request. A successful registration pops this fragment and posts
 * the phone number on the event bus.
 */
package com.prideren.leparent.module.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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
import com.prideren.leparent.base.BaseFragment;
import com.prideren.leparent.common.Utils;
import com.prideren.leparent.common.Constants;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.utils.eventbus.Event;
import com.prideren.leparent.utils.eventbus.EventBusUtil;
import com.prideren.leparent.widget.CountButton;

public class RegisterFragment extends BaseFragment {

    @BindView(R.id.registerNameTv)
    TextView backTv;
    @BindView(R.id.registerInputPhoneEt)
    TextView registerInputPhoneEt;
    @BindView(R.id.registerInputCodeEt)
    TextView registerInputCodeEt;
    @BindView(R.id.registerCodeTv)
    CountButton registerCodeTv;
    @BindView(R.id.registerInputPwdTv)
    TextView registerInputPwdTv;
    @BindView(R.id.registerOkTv)
    TextView registerOkTv;
    @BindView(R.id.top_view)
    LinearLayout topView;
    

    /**
     * These caches are refreshed only by changePhoneCodeState and changeLoginButtonBackground, so
     * they hold whatever the inputs held at the last text change; empty strings keep them non-null
     * before any change fires.
     */
    private String phoneStr = "";
    private String codeStr = "";
    private String pwdStr = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_parent;
    }
    

    /**
     * The arguments Bundle is empty; nothing is read back from it.
     */
    public static RegisterFragment newInstance() {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean needWhiteStatusBar() {
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // RxTextView.textChanges emits the current text on subscribe, so each listener here also
        // runs once immediately and sets the initial button states.
        RxTextView.textChanges(registerInputPhoneEt).subscribe(charSequence -> {
            if (charSequence != null) {
                changePhoneCodeState();
            }
        });
        RxTextView.textChanges(registerInputCodeEt).subscribe(charSequence -> changeLoginButtonBackground());
        RxTextView.textChanges(registerInputPwdTv).subscribe(charSequence -> changeLoginButtonBackground());
        registerCodeTv.setOnClickListener(view -> getPhoneCodeFromNet());
        // When the countdown ends, stop() is called on the same button.
        registerCodeTv.setOnCountDownFinishListener(() -> registerCodeTv.stop());
        RxView.clicks(registerOkTv).subscribe(o -> submitRegister());
        RxView.clicks(backTv).subscribe(o -> pop());
        // Runs after the subscriptions so the submit button starts in the state that matches the
        // current inputs.
        changeLoginButtonBackground();
    }

    private void submitRegister()
    {
        // The password format is checked only here, not when enabling the button; on failure a
        // toast is shown and no request is sent.
        if (!Utils.isOKPassword(pwdStr))
        {
            ToastUtils.showShort(R.string.text_regex_password_fomat);
            return;
        }
        //加密密码
        String passwordNew = Utils.encryptString(Constants.APP_KEY,Utils.md5(Utils.md5(pwdStr)));

        // The password is sent only as passwordNew: Utils.md5 applied twice to the raw text, then
        // passed through Utils.encryptString with Constants.APP_KEY.
        HttpParams httpParams = new HttpParams();
        httpParams.put("mobile",phoneStr);
        httpParams.put("password",passwordNew);
        httpParams.put("verificationCode",codeStr);
        httpParams.put("appId","YOUR_APP_ID");

        // The response is parsed as HttpResult<Boolean>, but _onNext ignores the payload and
        // treats any delivery as success.
        OkGoUtil.postRequest(Urls.REGIST, httpParams, new TypeToken<HttpResult<Boolean> >(){},new RxObserver<Object>(this) {
            @Override
            public void _onNext(Object o) {

                ToastUtils.showShort("注册成功");

                pop();

                // Posted after pop(); phoneStr is a field, so the value is still available after
                // the fragment leaves the stack.
                EventBusUtil.sendEvent(new Event<>(10,phoneStr));

            }

            @Override
            public void _onError(ApiException e) {
                // Failures are only logged here; the user stays on the form with the inputs
                // intact.
                Logger.e("注册接口："+e.toString());
            }
        });
    }


    /**
     * Uses the cached phoneStr, which the phone listener keeps current, so a code request sends
     * the number as last typed.
     */
    private void getPhoneCodeFromNet()
    {
        HttpParams httpParams = new HttpParams();
        httpParams.put("mobile",phoneStr);
        httpParams.put("appId","YOUR_APP_ID");
        httpParams.put("type",Constants.Login.SMS_CODE_TYPE_REGISTER);

        OkGoUtil.postRequest(Urls.GET_VERIFICATION_CODE, httpParams, new TypeToken<HttpResult<Boolean> >(){},new RxObserver<Object>(this) {
            @Override
            public void _onNext(Object o) {
                // The countdown starts only on success, so a failed request leaves the button
                // ready to tap again.
                registerCodeTv.start();
                Logger.i("注册界面：获得验证码成功");
            }

            @Override
            public void _onError(ApiException e) {
                Logger.e("注册接口："+e.toString());
            }
        });
    }

    /**
     * Submit is enabled only when the phone matches RegexUtils.isMobileExact and the code and
     * password are non-empty; a disabled button is shown by making it unclickable and pressed.
     */
    private void changeLoginButtonBackground() {
        phoneStr = registerInputPhoneEt.getText().toString();
        codeStr = registerInputCodeEt.getText().toString();
        pwdStr = registerInputPwdTv.getText().toString();
        if (TextUtils.isEmpty(phoneStr) || !RegexUtils.isMobileExact(phoneStr)
                || TextUtils.isEmpty(codeStr) || TextUtils.isEmpty(pwdStr)) {
            registerOkTv.setClickable(false);
            registerOkTv.setPressed(true);
        } else {
            registerOkTv.setPressed(false);
            registerOkTv.setClickable(true);
            registerCodeTv.setClickable(true);
            registerCodeTv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black_lv2));
        }
    }

    /**
     * An invalid phone also disables submit, so the code field and the password field alone cannot
     * enable it.
     */
    private void changePhoneCodeState() {
        phoneStr = registerInputPhoneEt.getText().toString();
        if (TextUtils.isEmpty(phoneStr) || !RegexUtils.isMobileExact(phoneStr)) {
            registerOkTv.setClickable(false);
            registerOkTv.setPressed(true);
            registerCodeTv.setClickable(false);
            registerCodeTv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black_lv3));
        } else {
            registerCodeTv.setClickable(true);
            registerCodeTv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black_lv2));

        }
    }

}
