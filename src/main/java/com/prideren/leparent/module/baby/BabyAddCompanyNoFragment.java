/*
 * Manual path for adding a child, opened from BabyAddAutoFragment's dialogs. The user types an
 * organisation code, and the toolbar's OK button is enabled only while the field holds text.
 * Tapping it posts the code for verification. A verified company opens BabyAddManualFragment with
 * that company and a new empty BBaby; an error is shown as a toast, and the user stays on this
 * page.
 */
package com.prideren.leparent.module.baby;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lzy.okgo.model.HttpParams;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseSwipeBackFragment;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BBaby;
import com.prideren.leparent.entity.BCompany;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.widget.ClearEditText;
import com.prideren.leparent.widget.topbar.TitleToolbar;

/**
 * 宝贝添加
 * 手动添加，输入机构编号
 */
public class BabyAddCompanyNoFragment extends BaseSwipeBackFragment {

    @BindView(R.id.title_toolbar)
    TitleToolbar titleToolbar;
    @BindView(R.id.edt_company_no)
    ClearEditText edtCompanyNo;

    /**
     * Takes no parameters, so the arguments bundle stays empty.
     */
    public static BabyAddCompanyNoFragment newInstance() {
        BabyAddCompanyNoFragment fragment = new BabyAddCompanyNoFragment();
        Bundle                   args     = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved each time the view is created, not once per visit.
        getTraceHelper().saveCustomTrace("addStudentManual");
        initTitleBar();
        // textChanges emits the current text on subscribe, so the OK state is correct from the
        // start. An empty field gets text_black_lv3 and a disabled OK; any character gets
        // status_bar_yellow and an enabled OK.
        RxTextView.textChanges(edtCompanyNo)
                  .subscribe(charSequence -> {
                      if (StringUtils.isEmpty(charSequence.toString())) {
                          titleToolbar.setOkTextColor(ContextCompat.getColor(getContext(), R.color.text_black_lv3));
                          titleToolbar.getOkTextView()
                                      .setEnabled(false);
                      } else {
                          titleToolbar.setOkTextColor(ContextCompat.getColor(getContext(), R.color.status_bar_yellow));
                          titleToolbar.getOkTextView()
                                      .setEnabled(true);
                      }
                  });
    }

    private void initTitleBar() {
        titleToolbar.setToolbarClickListener(view -> {
            int id = view.getId();
            if (id == R.id.title_back) {
                pop();
            } else if (id == R.id.title_ok) {
                // Passes the raw text without trimming, so a field holding only spaces counts as
                // non-empty.
                getVerifyCompanyNo(edtCompanyNo.getText()
                                               .toString());
            }
        });
    }

    private void getVerifyCompanyNo(String companyNo) {
        //跳转到下一个录入界面
        if (StringUtils.isEmpty(companyNo)) {
            ToastUtils.showShort("请输入企业机构码");
        } else {
            OkGoUtil.postRequest(Urls.VERIFY_COMPANY_NO,
                                 new HttpParams("orgCode", companyNo),
                                 new TypeToken<HttpResult<BCompany>>() {
                                 },
                                 new RxObserver<BCompany>(this) {
                                     @Override
                                     public void _onNext(BCompany company) {
                                         // The next screen receives the verified company and a
                                         // fresh BBaby to fill in.
                                         start(BabyAddManualFragment.newInstance(company, new BBaby()));
                                     }

                                     @Override
                                     public void _onError(ApiException e) {
                                         // On failure the code stays in the field so the user can
                                         // correct it and tap OK again.
                                         ToastUtils.showShort(e.getDisplayMessage());
                                     }
                                 });

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.baby_add_company_no_fragment;
    }
}
