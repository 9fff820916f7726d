/*
 * Parent login screen that signs a parent in either with an SMS code or with a password, switching
 * between the two modes on one layout. Text-change handlers on the phone, code and password fields
 * copy the input into phoneStr, phoneCodeStr and passwordStr and recompute whether the code button
 * and the login button can be pressed, so those stored strings are what the network calls send.
 * The login click posts to Urls.LOGIN with either the raw code or a hashed and encrypted password.
 * On success it saves the token and user, marks the account as a parent, opens ParentMainActivity
 * and finishes the host activity. Other links lead to teacher login, registration and password
 * recovery.
 */
package com.prideren.leparent.module.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.logger.Logger;
import com.prideren.base.utils.SystemUtil;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseFragment;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.common.HawkUtils;
import com.prideren.leparent.common.Utils;
import com.prideren.leparent.common.Constants;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BLogin;
import com.prideren.leparent.entity.UserInfo;
import com.prideren.leparent.module.parent.ParentMainActivity;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.utils.eventbus.Event;
import com.prideren.leparent.widget.CountButton;

import io.reactivex.functions.Consumer;

/**
 * dec:登录页
 */
public class LoginParentFragment extends BaseFragment {
    /**
     * Holds the phone number in both modes; changeLoginType switches its input type between a
     * phone keypad and plain text.
     */
    @BindView(R.id.userNameTv)
    EditText userNameTv;
    @BindView(R.id.msnLoginLayout)
    View msnLoginLayout;
    /**
     * Bound to the msnPhoneTv id, but this field holds the SMS code: its text is copied into
     * phoneCodeStr, not phoneStr.
     */
    @BindView(R.id.msnPhoneTv)
    EditText inputCodeTv;
    /**
     * Clicking it requests an SMS code and starts a countdown; the countdown is stopped when it
     * ends or when the request fails.
     */
    @BindView(R.id.msnCodeTv)
    CountButton msnCodeTv;
    @BindView(R.id.pswLoginLayout)
    View pswLoginLayout;
    @BindView(R.id.pwdTv)
    EditText pwdTv;

    @BindView(R.id.loginBtn)
    TextView loginBtn;
    @BindView(R.id.loginRegisterTv)
    TextView loginRegisterTv;
    @BindView(R.id.forgetPwdTxt)
    TextView forgetPwdTxt;
    @BindView(R.id.userAgreementTv)
    TextView userAgreementTv;
    @BindView(R.id.changeUserTv)
    TextView changeUserTv;
    @BindView(R.id.changeLoginTypeTv)
    TextView changeLoginTypeTv;
    @BindView(R.id.loginTitleTv)
    TextView loginTitleTv;

    @BindView(R.id.top_view)
    LinearLayout topView;


    /**
     * true means SMS-code login and false means password login. Every handler reads this flag, and
     * changeLoginType keeps loginTypeStr (LOGIN_TYPE_PHONE or LOGIN_TYPE_PASSWORD) in step with
     * it.
     */
    private boolean codeLogin = true;//默认验证码登录

