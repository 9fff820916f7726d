/*
 * Shows a paged list of bus companies found for an area id and a school name, and lets the user
 * follow or unfollow a company, open a consult page or dial its contact number. newInstance puts
 * both values in the arguments of one shared static instance. onViewCreated resets paging and
 * requests the first page. The load-more listener raises pageIndex and sets isRefreshMore, so
 * getDataList appends rows instead of replacing them. A follow click sends the opposite state to
 * the server, then updates that row and redraws the list.
 */
package com.prideren.leparent.module.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.Unbinder;

import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseSwipeBackFragment;
import com.prideren.leparent.common.Utils;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.UserFocusResp;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.widget.mutilstatelayout.MultiStateLayout;
import com.prideren.leparent.widget.topbar.TitleToolbar;

import java.util.ArrayList;
import java.util.List;

public class SearchSchoolBusListFragment extends BaseSwipeBackFragment {

    @BindView(R.id.title_searchDetail)
    TitleToolbar titleToolbar;

    @BindView(R.id.rv_recyclerSearchDetail)
    RecyclerView rvRecycler;

    @BindView(R.id.myFocusEmptyLayout)
    MultiStateLayout emptyLayout;

    @BindView(R.id.myFocusRefreshLayout)
    SmartRefreshLayout refreshLayout;

    Unbinder unbinder;

    private String schoolName;

    /**
     * Shared by every newInstance call: later calls replace its arguments instead of building a
     * new fragment, so the list fields below carry over between searches.
     */
    public static SearchSchoolBusListFragment fragment;

    /**
     * Sent as a string in every list request; paging rests on pages of this size.
     */
    private static final String PAGE_SIZE = "20";

    /**
     * The adapter is built on this list and refreshed with it, so clearing or appending here
     * changes what the rows show.
     */
    private List<UserFocusResp.DataBean> dataList = new ArrayList<>();

    private FocusAdapter adapter;

    /**
     * One-based page number of the last request; raised before a load-more and lowered again if
     * that request fails.
     */
    private int pageIndex = 1;
    /**
     * True while the current request is a load-more, whose rows are appended and which skips the
     * full-screen loading and empty states.
     */
    private boolean isRefreshMore = false;
    /**
     * Set after each successful response; the load-more listener does nothing while it is false,
     * which holds until the first page reports more rows.
     */
    private boolean isHasMore = false;

