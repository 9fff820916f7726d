/*
 * Shows a child's bus routes as tabs, draws the selected route's stations as map markers, and lets
 * the parent pick a pickup station and a reminder time that are posted to the server.
 * onViewCreated reads the child from the arguments, builds the map and marker adapter (which
 * starts the route request), then registers the tab listener and inflates the bottom sheet; the
 * route response arrives later and adds one tab per route. Selecting a tab sets mCurrentRoute and
 * rebuilds the shared markers list that MyAdapter reads, and a marker click opens the sheet for
 * that station. The sheet's OK button, or a radio change while the sheet shows the current pickup
 * station, calls setSite, whose success hides the sheet and refetches the routes for the same tab.
 */
package com.prideren.leparent.module.baby;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.mapapi.map.MapView;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.logger.Logger;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseFragment;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BBaby;
import com.prideren.leparent.entity.BRoute;
import com.prideren.leparent.entity.BRoutes;
import com.prideren.leparent.entity.BStation;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.utils.map.MapHelper;
import com.prideren.leparent.utils.map.MarkerAdapter;
import com.prideren.leparent.utils.map.MarkerWrapper;
import com.prideren.leparent.widget.bottomsheet.BottomSheetLayout;
import com.prideren.leparent.widget.radiogroup.MutilRadioGroup;
import com.prideren.leparent.widget.topbar.TitleToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 *家长-车辆-位置-设置上车地点
 */

