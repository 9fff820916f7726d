/*
 * Edits the nickname, starting from the one in AccountHelper.getUserInfo. A clear icon and the
 * toolbar's OK button track whether the field is empty. OK posts the field's text to
 * UPDATE_USER_NICKNAME. A successful reply sets RESULT_OK and closes the page, while an error does
 * nothing and the page stays open.
 */
package com.prideren.leparent.module.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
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
import com.prideren.leparent.widget.topbar.TitleToolbar;

public class MyInfoEditNameFragment extends BaseSwipeBackFragment {

    @BindView(R.id.title_toolbar)
    TitleToolbar titleToolbar;
    @BindView(R.id.tv_name)
    EditText tvName;
    @BindView(R.id.img_clear)
    ImageView imgClear;

    /**
     * Mirror of the field's text, updated on each change. The request reads the field itself, not
     * this value.
     */
    private String name;

    public static MyInfoEditNameFragment newInstance() {
        MyInfoEditNameFragment fragment = new MyInfoEditNameFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTitleBar();

        // textChanges also emits the current text on subscribe, so the icon and OK button are set
        // before any typing. An empty field hides the icon and disables OK in text_black_lv3; any
        // text shows the icon and enables OK in status_bar_yellow.
        RxTextView.textChanges(tvName).subscribe(charSequence -> {
            imgClear.setVisibility(StringUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
            name = charSequence.toString();
            if (StringUtils.isEmpty(name)) {
                titleToolbar.setOkTextColor(ContextCompat.getColor(getContext(), R.color.text_black_lv3));
                titleToolbar.getOkTextView().setEnabled(false);
            } else {
                titleToolbar.setOkTextColor(ContextCompat.getColor(getContext(), R.color.status_bar_yellow));
                titleToolbar.getOkTextView().setEnabled(true);
            }
        });
        // Clearing goes through the same change stream, which then disables OK.
        RxView.clicks(imgClear).subscribe(o -> tvName.setText(""));

        // With no stored user info the field stays empty and OK stays disabled. Otherwise the
        // nickname is filled in and the keyboard opened.
        UserInfo userInfo = AccountHelper.getUserInfo();
        if (userInfo != null) {
            tvName.setText(userInfo.nickname);
            showSoftInput(tvName);
        }
    }

    private void initTitleBar() {
        titleToolbar.setToolbarClickListener(v -> {
            switch (v.getId()) {
                case R.id.title_back:
                    pop();
                    break;
                case R.id.title_ok:
                    updateUserNickname();
                    break;
                default:
                    break;
            }
            // Every toolbar click, back and OK included, hides the keyboard after its action.
            hideSoftInput();
        });
    }

    private void updateUserNickname() {
        // Sends the field's current text as nickName. OK is enabled only while that text is
        // non-empty.
        HttpParams params = new HttpParams("nickName", tvName.getText().toString());
        OkGoUtil.postRequest(Urls.UPDATE_USER_NICKNAME, params, new TypeToken<HttpResult<Boolean>>() {
        }, new RxObserver<Boolean>(this) {
            @Override
            public void _onNext(Boolean flag) {
                // The Boolean in the reply is not checked: any successful reply reports RESULT_OK
                // to the caller and pops the page.
                setFragmentResult(RESULT_OK, null);
                pop();
            }

            @Override
            public void _onError(ApiException e) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_info_edit_name;
    }
}
