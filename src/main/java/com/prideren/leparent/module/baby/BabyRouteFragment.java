/*
 * Shows a child's school bus routes, one card per route, with the route type, times, start and end
 * stations, vehicle, and driver and conductor contacts. onViewCreated reads the child from the
 * arguments, puts the child's name in the title, sets up the list and requests the routes. The
 * response switches a multi-state layout between empty, content and an error view whose retry
 * repeats the request. Taps on the phone icons in a row reach a confirm dialog that passes the
 * number to the dialer. The more button opens BabyAddManualFragment for the child's organisation.
 */
package com.prideren.leparent.module.baby;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseSwipeBackFragment;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BBaby;
import com.prideren.leparent.entity.BCompany;
import com.prideren.leparent.entity.BRoute;
import com.prideren.leparent.entity.BRoutes;
import com.prideren.leparent.entity.BStation;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.widget.dialog.TipDialog;
import com.prideren.leparent.widget.mutilstatelayout.MultiStateLayout;
import com.prideren.leparent.widget.topbar.TitleToolbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 孩子路线详情
 */

public class BabyRouteFragment extends BaseSwipeBackFragment {
    @BindView(R.id.title_btn_back)
    ImageView titleBtnBack;
    @BindView(R.id.title_tv_title)
    TextView titleTvTitle;
    @BindView(R.id.title_btn_more)
    ImageView titleBtnMore;
    @BindView(R.id.title_toolbar)
    TitleToolbar titleToolbar;
    @BindView(R.id.MultiStateLayout)
    MultiStateLayout multiStateLayout;
    @BindView(R.id.recycler_babyBus)
    RecyclerView recyclerView;

    private BBaby mBaby;
    private List<BRoute> mDataList = new ArrayList<>();
    private BabyRouteAdapter mAdapter;
    /**
     * Kept as a field so the OK listener can dismiss the dialog it belongs to; each
     * showPhoneDialog call replaces it.
     */
    private TipDialog tipDialog;

    public static BabyRouteFragment newInstance(BBaby baby) {
        BabyRouteFragment fragment = new BabyRouteFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("baby",baby);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.baby_route_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBaby = (BBaby) getArguments().get("baby");
        titleTvTitle.setText(mBaby.childName + "的校车");
        initRecycleView();
        getRouteList();
    }

