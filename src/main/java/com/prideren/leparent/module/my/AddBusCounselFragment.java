/*
 * Shows a form that asks for a school-bus consultant for one company, prefilled from the stored
 * user, and posts it to the server. onViewCreated reads the company id and name that newInstance
 * stored and fills the contact fields. It then wires the time picker, the throttled submit clicks
 * and text listeners that call refreshBtn. refreshBtn reads the two contact inputs and switches
 * the submit button through changeSubmitBtn. submitData reads the inputs again, checks the phone
 * and sends them with companyId and currentType, which the picker callback writes.
 */
package com.prideren.leparent.module.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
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
import com.prideren.leparent.widget.item.InputItem;
import com.prideren.leparent.widget.picker.SettingPickerView;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 监护人:添加校车顾问
 * <p>
 * Screen for adding a bus counsel request for one company. The submit button is enabled only
 * when both the contact name and the phone are non-blank.
 */

public class AddBusCounselFragment extends BaseSwipeBackFragment {

    @BindView(R.id.btn_counselCommit)
    Button submit;
    @BindView(R.id.tv_counselCompany)
    TextView tvCounselCompany;//公司名称
    @BindView(R.id.item_settingCounselMan)
    InputItem itemSettingCounselMan;// 联系人
    @BindView(R.id.item_settingCounselPhone)
    InputItem itemSettingCounselPhone;//联系电话
    @BindView(R.id.item_settingCounselTime)
    InputItem itemSettingCounselTime;//办公时间
    @BindView(R.id.input_counselDes)
    EditText itemSettingCounselDes;//描述

    /**
     * Created on the first tap of the time item and reused on later taps, so the two option labels
     * are bound only once.
     */
    private SettingPickerView pickerView;
    private String companyId;
    private String companyName;

    //公司ID 办公时间 联系人 联系电话
    private String currentType = "1"; //1表示每日,2表示周末
    /**
     * Refreshed by refreshBtn on every text change. submitData does not use these two fields and
     * reads the inputs directly.
     */
    private String linkMan = "";
    private String phoneStr = "";


    Unbinder unbinder;

