/*
 * Lists the parents this user has authorized, and lets the user revoke one after a confirm dialog.
 * onViewCreated sets up the adapter over mParents, then getAuthList fetches the list into
 * mParents. The cancel button on each row opens a dialog whose confirm calls cancelAuthItem.
 * cancelAuthItem posts that parent's id and removes the entry on success. mParents is the
 * adapter's backing list, so loading, removal and display all work on the same list.
 */
package com.prideren.leparent.module.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseSwipeBackFragment;
import com.prideren.leparent.common.DialogUtil;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BBaby;
import com.prideren.leparent.entity.ParentBean;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.widget.mutilstatelayout.MultiStateLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 监护人:个人设置-授权管理
 */

public class MyAuthFragment extends BaseSwipeBackFragment {

    @BindView(R.id.MultiStateLayout)
    MultiStateLayout multiStateLayout;
    @BindView(R.id.rv_recyclerViewAuth)
    RecyclerView recyclerView;

    private BBaby mBaby;
    /**
     * The same list object is handed to the adapter, so the load and removal code change it in
     * place rather than replacing it.
     */
    private List<ParentBean> mParents = new ArrayList<>();
    private AuthAdapter mAdapter;
    private String checkedId = "";

    public static MyAuthFragment newInstance() {
        MyAuthFragment fragment = new MyAuthFragment();
        Bundle args = new Bundle();
        args.putSerializable("baby", "");
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBaby = (BBaby) getArguments().get("");
        // The adapter must exist before getAuthList, because its success callback calls
        // mAdapter.setNewData.
        initRecycleView();
        getAuthList();

    }


    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new AuthAdapter(mParents);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Drops a tap that comes within maxTimeMillis of the last accepted one, so one quick
            // double tap opens a single dialog.
            if (System.currentTimeMillis() - lastClickItemTimestamp < maxTimeMillis) {
                return;
            }
            lastClickItemTimestamp = System.currentTimeMillis();

            DialogUtil.showTipDialog(getContext(), "提示", "取消后，对方将不能看到您的宝贝信息", null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The item is looked up by position only when the dialog is
                            // confirmed.
                            cancelAuthItem(mAdapter.getItem(position));
                        }
                    }, "取消", "确定").show();

        });

    }

    /**
     * 获取授权列表
     */
    private void getAuthList() {
        // Sends no query parameters. A null or empty result shows the empty state, and a failure
        // shows an error view whose retry calls this method again.
        OkGoUtil.getRequest(Urls.GET_AUTHORIZATIONS, null, new TypeToken<HttpResult<List<ParentBean>>>() {
        }, new RxObserver<List<ParentBean>>(this) {
            @Override
            public void _onNext(List<ParentBean> parentBeans) {
                if (parentBeans == null || parentBeans.isEmpty()) {
                    multiStateLayout.showEmpty("暂无授权信息");
                } else {
                    multiStateLayout.showContent();
                    // Clearing and refilling mParents before setNewData keeps the adapter and this
                    // fragment on one list instance.
                    mParents.clear();
                    mParents.addAll(parentBeans);
                    mAdapter.setNewData(mParents);
                }
            }

            @Override
            public void _onError(ApiException e) {
                multiStateLayout.showError(v -> getAuthList());
            }
        });
    }


    /**
     * 取消授权
     */
    private void cancelAuthItem(ParentBean data) {
        HttpParams params = new HttpParams();
        params.put("parentId", data.parentId);
        OkGoUtil.postRequest(Urls.DELETE_AUTH, params, new TypeToken<HttpResult<Boolean>>() {
        }, new RxObserver<Boolean>(this) {
            @Override
            public void _onNext(Boolean result) {
                ToastUtils.showShort("取消授权成功");
                // data is the instance taken from the adapter, so it is in mParents. When the last
                // entry is removed, the empty state replaces the list instead of a refresh.
                mParents.remove(data);
                if (mParents.size() == 0) {
                    multiStateLayout.showEmpty("暂无授权信息");
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void _onError(ApiException e) {
                ToastUtils.showShort(e.getDisplayMessage());
            }
        });
    }

    /**
     * Binds each row to the parent's mobile and configName. It registers btn_cancelAuth so that
     * its taps reach the item child click listener set in initRecycleView.
     */
    private class AuthAdapter extends BaseQuickAdapter<ParentBean, BaseViewHolder> {

        public AuthAdapter(List data) {
            super(R.layout.my_auth_item, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, ParentBean bean) {
            holder.setText(R.id.tv_authPhoneItem, bean.mobile);
            holder.setText(R.id.tv_authNameItem, bean.configName);
            holder.addOnClickListener(R.id.btn_cancelAuth);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_auth_fragment;
    }
}
