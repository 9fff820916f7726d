/*
 * Asks the server whether a newer app build exists and reports the answer. checkUpdate posts
 * platform, device id and language to the upgrade endpoint. A returned buildNo greater than the
 * installed version code counts as new: the optional listener gets true, and an event with code 6
 * carries the result over the event bus. Otherwise the listener gets false. The show flag decides
 * whether the loading indicator, the up-to-date toast and error toasts appear.
 */
package com.prideren.leparent.common;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.prideren.base.utils.SystemUtil;
import com.prideren.leparent.base.BaseFragment;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BCheckUpgradeResult;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.utils.eventbus.Event;
import com.prideren.leparent.utils.eventbus.EventBusUtil;

import org.jetbrains.annotations.NotNull;

public class UpdateHelperOld {

    private BaseFragment mFragment;
    private boolean show;

    public UpdateHelperOld(@NotNull BaseFragment fragment, boolean show) {
        mFragment = fragment;
        this.show = show;
    }

    private CheckUpdateListener checkUpdateListener;

    public CheckUpdateListener getCheckUpdateListener() {
        return checkUpdateListener;
    }

    public void setCheckUpdateListener(CheckUpdateListener checkUpdateListener) {
        this.checkUpdateListener = checkUpdateListener;
    }

    public void checkUpdate() {
        // Without an attached activity there is no device id or version code to read, so nothing
        // is requested.
        if (mFragment != null && mFragment.getActivity() != null) {
            HttpParams params = new HttpParams("platform", "android");
            params.put("deviceId", SystemUtil.getDeviceId(mFragment.getActivity()));
            params.put("mobileLang", "zh");
            // AutoDispose ends the subscription with the fragment's lifecycle, so results arriving
            // after the fragment is gone are not delivered to these callbacks.
            OkGoUtil.postRequest(Urls.CHECK_UPGRADE, params, new TypeToken<HttpResult<BCheckUpgradeResult>>() {
            }).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mFragment)))
                    .subscribe(new RxObserver<BCheckUpgradeResult>(null, show, false) {
                        @Override
                        public void _onNext(BCheckUpgradeResult res) {
                            if (res != null) {
                                int versionCode = SystemUtil.getVersionCode(mFragment.getActivity());
                                // For example, with installed version code 20, a buildNo of 20 or
                                // 19 means up to date, while 21 means a new version.
                                if (res.buildNo <= versionCode) {
                                    //当前版本为最新版本
                                    if (getCheckUpdateListener() != null) {
                                        getCheckUpdateListener().hasNew(false);
                                    }
                                    if (show) {
                                        ToastUtils.showShort("已经是最新版本");
                                    }
                                } else {
                                    //有新版本
                                    if (getCheckUpdateListener() != null) {
                                        getCheckUpdateListener().hasNew(true);
                                    }
                                    // The whole result travels with the event, so a subscriber can
                                    // present the upgrade details.
                                    EventBusUtil.sendEvent(new Event<BCheckUpgradeResult>(6, res));
                                }
                            } else {
                                // A null result is handled the same as being up to date.
                                if (getCheckUpdateListener() != null) {
                                    getCheckUpdateListener().hasNew(false);
                                }
                                if (show) {
                                    ToastUtils.showShort("已经是最新版本");
                                }
                            }
                        }

                        @Override
                        public void _onError(ApiException e) {
                            // Errors produce a toast only when show is set; the listener is not
                            // called on error.
                            if (show) {
                                ToastUtils.showShort(e.getDisplayMessage());
                            }
                        }
                    });
        }
    }

    public interface CheckUpdateListener {
        void hasNew(boolean hasNew);
    }
}
