/*
 * Runs the parent's map tab: a map of the selected child's bus route with station and vehicle
 * markers, a header for choosing among children, a trip tip bar and a bottom sheet with vehicle
 * details. onViewCreated builds the sheet, click handlers, child menu, map and location lookup.
 * Once the map loads and the network is up, a popup request runs, followed by the child list
 * refresh and an update check. The selected child (mBabyList, mCurrentBaby, mCurrentBabyIndex)
 * drives 30 second polling of route and tip data while the tab is visible. Route data becomes the
 * shared markers list, which MyAdapter reads for drawing and clicks.
 */
package com.prideren.leparent.module.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.jakewharton.rxbinding2.view.RxView;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.logger.Logger;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseMainFragment;
import com.prideren.leparent.common.BabyHelper;
import com.prideren.leparent.common.Constants;
import com.prideren.leparent.common.HawkUtils;
import com.prideren.leparent.common.UpdateHelperOld;
import com.prideren.leparent.common.Utils;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BActivity;
import com.prideren.leparent.entity.BBaby;
import com.prideren.leparent.entity.BRouteNew;
import com.prideren.leparent.entity.BTravelTip;
import com.prideren.leparent.module.baby.BabyAddAutoFragment;
import com.prideren.leparent.module.parent.ParentMainFragment;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.utils.eventbus.Event;
import com.prideren.leparent.utils.map.Lbs;
import com.prideren.leparent.utils.map.MapHelper;
import com.prideren.leparent.utils.map.MarkerAdapter;
import com.prideren.leparent.utils.map.MarkerWrapper;
import com.prideren.leparent.widget.bottomsheet.BottomSheetLayout;
import com.prideren.leparent.widget.dialog.ActivityDialog;
import com.prideren.leparent.widget.dialog.TipDialog;
import com.prideren.leparent.widget.imageview.CircularImageView;
import com.prideren.leparent.widget.mutilstatelayout.MultiStateLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MapTabFragment extends BaseMainFragment {

    /**
     * Tags stored on each marker; MyAdapter uses them to choose the icon, to decide whether a
     * title shows, and to decide whether a click opens the vehicle sheet.
     */
    private static final int MARKER_TYPE_VEHICLE = 0;
    private static final int MARKER_TYPE_STATION = 1;
    @BindView(R.id.map_container_layout)
    FrameLayout mapContainerLayout;
    private MapHelper mapHelper;
    private MyAdapter markerAdapter;
    /**
     * Each conversion replaces this list with a new one instead of clearing it. MyAdapter reads
     * the field directly, so every reassignment must be followed by
     * markerAdapter.notifyDataSetChanged for the map to show it.
     */
    private List<MarkerWrapper> markers = new ArrayList<>();
    @BindView(R.id.MultiStateLayout)
    MultiStateLayout multiStateLayout;
    @BindView(R.id.img_message_new)
    ImageView imgMessageNew;
    /**
     * Dropdown of the children; its checked position is kept in step with mCurrentBabyIndex.
     */
    private PopMenu mTopRightMenu;
    @BindView(R.id.view_head_binding)
    LinearLayout viewHeadBinding;
    @BindView(R.id.view_head_unbinding)
    LinearLayout viewHeadUnbinding;

    @BindView(R.id.title_view)
    View titleView;
    @BindView(R.id.title_student_name)
    TextView titleStudentName;
    @BindView(R.id.title_student_img)
    CircularImageView titleStudentImg;
    @BindView(R.id.title_student_state)
    TextView titleStudentState;
    @BindView(R.id.title_student_exp_ic)
    ImageView titleStudentExpIc;

    @BindView(R.id.tip_view)
    View tipView;
    @BindView(R.id.btn_message)
    View btnMessage;
    @BindView(R.id.btn_search)
    View btnSearch;
    @BindView(R.id.tip_view_tv)
    TextView tvTip;

    @BindView(R.id.bottom_sheet)
    BottomSheetLayout mBottomSheetLayout;

    /**
     * Inflated once in initBottomSheet and reused for every vehicle tap, with only its texts and
     * icon visibility refreshed.
     */
    private View mBottomSheetView;
    private BottomViewHolder bottomViewHolder;
    private BRouteNew mCurrentRouteNew;
    private BBaby mCurrentBaby;
    /**
     * Set only by a vehicle marker click; the sheet and its teacher row read it, so they depend on
     * a vehicle having been picked first.
     */
    private BRouteNew.VehicleInfoListBean mCurrentVehicle;
    private TipDialog tipDialog;
    private ArrayList<BBaby> mBabyList;
    private String startStation, stopStation;

    @BindView(R.id.tv_route_over)
    TextView tvRouteOver;

    /**
     * Stays -1 until a child list has been applied. The same-size branch of refreshBabyView
     * indexes mBabyList with it, so that branch assumes an earlier load set a valid index.
     */
    private int mCurrentBabyIndex = -1;
    /**
     * Non-null and undisposed only while polling runs; startAutoRequest checks this, so at most
     * one interval runs at a time.
     */
    Disposable timerDisposable;
    /**
     * Counts successful route responses since the last reset. While it is 0, the next route
     * request passes true to its observer. The response that raises it to 1 zooms the map to the
     * whole route.
     */
    private int autoRequestTime = 0;
    private boolean isUserTouchMap = false;//是否用户移动过地图

    /**
     * 新建实例
     *
     * @return MapTabFragment
     */
    public static MapTabFragment newInstance() {
        Bundle args = new Bundle();
        MapTabFragment fragment = new MapTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initPopMenu runs before initMap so that mTopRightMenu already exists when the map-load
        // callback leads on to refreshBabyList, which fills the menu.
        initBottomSheet();
        handClick();
        initPopMenu();
        initMap();
        initLbs();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        Logger.d("onSupportInvisible()");
        // Passing false keeps autoRequestTime. When the tab becomes visible again, the route
        // request therefore passes false to its observer and does not zoom the map a second time.
        stopAutoRequest(false);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        ImmersionBar.with(_mActivity).transparentStatusBar().init();
        // Reloads the cached child list before polling restarts, because startAutoRequest reads
        // mCurrentBaby.
        refreshBabyView();
        startAutoRequest();
    }

    /**
     * 每次回到主界面 刷新view
     */
    private void refreshBabyView() {
        // The cast throws ClassCastException if the list returned by BabyHelper is not an
        // ArrayList.
        mBabyList = (ArrayList<BBaby>) BabyHelper.getInstance().getBabyList();
        if (mBabyList == null || mBabyList.isEmpty()) {//没有孩子
            changeChildrenInfoView(false);
        } else {
            changeChildrenInfoView(true);
            if (mTopRightMenu == null) {
                initPopMenu();
            }

            // A change in count is treated as a new list. Selection moves to the first child and
            // the whole header is redrawn. For example, a menu with 2 items and a cache with 3
            // selects child 0. With an equal count, the current index is kept and only the state
            // label is updated.
            if (mTopRightMenu.getAdapter().getItemCount() != mBabyList.size()) {
                mTopRightMenu.replaceMenuList(mBabyList);
                mCurrentBabyIndex = 0;
                mCurrentBaby = mBabyList.get(mCurrentBabyIndex);
                mTopRightMenu.getAdapter().setCheckedPos(0);
                setCurrentBabyInfo();
            } else {
                mTopRightMenu.replaceMenuList(mBabyList);
                mCurrentBaby = mBabyList.get(mCurrentBabyIndex);
                // An isChecked value of 0 shows the state label; any other value hides it.
                titleStudentState.setVisibility(mCurrentBaby.isChecked != 0 ? View.GONE : View.VISIBLE);
            }
        }
    }


    private void initBottomSheet() {
        mBottomSheetView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_map_sheet_car_view, null, false);
        bottomViewHolder = new BottomViewHolder(mBottomSheetView);
        mBottomSheetLayout.setShouldDimContentView(false);

        // Tapping the teacher row dials only when the selected vehicle has a conductor phone; with
        // an empty one, the tap does nothing.
        RxView.clicks(bottomViewHolder.viewTeacher)
                .subscribe(o -> {
                    if (!StringUtils.isEmpty(mCurrentVehicle.conductorPhone)) {
                        showPhoneDialog(getString(R.string.teacher), mCurrentVehicle.conductorPhone);
                    }
                });
    }

    private void showVehicleView() {
        // Vehicle fields come from the tapped marker, and route name and departure time come from
        // the latest route response.
        bottomViewHolder.tvCarNo.setText(Utils.compatNullString(mCurrentVehicle.vehicleLn));
        bottomViewHolder.tvDriverName.setText(Utils.compatNullString(mCurrentVehicle.driverName));
        bottomViewHolder.tvTeacherName.setText(Utils.compatNullString(mCurrentVehicle.conductorName));
        // The driver phone icon is hidden in every case; the teacher phone icon shows only when a
        // conductor phone exists.
        bottomViewHolder.ivDriverPhone.setVisibility(View.GONE);
        bottomViewHolder.ivTeacherPhone.setVisibility(!StringUtils.isEmpty(mCurrentVehicle.conductorPhone) ? View.VISIBLE : View.GONE);
        bottomViewHolder.tvRouteName.setText(Utils.compatNullString(mCurrentRouteNew.routeName));
        bottomViewHolder.tvRouteTime.setText(Utils.compatNullString(mCurrentRouteNew.departureTime));

        // The sheet is shown only when it is closed, so tapping another vehicle updates the open
        // sheet in place.
        if (!mBottomSheetLayout.isSheetShowing()) {
            mBottomSheetLayout.showWithSheetView(mBottomSheetView);
        }
    }

    private void hideVehicleView() {
        mBottomSheetLayout.dismissSheet();
    }

    private void handClick() {
        RxView.clicks(btnMessage)
                .subscribe(o -> startActivity(new Intent(getActivity(), MessageCenterActivity.class)));
        RxView.clicks(btnSearch)
                .subscribe(o -> startActivity(new Intent(getActivity(), SearchActivity.class)));
        RxView.clicks(viewHeadBinding)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // With one child or fewer, a tap on the header does nothing. Otherwise the
                        // menu opens under the title and the arrow turns 180 degrees; the dismiss
                        // listener turns it back.
                        if (mBabyList.size() <= 1) {//只有一个孩子不显示孩子列表
                            return;
                        }
                        mTopRightMenu.showAsDropDown(titleView);
                        titleStudentExpIc.animate().rotation(180f).setDuration(200).start();
                    }
                });
        RxView.clicks(viewHeadUnbinding)
                .subscribe(o -> {
                    showBindChildDialog();
                    getTraceHelper().saveCustomTrace("busMapBindStudent");
                });
    }

    private void initPopMenu() {
        mTopRightMenu = new PopMenu(getActivity());
        mTopRightMenu.setItemHeight(50)
                .setMaxLines(5)
                .setWidth(155)
                .showIcon(false)
                .dimBackground(false)
                .setOnDissmissLinstener(new PopMenu.OnMenuDissmissListener() {
                    @Override
                    public void onMenuDissmiss() {
                        titleStudentExpIc.animate().rotation(0f).setDuration(200).start();
                    }
                })
                .setOnMenuItemClickListener(new PopMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, boolean isChange) {
                        // isChange false means the already selected child was tapped, so the menu
                        // only closes.
                        if (isChange) {
                            mCurrentBabyIndex = position;
                            mCurrentBaby = mBabyList.get(mCurrentBabyIndex);
                            setCurrentBabyInfo();
                            mBottomSheetLayout.dismissSheet();
                            tipView.setVisibility(View.GONE);
                            // Stopping with a reset zeroes the counter, so the new child's first
                            // route response zooms the map. The restarted interval fires its first
                            // tick at once because its initial delay is 0.
                            stopAutoRequest(true);
                            startAutoRequest();
                        }
                        mTopRightMenu.dismiss();
                    }
                });

    }

    private void setCurrentBabyInfo() {
        // The arrow shows only when there is a choice to make. The avatar is loaded from the
        // string stored under the child's id; if loading fails, a boy or girl default icon is
        // shown, chosen by sex.
        titleStudentExpIc.setVisibility(mBabyList.size() > 1 ? View.VISIBLE : View.GONE);//只有一个孩子不显示
        titleStudentName.setText(mCurrentBaby.childName);
        titleStudentState.setVisibility(mCurrentBaby.isChecked != 0 ? View.GONE : View.VISIBLE);
        Glide.with(getActivity()).load(HawkUtils.getString(mCurrentBaby.id))
                .apply(RequestOptions.errorOf(mCurrentBaby.sex == BBaby.BOY ? R.drawable.ic_head_boy_default : R.drawable.ic_head_girl_default))
                .into(titleStudentImg);
    }

    private void showBindChildDialog() {
        // Skips the prompt while the fragment is not visible, for example when the event arrives
        // while another tab is showing.
        if (!isVisible()) {
            return;
        }
        tipDialog = new TipDialog.Builder(getContext())
                .setIcon(R.drawable.ic_dialog_unbinding)
                .setOkText("立即验证")
                .setTitle("为了保证功能正常使用，请先进行身份验证，关联宝贝信息。")
                .setOnOKClickListener(view -> {
                    ((ParentMainFragment) getParentFragment()).start(BabyAddAutoFragment.newInstance(BabyAddAutoFragment.DO_LINK));
                    tipDialog.dismiss();
                }).build();
        tipDialog.show();
    }

    @Override
    protected void receiveEvent(Event event) {
        super.receiveEvent(event);
        // Code 7 shows the link prompt. Code 4 sets the message dot and stores the flag, and also
        // refreshes the tip when the tab is visible. Code 2 clears the dot and the flag. Code 3
        // reloads children from the server. Code 5 reloads the avatar and redraws the menu
        // entries.
        switch (event.getCode()) {
            case 7:
                showBindChildDialog();
                break;
            case 4:
                imgMessageNew.setVisibility(View.VISIBLE);
                HawkUtils.setBoolean("have_new_message", true);
                if (isVisible()) {
                    getTravelRecordInfoForTips();
                }
                break;
            case 2:
                imgMessageNew.setVisibility(View.GONE);
                HawkUtils.setBoolean("have_new_message", false);
                break;
            case 3://孩子信息更新
                refreshBabyList();
                break;
            case 5:
                // Needs mCurrentBaby to be set; it uses the same avatar source and fallback icon
                // as setCurrentBabyInfo.
                Glide.with(getActivity()).load(HawkUtils.getString(mCurrentBaby.id))
                        .apply(RequestOptions.errorOf(mCurrentBaby.sex == BBaby.BOY ? R.drawable.ic_head_boy_default : R.drawable.ic_head_girl_default))
                        .into(titleStudentImg);
                mTopRightMenu.getAdapter().notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private void initMap() {
        mapHelper = new MapHelper(getActivity());
        mapHelper.showMap(R.id.map_container_layout);
        mapHelper.openLocation();
        // The content view and the popup request wait for the map to finish loading. When offline,
        // the offline state gets the shared retry listener, which repeats the same connectivity
        // check.
        mapHelper.getBaiduMap().setOnMapLoadedCallback(() -> {
            if (NetworkUtils.isConnected()) {
                showContentView();
            } else {
                multiStateLayout.showOffline(onClickListener);
            }
        });
        // The adapter reads the fragment's markers field, so it is attached once and never
        // swapped.
        markerAdapter = new MyAdapter();
        mapHelper.setMarkerAdapter(markerAdapter);
    }

    private void showContentView() {
        multiStateLayout.showContent();
        requestActivity();
    }

    /**
     * 初始化lbs  获取设备所在城市
     */
    private void initLbs() {
        // Saves the device province and city under their keys each time a location arrives; null
        // locations and failures leave the stored values unchanged.
        Lbs lbs = new Lbs.Builder(getActivity())
                .build();
        lbs.registerLocationListener(new Lbs.LocationListener() {
            @Override
            public void onReceiveLocation(Lbs.LocationEntity locationEntity) {
                if (locationEntity != null) {
                    HawkUtils.setString(Constants.HawkKey.LBS_PROVINCE, locationEntity.getProvince());
                    HawkUtils.setString(Constants.HawkKey.LBS_CITY, locationEntity.getCity());
                }
            }

            @Override
            public void onLocationFailed(int errorCode) {
            }
        });
        lbs.start();

    }

    private void requestActivity() {
        //是否第一次获取 并且是否显示
        boolean isFirstRequest = HawkUtils.getValue(Constants.HawkKey.REQUEST_ACTIVITY, true);
        if (isFirstRequest) {
            OkGoUtil.getRequest(Urls.GET_ACTIVITY, null, new TypeToken<HttpResult<BActivity>>() {
                    },
                    new RxObserver<BActivity>(this, true) {

                        @Override
                        public void _onNext(BActivity bActivity) {
                            // On every path, refreshBabyList and checkUpdateDelay run once: after
                            // the popup is dismissed when it is shown, directly when it is not,
                            // and also on error.
                            if (bActivity.isShow()) {
                                ActivityDialog activityDialog = new ActivityDialog(getActivity());
                                activityDialog.setContent(bActivity.command, bActivity.picUrl);
                                activityDialog.setOnDismissListener(dialog -> {
                                    refreshBabyList();
                                    checkUpdateDelay();
                                });
                                activityDialog.show();
                            } else {
                                refreshBabyList();
                                checkUpdateDelay();
                            }
                            HawkUtils.putValue(Constants.HawkKey.REQUEST_ACTIVITY, false);
                        }

                        @Override
                        public void _onError(ApiException e) {
                            refreshBabyList();
                            checkUpdateDelay();
                        }
                    });
        } else {
            refreshBabyList();
            checkUpdateDelay();
        }
    }

    private void checkUpdateDelay() {
        // The update check starts 3000 ms later on the main thread, and its result is passed to
        // the parent ParentMainFragment as the new-version state.
        Observable.timer(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(aLong -> {
                    Logger.d("Thread.currentThread()  = " + Thread.currentThread());
                    //检查更新
                    UpdateHelperOld updateHelper = new UpdateHelperOld(MapTabFragment.this, false);
                    updateHelper.setCheckUpdateListener(hasNewVersion -> {
                        ((ParentMainFragment) getParentFragment()).setHasNewVersion(hasNewVersion);
                    });
                    updateHelper.checkUpdate();
                });
    }

    @SuppressLint("StringFormatMatches")
    private void showPhoneDialog(String text, String phoneNum) {
        // An empty number shows a toast built from text and returns without a dialog.
        if (StringUtils.isEmpty(phoneNum)) {
            ToastUtils.showShort(text + "未设置手机号");
            return;
        }
        tipDialog = new TipDialog.Builder(getContext())
                .setIcon(R.drawable.ic_dialog_bus)
                .setOkText(String.format(getString(R.string.dialog_tip_call_who, text)))
                .setTitle(String.format(getString(R.string.dialog_tip_can_call_who, text)))
                .setOnOKClickListener(view -> {
                    getTraceHelper().saveCustomTrace("busMapCallTeacher");
                    PhoneUtils.dial(phoneNum);
                    tipDialog.dismiss();
                }).build();
        tipDialog.show();
    }

    /**
     * 时间格式转换 yyyyMMddHHmmss ——> HH:mm  12：23
     *
     * @param originTime yyyyMMddHHmmss
     * @return HH:mm
     */
    private String convertTimeForShow(String originTime) {
        // Parsing and formatting both use the default time zone, so the hour and minute of the
        // input come back unchanged.
        long millis = TimeUtils.string2Millis(originTime, new SimpleDateFormat("yyyyMMddHHmmss"));
        return TimeUtils.millis2String(millis, new SimpleDateFormat("HH:mm"));
    }

    /**
     * 开始自动请求
     */
    private void startAutoRequest() {
        // No child has been selected yet, so there is nothing to poll.
        if (mCurrentBaby == null) {
            return;
        }

        // An unchecked child gets empty route data and no markers, with the counter reset and a
        // running timer stopped.
        if (!mCurrentBaby.isChecked()) {//学生没被考勤 停止定时刷新
            stopAutoRequest(true);
            autoRequestTime = 0;
            mCurrentRouteNew = new BRouteNew();
            markers = new ArrayList<>();
            markerAdapter.notifyDataSetChanged();
            mapHelper.zoomToSpan();
            return;
        }

        // The guard keeps a second interval from starting while one runs. Ticks fire at 0 ms and
        // then every 30000 ms, and each one fetches both the route and the tip.
        if (timerDisposable == null || timerDisposable.isDisposed()) {
            Logger.d("开始定时任务");
            timerDisposable = Observable.interval(0,
                    30000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        getRouteList();
                        getTravelRecordInfoForTips();
                    });
        }
    }

    /**
     * 停止轮询
     */
    private void stopAutoRequest(boolean isReset) {
        // Does nothing when no timer is running, so isReset zeroes the counter only if a timer was
        // active. startAutoRequest therefore also zeroes the counter itself for an unchecked
        // child.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            if (isReset) {
                autoRequestTime = 0;
            }
            timerDisposable.dispose();
            timerDisposable = null;
            Logger.d("停止定时任务");
        }
    }

    private void changeChildrenInfoView(boolean hasChildren) {
        if (hasChildren) {//有孩子
            viewHeadBinding.setVisibility(View.VISIBLE);
            viewHeadUnbinding.setVisibility(View.GONE);
        } else {//没有孩子
            viewHeadBinding.setVisibility(View.GONE);
            viewHeadUnbinding.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新孩子列表
     */
    private void refreshBabyList() {
        BabyHelper.getInstance().refreshBabyList(this, true, false, new BabyHelper.GetBabyCallBack() {
            @Override
            public void returnBaby(List<BBaby> babyList) {
                // A server result replaces the list and always selects the first child, resetting
                // the menu's checked position to 0 as well.
                changeChildrenInfoView(true);
                mBabyList = (ArrayList<BBaby>) babyList;
                mCurrentBabyIndex = 0;
                mCurrentBaby = mBabyList.get(mCurrentBabyIndex);
                mTopRightMenu.replaceMenuList(mBabyList);
                mTopRightMenu.getAdapter().setCheckedPos(0);
                setCurrentBabyInfo();
                tipView.setVisibility(View.GONE);
                // Starts polling only if none is running; an interval that is already running
                // keeps its counter and its schedule.
                startAutoRequest();
            }

            @Override
            public void empty() {
                // With no children, the markers are cleared, the header switches to the unbound
                // view and the link prompt is shown.
                markers = new ArrayList<>();
                markerAdapter.notifyDataSetChanged();
                changeChildrenInfoView(false);
                showBindChildDialog();
            }

            @Override
            public void onError(ApiException e) {
                hideLoading();
                // The retry listener goes through showContentView, which makes the popup request
                // and the child refresh again.
                multiStateLayout.showError(onClickListener);
            }
        });
    }

    /**
     * 获取车辆和路线的详细信息（学生端调用）
     */
    private void getRouteList() {
        OkGoUtil.getRequest(Urls.GET_ROUTE_VEHICLE_INFO_FOR_STUDENT,
                new HttpParams("studentId", mCurrentBaby.id),
                new TypeToken<HttpResult<BRouteNew>>() {
                },
                new RxObserver<BRouteNew>(this, autoRequestTime == 0, false) {
                    @Override
                    public void _onNext(BRouteNew bRouteNew) {
                        // Example: after a reset the count is 0, the first success makes it 1 and
                        // the map zooms to the route, and later ticks make it 2, 3 and so on
                        // without zooming. An error leaves the count unchanged, so the next
                        // success still zooms.
                        autoRequestTime++;
                        mCurrentRouteNew = bRouteNew;
                        convertToYTMarker();
                        markerAdapter.notifyDataSetChanged();
                        if (autoRequestTime == 1) {//第一次获取路线后 缩放到路线全览
                            mapHelper.zoomToSpan();
                        }
                    }

                    @Override
                    public void _onError(ApiException e) {
                    }
                });
    }

    /**
     * 获取到校和离校的提示（学生端调用）
     */
    private void getTravelRecordInfoForTips() {
        OkGoUtil.postRequest(Urls.GET_TRAVEL_RECORD_INFO,
                new HttpParams("studentId", mCurrentBaby.id),
                new TypeToken<HttpResult<BTravelTip>>() {
                },
                new RxObserver<BTravelTip>(this, false, false) {
                    @Override
                    public void _onNext(BTravelTip bTravelTip) {
                        // A null response or empty tips text hides the bar.
                        if (bTravelTip != null && !StringUtils.isEmpty(bTravelTip.tips)) {
                            tipView.setVisibility(View.VISIBLE);
                            tvTip.setText(bTravelTip.tips);
                        } else {
                            tipView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void _onError(ApiException e) {
                    }
                });
    }

    /**
     * 转换成Marker
     *
     * @return Markers
     */
    public List<MarkerWrapper> convertToYTMarker() {
        // Builds a new list on each call, with stations added before vehicles, so station markers
        // always come first in index order.
        markers = new ArrayList<>();
        //站点
        for (BRouteNew.StationsBean stationsBean : mCurrentRouteNew.stations) {
            // A 0 latitude or longitude is taken as no position, and that station is left off the
            // map.
            if (stationsBean.stationLat != 0 && stationsBean.stationLon != 0) {
                MarkerWrapper<BRouteNew.StationsBean> marker = new MarkerWrapper<>(stationsBean.stationLat, stationsBean.stationLon);
                marker.setTitle(stationsBean.stationName);
                marker.setOriData(stationsBean);
                marker.setTag(MARKER_TYPE_STATION);
                markers.add(marker);
            }
        }
        //车辆
        for (BRouteNew.VehicleInfoListBean vehicleInfoListBean : mCurrentRouteNew.vehicleInfoList) {
            if (vehicleInfoListBean.vehicleLat != 0 && vehicleInfoListBean.vehicleLon != 0) {
                MarkerWrapper<BRouteNew.VehicleInfoListBean> marker = new MarkerWrapper<>(vehicleInfoListBean.vehicleLat,
                        vehicleInfoListBean.vehicleLon);
                marker.setTitle(vehicleInfoListBean.vehicleLn);
                // Float.parseFloat throws if gpsDirection is null or not numeric. Only vehicle
                // markers get a rotation.
                marker.setRotate(Float.parseFloat(vehicleInfoListBean.gpsDirection));
                marker.setOriData(vehicleInfoListBean);
                marker.setTag(MARKER_TYPE_VEHICLE);
                markers.add(marker);
            }
        }
        return markers;
    }


    @Override
    public void onPause() {
        // The map is paused and resumed together with the fragment, before super in onPause and
        // onResume.
        mapHelper.doOnPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapHelper.doOnResume();
        super.onResume();
        // The message dot is restored from the stored flag on each resume, matching what events 4
        // and 2 write.
        if (HawkUtils.getBoolean("have_new_message")) {
            imgMessageNew.setVisibility(View.VISIBLE);
        } else {
            imgMessageNew.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroy() {
        mapHelper.doOnDestroy();
        // Stops polling with a reset before the fragment goes away, so no tick runs after the map
        // has been destroyed.
        stopAutoRequest(true);
        super.onDestroy();
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.map_main;
    }

    /**
     * Reads the fragment's markers field live, so the count and items always reflect the list
     * assigned most recently.
     */
    private class MyAdapter extends MarkerAdapter {
        @Override
        public int getCount() {
            return markers.size();
        }

        @Override
        public Object getItem(int position) {
            return markers.get(position);
        }

        @Override
        public View getView(int position) {
            // Inflates a new view on every call. Vehicle markers show no title, while station
            // markers show their name.
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_marker_site, null);
            ImageView imgIcon = itemView.findViewById(R.id.img);
            TextView tvTitle = itemView.findViewById(R.id.tv);
            if (markers.get(position).getTag() == MARKER_TYPE_VEHICLE) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(markers.get(position).getTitle());
            }
            imgIcon.setImageResource(getImageResource(markers.get(position)));
            // The icon is rotated by the marker's rotate value, which convertToYTMarker sets only
            // for vehicles.
            imgIcon.setRotation(markers.get(position).getRotate());
            return itemView;
        }

        @Override
        public boolean leftAligned(int position) {
            return false;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onMarkerClick(int position) {
            // Only vehicle markers open the sheet; taps on station markers are ignored.
            if (markers.get(position).getTag() == MARKER_TYPE_VEHICLE) {//车辆
                // The unchecked cast relies on the VEHICLE tag being set only on markers built
                // from VehicleInfoListBean in convertToYTMarker.
                mCurrentVehicle = ((MarkerWrapper<BRouteNew.VehicleInfoListBean>) markers.get(position)).getOriData();
                showVehicleView();
                getTraceHelper().saveCustomTrace("busMapClickBus");
            }
        }

        private int getImageResource(MarkerWrapper marker) {
            if (marker.getTag() == MARKER_TYPE_VEHICLE) {
                return R.drawable.ic_car_position;
            } else {
                BRouteNew.StationsBean oriData = (BRouteNew.StationsBean) marker.getOriData();
                int iconResource;
                // Types 0 and 1 use the start icon when index is 1 and the normal icon otherwise;
                // type 2 uses the school icon; any other type uses the normal icon. Example: type
                // 1 with index 3 gives the normal icon.
                switch (oriData.type) {
                    case 0:
                    case 1:
                        if (oriData.index == 1) {
                            iconResource = R.drawable.ic_site_start;
                        } else {
                            iconResource = R.drawable.ic_site_normal;
                        }
                        break;
                    case 2:
                        iconResource = R.drawable.ic_site_school_red;
                        break;
                    default:
                        iconResource = R.drawable.ic_site_normal;
                        break;
                }

                return iconResource;
            }
        }
    }

    static class BottomViewHolder {
        @BindView(R.id.tv_car_no)
        TextView tvCarNo;
        @BindView(R.id.tv_driver_name)
        TextView tvDriverName;
        @BindView(R.id.iv_driver_phone)
        ImageView ivDriverPhone;
        @BindView(R.id.tv_teacher_name)
        TextView tvTeacherName;
        @BindView(R.id.view_teacher)
        View viewTeacher;
        @BindView(R.id.iv_teacher_phone)
        ImageView ivTeacherPhone;
        @BindView(R.id.tv_route_name)
        TextView tvRouteName;
        @BindView(R.id.tv_route_time)
        TextView tvRouteTime;

        /**
         * Binds the eight fields against the inflated sheet layout; each id must exist there or
         * the bind throws.
         */
        BottomViewHolder(View sheetView) {
            ButterKnife.bind(this, sheetView);
        }
    }

    /**
     * Shared retry for the error and offline states. When still offline, it passes itself again,
     * so the retry can be repeated any number of times.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetworkUtils.isConnected()) {
                showContentView();
            } else {
                multiStateLayout.showOffline(onClickListener);
            }
        }
    };

}
