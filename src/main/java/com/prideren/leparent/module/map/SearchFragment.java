/*
 * Finds the user's city and lists the schools in it, one page at a time. On start it checks the
 * network and GPS, then starts Lbs; a location fix is reverse-geocoded to an adcode, and the
 * server maps that adcode to a BCity. Once the city is known, mCurrentCity and the title are set
 * and the first page of schools is requested. Tapping the title instead fetches the city tree once
 * and shows a two-level drop-down, and picking a city there takes the same path. getSchools and
 * the item click read mCurrentCity, so a city must be chosen before either runs.
 */
package com.prideren.leparent.module.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.jakewharton.rxbinding2.view.RxView;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseSwipeBackFragment;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BCity;
import com.prideren.leparent.module.my.SearchSchoolBusListFragment;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.utils.map.Lbs;
import com.prideren.leparent.widget.ExpandIconView;
import com.prideren.leparent.widget.dropdownmenu.DropDownMenu;
import com.prideren.leparent.widget.dropdownmenu.typeview.DoubleListView;
import com.prideren.leparent.widget.mutilstatelayout.CustomStateOptions;
import com.prideren.leparent.widget.mutilstatelayout.MultiStateLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseSwipeBackFragment {

    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title_ic)
    ExpandIconView titleIc;
    @BindView(R.id.mFilterContentView)
    MultiStateLayout multiStateLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.dropdown_menu)
    DropDownMenu dropDownMenu;

    @BindView(R.id.map_toolbar)
    RelativeLayout mapToolbar;

    Unbinder unbinder;

    /**
     * Page number to request next, counting from 1. Each refresh resets it, and each non-empty
     * page moves it on by one.
     */
    private int currentIndex = DEFAULT_INDEX;

    private Lbs lbs;

    /**
     * Set either by the adcode match or by a pick in the drop-down. getSchools and the item click
     * read its areaId.
     */
    private BCity mCurrentCity;

    /**
     * Becomes true only after a non-empty city list has been loaded into the menu. Until then,
     * every title tap fetches the cities again.
     */
    public boolean hasRequestAllCityData = false;

    private DoubleListView<BCity, BCity> doubleListView;
    private DropMenuAdapterSearch dropMenuAdapter;
    /**
     * Holds every page loaded so far, in order. It is created on the first school response, so the
     * adapter starts with null data.
     */
    private List<BSchool> mSchools;

    private SchoolAdapter adapter;
    /**
     * With pages of 20, page n covers items 20·(n-1)+1 to 20·n.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;
    private static final int DEFAULT_INDEX = 1;

    public static SearchFragment newInstance() {
        Bundle args = new Bundle();
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImmersionBar.with(_mActivity)
                .titleBarMarginTop(mapToolbar)
                .statusBarColor(R.color.white)
                .init();

        // The menu, the title listeners and the list are set up before location starts, so the
        // callbacks that follow find them ready.
        initDownMenu();
        handOnClick();

        initRecycleView();

        initLbs();
        //请求定位信息 注册定位监听

        if (NetworkUtils.isConnected()) {
            multiStateLayout.showLoading();
            title.setVisibility(View.VISIBLE);
            titleIc.setVisibility(View.VISIBLE);
            startLocation();
        } else {
            title.setVisibility(View.GONE);
            titleIc.setVisibility(View.GONE);
            multiStateLayout.showOffline(onClickListener);
        }


    }

    /**
     * Retry handler for the offline view. It repeats the same online check, and passes itself back
     * to showOffline so that retry keeps working while the device stays offline.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetworkUtils.isConnected()) {
                multiStateLayout.showLoading();
                title.setVisibility(View.VISIBLE);
                titleIc.setVisibility(View.VISIBLE);
                startLocation();
            } else {
                title.setVisibility(View.GONE);
                titleIc.setVisibility(View.GONE);
                multiStateLayout.showOffline(this);
            }
        }
    };

    @SuppressLint("CheckResult")
    private void startLocation() {
        // Only the GPS provider is checked. When it is off, Lbs is never started and a failure
        // state with no button is shown, which leaves the title tap as the way to choose a city.
        if (!isGpsEnabled()) {
            ToastUtils.showShort(R.string.gps_enable);
            title.setText("定位失败");
            multiStateLayout.showCustom(new CustomStateOptions()
                    .message("定位失败,请选择城市查询")
                    .image(R.drawable.widget_default_lbs_fail)
                    .buttonText("")
                    .buttonClickListener(null));
        } else {
            // The result arrives asynchronously in listener, either in onReceiveLocation or in
            // onLocationFailed.
            lbs.start();
        }
    }


    /**
     * 初始化lbs部分
     */
    private void initLbs() {
        // The listener is registered once, here, and removed again in onDestroy.
        lbs = new Lbs.Builder(getActivity()).build();
        lbs.registerLocationListener(listener);

    }

    @SuppressLint("CheckResult")
    private void handOnClick() {
        // The title tap toggles the menu. It closes the menu if it is open, opens it if the cities
        // are loaded, and otherwise fetches them; getCityData opens the menu when the fetch
        // succeeds.
        RxView.clicks(title).subscribe(o -> {
            if (dropDownMenu.isShowing()) {
                dropDownMenu.close();
            } else {
                if (hasRequestAllCityData) {
                    dropDownMenu.show();
                } else {
                    getCityData();
                }
            }
        });
        // Back finishes the whole host activity, not just this fragment.
        RxView.clicks(btnBack).subscribe(o -> getActivity().finish());
    }

    private void initDownMenu() {
        dropMenuAdapter = new DropMenuAdapterSearch(getActivity(), "定位中", null);
        dropDownMenu.setMenuAdapter(dropMenuAdapter);
        // Menu position 0 is cast to a two-level list whose left and right items are both BCity.
        doubleListView = (DoubleListView<BCity, BCity>) dropDownMenu.findViewAtPosition(0);
        dropDownMenu.showOrHideIndicator(false);
        // Keeps the title icon in step with the menu: LESS while it is open, MORE while it is
        // closed.
        dropDownMenu.setOnStateChangeListener(isShowing -> {
            Logger.d(isShowing);
            if (isShowing) {
                titleIc.setState(ExpandIconView.LESS, true);
            } else {
                titleIc.setState(ExpandIconView.MORE, true);
            }
        });
        // Choosing a city on the right closes the menu, makes that city current and reloads
        // schools from page 1.
        doubleListView.onRightItemClickListener((left, right) -> {
            dropDownMenu.close();
            mCurrentCity = right;
            title.setText(mCurrentCity.areaName);
            getSchools(true);
        });
    }

    private void refreshDownMenuData(List<BCity> cityList) {
        // The left side gets the whole list and the right side the children of the first entry.
        // This needs a non-empty list, which getCityData ensures before calling.
        doubleListView.setLeftList(cityList, -1);
        doubleListView.setRightList(cityList.get(0).children, -1);
    }

    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SchoolAdapter(mSchools);
        recyclerView.setAdapter(adapter);

        // A tap opens the school-bus list for the current city's areaId and the tapped school's
        // name.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            start(SearchSchoolBusListFragment.newInstance(mCurrentCity.areaId, SearchFragment.this.adapter.getItem(position).name));
        });

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        // Load-more can fire even when the first page does not fill the screen.
        refreshLayout.setEnableLoadmoreWhenContentNotFull(true);

        // Pull-to-refresh starts again from page 1, while load-more asks for currentIndex.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getSchools(true);
        });

        refreshLayout.setOnLoadmoreListener(refreshLayout -> {
            getSchools(false);
        });

    }

    Lbs.LocationListener listener = new Lbs.LocationListener() {
        @Override
        public void onReceiveLocation(Lbs.LocationEntity locationEntity) {

            // A new GeoCoder is made for each fix and destroyed once it has answered. Only its
            // reverse-geocode callback does anything.
            GeoCoder geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    // Each GeoCoder is destroyed as its answer comes in, so one lives per fix.
                    geoCoder.destroy();
                    // Going on needs a result with address detail and a positive adcode. The
                    // integer is sent as its decimal string; anything else shows the failure view.
                    if (reverseGeoCodeResult != null
                            && reverseGeoCodeResult.getAddressDetail() != null && reverseGeoCodeResult.getAdcode() > 0) {
                        try {
                            matchAdCode(String.valueOf(reverseGeoCodeResult.getAdcode()));
                        } catch (Exception e) {
                            showLbsFailedView();
                        }

                    } else {
                        showLbsFailedView();
                    }
                }
            });

            LatLng ptCenter = new LatLng(locationEntity.getLatitude(), locationEntity.getLongitude());
            // The reverse lookup runs asynchronously and answers in onGetReverseGeoCodeResult
            // above.
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));

        }

        @Override
        public void onLocationFailed(int errorCode) {
            showLbsFailedView();
        }
    };

    /**
     * Same state as the GPS-off branch of startLocation: the title reads the failure text and the
     * custom view has no button.
     */
    private void showLbsFailedView() {
        title.setText("定位失败");
        multiStateLayout.showCustom(new CustomStateOptions()
                .message("定位失败,请选择城市查询")
                .image(R.drawable.widget_default_lbs_fail)
                .buttonText("")
                .buttonClickListener(null));
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back closes an open menu first and consumes the press.
        if (dropDownMenu.isShowing()) {
            dropDownMenu.close();
            return true;
        } else {
            return super.onBackPressedSupport();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates so no fix arrives after the fragment is gone.
        lbs.unRegisterLocationListener(listener);
        lbs.stop();
    }

    private void getCityData() {

        HttpParams params = new HttpParams();

        TypeToken<HttpResult<List<BCity>>> type = new TypeToken<HttpResult<List<BCity>>>() {
        };
        // GET request for the full city tree; _onNext runs with the unwrapped list.
        OkGoUtil.getRequest(Urls.GET_CN_CITY, params, type, new RxObserver<List<BCity>>(this) {
            @Override
            public void _onNext(List<BCity> cityList) {
                Logger.d(cityList.size());
                // An empty result returns without setting the flag, so the next title tap asks
                // again.
                if (cityList == null || cityList.isEmpty()) {
                    return;
                }
                hasRequestAllCityData = true;

                refreshDownMenuData(cityList);

                dropDownMenu.show();
            }

            @Override
            public void _onError(ApiException ex) {
                // A failure is only logged, the menu stays closed and the flag stays false, so the
                // next tap retries.
                Logger.d(ex);
            }
        });
    }

    private void matchAdCode(String code) {

        HttpParams params = new HttpParams("adcode", code);

        TypeToken<HttpResult<BCity>> type = new TypeToken<HttpResult<BCity>>() {
        };
        // Posts the adcode and gets back a single matching city. An error ends in the same failure
        // view as a failed location.
        OkGoUtil.postRequest(Urls.MATCH_ADCODE, params, type, new RxObserver<BCity>(this) {
            @Override
            public void _onNext(BCity city) {
                mCurrentCity = city;
                title.setText(mCurrentCity.areaName);
                //匹配到就请求数据
                getSchools(true);
            }

            @Override
            public void _onError(ApiException ex) {
                showLbsFailedView();
            }
        });
    }

    /**
     * Each row shows the school name and hides the row's image.
     */
    private class SchoolAdapter extends BaseQuickAdapter<BSchool, BaseViewHolder> {

        public SchoolAdapter(@Nullable List<BSchool> data) {
            super(R.layout.baby_me_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BSchool item) {
            helper.setText(R.id.name, item.name);
            helper.setVisible(R.id.img, false);
        }
    }

    /**
     * Shape of one school page: the items and the total count across all pages.
     */
    private class BSchoolWapper {
        public List<BSchool> data;
        public int totalCount;
    }

    private class BSchool {
        public String id;
        public String name;
    }

    private void getSchools(boolean isRefresh) {

        // A refresh starts at page 1 and turns load-more back on, since it may have been switched
        // off when the previous list ran out.
        if (isRefresh) {
            currentIndex = DEFAULT_INDEX;
            refreshLayout.setEnableLoadmore(true);
        }

        HttpParams params = new HttpParams("areaId", mCurrentCity.areaId);
        params.put("pageIndex", String.valueOf(currentIndex));
        params.put("pageSize", String.valueOf(DEFAULT_PAGE_SIZE));

        TypeToken<HttpResult<BSchoolWapper>> type = new TypeToken<HttpResult<BSchoolWapper>>() {
        };
        OkGoUtil.postRequest(Urls.GET_SCHOOLS_BY_AREAID, params, type, new RxObserver<BSchoolWapper>(this, false) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void _onNext(BSchoolWapper bSchoolWapper) {

                if (mSchools == null) {
                    mSchools = new ArrayList<>();
                }

                // On refresh the old items are cleared. An empty first page shows the empty view
                // and leaves currentIndex at 1.
                if (isRefresh) {
                    if (mSchools != null && mSchools.size() > 0) {
                        mSchools.clear();
                    }
                    refreshLayout.finishRefresh();
                    if (bSchoolWapper == null || bSchoolWapper.data == null || bSchoolWapper.data.isEmpty()) {
                        multiStateLayout.showEmpty();
                    } else {
                        multiStateLayout.showContent();
                        mSchools.addAll(bSchoolWapper.data);
                        adapter.replaceData(mSchools);
                        currentIndex++;
                    }
                } else {
                    refreshLayout.finishLoadmore();
                    // An empty page means no more data, so load-more is switched off and the index
                    // stays where it is.
                    if (bSchoolWapper == null || bSchoolWapper.data == null || bSchoolWapper.data.isEmpty()) {
                        refreshLayout.setEnableLoadmore(false);
                    } else {
                        multiStateLayout.showContent();
                        mSchools.addAll(bSchoolWapper.data);
                        adapter.setNewData(mSchools);
                        currentIndex++;
                    }
                }

                // With totalCount 45, pages of 20, 20 and 5 bring mSchools to 45 after the third
                // page. That equals the total, so load-more is switched off.
                if (mSchools.size() == bSchoolWapper.totalCount) {
                    refreshLayout.setEnableLoadmore(false);
                }
            }

            @Override
            public void _onError(ApiException ex) {
                // A failed refresh ends its spinner and shows an error view whose retry repeats
                // the refresh. A failed load-more only ends the spinner, and since currentIndex is
                // unchanged, the same page is asked for next time.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                    multiStateLayout.showError(view -> getSchools(isRefresh));
                } else {
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onComplete() {
                // The loading indicator is hidden when the stream completes.
                hideLoading();
            }
        });

    }

    /**
     * Returns false when there is no LocationManager or the GPS provider is off; network location
     * is not considered.
     */
    private static boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * True if either the network or the GPS provider is enabled.
     */
    private static boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the settings screen is started from the application
     * context, not from an activity.
     */
    private static void openGpsSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        Utils.getApp().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
