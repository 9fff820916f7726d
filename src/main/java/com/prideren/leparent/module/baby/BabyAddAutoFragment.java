/*
 * Lets a parent bind children by phone number and SMS verification code. The submit and send-code
 * buttons check the input, then post to the server; a successful bind posts a bus event and shows
 * a success dialog listing the returned children. An error with code 4002 while sending the code
 * shows a failure dialog that leads to the manual flow in BabyAddCompanyNoFragment. The mode read
 * from the arguments only picks the toolbar title, and tipDialog holds whichever dialog was built
 * last so its listeners and refreshBabyList can dismiss it.
 */
package com.prideren.leparent.module.baby;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.lzy.okgo.model.HttpParams;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseSwipeBackFragment;
import com.prideren.leparent.common.BabyHelper;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BBaby;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.utils.eventbus.Event;
import com.prideren.leparent.utils.eventbus.EventBusUtil;
import com.prideren.leparent.widget.CountButton;
import com.prideren.leparent.widget.dialog.TipDialog;
import com.prideren.leparent.widget.topbar.TitleToolbar;

import java.util.List;

/**
 * 宝贝添加
 */
public class BabyAddAutoFragment extends BaseSwipeBackFragment {

    /**
     * Modes passed through newInstance and read back in onViewCreated; here they only choose the
     * toolbar title.
     */
    public final static int DO_ADD  = 0;
    public final static int DO_LINK = 1;

    /**
     * Bundle key under which newInstance stores the mode.
     */
    public final static String KEY_DO_WHAT = "KEY_DO_WHAT";

    @BindView(R.id.title_toolbar)
    TitleToolbar titleToolbar;
    @BindView(R.id.edt_phone)
    EditText     edtPhone;
    @BindView(R.id.edt_verify_code)
    EditText     edtVerifyCode;
    @BindView(R.id.btn_verify_code)
    CountButton  btnVerifyCode;
    @BindView(R.id.btn_ok)
    Button       btnOk;

    /**
     * Replaced each time a success or failure dialog is built; the listeners and refreshBabyList
     * dismiss whatever instance it holds at that moment.
     */
    private TipDialog tipDialog;

    /**
     * Overwritten from the arguments in onViewCreated; if the key is absent, getInt returns 0,
     * which is also DO_ADD.
     */
    private int doWhat = DO_ADD;

    public static BabyAddAutoFragment newInstance(int doWhat) {
        BabyAddAutoFragment fragment = new BabyAddAutoFragment();
        Bundle              args     = new Bundle();
        // The mode travels in the arguments bundle, which Android keeps when the fragment is
        // re-created, rather than in a constructor field.
        args.putInt(KEY_DO_WHAT, doWhat);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on arguments set by newInstance; if getArguments returns null this call throws.
        doWhat = getArguments().getInt(KEY_DO_WHAT);
        initTitleBar();
        // Checks run in order: phone format first, then a non-empty code, and only when both pass
        // is the bind posted and the trace saved. For example, phone "123" shows the phone toast
        // and the code field is never looked at.
        RxView.clicks(btnOk)
              .subscribe(o -> {
                  if (!RegexUtils.isMobileSimple(edtPhone.getText()
                                                         .toString())) {
                      ToastUtils.showShort(R.string.text_inconformity_phone);
                  } else if (StringUtils.isEmpty(edtVerifyCode.getText()
                                                              .toString())) {
                      ToastUtils.showShort("请输入验证码");
                  } else {
                      addBaby();
                      getTraceHelper().saveCustomTrace("addStudentSubmit");
                  }
              });
        // Sending a code needs only a well-formed phone; the code field is ignored here.
        btnVerifyCode.setOnClickListener(v -> {
            if (!RegexUtils.isMobileSimple(edtPhone.getText()
                                                   .toString())) {
                ToastUtils.showShort(R.string.text_inconformity_phone);
            } else {
                sendVerifyCode();
            }
        });
        // The countdown is started only after a successful send in sendVerifyCode and is stopped
        // here when it runs out.
        btnVerifyCode.setOnCountDownFinishListener(() -> btnVerifyCode.stop());
    }

    private void initTitleBar() {
        // A mode value other than the two constants leaves the title as the layout set it.
        if (DO_ADD == doWhat) {
            titleToolbar.setTitle("添加宝贝");
        } else if (DO_LINK == doWhat) {
            titleToolbar.setTitle("关联宝贝");
        }
        // Only the back id reacts, and the keyboard is hidden before the page is popped.
        titleToolbar.setToolbarClickListener(view -> {
            if (view.getId() == R.id.title_back) {
                hideSoftInput();
                pop();
            }
        });
    }

