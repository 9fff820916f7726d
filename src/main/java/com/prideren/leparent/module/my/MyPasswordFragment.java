/*
 * Lets the signed-in user either set a first password or change an existing one. The mode is
 * chosen from the stored user info's needToFillPassword flag when the view is created. In set mode
 * only the first field is shown and its text goes into setPassword; in change mode the two fields
 * feed oldPassword and newPassword. Text listeners keep the toolbar's OK button enabled only while
 * the needed fields are non-empty. Pressing OK calls doSubmit, which checks the format, hashes and
 * encrypts the value and posts it, and on a successful reply shows a toast and pops the fragment.
 */
package com.prideren.leparent.module.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lzy.okgo.model.HttpParams;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseSwipeBackFragment;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.common.Utils;
import com.prideren.leparent.common.Constants;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.UserInfo;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.widget.topbar.TitleToolbar;

public class MyPasswordFragment extends BaseSwipeBackFragment {

    @BindView(R.id.title_toolbar)
    TitleToolbar titleToolbar;
    @BindView(R.id.edt1)
    EditText edt1;
    @BindView(R.id.img_clear1)
    ImageView imgClear1;
    @BindView(R.id.view_password1)
    RelativeLayout viewPassword1;
    @BindView(R.id.edt2)
    EditText edt2;
    @BindView(R.id.img_clear2)
    ImageView imgClear2;
    @BindView(R.id.view_password2)
    RelativeLayout viewPassword2;

    /**
     * Snapshot of the stored user taken in onViewCreated; doSubmit reads its flag to pick the
     * request.
     */
    private UserInfo user;

    /**
     * Each holds the latest text of its field, kept current by the text listeners; only the values
     * for the current mode are ever written.
     */
    private String setPassword = "";//设置密码
    private String oldPassword = "";//旧密码
    private String newPassword = "";//新密码