    @OnClick({R.id.title_btn_back, R.id.title_btn_more})
    public void onViewClicked(View view) {
        // A view has only one id, so at most one of these two checks matches.
        if (view.getId() == R.id.title_btn_back) pop();
        // The company passed on is built from the child's orgCode, orgName and orgId in that
        // order.
        if (view.getId() == R.id.title_btn_more)
            start(BabyAddManualFragment.newInstance(new BCompany(mBaby.orgCode,mBaby.orgName,mBaby.orgId),mBaby));
    }

    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new BabyRouteAdapter(mDataList);
        recyclerView.setAdapter(mAdapter);
        // Child clicks arrive only for views registered with addOnClickListener in convert. The
        // driver icon uses driverPhone and the teacher icon uses conductorPhone.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            BRoute bRoute = (BRoute) adapter.getItem(position);
            if (view.getId() == R.id.img_phone_driver) {
                showPhoneDialog(getString(R.string.driver), bRoute.driverPhone);
            } else if (view.getId() == R.id.img_phone_teacher) {
                showPhoneDialog(getString(R.string.teacher), bRoute.conductorPhone);
            }
        });
    }

    @SuppressLint("StringFormatMatches")
    private void showPhoneDialog(String role, String phone) {
        // When no number is set, a toast names the role and no dialog opens.
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort(role + "未设置手机号");
            return;
        }

        // The role string fills the placeholder in both the OK button text and the title. The lint
        // suppression above covers these format calls.
        tipDialog = new TipDialog.Builder(getContext())
                .setIcon(R.drawable.ic_dialog_bus)
                .setOkText(String.format(getString(R.string.dialog_tip_call_who, role)))
                .setTitle(String.format(getString(R.string.dialog_tip_can_call_who, role)))
                .setOnOKClickListener(v -> {
                    // dial hands the number to the phone's dialer and then closes the confirm
                    // dialog.
                    PhoneUtils.dial(phone);
                    tipDialog.dismiss();
                }).build();
        tipDialog.show();
    }

    private void getRouteList() {
        // school bus routes of the child
        OkGoUtil.getRequest(Urls.GET_ROUTES_BY_CHILD, new HttpParams("studentId", mBaby.id), new TypeToken<HttpResult<BRoutes>>() {
        }, new RxObserver<BRoutes>(this) {
            @Override
            public void _onNext(BRoutes routes) {
                // A null body, a null route list and an empty route list all lead to the empty
                // view. Only a non-empty list shows content and replaces the adapter data.
                if (routes == null || routes.routes == null || routes.routes.isEmpty()) {
                    multiStateLayout.showEmpty();
                } else {
                    multiStateLayout.showContent();
                    mDataList = routes.routes;
                    mAdapter.setNewData(mDataList);
                }
            }
            @Override
            public void _onError(ApiException e) {
                // Retry calls getRouteList again with the same child id.
                multiStateLayout.showError(v->getRouteList());
            }
        });
    }


    /**
     * startStation and stopStation are shared scratch fields, filled for one row at a time by
     * looperStation and read right after by convert.
     */
    public class BabyRouteAdapter extends BaseQuickAdapter<BRoute, BaseViewHolder> {
        private String startStation = "";
        private String stopStation = "";

        public BabyRouteAdapter(List data) {
            super(R.layout.baby_route_item, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, BRoute item) {
            // This must run before the station names are set. It resets both names first, so a row
            // without a match never shows the previous row's stations.
            looperStation(item);

            holder.setText(R.id.tv_route_type, getRouteType(item.routeType));
            holder.setText(R.id.tv_time_start, convertTimeForShow(item.startTime));
            holder.setText(R.id.tv_site_start, startStation);
            holder.setText(R.id.tv_time_end, convertTimeForShow(item.stopTime));
            holder.setText(R.id.tv_site_end, stopStation);

            holder.setText(R.id.tv_car_no, item.vehicleLn);
            // Name and phone are joined by two spaces, for the driver here and for the conductor
            // on the next line.
            holder.setText(R.id.tv_car_driver_and_phone, item.driverName + "  " + item.driverPhone);
            holder.setText(R.id.tv_car_teacher_and_phone, item.conductorName + "  " + item.conductorPhone);

            holder.addOnClickListener(R.id.img_phone_driver);
            holder.addOnClickListener(R.id.img_phone_teacher);

        }

        /**
         * Each station is compared with the route's start id and then its end id. Because of
         * else-if, a station matching both only sets the start name. A later match overwrites an
         * earlier one, and no match leaves "".
         */
        private void looperStation(BRoute item) {
            startStation = "";
            stopStation = "";
            if(item.stations == null || item.stations.isEmpty()) return;
            for (BStation station : item.stations) {
                if (station.stationId.equals(item.startStationId)) {
                    startStation = station.stationName;
                } else if (station.stationId.equals(item.endStationId)) {
                    stopStation = station.stationName;
                }
            }
        }

        private String convertTimeForShow(String time) {
            // Route times use the same yyyyMMddHHmmss stamps as records. Only the hour and minute
            // are kept, so ...081500 becomes 08:15.
            long timeMillis = TimeUtils.string2Millis(time, new SimpleDateFormat("yyyyMMddHHmmss"));
            return TimeUtils.millis2String(timeMillis, new SimpleDateFormat("HH:mm"));
        }

        //0：上午去 1：上午回 2：下午去 3：下午回
        private String getRouteType(String routeType) {
            // Only the numbers 0 to 3 map to a label; any other number gives an empty string.
            int type = Integer.parseInt(routeType);
            String result = "";
            if (type == 0) {
                result = getString(R.string.am_go);
            } else if (type == 1) {
                result = getString(R.string.am_back);
            } else if (type == 2) {
                result = getString(R.string.pm_go);
            } else if (type == 3) {
                result = getString(R.string.pm_back);
            }
            return result;
        }

    }
}
