/*
 * Shows a paged list of followed companies, with consult, call and unfollow actions on each row.
 * onViewCreated wires the refresh layout and adapter, resets paging and loads page one.
 * getFocusData shares pageIndex, isRefreshMore and isHasMore with the load-more listener, so each
 * reply either replaces dataList or appends to it. The adapter holds that same dataList, so a
 * click position indexes it directly. A successful unfollow reloads the list from page one.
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

import java.util.ArrayList;
import java.util.List;

public class MyFocusFragment extends BaseSwipeBackFragment {

    @BindView(R.id.rv_recyclerFocus)
    RecyclerView rvRecyclerFocus;

    private FocusAdapter adapter;
    /**
     * Shared with the adapter, so it is cleared and refilled in place, never replaced by another
     * list.
     */
    private List<UserFocusResp.DataBean> dataList = new ArrayList<>();
    /**
     * One-based page number sent as pageIndex. The load-more listener raises it before its
     * request, and a failed load-more lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Set from each reply by comparing the dataList size with the server's total count. The
     * load-more listener does nothing while it is false.
     */
    private boolean isHasMore;
    /**
     * Marks the current request as a load-more. It then skips the loading view, appends rows
     * instead of replacing them, and turns an error into a failed footer instead of the error
     * page.
     */
    private boolean isRefreshMore;

    @BindView(R.id.myFocusEmptyLayout)
    MultiStateLayout emptyLayout;
    @BindView(R.id.myFocusRefreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Static holder reused by newInstance, so the same fragment and its dataList outlive any one
     * view of it.
     */
    public static MyFocusFragment fragment;

    /**
     * Returns the instance held in the static field and creates it only on the first call. Later
     * calls get the same fragment with its list, which it loads again from the first page.
     */
    public static MyFocusFragment newInstance() {
        if (fragment == null) {
            fragment = new MyFocusFragment();
        }
        return fragment;
    }

    Unbinder unbinder;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Paging is reset here because the reused instance may still hold values from an earlier
        // view. initView must run first, since the reply handler uses adapter and refreshLayout.
        pageIndex = 1;
        isRefreshMore = false;
        isHasMore = false;
        getFocusData();
    }

    private void getFocusData() {
        if (!isRefreshMore) {
            // Only a first-page load covers the screen with the loading view; load-more relies on
            // the list footer.
            showLoading();
        }

        HttpParams params = new HttpParams();
        params.put("pageIndex", pageIndex + "");
        // Pages hold 20 rows, so page 3 asks for rows 41 to 60.
        params.put("pageSize", "20");

        OkGoUtil.getRequest(Urls.GET_MY_FOCUS, params, new TypeToken<HttpResult<UserFocusResp>>() {
        }, new RxObserver<UserFocusResp>(this) {
            @Override
            public void _onNext(UserFocusResp userFocusResp) {
                hideLoading();
                // A null reply, null data or an empty page all show the empty state and leave
                // dataList unchanged.
                if (userFocusResp != null && userFocusResp.data != null && userFocusResp.data.size() > 0) {
                    emptyLayout.showContent();

                    // A first-page reply replaces the rows, and a load-more reply appends to them.
                    if (!isRefreshMore) {
                        dataList.clear();
                    }
                    dataList.addAll(userFocusResp.data);
                    /*一旦有数据返回，默认将状态设置为已关注*/
                    for (UserFocusResp.DataBean dataBean : dataList) {
                        dataBean.follow = "1";
                    }
                    // Hands the shared list back to the adapter so it redraws every row.
                    adapter.setNewData(dataList);
                } else {
                    emptyLayout.showEmpty();
                }
                // Ends whichever indicator is running, so a finished request does not leave a
                // spinner showing.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(true);
                }
                if (!refreshLayout.isLoadmoreFinished()) {
                    refreshLayout.finishLoadmore(true);
                }
                // The total count arrives as a string and is parsed on each reply. With a total of
                // 45, page one leaves 20 rows, and since 20 < 45 load-more stays on. After page
                // three there are 45 rows, and since 45 >= 45 the footer is closed and marked
                // finished.
                if (dataList.size() >= Integer.parseInt(userFocusResp.getTotalCount())) {
                    isHasMore = false;
                    refreshLayout.finishLoadmore(true);
                    refreshLayout.setLoadmoreFinished(true);
                } else {
                    isHasMore = true;
                    refreshLayout.setLoadmoreFinished(false);
                }
            }

            @Override
            public void _onError(ApiException e) {
                hideLoading();
                Logger.e("我的关注接口请求失败：" + e.getDisplayMessage());
                // A failed load-more ends its footer, keeps the rows shown and asks for the same
                // page next time.
                if (isRefreshMore) {
                    pageIndex--;
                    refreshLayout.finishLoadmore(false);
                    return;
                }
                // A first-page failure swaps in the error view. Its retry restarts at page one,
                // with the loading view shown again.
                emptyLayout.showError(v -> {
                    Logger.e("重试 -- 我的关注接口");
                    isRefreshMore = false;
                    pageIndex = 1;
                    getFocusData();
                });
            }
        });
    }

    private void initView() {
        // Pull-to-refresh is off, so the only gesture is load-more at the bottom of the list.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setOnLoadmoreListener(refreshLayout -> {
            // Does nothing once the last reply reached the total. Otherwise the page is raised
            // before the request, and the error handler undoes that if the request fails.
            if (isHasMore) {
                isRefreshMore = true;
                pageIndex++;
                getFocusData();
            }
        });

        rvRecyclerFocus.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FocusAdapter(dataList);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Drops a click that comes less than maxTimeMillis after the last accepted one. Only
            // accepted clicks move the timestamp, so repeated tapping does not keep extending the
            // block.
            if (System.currentTimeMillis() - lastClickItemTimestamp < maxTimeMillis) {
                return;
            } else {
                lastClickItemTimestamp = System.currentTimeMillis();
            }
            // position is an adapter position, and it indexes dataList because the adapter shows
            // that same list.
            UserFocusResp.DataBean focusItem = dataList.get(position);

            switch (view.getId()) {
                case R.id.btn_askUsFocus://咨询
                    // Opens the consult page with this company's id and name, then records the
                    // trace.
                    start(AddBusCounselFragment.newInstance(focusItem.id, focusItem.name));
                    getTraceHelper().saveCustomTrace("busCompanyClickConsult");
                    break;
                case R.id.btn_callUsFocus://拨打电话
                    // adapter.getItem reads the same list, so this is the same row as focusItem. A
                    // null or empty lxfs shows a toast instead of dialing, and the trace is saved
                    // either way.
                    UserFocusResp.DataBean dataBean = adapter.getItem(position);
                    if (dataBean != null && !TextUtils.isEmpty(dataBean.lxfs)) {
                        PhoneUtils.dial(dataBean.lxfs);
                    } else {
                        ToastUtils.showShort("电话号码为空！");
                    }
                    getTraceHelper().saveCustomTrace("busCompanyContactUs");
                    break;
                case R.id.tv_authStateItem://取消关注
                    // Only a row whose follow is "1" sends the unfollow request; any other value
                    // ignores the tap.
                    if (focusItem.follow.equals("1")) {
                        focusCompany(focusItem);
                        getTraceHelper().saveCustomTrace("busCompanyCancleAttention");
                    }
                    break;
            }

        });
        rvRecyclerFocus.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_focus;
    }

    /**
     * Sends follow "0" for the company's entId. Only a reply of exactly "1" counts as success, and
     * it reloads the list from the first page.
     */
    private void focusCompany(UserFocusResp.DataBean focusItem) {
        HttpParams params = new HttpParams();
        params.put("entId", focusItem.id);
        params.put("follow", "0");

        OkGoUtil.getRequest(Urls.FOCUS_COMPANY, params, new TypeToken<HttpResult<String>>() {
        }, new RxObserver<String>(this) {
            @Override
            public void _onNext(String resp) {
                // TextUtils.equals accepts null, so a null reply falls through to the failure
                // toast.
                if (TextUtils.equals("1", resp)) {
                    //刷新关注数据
                    pageIndex = 1;
                    // Clearing isRefreshMore makes the reload show the loading view and replace
                    // the rows instead of appending to them.
                    isRefreshMore = false;
                    getFocusData();
                    ToastUtils.showShort("操作成功");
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

    /**
     * Binds each DataBean to one row and registers the three child views whose taps reach the
     * fragment's item child click listener.
     */
    class FocusAdapter extends BaseQuickAdapter<UserFocusResp.DataBean, BaseViewHolder> {

        public FocusAdapter(@Nullable List<UserFocusResp.DataBean> data) {
            super(R.layout.my_focus_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserFocusResp.DataBean item) {
            // A follow of "1" gets the first label on a light gray background. Any other value
            // gets the second label on a yellow background.
            if (item.follow.equals("1")) {
                helper.setText(R.id.tv_authStateItem, "取消关注");
                helper.getView(R.id.tv_authStateItem).setBackgroundResource(R.drawable.shape_btn_gray_light_radius5);
            } else {
                helper.setText(R.id.tv_authStateItem, "已取消");
                helper.getView(R.id.tv_authStateItem).setBackgroundResource(R.drawable.shape_btn_yellow_radius5);
            }

            helper.setText(R.id.tv_focusCompanyName, Utils.compatNullString(item.name));
            helper.setText(R.id.tv_contactFocusItem, Utils.compatNullString(item.lxrmc));
            helper.setText(R.id.tv_addressFocusItem, Utils.compatNullString(item.address));
            helper.setText(R.id.tv_desSampleItem, Utils.compatNullString(item.desc));

            // Each id registered here reaches the click listener, which acts only on ids that have
            // a case in its switch.
            helper.addOnClickListener(R.id.tv_authStateItem);
            helper.addOnClickListener(R.id.btn_callUsFocus);
            helper.addOnClickListener(R.id.btn_askUsFocus);
        }

    }
}