    /**
     * The arguments bundle is empty; the fragment reads what it needs from AccountHelper.
     */
    public static MyPasswordFragment newInstance() {
        MyPasswordFragment fragment = new MyPasswordFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_password;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
        // Without stored user info there is nothing to submit against, so the else branch shows a
        // toast and leaves the screen.
        user = AccountHelper.getUserInfo();
        if (user != null) {
            if (user.needToFillPassword) {
                titleToolbar.setTitle(getString(R.string.set_pwd));
                //没有旧密码，新密码框不显示
                viewPassword2.setVisibility(View.GONE);
                edt1.setHint("请输入密码");
                //监听输入
                RxTextView.textChanges(edt1).subscribe(charSequence -> {
                    imgClear1.setVisibility(StringUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
                    setPassword = charSequence.toString();
                    if (StringUtils.isEmpty(setPassword)) {
                        titleToolbar.setOkTextColor(ContextCompat.getColor(getContext(), R.color.text_black_lv3));
                        titleToolbar.getOkTextView().setEnabled(false);
                    } else {
                        titleToolbar.setOkTextColor(ContextCompat.getColor(getContext(), R.color.status_bar_yellow));
                        titleToolbar.getOkTextView().setEnabled(true);
                    }
                });
            } else {
                titleToolbar.setTitle(getString(R.string.update_pwd));
                viewPassword2.setVisibility(View.VISIBLE);
                edt1.setHint("请输入旧密码");
                edt2.setHint("请输入新密码");
                //监听输入
                RxTextView.textChanges(edt1).subscribe(charSequence -> {
                    imgClear1.setVisibility(StringUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
                    oldPassword = charSequence.toString();
                    if (StringUtils.isEmpty(oldPassword) || StringUtils.isEmpty(newPassword)) {
                        titleToolbar.setOkTextColor(ContextCompat.getColor(getContext(), R.color.text_black_lv3));
                        titleToolbar.getOkTextView().setEnabled(false);
                    } else {
                        titleToolbar.setOkTextColor(ContextCompat.getColor(getContext(), R.color.status_bar_yellow));
                        titleToolbar.getOkTextView().setEnabled(true);
                    }
                });
                RxTextView.textChanges(edt2).subscribe(charSequence -> {
                    imgClear2.setVisibility(StringUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
                    newPassword = charSequence.toString();
                    if (StringUtils.isEmpty(oldPassword) || StringUtils.isEmpty(newPassword)) {
                        titleToolbar.setOkTextColor(ContextCompat.getColor(getContext(), R.color.text_black_lv3));
                        titleToolbar.getOkTextView().setEnabled(false);
                    } else {
                        titleToolbar.setOkTextColor(ContextCompat.getColor(getContext(), R.color.status_bar_yellow));
                        titleToolbar.getOkTextView().setEnabled(true);
                    }
                });
            }
        } else {
            ToastUtils.showShort("获取用户信息失败");
            pop();
        }
    }

    private void initTitleBar() {
        // The toolbar reports both its back and OK taps through this one listener, told apart by
        // view id; other ids are ignored.
        titleToolbar.setToolbarClickListener(v -> {
            switch (v.getId()) {
                case R.id.title_back:
                    pop();
                    break;
                case R.id.title_ok:
                    doSubmit();
                    break;
            }
        });
    }

    /**
     * The mode is read from the same user snapshot that chose the layout, so the submit path
     * matches the fields that were shown.
     */
    private void doSubmit() {
        if (user.needToFillPassword) {   //初始化密码
            initPassword();
        } else {   //修改密码
            updatePassword();
        }
    }


    /**
     * Clearing the text fires that field's text listener, which hides the clear icon again and
     * disables the OK button.
     */
    @OnClick({R.id.img_clear1, R.id.img_clear2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_clear1:
                edt1.setText("");
                break;
            case R.id.img_clear2:
                edt2.setText("");
                break;
        }
    }

    /**
     * 初始化密码
     */
    private void initPassword() {
        // The format check runs only here, at submit time; the text listeners test for emptiness
        // alone.
        if (!Utils.isOKPassword(setPassword)) {
            ToastUtils.showShort(R.string.text_regex_password_fomat);
            return;
        }
        HttpParams params = new HttpParams();
        params.put("mobile", AccountHelper.getUserInfo().mobile);
        // The password is not sent as typed: it is passed through Utils.md5 twice and then through
        // Utils.encryptString with Constants.APP_KEY.
        params.put("password", Utils.encryptString(Constants.APP_KEY, Utils.md5(Utils.md5(setPassword))));  //双加密 md5(md5(pwd))
        OkGoUtil.postRequest(Urls.INIT_PASSWORD, params, new TypeToken<HttpResult<Boolean>>() {
            },
                new RxObserver<Boolean>(this) {
                    @Override
                    public void _onNext(Boolean result) {
                        // Re-reads and re-saves the stored user with the flag cleared, so the next
                        // time this screen opens it starts in change mode.
                        UserInfo user = AccountHelper.getUserInfo();
                        user.needToFillPassword = false;
                        AccountHelper.setUserInfo(user);
                        ToastUtils.showShort("设置成功");
                        pop();
                    }

                    @Override
                    public void _onError(ApiException exception) {

                    }
                });
    }

    /**
     * 修改
     */
    private void updatePassword() {
        // Both passwords must pass the format check; if either fails, a toast is shown and no
        // request is made.
        if (!Utils.isOKPassword(oldPassword) || !Utils.isOKPassword(newPassword)) {
            ToastUtils.showShort(R.string.text_regex_password_fomat);
            return;
        }
        HttpParams params = new HttpParams();
        params.put("mobile", AccountHelper.getUserInfo().mobile);
        params.put("oldPassword", Utils.encryptString(Constants.APP_KEY, Utils.md5(Utils.md5(oldPassword))));  //双加密 md5(md5(pwd))
        params.put("newPassword", Utils.encryptString(Constants.APP_KEY, Utils.md5(Utils.md5(newPassword))));  //双加密 md5(md5(pwd))
        OkGoUtil.postRequest(Urls.UPDATE_PASSWORD, params, new TypeToken<HttpResult<Boolean>>() {
            },
                new RxObserver<Boolean>(this) {
                    @Override
                    public void _onNext(Boolean result) {
                        // Unlike initPassword, success here changes nothing in the stored user
                        // info; it only confirms and leaves the screen.
                        ToastUtils.showShort("修改成功");
                        pop();
                    }

                    @Override
                    public void _onError(ApiException exception) {

                    }
                });
    }
}
