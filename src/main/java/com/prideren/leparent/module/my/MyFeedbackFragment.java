/*
 * Feedback screen. Typing in the text box turns the toolbar's OK text on or off, and tapping OK
 * posts the text with the stored user's mobile number. The textChanges subscription keeps
 * feedContent and the OK state in step with the box. initTitleBar sends back taps to pop and OK
 * taps to doFeedback. On success the screen closes at once.
 */
package com.prideren.leparent.module.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lzy.okgo.model.HttpParams;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseSwipeBackFragment;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.widget.topbar.TitleToolbar;

public class MyFeedbackFragment extends BaseSwipeBackFragment {
    @BindView(R.id.title_toolbar)
    TitleToolbar titleToolbar;
    @BindView(R.id.edt_content)
    EditText editText;

    private String feedContent;

    public static MyFeedbackFragment newInstance() {
        MyFeedbackFragment fragment = new MyFeedbackFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
        // RxTextView.textChanges emits the current text on subscribe, so OK starts disabled while
        // the box is empty.
        RxTextView.textChanges(editText)
                .subscribe(charSequence -> {
                    feedContent = charSequence.toString();
                    // isEmpty checks only length, so text made only of spaces still turns OK on.
                    if (StringUtils.isEmpty(feedContent)) {
                        titleToolbar.setOkTextColor(ContextCompat.getColor(getContext(), R.color.text_black_lv3));
                        titleToolbar.getOkTextView().setEnabled(false);
                    } else {
                        titleToolbar.setOkTextColor(ContextCompat.getColor(getContext(), R.color.status_bar_yellow));
                        titleToolbar.getOkTextView().setEnabled(true);
                    }
                });
    }

    private void initTitleBar() {
        // One listener serves the whole toolbar and dispatches by the id of the tapped view. Other
        // ids are ignored.
        titleToolbar.setToolbarClickListener(v -> {
            int id = v.getId();
            if (id == R.id.title_back) {
                pop();
            } else if (id == R.id.title_ok) {
                doFeedback();

            }
        });
    }

    private void doFeedback() {
        HttpParams params = new HttpParams();
        // The content is read from the EditText at send time, not from feedContent.
        params.put("content", editText.getText().toString());
        params.put("mobile", AccountHelper.getUserInfo().mobile);
        OkGoUtil.postRequest(Urls.FEEDBACK, params, new TypeToken<HttpResult<Boolean>>() {
        }, new RxObserver<Boolean>(this) {
            @Override
            public void _onNext(Boolean result) {
                ToastUtils.showShort("提交成功");
                // The screen closes right after the toast, with no delay.
                pop();
            }

            // On failure RxObserver toasts the error, and the screen stays open with the text kept.
            @Override
            public void _onError(ApiException e) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_feedback;
    }
}