    private void showSuccessDialog(List<BBaby> data) {
        // A null or empty list shows no dialog, and the user stays on this page.
        if (null != data && data.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (BBaby baby : data) {
                // Each name gets a trailing comma, and the last one is cut below: names "A" and
                // "B" build "A,B,", and substring(0, length - 1) gives "A,B". The non-empty check
                // above ensures there is a comma to remove.
                sb.append(baby.childName)
                  .append(",");
            }
            // No close button and not cancellable, so the dialog goes away only through OK, which
            // refreshes the list, or the add-baby action, which opens the manual flow.
            tipDialog = new TipDialog.Builder(getContext()).setIcon(R.drawable.ic_dialog_verify_success)
                                                           .showClose(false)
                                                           .cancelable(false)
                                                           .setOkText("立即查看")
                                                           .setTitle("恭喜您，验证成功！")
                                                           .setContent("您的宝贝是" + sb.substring(0, sb.length() - 1) + "，欢迎使用！")
                                                           .setOnOKClickListener(view -> refreshBabyList())
                                                           .setAddBabyListener(view -> {
                                                               LogUtils.d("setAddBabyListener");
                                                               // Opens the manual flow first and then dismisses the
                                                               // dialog, which tipDialog still refers to.
                                                               start(BabyAddCompanyNoFragment.newInstance());
                                                               tipDialog.dismiss();
                                                           })
                                                           .build();
            tipDialog.show();
        }
    }

    private void showFailedDialog(String msg) {
        // Offers manual entry when verification fails; the close and cancelable settings are left
        // at the builder's defaults.
        tipDialog = new TipDialog.Builder(getContext()).setIcon(R.drawable.ic_dialog_verify_failed)
                                                       .setOkText("手动添加")
                                                       .setTitle("验证失败")
                                                       .setContent(msg)
                                                       .setOnOKClickListener(view -> {
                                                           tipDialog.dismiss();
                                                           start(BabyAddCompanyNoFragment.newInstance());
                                                       })
                                                       .build();
        tipDialog.show();
    }

    private void sendVerifyCode() {
        // Posts only the phone. The countdown starts only in _onNext, so a failed request leaves
        // the button ready for another try.
        OkGoUtil.postRequest(Urls.GET_BIND_CHILDREN_CODE,
                             new HttpParams("phone", edtPhone.getText()
                                                             .toString()),
                             new TypeToken<HttpResult<Boolean>>() {
                             },
                             new RxObserver<Boolean>(this, true, false) {
                                 @Override
                                 public void _onNext(Boolean success) {
                                     ToastUtils.showShort("发送成功");
                                     btnVerifyCode.start();
                                 }

                                 @Override
                                 public void _onError(ApiException e) {
                                     // Error code 4002 gets the failure dialog with the manual
                                     // option; any other error is shown as a toast.
                                     if (4002 == e.getCode()) {
                                         showFailedDialog(e.getDisplayMessage());
                                     } else {
                                         ToastUtils.showShort(e.getDisplayMessage());
                                     }
                                 }
                             });
    }

    private void addBaby() {
        HttpParams params = new HttpParams("phone", edtPhone.getText()
                                                            .toString());
        // The bind request sends both the phone and the code under these keys.
        params.put("verificationCode", edtVerifyCode.getText()
                                                    .toString());
        OkGoUtil.postRequest(Urls.BIND_CHILDREN, params, new TypeToken<HttpResult<List<BBaby>>>() {
        }, new RxObserver<List<BBaby>>(this) {
            @Override
            public void _onNext(List<BBaby> data) {
                // Event 3 is posted before the dialog appears, so it goes out even if the user
                // never taps a dialog button.
                EventBusUtil.sendEvent(new Event<>(3));
                showSuccessDialog(data);
            }

            @Override
            public void _onError(ApiException e) {
                // This handler only hides the loading indicator; it shows no dialog.
                hideLoading();
            }
        });
    }

    /**
     * Runs from the success dialog's OK button. returnBaby pops the page and dismisses the dialog,
     * empty only pops, and onError leaves both the page and the dialog as they are.
     */
    private void refreshBabyList() {
        BabyHelper.getInstance()
                  .refreshBabyList(this, new BabyHelper.GetBabyCallBack() {
                      @Override
                      public void returnBaby(List<BBaby> data) {
                          pop();
                          tipDialog.dismiss();
                      }

                      @Override
                      public void empty() {
                          pop();
                      }

                      @Override
                      public void onError(ApiException e) {
                      }
                  });
    }

    @Override
    public int getLayoutId() {
        // Layout that holds the views bound by BabyAddAutoFragment_ViewBinding.
        return R.layout.baby_add_auto_fragment;
    }
}
