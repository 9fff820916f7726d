/*
 * Chooses the first screen at startup. It shows the guide while the stored is_first_install flag
 * is true, which is its default until GuideFragment writes false. Otherwise it shows the teacher
 * or parent login, depending on AccountHelper.isUserTeacher.
 */
package com.prideren.leparent.module.login;

import android.os.Bundle;

import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseActivity;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.common.HawkUtils;

public class LoginMainActivity extends BaseActivity {

    private boolean isFirstInstall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_activity_main);
        isFirstInstall = HawkUtils.getBoolean("is_first_install", true);
        if (isFirstInstall) {
            // Each root is loaded only when no fragment of that class exists yet, e.g. when the
            // activity is recreated with its fragments restored, so a second copy is not stacked
            // on top.
            if (findFragment(GuideFragment.class) == null) {
                loadRootFragment(R.id.fl_container, GuideFragment.newInstance(GuideFragment.VALUE_FROM_LAUNCH));
            }

        } else {

            if (AccountHelper.isUserTeacher()) {
                if (findFragment(LoginTeacherFragment.class) == null) {
                    loadRootFragment(R.id.fl_container, LoginTeacherFragment.newInstance());
                }
            } else {
                //家长和无身份端
                if (findFragment(LoginParentFragment.class) == null) {
                    loadRootFragment(R.id.fl_container, LoginParentFragment.newInstance());
                }
            }

        }

    }

}
