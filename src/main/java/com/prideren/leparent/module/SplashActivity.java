/*
 * Startup screen that requests runtime permissions, then routes the user onward. If all
 * permissions are granted, a one-second timer calls gotoMainActivity, which opens login, teacher
 * or parent home and finishes the splash. If any permission is denied, a dialog appears whose
 * action closes the activity. A cached splash ad path also exists. checkAd reads a Gson-serialized
 * ad from storage and shows it when its URL is set and the time is inside its window. The skip
 * countdown starts once the image loads, and the cache is refreshed from the server for a later
 * launch. onPause and onRestart save and resume the countdown's progress.
 */
package com.prideren.leparent.module;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.prideren.base.utils.RxUtils;
import com.prideren.leparent.App;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseActivity;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.common.Constants;
import com.prideren.leparent.common.DialogUtil;
import com.prideren.leparent.common.HawkUtils;
import com.prideren.leparent.entity.BSplashAd;
import com.prideren.leparent.module.login.LoginMainActivity;
import com.prideren.leparent.module.parent.ParentMainActivity;
import com.prideren.leparent.module.teacher.TeacherMainActivity;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.subscribers.ResourceSubscriber;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {

    /**
     * Storage key for the last ad fetched from the server, saved as Gson JSON.
     */
    private final String KEY_SPLASH_AD_ENTITY = "key_splash_ad_entity";
    /**
     * Countdown subscription; disposed on pause, on ad click, or when the countdown reaches its
     * end.
     */
    private Disposable adDisposable;
    private BSplashAd mAdEntity;
    @BindView(R.id.iv_ad)
    ImageView ivAd;
    @BindView(R.id.tv_skip)
    DonutProgress tvSkip;

    /**
     * Countdown length in milliseconds, also used as the progress bar's maximum; each 100 ms tick
     * adds 100.
     */
    private int adCountDown = 2000;
    //加载图片是否成功
    private boolean loadAdSuccess;
    //当前进度
    private float pauseProgress = 0;
    private boolean onPause;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The request emits true only when every listed permission is granted.
        new RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CAMERA)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        // Bound to ON_DESTROY, so the timer does not fire after the activity is
                        // destroyed.
                        Flowable.timer(1, TimeUnit.SECONDS)
                                .compose(RxUtils.rxFlowableScheduler())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(aLong -> {
                                    gotoMainActivity();
                                });
                    } else {
                        showPermissionNoticeDialog();
                    }
                });
    }

    /**
     * A tap on the ad with a redirect URL opens it through ACTION_VIEW and stops the countdown, so
     * the splash does not navigate away underneath. With no ad or an empty URL the tap does
     * nothing. Skip navigates at once.
     */
    @OnClick({R.id.iv_ad, R.id.tv_skip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_ad:
                if (mAdEntity != null && !TextUtils.isEmpty(mAdEntity.getRedirectUrl())) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(mAdEntity.getRedirectUrl()));
                    startActivity(intent);
                    if (adDisposable != null) {
                        adDisposable.dispose();
                    }
                }
                break;
            case R.id.tv_skip:
                gotoMainActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 检查是否有广告
     */
    private void checkAd() {
        // The cached ad drives this launch: startCountDown runs before the request, and onNext
        // only overwrites the cache, so a newly fetched ad shows on the next start.
        String json = HawkUtils.getString(KEY_SPLASH_AD_ENTITY);
        if (!TextUtils.isEmpty(json)) {
            mAdEntity = new Gson().fromJson(json, BSplashAd.class);
        }
        startCountDown(mAdEntity);
        //网络请求广告
        HttpParams params = new HttpParams();
        params.put("position", "1");
        params.put("empNo", "");
        OkGoUtil.postRequest("", params, new TypeToken<HttpResult<List<BSplashAd>>>() {
                }).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribeWith(new ResourceObserver<List<BSplashAd>>() {
                    @Override
                    public void onNext(List<BSplashAd> bSplashAdEntities) {
                        if (bSplashAdEntities != null && !bSplashAdEntities.isEmpty()) {
                            // Only the first ad is kept; a null or empty list leaves the previous
                            // cache in place.
                            BSplashAd item = bSplashAdEntities.get(0);
                            HawkUtils.setString(KEY_SPLASH_AD_ENTITY, new Gson().toJson(item));
                        }
                    }

                    // Request errors and completion are ignored; the splash flow does not wait on
                    // this request.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //加载广告
    private void startCountDown(BSplashAd splashAd) {
        String adUrl;
        // Both bounds are assigned only after both dates parse, so with no ad or a parse failure
        // they stay 0, nowTime <= 0 fails, and no image is loaded.
        long adStartTime = 0;
        long adEndTime = 0;
        long nowTime = System.currentTimeMillis();
        if (splashAd != null) {
            adUrl = splashAd.getAdUrl();
            try {
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date startTime = dateFormat.parse(splashAd.getStartTime());
                Date endTime = dateFormat.parse(splashAd.getEndTime());
                //转换成时间戳
                adStartTime = startTime.getTime();
                adEndTime = endTime.getTime();

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            adUrl = "";
        }
        //广告地址不为空且当前时间处于投放时间内才加载广告
        if ((!TextUtils.isEmpty(adUrl)) && (nowTime >= adStartTime) && (nowTime <= adEndTime)) {
            Glide.with(this).load(adUrl).apply(RequestOptions.centerCropTransform()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false keeps Glide's default failure handling; loadAdSuccess stays
                    // false, so the fallback timer moves on.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Setting this before the one-second fallback fires stops that timer from
                    // navigating, leaving navigation to the countdown.
                    loadAdSuccess = true;
                    onLoadAdComplete();
                    return false;
                }
            }).into(ivAd);
        }
        //1秒后检查广告是否加载成功
        Flowable.timer(1, TimeUnit.SECONDS)
                .compose(RxUtils.rxFlowableScheduler())
                .subscribe(aLong -> {
                    //没有正确加载图片时,预加载图片并直接进入主页
                    if (!loadAdSuccess) {
                        // Preloads through the application context so the image can be cached for
                        // a later launch even after this activity finishes.
                        if (splashAd != null) {
                            Glide.with(App.getInstance()).load(splashAd.getAdUrl()).preload();
                        }
                        gotoMainActivity();
                    }
                });
    }

    /**
     * 当加载广告成功
     */
    private void onLoadAdComplete() {
        // Resumes from pauseProgress, which is 0 on first show.
        tvSkip.setMax(adCountDown);
        tvSkip.setProgress(pauseProgress);
        tvSkip.setVisibility(View.VISIBLE);

        // The first tick comes at 0 ms, so the saved progress is shown at once.
        adDisposable = Flowable.interval(0, 100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResourceSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        // Example: a pause at 800 restarts with ticks 0, 1, 2…, giving 800, 900, …
                        // until tick 12 gives 2000 and ends the countdown.
                        float value = aLong * 100 + pauseProgress;
                        if (value >= adCountDown) {
                            tvSkip.setProgress(adCountDown);
                            // onComplete is called directly to navigate, and disposing afterwards
                            // stops further ticks.
                            onComplete();
                            adDisposable.dispose();
                        } else {
                            tvSkip.setProgress(value);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {
                        Logger.t(SplashActivity.class.getSimpleName()).d("gotoMainActivity");
                        gotoMainActivity();
                    }
                });
    }

    /**
     * No stored user leads to login. User type ROLE_TEACHER opens the teacher home and any other
     * type the parent home. finish() keeps the splash off the back stack.
     */
    private void gotoMainActivity() {
        //判断是否已经登录过,没有->登录页，有->判断角色，教师/家长
        Class activity = null;
        if (AccountHelper.getUserInfo() == null) {
            activity = LoginMainActivity.class;
        } else {
            // The stored user type must be non-null here, since equals is called on it.
            if (AccountHelper.getUserType().equals(Constants.Login.ROLE_TEACHER)) {
                activity = TeacherMainActivity.class;
            } else {
                activity = ParentMainActivity.class;
            }
        }
        Intent intent = new Intent(this, activity);
        startActivity(intent);
        finish();
    }

    private void showPermissionNoticeDialog() {
        // The dialog's action only finishes the activity, so a denied permission ends startup
        // here.
        DialogUtil.showNeedPermissionDialog(this, String.format(getString(R.string.msg_need_permissions_notice), "正常运行必须权限"), v -> {
            finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        gotoMainActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the bar's progress only when a countdown was running, so onRestart resumes from it
        // instead of from zero.
        if (loadAdSuccess && adDisposable != null) {
            adDisposable.dispose();
            pauseProgress = tvSkip.getProgress();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts the countdown after the activity was stopped, only if the ad image had loaded;
        // ticks continue from the saved pauseProgress.
        if (loadAdSuccess) {
            onLoadAdComplete();
        }
    }
}