    /**
     * The keys "company_id" and "company_name" must match the ones onViewCreated reads back.
     */
    public static AddBusCounselFragment newInstance(String companyId, String name) {
        AddBusCounselFragment fragment = new AddBusCounselFragment();
        Bundle args = new Bundle();
        args.putString("company_id", companyId);
        args.putString("company_name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing id becomes "" and is still sent as entId. A missing name shows "-".
        companyId = getArguments().getString("company_id", "");
        companyName = getArguments().getString("company_name", "-");
        tvCounselCompany.setText(companyName);

        // With no stored user, both fields start empty.
        UserInfo info = AccountHelper.getUserInfo();
        if (info != null) {
            itemSettingCounselMan.setInputContent(info.nickname);
            itemSettingCounselPhone.setInputContent(info.mobile);
            showSoftInput(itemSettingCounselMan);
            // Uses isEmpty here, but refreshBtn runs at the end of onViewCreated and recomputes
            // the state with isSpace. A whitespace-only nickname therefore ends up disabled
            // anyway.
            if (TextUtils.isEmpty(info.nickname) || TextUtils.isEmpty(info.mobile)) {
                changeSubmitBtn(false);
            } else {
                changeSubmitBtn(true);
            }
        }

        // Picker row order follows this list. onOkClickListener compares against the literal "周末",
        // so renaming a label also means changing that comparison.
        final List<String> data = new ArrayList<>();
        data.add("每日");
        data.add("周末");

        //限制手机输入框的字数
        itemSettingCounselPhone.getInputView().setInputType(InputType.TYPE_CLASS_PHONE);
        // Caps the phone input at 11 characters. setFilters replaces any filters the input view
        // already had.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(11);
        itemSettingCounselPhone.getInputView().setFilters(new InputFilter[]{lengthFilter});

        itemSettingCounselTime.setOnItemClickListener(() -> {
            if (pickerView == null) {
                pickerView = new SettingPickerView(getContext(), data)
                        .setCancelAble(true)
                        .setOnItemSelectListener(new SettingPickerView.OnSettingPickerListener() {
                            @Override
                            public void onOkClickListener(String text) {
                                itemSettingCounselTime.setTextContent(text);
                                // Example: confirming "周末" sets currentType to "2", and confirming
                                // "每日" sets it to "1".
                                if (text.equals("周末")) {
                                    currentType = "2";
                                } else {
                                    currentType = "1";
                                }
                            }

                            @Override
                            public void onDismiss() {
                            }
                        });
            }
            pickerView.showView();
        });

        RxView.clicks(submit)
                .subscribe(o -> {
                    // lastClickItemTimestamp and maxTimeMillis come from the base fragment. A tap
                    // within maxTimeMillis of the last accepted tap is dropped.
                    if (System.currentTimeMillis() - lastClickItemTimestamp < maxTimeMillis) {//通过判断点击时间间隔，控制视图点击速率,这样防止重复响应该点击事件
                        return;
                    }
                    lastClickItemTimestamp = System.currentTimeMillis();
                    // submitData runs before the keyboard is hidden and the trace is saved. The
                    // trace is recorded even when submitData stops early on a bad phone number.
                    submitData();
                    hideSoftInput();
                    getTraceHelper().saveCustomTrace("consultSubmit");//自定义埋点点击确认提交统计
                });

        itemSettingCounselMan.setChangeListener(s -> refreshBtn());
        itemSettingCounselPhone.setChangeListener(s -> refreshBtn());
        // Attaching the click listener made the button clickable, so its state is set again from
        // the fields.
        refreshBtn();

    }

    /**
     * StringUtils.isSpace is true for null, empty or whitespace-only text. For example, a name of
     * "  " keeps submit off even if the phone is filled.
     */
    private void refreshBtn() {
        linkMan = itemSettingCounselMan.getInputContent();
        phoneStr = itemSettingCounselPhone.getInputContent();

        if (StringUtils.isSpace(linkMan)
                || StringUtils.isSpace(phoneStr)) {
            changeSubmitBtn(false);
        } else {
            changeSubmitBtn(true);
        }

    }

    /**
     * Uses clickable plus the pressed look instead of setEnabled. A disabled button therefore
     * stays enabled but ignores taps and is drawn pressed.
     */
    private void changeSubmitBtn(boolean enabled) {
        if (enabled) {
            submit.setClickable(true);
            submit.setPressed(false);
        } else {
            submit.setClickable(false);
            submit.setPressed(true);
        }
    }


    private void submitData() {
        String phone = itemSettingCounselPhone.getInputContent();
        // A number that fails RegexUtils.isMobileExact only shows a toast, and no request is sent.
        if (!RegexUtils.isMobileExact(phone)) {
            ToastUtils.showShort("请输入正确的手机号码");
            return;
        }

        String linkman = itemSettingCounselMan.getInputContent();
        String desc = itemSettingCounselDes.getText().toString();
        HttpParams params = new HttpParams();
        params.put("entId", companyId);
        params.put("xm", linkman);
        params.put("mobile", phone);
        params.put("type", currentType);
        // The description is optional and is sent as "" when the box is empty.
        params.put("desc", desc);
        OkGoUtil.postRequest(Urls.GET_COUNSEL_DATA, params, new TypeToken<HttpResult<Boolean>>() {
        }, new RxObserver<Boolean>(this) {
            @Override
            public void _onNext(Boolean result) {
                ToastUtils.showShort("提交成功");
                // pop() waits 1000 ms, so the success toast appears while the form is still on
                // screen.
                Observable.timer(1000, TimeUnit.MILLISECONDS)
                        .subscribe(aLong -> pop());

            }

            @Override
            public void _onError(ApiException e) {
                ToastUtils.showShort(e.getDisplayMessage());
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.add_bus_counsel;
    }

}