public class BabySiteFragment extends BaseFragment {
    public final static String INTENT_KEY_BABY = "intent_key_baby";
    @BindView(R.id.title_toolbar)
    TitleToolbar titleToolbar;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.map_container_layout)
    FrameLayout mapContainerLayout;
    @BindView(R.id.bottom_sheet)
    BottomSheetLayout bottomSheet;
    private MapHelper mapHelper;
    private MapView mapView;
    private BBaby mBaby;
    /**
     * Replaced wholesale by each route response; index i holds the route shown on tab i, because
     * tabs are added in list order.
     */
    private List<BRoute> mRoutes=new ArrayList<>();
    /**
     * Route of the selected tab; marker clicks, marker icons and setSite all read it, so it must
     * be set before any of them run.
     */
    private  BRoute mCurrentRoute;
    private MyAdapter markerAdapter;
    /**
     * Rebuilt as a new list for every route; MyAdapter reads this field directly, so callers only
     * need notifyDataSetChanged after convertToYTMarker.
     */
    private List<MarkerWrapper> markers=new ArrayList<>();
    /**
     * Kept so refresh can pick the same route again from the refetched list.
     */
    private int mCurrentTab=0;
    /**
     * Only set by showBottomSheetView with a non-null station; setSite sends its stationId.
     */
    private BStation mCurrentStation;//bottomSheet当前显示的站点
    //bottom sheet
    private ImageView sheetTitleImg;
    private TextView sheetTitle;
    private Button sheetOk;
    private MutilRadioGroup sheetRadioGroup;
    private View sheetContentView;

    public BabySiteFragment() {
    }

    /**
     * Stores the child under "baby", the key onViewCreated reads back.
     */
    public static BabySiteFragment newInstance(BBaby baby) {
        BabySiteFragment fragment = new BabySiteFragment();
        Bundle args = new Bundle();
        args.putSerializable("baby",baby);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBaby= (BBaby) getArguments().get("baby");
        initTitleBar();
        initMap();
        initTabLayout();
        // initMap starts the route request, so the tab listener and sheet view set up after it
        // must exist before the response is handled.
        initBottomSheetLayout();
    }

    private void initTitleBar() {
        // Only the back button is handled; it finishes the whole hosting activity.
        titleToolbar.setToolbarClickListener(v -> {
            if(v.getId()==R.id.title_back){
                getActivity().finish();
            }
        });
    }

    private void initTabLayout() {
        // Stays hidden until a response brings at least one route.
        tabLayout.setVisibility(View.GONE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Logger.d("onTabSelected = "+tab.getPosition());
                mCurrentTab=tab.getPosition();
                // Tab positions equal indices into mRoutes, since getRouteList adds tabs in list
                // order.
                mCurrentRoute=mRoutes.get(mCurrentTab);
                convertToYTMarker(mCurrentRoute.stations);
                markerAdapter.notifyDataSetChanged();
                // Zooms after the adapter refresh so the span covers the new route's markers.
                mapHelper.zoomToSpan();
                // If the route already has a pickup station, the sheet opens in peek mode for it;
                // a pickup id matching no station makes findGetOnStation return null and
                // showBottomSheetView does nothing.
                if(!StringUtils.isEmpty(mCurrentRoute.downOrUpStationId)){
                    showBottomSheetView(findGetOnStation(),true);
                }else{
                    hideBottomSheetView();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initMap() {
        mapHelper=new MapHelper(getActivity());
        // The map is shown inside the container view and the returned MapView is kept.
        mapView=mapHelper.showMap(R.id.map_container_layout);
        mapHelper.openLocation();
        markerAdapter=new MyAdapter();
        mapHelper.setMarkerAdapter(markerAdapter);
        getRouteList();
    }

    private void initBottomSheetLayout() {
        bottomSheet.setShouldDimContentView(false);//去掉遮罩
        bottomSheet.setInterceptContentTouch(false);//不拦截地图事件

        bottomSheet.setPeekSheetTranslation(SizeUtils.dp2px(150));//设置slider在peek模式下的留空高度
        bottomSheet.setEnableGesture(false);//禁用滑动关闭sheet

        sheetContentView = LayoutInflater.from(getActivity())
                .inflate(R.layout.menu_sheet_edit_site, bottomSheet, false);
        sheetTitle= sheetContentView.findViewById(R.id.tv_site_name);
        sheetTitleImg= sheetContentView.findViewById(R.id.img_site_title);
        sheetRadioGroup= sheetContentView.findViewById(R.id.radio_group);
        // Checked before any listener is attached, so this default does not trigger setSite.
        sheetRadioGroup.check(R.id.rb_5);
        sheetOk= sheetContentView.findViewById(R.id.btn_ok);
        // Each click posts the currently checked reminder for mCurrentStation.
        RxView.clicks(sheetOk).subscribe(o -> {
            setSite();
        });
    }

    /**
     * Returns the first station of the current route whose id equals downOrUpStationId, or null
     * when the list is null or empty, the id is empty, or no station matches.
     */
    private BStation findGetOnStation() {
        if(mCurrentRoute.stations==null||mCurrentRoute.stations.isEmpty()||StringUtils.isEmpty(mCurrentRoute.downOrUpStationId)){
            return null;
        }
        BStation temp=null;
        for(BStation it:mCurrentRoute.stations){
            if(it.stationId.equals(mCurrentRoute.downOrUpStationId)){
                temp=it;
                break;
            }
        }
        return temp;
    }

    /**
     * anim is true only when the station is the route's current pickup station; it then peeks the
     * sheet and restores the saved reminder, otherwise it expands the sheet and defaults to 5
     * minutes.
     */
    private void showBottomSheetView(BStation station,boolean anim){
        if(station==null){
            return;
        }
        mCurrentStation=station;
        // Adds the content view only once; later calls just change the sheet's state and texts.
        if(!bottomSheet.isSheetShowing()){
            bottomSheet.showWithSheetView(sheetContentView);
        }
        if(anim){
            //首次进来的动画效果
            bottomSheet.peekSheet();
        }else{
             if(bottomSheet.getState()!= BottomSheetLayout.State.EXPANDED){
                 // The expand is posted 50 ms later rather than run right after showWithSheetView.
                 new Handler().postDelayed(() -> {
                     bottomSheet.expandSheet();
                 },50);
            }
        }

        // Content is filled 200 ms later; the listener is removed first so the programmatic check
        // below does not call setSite, then reattached with the new mode.
        new Handler().postDelayed(() -> {
            sheetTitle.setText(station.stationName);
            sheetTitleImg.setVisibility(anim?View.VISIBLE:View.GONE);
            sheetRadioGroup.setOnCheckedChangeListener(null);
            if(anim){
                // Reverse of getCheckedTipTime: for example tipTime "1" checks rb_10, and any
                // value other than "0", "1" or "2" leaves nothing checked.
                switch (mCurrentRoute.tipTime){
                    case "0":
                        sheetRadioGroup.check(R.id.rb_5);
                        break;
                    case "1":
                        sheetRadioGroup.check(R.id.rb_10);
                        break;
                    case "2":
                        sheetRadioGroup.check(R.id.rb_15);
                        break;
                    default:
                        sheetRadioGroup.clearCheck();
                        break;
                }
            }else{
                sheetRadioGroup.check(R.id.rb_5);
            }
            // The listener carries the anim flag, so only on the pickup station does a radio
            // change post at once; on other stations only the OK button posts.
            sheetRadioGroup.setOnCheckedChangeListener(new MyOnCheckedChangeListener(anim));
        },200);
    }
    private void hideBottomSheetView(){
        bottomSheet.dismissSheet();
    }
    /**
     * Turns a radio change into setSite only when the sheet shows the pickup station.
     */
    private class MyOnCheckedChangeListener implements MutilRadioGroup.OnCheckedChangeListener{
        private boolean isHome=false;//当前bottomSheet显示的是否是上车点站点，即家（地址）
        public MyOnCheckedChangeListener(boolean isHome){
            this.isHome=isHome;
        }
        @Override
        public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
            if(isHome){//如果是上车点，radio选中时上传服务器
                setSite();
            }
        }
    }
    /**
     * 请求route，线路
     * routeType,上下学途标识, 0:上学去 1:上学回 2:放学去 3:放学回
     tipTime：是否提前通知，0:此路线设置5分钟提醒 1:此路线设置10分钟提醒 2:此路线设置15分钟提醒
     */
    private void getRouteList(){
        // Fetches all routes of the child by studentId; errors are ignored, leaving the tabs
        // hidden.
        OkGoUtil.getRequest(Urls.GET_ROUTES_BY_CHILD, new HttpParams("studentId",mBaby.id), new TypeToken<HttpResult<BRoutes>>() {
                },
                new RxObserver<BRoutes>(this) {

                    @Override
                    public void _onError(ApiException e) {

                    }

                    @Override
                    public void _onNext(BRoutes t) {

                        mRoutes=t.routes;
                        // With no routes, a toast is shown and the tab bar stays hidden, so no
                        // route is ever selected.
                        if(mRoutes==null||mRoutes.isEmpty()){
                            ToastUtils.showShort("未查找到校车路线");
                            return;
                        }
                        tabLayout.setVisibility(View.VISIBLE);
                        for(int i=0;i<mRoutes.size();i++){
                            TabLayout.Tab tab= tabLayout.newTab();
                            tab.setText(getRouteType(mRoutes.get(i).routeType));
                            // Adding the first tab as selected fires onTabSelected for route 0,
                            // which draws its markers and may open the sheet.
                            if(i==0){
                                tabLayout.addTab(tab, true);
                            }else{
                                tabLayout.addTab(tab);
                            }
                        }
                    }
                });
    }
    /**
     * Maps routeType 0 to 3 to a label, for example "2" gives R.string.pm_go; other numbers give
     * an empty label, and a non-numeric value makes parseInt throw NumberFormatException.
     */
    private String getRouteType(String routeType) {
        String label="";
        int type=Integer.parseInt(routeType);
        if(type==0){
            label=getString(R.string.am_go);
        }else  if(type==1){
            label=getString(R.string.am_back);
        }else  if(type==2){
            label=getString(R.string.pm_go);
        }else  if(type==3){
            label=getString(R.string.pm_back);
        }
        return label;
    }

    /**
     * Assigns the new list to markers as well as returning it; callers ignore the return value and
     * rely on the field.
     */
    public List<MarkerWrapper> convertToYTMarker(List<BStation> list){
        markers=new ArrayList<>();
        // A null or empty station list shows a toast and leaves markers empty.
        if(list==null||list.isEmpty()){
            ToastUtils.showShort("当前线路没有站点");
        }else{
            for (BStation one : list) {
                // Each marker keeps its BStation as original data so clicks and icons can read the
                // station back.
                MarkerWrapper<BStation> marker=new MarkerWrapper<BStation>(one.lat,one.lon);
                marker.setTitle(one.stationName);
                marker.setOriData(one);
                markers.add(marker);
            }
        }
        return markers;
    }
    /**
     * Serves one marker per entry of markers, by position, to the map helper.
     */
    private class MyAdapter extends MarkerAdapter{
        /**
         * Keeps the icon view for each position, overwritten whenever that position is drawn
         * again.
         */
        private SparseArray<View> array = new SparseArray<View>();
        private int clickPositon=-1;
        @Override
        public int getCount() {
            return markers.size();
        }

        @Override
        public Object getItem(int position) {
            return markers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position) {
            // A new marker view is inflated on every call; the icon depends on the station's role
            // in mCurrentRoute.
            View view= LayoutInflater.from(getActivity()).inflate(R.layout.item_marker_site,null);
            ImageView img=view.findViewById(R.id.img);
            TextView tv=view.findViewById(R.id.tv);
            tv.setText(markers.get(position).getTitle());
            int resource=getImageResource(position,markers.get(position).getOriData());
            img.setImageResource(resource);
            // Only plain stations are tagged "isNormal"; start, school and pickup icons get no
            // tag.
            if(resource== R.drawable.ic_site_normal){
                img.setTag("isNormal");
            }
            array.put(position,img);
            return view;
        }
        @Override
        public boolean leftAligned(int position) {
            return false;
        }

        @Override
        public void onMarkerClick(int position) {
            clickPositon=position;
            BStation station= (BStation) markers.get(position).getOriData();
            boolean isDownOrUpStation=station.stationId.equals(mCurrentRoute.downOrUpStationId);//是上车点站点，即家（地址）
            int type=Integer.parseInt(mCurrentRoute.routeType);
            // For types 0 and 2 the school is the end station, for types 1 and 3 it is the start;
            // tapping it shows a toast and opens no sheet, and other route types skip the check.
            if (type== 0 || type== 2) {
                //不能选择学校
                if(mCurrentRoute.endStationId.equals(station.stationId)){
                    ToastUtils.showShort("不能选择学校");
                    return;
                }
            }else if (type== 1 || type== 3) {
                //不能选择学校
                if(mCurrentRoute.startStationId.equals(station.stationId)){
                    ToastUtils.showShort("不能选择学校");
                    return;
                }
            }
            showBottomSheetView(station,isDownOrUpStation);
        }

        /**
         * 1.上学去 start 起点红色,end 学校
         * 2.上学回 start 起点 绿色,end 学校
         * 3.放学去 start 学校,end 起点 绿色
         * 4.放学回 start 学校,end 起点 红色
         * @param position
         * @param data
         * @return
         */
        private int getImageResource(int position, Object data) {
            // The pickup station is checked first, so its icon wins even when it is also the start
            // or end. startStationId and endStationId must be non-null here; downOrUpStationId may be
            // null while no pickup station is set.
            // Route types outside 0 to 3 draw every stop as normal.
            BStation station= (BStation) data;
            int resource;
            // For example, on a type 2 route a station whose id equals startStationId but not the
            // pickup id gets ic_site_start.
            int type=Integer.parseInt(mCurrentRoute.routeType);
            if (type== 0 || type== 2) {
                if (station.stationId.equals(mCurrentRoute.downOrUpStationId)) {
                    resource= R.drawable.ic_site_home_big;
                }else if(mCurrentRoute.startStationId.equals(station.stationId)){
                    resource= R.drawable.ic_site_start;
                }else if(mCurrentRoute.endStationId.equals(station.stationId)){
                    resource= R.drawable.ic_site_school_red;
                }else{
                    resource=R.drawable.ic_site_normal;
                }
            }else if (type== 1 || type== 3) {
                if (station.stationId.equals(mCurrentRoute.downOrUpStationId)) {
                    resource= R.drawable.ic_site_home_big;
                }else if(mCurrentRoute.startStationId.equals(station.stationId)){
                    resource= R.drawable.ic_site_school_red;
                }else if(mCurrentRoute.endStationId.equals(station.stationId)){
                    resource= R.drawable.ic_site_end;
                }else{
                    resource=R.drawable.ic_site_normal;
                }
            } else{
                resource=R.drawable.ic_site_normal;
            }
            return resource;
        }

    }

    /**
     *设置上车点
     */
    private void setSite(){
        // Posts route, student, chosen station and reminder; mCurrentStation must already be set
        // by showBottomSheetView.
        HttpParams params=new HttpParams();
        params.put("routeId",mCurrentRoute.routeId);
        // Sends "3" when no radio is checked.
        params.put("tipTime",getCheckedTipTime());
        params.put("studentId",mBaby.id);
        params.put("stationId",mCurrentStation.stationId);
        params.put("routeType",mCurrentRoute.routeType);//上下学途标识 0:上学去 1:上学回 2:放学去 3:放学回
        OkGoUtil.postRequest(Urls.SET_GET_ON_SITE,params, new TypeToken<HttpResult<Boolean>>() {
        },
                new RxObserver<Boolean>(this) {

                    @Override
                    public void _onError(ApiException e) {

                    }

                    @Override
                    public void _onNext(Boolean t) {
                        // On success the sheet is hidden and the routes are refetched so the new
                        // pickup icon appears; errors are ignored and the sheet stays open.
                        ToastUtils.showShort("设置成功");
                        hideBottomSheetView();
                        refresh();
                    }
                });
    }

    /**
     * 获取提前通知时间
     * @return "0""1""2"三个中之一，未选中时为"3"
     */
    private String getCheckedTipTime() {
        // For example a checked rb_10 gives "1"; the default "3" covers no selection or any other
        // id.
        String res="3";
        int checkedRadioButton=sheetRadioGroup.getCheckedRadioButtonId();
        switch (checkedRadioButton){
            case R.id.rb_5:
                res="0";
                break;
            case R.id.rb_10:
                res="1";
                break;
            case R.id.rb_15:
                res="2";
                break;
        }
        return res;
    }
    /**
     * 设置完上下车后刷新站点数据
     */
    private void refresh(){
        // Refetches the routes without rebuilding tabs, so it relies on the server returning the
        // same routes in the same order.
        OkGoUtil.getRequest(Urls.GET_ROUTES_BY_CHILD, new HttpParams("studentId",mBaby.id), new TypeToken<HttpResult<BRoutes>>() {
                },
                new RxObserver<BRoutes>(this,false) {

                    @Override
                    public void _onError(ApiException e) {

                    }

                    @Override
                    public void _onNext(BRoutes t) {

                        mRoutes=t.routes;
                        // Re-picks the route at the remembered tab and redraws its markers; the
                        // sheet is not reopened here.
                        mCurrentRoute=mRoutes.get(mCurrentTab);
                        convertToYTMarker(mCurrentRoute.stations);
                        markerAdapter.notifyDataSetChanged();
                    }
                });
    }
    @Override
    public int getLayoutId() {
        return R.layout.baby_set_site;
    }

    @Override
    public void onPause() {
        // The map is paused before the fragment's own pause handling.
        mapHelper.doOnPause();
        super.onPause();
        Logger.d("onPause");
    }

    @Override
    public void onResume() {
        // The map is resumed before the fragment's own resume handling.
        mapHelper.doOnResume();
        super.onResume();
        Logger.d("onResume");
    }

    @Override
    public void onDestroy() {
        // The map is destroyed before the fragment's own destroy handling.
        mapHelper.doOnDestroy();
        super.onDestroy();
        Logger.d("onDestroy");
    }
}
