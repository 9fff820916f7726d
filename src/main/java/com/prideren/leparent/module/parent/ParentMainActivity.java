/*
 * Hosts the parent-side main screen in fl_container and starts push, crash-report user data and
 * the widget list request when created. It listens on the event bus on the main thread. Event code
 * 6 shows an upgrade dialog whose confirm button starts the APK download. Code 0 clears the stored
 * login and moves to the login page. The result of the install-permission request either starts
 * the stored download or offers the system page for unknown app sources.
 */
package com.prideren.leparent.module.parent;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.prideren.appmodule.bean.AppModuleBean;
import com.prideren.base.utils.DataUtil;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseActivity;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.common.ApkDownloadUtil;
import com.prideren.leparent.common.DialogUtil;
import com.prideren.leparent.common.Utils;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BCheckUpgradeResult;
import com.prideren.leparent.entity.UserInfo;
import com.prideren.leparent.module.login.LoginMainActivity;
import com.prideren.leparent.push.PushHelper;
import com.prideren.leparent.utils.eventbus.Event;
import com.prideren.leparent.utils.eventbus.EventBusUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ParentMainActivity extends BaseActivity {
    /**
     * Kept from the upgrade event so the permission callback can start the download after a grant.
     */
    private BCheckUpgradeResult checkUpgradeResult;//升级信息

    /**
     * Used both to match the permission result and to launch the settings page, so both paths
     * share one code.
     */
    private final int INSTALL_PACKAGES_REQUESTCODE = 99;//权限

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.parent_activity_main);
        //绑定事件
        EventBusUtil.register(this);

        // After recreation the fragment manager restores ParentMainFragment itself; loading it
        // only when absent avoids a second copy.
        if (findFragment(ParentMainFragment.class) == null) {
            loadRootFragment(R.id.fl_container, ParentMainFragment.newInstance());
        }

        //打开推送
        PushHelper.getInstance().openPush(null);

        setBuglyExtraParams();

        getWidgetList();
    }

    /**
     * 向bugly上报用户基本信息
     */
    private void setBuglyExtraParams() {
        UserInfo user = AccountHelper.getUserInfo();
        // Nothing is reported while no user is stored.
        if (user != null) {
            CrashReport.putUserData(this, "id", Utils.compatNullString(user.id));
            CrashReport.putUserData(this, "name", Utils.compatNullString(user.name));
            CrashReport.putUserData(this, "username", Utils.compatNullString(user.username));
            CrashReport.putUserData(this, "nickname", Utils.compatNullString(user.nickname));
            CrashReport.putUserData(this, "mobile", Utils.compatNullString(user.mobile));
        }
    }

    /**
     * Hands the widget-list URL, the account token and the app version name to
     * AppModuleBean.getAppModules, together with fixed role, key and language strings.
     */
    private void getWidgetList() {
        AppModuleBean.getAppModules(this,
                Urls.APP_WIDGET_LIST,
                AccountHelper.getAccountToken(),
                "parent",
                AppUtils.getAppVersionName(),
                "YOUR_APP_KEY",
                "eparent",
                true,
                "zh");
    }

    /**
     * 显示升级窗口
     *
     * @param result
     */
    public void showNewVersionDialog(BCheckUpgradeResult result) {

        // A missing or non-numeric size, for which parseLong throws, falls back to 0 instead of
        // blocking the dialog.
        long size = 0;
        try {
            size = Long.parseLong(result.size);
        } catch (Throwable t) {
            size = 0;
        }
        // Any comma in the formatted size string becomes a dot.
        String sizeStr = DataUtil.byte2FitSize(size).replace(",", ".");

        // The fourth argument is the negation of forceUpdate, so a forced update turns that flag
        // off.
        DialogUtil.showVersionDialog(this, "V" + result.version, sizeStr, result.releaseNote,
                !result.forceUpdate,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The download only starts when the result carries a non-empty bundle URL.
                        if (result != null && !TextUtils.isEmpty(result.bundleUrl)) {
                            new ApkDownloadUtil(ParentMainActivity.this, result).startDownload();
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    /**
     * Delivered on the main thread, so both branches can show dialogs and start activities
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {

        switch (event.getCode()) {
            case 6://检查版本升级
                // Stored before the dialog opens, so onRequestPermissionsResult can use the same
                // result.
                checkUpgradeResult = (BCheckUpgradeResult) event.getData();
                showNewVersionDialog(checkUpgradeResult);
                break;
            case 0://清除登录信息并跳转登录页
                // Stored user data is cleared before opening the login page, and this activity is
                // then finished. Several requests may end the session at once: one login page.
                if (isFinishing()) {
                    break;
                }
                AccountHelper.clearUserInfo();
                startActivity(new Intent(ParentMainActivity.this, LoginMainActivity.class));
                finish();
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes only reach the superclass.
        if (requestCode == INSTALL_PACKAGES_REQUESTCODE) {
            // An empty result array, as after an interrupted request, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (checkUpgradeResult != null) {
                    new ApkDownloadUtil(ParentMainActivity.this, checkUpgradeResult).startDownload();
                }
            } else {
                //安装权限允许提示
                DialogUtil.showTipDialog(this,
                        getString(R.string.alert_title),
                        getString(R.string.open_install_permission),
                        null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //申请安装权限
                                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                startActivityForResult(intent, INSTALL_PACKAGES_REQUESTCODE);
                            }
                        },
                        getString(R.string.cancel),
                        getString(R.string.OK),
                        true).show();
            }
        }
    }

}