    /**
     * Last phone text, written by the phone field's change handler and by getPhoneCodeFromNet; it
     * is sent as "mobile" for the code request and "account" for login.
     */
    private String phoneStr = "";
    /**
     * Copied from pwdTv only inside changeLoginButtonBackground, so it is as fresh as the last
     * call to that method, which runs on every field edit.
     */
    private String passwordStr = "";
    /**
     * Copied from inputCodeTv in changeLoginButtonBackground, the same way as passwordStr, and
     * sent as the password in code mode.
     */
    private String phoneCodeStr = "";
    // loginType 登录类型 0:验证码登录 1:密码登录
    private String loginTypeStr = Constants.Login.LOGIN_TYPE_PHONE;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Returning true lets onEventBusCome below receive events.
        return true;
    }


    public static LoginParentFragment newInstance() {
        LoginParentFragment fragment = new LoginParentFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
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

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The transparent status bar is applied each time the fragment becomes visible again, not
        // only at creation.
        ImmersionBar.with(_mActivity).transparentStatusBar().init();

    }


    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        // Only event code 10 is handled. Its payload is cast to String and its length is used, so
        // it must be a non-null String. Setting the text also fires the phone field's change
        // handler, which updates phoneStr and the button states.
        if (event.getCode() == 10) {
            String data = (String) event.getData();
            userNameTv.setText(data);
            userNameTv.setSelection(data.length());
        }
    }

    private void initView() {
        // Applies the starting mode before any handler is attached. The textChanges subscriptions
        // below emit the current text as soon as they subscribe, so each handler also runs once
        // during setup.
        changeLoginType(codeLogin);
        //添加下划线
        changeUserTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //设置抗锯齿
        changeUserTv.getPaint().setAntiAlias(true);
        /*--------------------------------------------验证码登陆-----------------------------------------------------*/
        msnCodeTv.setOnClickListener(view -> getPhoneCodeFromNet());
        // When the countdown ends the button is stopped, the same call the request's error path
        // makes.
        msnCodeTv.setOnCountDownFinishListener(() -> msnCodeTv.stop());
        //输入的手机号的监听事件
        RxTextView.textChanges(userNameTv)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        // phoneStr is set before the two state checks because both read the stored
                        // field rather than the emitted text.
                        phoneStr = userNameTv.getText().toString();
                        changePhoneCodeState();
                        changeLoginButtonBackground();
                    }
                });
        //输入的验证码的监听事件
        RxTextView.textChanges(inputCodeTv)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        // changeLoginButtonBackground reads the code field itself, so the emitted
                        // text is not used.
                        changeLoginButtonBackground();
                    }
                });
        /*--------------------------------------------验证码登陆-----------------------------------------------------*/


        /*--------------------------------------------密码登陆------------------------------------------------------*/
        RxTextView.textChanges(pwdTv)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        // As with the code field, the password is read inside
                        // changeLoginButtonBackground rather than taken from the emitted text.
                        changeLoginButtonBackground();
                    }
                });
        /*--------------------------------------------密码登陆------------------------------------------------------*/


        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getResources().getString(R.string.text_login_tip));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ToastUtils.showShort("怎么展示协议呢");
            }
        };
        // The click, color and underline spans all cover characters 22 to 25 of the tip string, so
        // that string must be at least 26 characters long or setSpan throws.
        spannableStringBuilder.setSpan(clickableSpan, 22, 26, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_black_lv2)), 22, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new UnderlineSpan(), 22, 26, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        userAgreementTv.setText(spannableStringBuilder);
        //这一句必须加，不然没办法实现点击效果
        userAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        //切换到老师登录
        RxView.clicks(changeUserTv)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Both switch directions start the other login screen in SINGLETASK mode.
                        start(LoginTeacherFragment.newInstance(), SINGLETASK);
                        Logger.d("改变登录方式至---家长用户");
                    }
                });
        //注册
        RxView.clicks(loginRegisterTv)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        start(RegisterFragment.newInstance());
                    }
                });
        //忘记密码
        RxView.clicks(forgetPwdTxt)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        start(FindPwdFragment.newInstance());
                    }
                });
        RxView.clicks(loginBtn)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The password format is checked only in password mode. In code mode the
                        // click goes straight to startLogin, which depends on the button having
                        // been enabled with an exact phone number and a non-empty code.
                        if (!codeLogin && !Utils.isOKPassword(passwordStr)) {
                            ToastUtils.showShort(R.string.text_regex_password_fomat);
                            return;
                        }
                        startLogin();
                    }
                });

        RxView.clicks(changeLoginTypeTv)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The flag is flipped before changeLoginType runs, because the state
                        // methods it calls read the field.
                        if (codeLogin) {
                            codeLogin = false;
                        } else {
                            codeLogin = true;
                        }
                        changeLoginType(codeLogin);
                    }
                });

        // Recomputes the login button state once more after all handlers are attached.
        changeLoginButtonBackground();
    }


    /**
     * 获取手机验证码*json格式 请求网络
     */
    private void getPhoneCodeFromNet() {

        // Re-reads the field instead of relying on phoneStr. An empty number and then a number
        // failing isMobileSimple each return early with a toast, before any countdown starts.
        phoneStr = userNameTv.getText().toString();


        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtils.showShort(R.string.text_can_not_empty);
            return;
        }
        if (!RegexUtils.isMobileSimple(phoneStr)) {
            ToastUtils.showShort(R.string.text_inconformity_phone);
            return;
        }

        // The countdown starts before the request. Only the error path stops it, so after a
        // successful request it runs to its end.
        msnCodeTv.start();

        HttpParams params = new HttpParams();
        params.put("mobile", phoneStr);
        params.put("appId", "YOUR_APP_ID");
        params.put("type", Constants.Login.SMS_CODE_TYPE_LOGIN);

        OkGoUtil.postRequest(Urls.GET_VERIFICATION_CODE, params, new TypeToken<HttpResult<Boolean>>() {
        }, new RxObserver<Boolean>(LoginParentFragment.this) {
            @Override
            public void _onNext(Boolean result) {
            }

            @Override
            public void _onError(ApiException e) {
                msnCodeTv.stop();
            }
        });
    }


    private void startLogin() {
        showLoading();
        String psd;
        // In code mode the typed code is sent as-is in the password field. In password mode the
        // password is MD5-hashed, that hash is hashed again, and the result is encrypted with
        // Constants.APP_KEY. Each branch also records its own named trace event.
        if (codeLogin) {
            //验证码登录
            psd = phoneCodeStr;
            getTraceHelper().saveCustomTrace("loginByAuthCode");
        } else {
            psd = Utils.encryptString(Constants.APP_KEY, Utils.md5(Utils.md5(passwordStr)));
            //密码登录
            getTraceHelper().saveCustomTrace("loginByPassword");
        }

        HttpParams params = new HttpParams();
        params.put("account", phoneStr);
        params.put("password", psd);
        // Device id and app version are sent along with the credentials.
        params.put("deviceId", SystemUtil.getDeviceId(getActivity()));
        params.put("appId", "YOUR_APP_ID");
        params.put("appVersion", AppUtils.getAppVersionName());
        params.put("loginType", loginTypeStr); //登录类型 0:验证码登录 1:密码登录
        // The role matches setUserType(ROLE_PARENT) in the success branch.
        params.put("role", Constants.Login.ROLE_PARENT); // 0:家长 1:老师

        OkGoUtil.postRequest(Urls.LOGIN, params, new TypeToken<HttpResult<BLogin>>() {
        }, new RxObserver<BLogin>(LoginParentFragment.this) {
            @Override
            public void _onNext(BLogin blogin) {
                //输入登录成功则保存用户输入的用户名
                HawkUtils.setString("USER_INPUT_NAME", phoneStr);
                // The input name is saved before this check, so it is kept even when the response
                // has no user. A user is required to go on; otherwise a bad-network toast is shown
                // and the screen stays.
                if (blogin != null && blogin.user != null) {
                    UserInfo userInfo = new UserInfo(blogin.user);
                    // The user's mobile is overwritten with the number typed on this screen.
                    userInfo.mobile = phoneStr;
                    HawkUtils.setString("token_key", blogin.token);
                    AccountHelper.setUserInfo(userInfo);
                    AccountHelper.setUserType(Constants.Login.ROLE_PARENT);

                    Intent intent = new Intent(getContext(), ParentMainActivity.class);
                    startActivity(intent);
                    // Finishing the host activity removes the login screen, so Back from the main
                    // screen does not return here.
                    getActivity().finish();
                } else {
                    Toast.makeText(getContext(), R.string.bad_network, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void _onError(ApiException e) {
            }
        });

    }

    /**
     * Callers always pass codeLogin. The two state methods at the top read the field, not this
     * argument, so the two must agree.
     */
    private void changeLoginType(boolean isPhoneLogin) {
        changeLoginButtonBackground();
        changePhoneCodeState();
        // Both branches set the same hint. They differ in the title, which input layout is
        // visible, whether the register and forgot-password links show, the phone field's input
        // type, and the switch link's label, which names the other mode.
        if (isPhoneLogin) {
            loginTypeStr = Constants.Login.LOGIN_TYPE_PHONE;
            loginTitleTv.setText(getString(R.string.text_type_phone));
            msnLoginLayout.setVisibility(View.VISIBLE);
            pswLoginLayout.setVisibility(View.GONE);
            loginRegisterTv.setVisibility(View.GONE);
            forgetPwdTxt.setVisibility(View.GONE);

            userAgreementTv.setVisibility(View.GONE);
            userNameTv.setHint(getString(R.string.new_phone_hint));
            userNameTv.setInputType(InputType.TYPE_CLASS_PHONE);
            changeLoginTypeTv.setText(getString(R.string.text_type_password));
        } else {
            loginTypeStr = Constants.Login.LOGIN_TYPE_PASSWORD;
            loginTitleTv.setText(getString(R.string.text_type_password));
            msnLoginLayout.setVisibility(View.GONE);
            pswLoginLayout.setVisibility(View.VISIBLE);
            loginRegisterTv.setVisibility(View.VISIBLE);
            forgetPwdTxt.setVisibility(View.VISIBLE);

            userNameTv.setHint(getString(R.string.new_phone_hint));
            userAgreementTv.setVisibility(View.GONE);
            userNameTv.setInputType(InputType.TYPE_CLASS_TEXT);
            changeLoginTypeTv.setText(getString(R.string.text_type_phone));

        }
    }

    /**
     * 是否可以获取验证码
     */
    private void changePhoneCodeState() {
        // Outside code mode nothing changes, so the code button keeps the state it had when code
        // mode was left.
        if (codeLogin) {
            // For example, an empty number or one that fails isMobileExact greys the button and
            // makes it unclickable, while a number passing isMobileExact enables it with the
            // darker color.
            if (!TextUtils.isEmpty(phoneStr) && RegexUtils.isMobileExact(phoneStr)) {
                msnCodeTv.setClickable(true);
                msnCodeTv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black_lv2));
            } else {
                msnCodeTv.setClickable(false);
                msnCodeTv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black_lv3));
            }
        }
    }

    /**
     * 切换登陆按钮的背景
     */
    private void changeLoginButtonBackground() {
        // When a view is null the read is skipped and the previously stored string is kept.
        if (pwdTv != null)
            passwordStr = pwdTv.getText().toString();
        if (inputCodeTv != null)
            phoneCodeStr = inputCodeTv.getText().toString();
        // Both modes need a non-empty phone number passing isMobileExact; code mode also needs a
        // non-empty code and password mode a non-empty password. Only the enabled branch clears
        // the pressed look and makes the button clickable.
        if (codeLogin) {
            if (TextUtils.isEmpty(phoneStr) || !RegexUtils.isMobileExact(phoneStr) || TextUtils.isEmpty(phoneCodeStr)) {
                loginBtn.setClickable(false);
                //设置不可点击的背景颜色为pressed
                loginBtn.setPressed(true);
            } else {
                loginBtn.setPressed(false);
                loginBtn.setClickable(true);
            }
        } else {
            if (TextUtils.isEmpty(phoneStr) || !RegexUtils.isMobileExact(phoneStr) || TextUtils.isEmpty(passwordStr)) {
                loginBtn.setClickable(false);
                //设置不可点击的背景颜色为pressed
                loginBtn.setPressed(true);
            } else {
                loginBtn.setPressed(false);
                loginBtn.setClickable(true);
            }
        }
    }

}