    /**
     * Both values are read back from the arguments later: school_name once in onViewCreated,
     * area_id at each request.
     */
    public static SearchSchoolBusListFragment newInstance(String area_id, String school_name) {

        if (SearchSchoolBusListFragment.fragment == null) {
            SearchSchoolBusListFragment.fragment = new SearchSchoolBusListFragment();
        }

        Bundle args = new Bundle();
        args.putString("area_id", area_id);
        args.putString("school_name", school_name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read once per view and used both as the schName parameter and as the title, so initView
        // must run after it.
        schoolName = getArguments().getString("school_name", "");
        // The reused instance starts each search at the first page.
        pageIndex = 1;
        isRefreshMore = false;
        isHasMore = false;

        initView();

        getDataList();
    }

    private void getDataList() {

        if (!isRefreshMore) {
            showLoading();
        }
        // Read at each request, so a newInstance call before the next page changes the area for
        // later pages.
        String areaId = getArguments().getString("area_id", "");

        HttpParams params = new HttpParams();
        params.put("areaId", areaId);
        params.put("schName", schoolName);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", PAGE_SIZE);

        OkGoUtil.postRequest(Urls.GET_BUS_LIST, params, new TypeToken<HttpResult<UserFocusResp>>() {
        }, new RxObserver<UserFocusResp>(this) {
            @Override
            public void _onNext(UserFocusResp resp) {
                hideLoading();
                // On the first page the old rows are cleared before adding. On a load-more the new
                // rows go after the ones already shown.
                if (resp != null && resp.data != null) {
                    emptyLayout.showContent();
                    if (!isRefreshMore) {
                        dataList.clear();
                    }
                    dataList.addAll(resp.data);
                    adapter.setNewData(dataList);

                } else {
                    // An empty load-more response leaves the rows already shown in place.
                    if (!isRefreshMore) {
                        //列表无数据
                        emptyLayout.showEmpty(R.string.text_message_center_empty);

                    }
                }

                // Ends any running load-more footer animation before the no-more check below.
                if (!refreshLayout.isLoadmoreFinished()) {
                    refreshLayout.finishLoadmore(true);
                }

                // With a total of 45 and pages of 20, the size is 20 and then 40, both under 45,
                // so more pages remain; after the third page it is 45, and the footer switches to
                // its no-more-data state.
                if (dataList.size() >= Integer.parseInt(resp.getTotalCount())) {
                    isHasMore = false;
                    refreshLayout.finishLoadmoreWithNoMoreData();
                } else {
                    isHasMore = true;

                }
            }

            @Override
            public void _onError(ApiException e) {
                Logger.e("关联的校车运营公司 --接口请求失败：" + e.getDisplayMessage());

                hideLoading();
                // A failed load-more ends its footer, keeps the rows shown and asks for the same
                // page next time.
                if (isRefreshMore) {
                    pageIndex--;
                    refreshLayout.finishLoadmore(false);
                    return;
                }
                //错误
                emptyLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.e("重试 -- 关联的校车运营公司");
                        isRefreshMore = false;
                        pageIndex = 1;
                        getDataList();
                    }
                });
            }
        });
    }


    /**
     * Pull-to-refresh and overscroll are off, so load-more at the bottom is the only gesture that
     * fetches data after the first page.
     */
    private void initView() {

        refreshLayout.setEnableRefresh(false);

        refreshLayout.setEnableOverScrollDrag(false);

        refreshLayout.setOnLoadmoreListener(refreshLayout -> {
            if (isHasMore) {
                isRefreshMore = true;
                pageIndex++;
                getDataList();
            }

        });


        //标题栏后退按钮
        RxView.clicks(titleToolbar.getBackTextView()).subscribe(o -> {
            // Empties the row list before leaving, so the reused instance keeps no rows from this
            // search.
            dataList.clear();
            pop();
        });
        //标题栏
        titleToolbar.setTitle(schoolName);

        rvRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FocusAdapter(dataList);

        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The position indexes dataList directly, which is the same list the adapter shows.
            UserFocusResp.DataBean focusItem = dataList.get(position);
            switch (view.getId()) {

                case R.id.tv_authStateItem:

                    //校验连点行为
                    if (System.currentTimeMillis() - lastClickItemTimestamp < maxTimeMillis) return;
                    lastClickItemTimestamp = System.currentTimeMillis();

                    focusCompany(focusItem);
                    break;

                case R.id.btn_askUsFocus:
                    // Passes the company id and name to the consult page, then records a trace
                    // event.
                    start(AddBusCounselFragment.newInstance(focusItem.id, focusItem.name));

                    getTraceHelper().saveCustomTrace("busCompanyClickConsult");

                    break;
                case R.id.btn_callUsFocus:
                    // The number is dialled only when the row exists and lxfs is not empty;
                    // otherwise a toast is shown. The trace event is recorded in both cases.
                    UserFocusResp.DataBean dataBean = adapter.getItem(position);
                    if (dataBean != null && !TextUtils.isEmpty(dataBean.lxfs)) {
                        PhoneUtils.dial(dataBean.lxfs);
                    } else {
                        ToastUtils.showShort("电话号码为空！");
                    }

                    getTraceHelper().saveCustomTrace("busCompanyContactUs");

                    break;
            }
        });
        rvRecycler.setAdapter(adapter);
    }

    /**
     * Sends the opposite of the row's current follow state to the server and records the matching
     * trace event before the request. The row only changes when the server confirms.
     */
    private void focusCompany(UserFocusResp.DataBean item) {

        String followState = "";

        // follow must be non-null here. Only "1" counts as followed, so any other value makes this
        // click a follow.
        if (item.follow.equals("1")) {
            followState = "0";

            getTraceHelper().saveCustomTrace("busCompanyCancleAttention");
        } else {
            followState = "1";

            getTraceHelper().saveCustomTrace("busCompanyAttention");
        }

        HttpParams params = new HttpParams();
        params.put("entId", item.id);
        params.put("follow", followState);

        // An effectively final copy, so the anonymous observer can read it.
        String finalFollowState = followState;
        OkGoUtil.getRequest(Urls.FOCUS_COMPANY, params, new TypeToken<HttpResult<String>>() {
        }, new RxObserver<String>(SearchSchoolBusListFragment.this) {
            @Override
            public void _onNext(String state) {
                // Only the string "1" counts as success. A redraw of the whole list then lets
                // convert show the new button text and background.
                if (TextUtils.equals("1", state)) {
                    ToastUtils.showShort("操作成功");

                    item.follow = finalFollowState;
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showShort("操作失败");
                }

            }

            @Override
            public void _onError(ApiException e) {
                ToastUtils.showShort(e.getDisplayMessage());
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.search_school_bus_list;
    }


    /**
     * Binds each company row with my_focus_item. It sets the follow button from the follow flag,
     * fills the text fields and registers the three buttons for child clicks.
     */
    class FocusAdapter extends BaseQuickAdapter<UserFocusResp.DataBean, BaseViewHolder> {


        public FocusAdapter(@Nullable List<UserFocusResp.DataBean> data) {
            super(R.layout.my_focus_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserFocusResp.DataBean item) {

            // The same rule as focusCompany: "1" shows the unfollow text on the gray button, any
            // other value shows the follow text on the yellow one.
            if (item.follow.equals("1")) {

                //已关注
                helper.setText(R.id.tv_authStateItem, "取消关注");
                helper.getView(R.id.tv_authStateItem).setBackgroundResource(R.drawable.shape_btn_gray_light_radius5);

            } else {

                //未关注
                helper.setText(R.id.tv_authStateItem, "关注");
                helper.getView(R.id.tv_authStateItem).setBackgroundResource(R.drawable.shape_btn_yellow_radius5);

            }

            helper.setText(R.id.tv_focusCompanyName, Utils.compatNullString(item.name));

            helper.setText(R.id.tv_contactFocusItem, Utils.compatNullString(item.lxrmc));

            helper.setText(R.id.tv_addressFocusItem, Utils.compatNullString(item.address));

            helper.setText(R.id.tv_desSampleItem, Utils.compatNullString(item.desc));

            // Without these registrations, the child click listener set in initView would not
            // receive taps on these three views.
            helper.addOnClickListener(R.id.tv_authStateItem);
            helper.addOnClickListener(R.id.btn_callUsFocus);
            helper.addOnClickListener(R.id.btn_askUsFocus);
        }
    }


    class FocusState extends HttpResult<Integer> {
    }
}
