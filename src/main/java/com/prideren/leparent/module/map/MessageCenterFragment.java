/*
 * Shows a paged list of messages from the server, with pull-to-refresh, load-more, and empty and
 * error states. initView wires the listeners and starts the first load. Each load goes through
 * getNetData, which posts pageIndex, PAGE_SIZE and the fixed endTime cutoff. The response handler
 * replaces dataList or appends to it depending on isRefreshMore, then compares the row count with
 * totalCount to set isHasMore, which gates further load-more requests. The adapter keeps its own
 * copy of the rows.
 */
package com.prideren.leparent.module.map;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.prideren.base.utils.TimeUtil;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseFragment;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.http.MessageBean;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.utils.eventbus.Event;
import com.prideren.leparent.utils.eventbus.EventBusUtil;
import com.prideren.leparent.widget.mutilstatelayout.MultiStateLayout;
import com.prideren.leparent.widget.topbar.TitleToolbar;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterFragment extends BaseFragment implements TitleToolbar.OnToolbarItemClickListener {

    @BindView(R.id.messageTileToolbar)
    TitleToolbar titleBar;

    @BindView(R.id.messageRecycleView)
    RecyclerView recyclerView;

    @BindView(R.id.messageRefreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.messageEmptyLayout)
    MultiStateLayout emptyLayout;

    /**
     * Cutoff sent as endTime. It is set on the first load, on refresh and on retry, and reused
     * unchanged for every following page.
     */
    private String currentTime;

    private MessageAdapter adapter;

    /**
     * True while the pending request is a load-more: rows are then appended rather than replaced,
     * an empty page leaves the current view alone, and an error rolls the page back.
     */
    private boolean isRefreshMore = false;

    /**
     * Set only by a successful response, by comparing the rows held with totalCount; while it is
     * false, load-more sends nothing.
     */
    private boolean isHasMore = false;

    /**
     * One-based page number sent with each request.
     */
    private int pageIndex = 1;

    /**
     * 100 rows per request, larger than the shared search page size of 20.
     */
    private static final String PAGE_SIZE = "100";

    /**
     * All rows loaded since the last refresh; the adapter receives copies.
     */
    private List<MessageBean.DataBean> dataList = new ArrayList<>();

    public static MessageCenterFragment newInstance() {
        MessageCenterFragment fragment = new MessageCenterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_center;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onToolbarItemClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                getActivity().onBackPressed();
                break;
        }
    }

    private void initView() {
        titleBar.setToolbarClickListener(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh(RefreshLayout refreshlayout) {
                isRefreshMore = false;
                pageIndex = 1;
                currentTime = getCurrentTime();
                // Refresh re-enables the footer, which a full result may have switched to
                // no-more-data.
                refreshLayout.setLoadmoreFinished(false);
                getNetData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override public void onLoadmore(RefreshLayout refreshlayout) {
                // Once a response has reached totalCount, no request is sent, the footer is ended
                // and pageIndex stays unchanged.
                if (!isHasMore) {
                    refreshlayout.finishLoadmore();
                    return;
                }
                isRefreshMore = true;
                pageIndex++;
                getNetData();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MessageAdapter();
        recyclerView.setAdapter(adapter);
        currentTime = getCurrentTime();
        getNetData();
        // Posts an Event carrying 2 each time the view is created.
        EventBusUtil.sendEvent(new Event<>(2));
    }


    private void getNetData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("pageSize", PAGE_SIZE);
        httpParams.put("pageIndex", pageIndex);
        httpParams.put("endTime", currentTime);
        // AutoDispose ends the subscription according to the activity's lifecycle, so callbacks
        // stop arriving for a closed screen.
        OkGoUtil.postRequest(Urls.GET_MESSAGE_CENTER_DATA,httpParams,new TypeToken<HttpResult<MessageBean>>(){})
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getActivity())))
            .subscribeWith(new RxObserver<MessageBean>(this) {
                @Override public void _onNext(MessageBean bean) {
                    // An empty page shows the empty state only on a first-page load; an empty
                    // load-more leaves the rows shown.
                    if (bean.getData() != null && bean.getData().size() > 0) {
                        if (emptyLayout != null) {
                            emptyLayout.showContent();
                        }
                        if (!isRefreshMore) {
                            dataList.clear();
                        }
                        dataList.addAll(bean.getData());
                        // Hands over the whole accumulated list; setData copies it and redraws
                        // every row.
                        adapter.setData(dataList);
                    } else {
                        if (!isRefreshMore) {
                            emptyLayout.showEmpty(R.string.text_message_center_empty);
                        }
                    }
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.finishRefresh(true);
                    }
                    if (!refreshLayout.isLoadmoreFinished()) {
                        refreshLayout.finishLoadmore(true);
                    }
                    // With totalCount "250" and 100 rows per page, pages 1 and 2 leave 100 and 200
                    // rows, so isHasMore stays true; page 3 brings 250, so it turns false and the
                    // footer shows no more data.
                    if (dataList.size() >= Integer.parseInt(bean.getTotalCount())) {
                        isHasMore = false;
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    } else {
                        isHasMore = true;
                    }

                }

                @Override public void _onError(ApiException e) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.finishRefresh(true);
                    }
                    if (!refreshLayout.isLoadmoreFinished()) {
                        refreshLayout.finishLoadmore(true);
                    }
                    // A failed load-more keeps the rows shown and asks for the same page next time.
                    if (isRefreshMore) {
                        pageIndex--;
                        return;
                    }
                    // A failed first load or refresh replaces the list with an error view; tapping
                    // it restarts from page 1 with a fresh cutoff.
                    emptyLayout.showError(R.string.text_deault_empty, new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            Logger.e("信息中心-重新获得的数据");
                            isRefreshMore = false;
                            pageIndex = 1;
                            currentTime = getCurrentTime();
                            getNetData();
                        }
                    });
                }
            });
    }

    public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {

        private List<MessageBean.DataBean> list = new ArrayList<>();

        public MessageAdapter() {
        }

        /**
         * Clearing before adding copies the rows, so later changes to the fragment's list reach
         * the screen only through the next setData.
         */
        public void setData(List<MessageBean.DataBean> list) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_center, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.itemMessageText.setText(list.get(position).getContent());
            holder.itemMessageTime.setText(list.get(position).getNoticeTime());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class Holder extends RecyclerView.ViewHolder implements View.OnClickListener{

            @BindView(R.id.itemMessageTime)
            TextView itemMessageTime;

            @BindView(R.id.itemMessageText)
            TextView itemMessageText;

            public Holder(View itemView) {
                super(itemView);
                // Binding here fills itemMessageTime and itemMessageText before onBindViewHolder
                // uses them.
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void onClick(View view) {

            }
        }
    }

    private String getCurrentTime() {
        // Fourteen digits, year through second, the format sent as endTime.
        return TimeUtil.getCurrentDateTime("yyyyMMddHHmmss");
    }

}
