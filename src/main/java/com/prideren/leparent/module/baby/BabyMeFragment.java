/*
 * Lets the user choose which parent relationship they hold to one child. onViewCreated reads the
 * child from the arguments, builds the toolbar and list, and calls getParents to load the
 * relationships. Only when that load succeeds with rows does getMeAndBaby run, marking the
 * relationship already saved for this child. Tapping a row moves the mark, and the toolbar's OK
 * button posts the child id with the marked relationship id, then closes on success. The marked id
 * lives in the fragment field checkedId, which is written through the adapter's setCheckedId and
 * read both by row drawing and by the save request.
 */
package com.prideren.leparent.module.baby;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseSwipeBackFragment;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BBaby;
import com.prideren.leparent.entity.BParent;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.widget.mutilstatelayout.MultiStateLayout;
import com.prideren.leparent.widget.topbar.TitleToolbar;

import java.util.ArrayList;
import java.util.List;

public class BabyMeFragment extends BaseSwipeBackFragment {

    @BindView(R.id.title_toolbar)
    TitleToolbar titleToolbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private BabyMeAdapter mAdapter;

    private List<BParent> mParents = new ArrayList<>();

    /**
     * Relationship id of the marked row; while it is empty, no row shows a mark.
     */
    private String checkedId = "";


    private BBaby mBaby;

    private BParent mCurrenParent;

    @BindView(R.id.MultiStateLayout)
    MultiStateLayout multiStateLayout;

    public static BabyMeFragment newInstance(BBaby baby) {
        BabyMeFragment fragment = new BabyMeFragment();
        Bundle args = new Bundle();
        args.putSerializable("baby", baby);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored by newInstance as a Serializable; the requests below use its id.
        mBaby = (BBaby) getArguments().get("baby");
        initTitleBar();
        initRecycleView();
        getParents();
    }

    private void initTitleBar() {

        // The back button closes without saving; OK saves the marked choice.
        titleToolbar.setToolbarClickListener(v -> {
            switch (v.getId()) {
                case R.id.title_back:
                    pop();
                    break;
                case R.id.title_ok:
                    setMeAndBaby();
                    break;
                default:
                    break;
            }
        });

    }

    private void initRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new BabyMeAdapter(mParents);
        recyclerView.setAdapter(mAdapter);
        // Positions index mParents, which is kept as the adapter's data list, so the tapped row
        // and the stored parent match.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            mAdapter.setCheckedId(mParents.get(position).relationshipId);
            mCurrenParent = mParents.get(position);
        });
    }

    private void getParents() {
        OkGoUtil.postRequest(Urls.GET_PARENTS,
                null,
                new TypeToken<HttpResult<List<BParent>>>() {
                }, new RxObserver<List<BParent>>(this) {
                    @Override
                    public void _onNext(List<BParent> parents) {
                        // With no relationships there is nothing to choose, so the empty view
                        // shows and the saved choice is not fetched.
                        if(parents==null||parents.isEmpty()){
                            multiStateLayout.showEmpty();
                        }else {
                            multiStateLayout.showContent();
                            mParents = parents;
                            mAdapter.setNewData(mParents);
                            // Called only after the rows are in place, so the mark it sets is
                            // drawn on them.
                            getMeAndBaby();
                        }
                    }

                    @Override
                    public void _onError(ApiException e) {
                        // The error view's retry repeats the whole load.
                        multiStateLayout.showError(view->{
                            getParents();
                        });
                    }
                });
    }



    /**
     * Asks which relationship is saved for this child; a null result leaves no row marked.
     */
    private void getMeAndBaby() {
        HttpParams params = new HttpParams();
        params.put("childId", mBaby.id);

        OkGoUtil.postRequest(Urls.GET_ME_AND_BABY,
                params,
                new TypeToken<HttpResult<BParent>>() {
                }, new RxObserver<BParent>(this,true,false) {
                    @Override
                    public void _onNext(BParent bParent) {
                        if(bParent!=null){
                            mCurrenParent = bParent;
                            // setCheckedId also redraws all rows, which moves the mark.
                            mAdapter.setCheckedId(bParent.relationshipId);
                        }
                    }

                    @Override
                    public void _onError(ApiException e) {

                    }
                });
    }



    /**
     * Posts the child id and checkedId; checkedId is still empty if no row was marked.
     */
    private void setMeAndBaby() {
        HttpParams params = new HttpParams();
        params.put("childId", mBaby.id);
        params.put("relationshipId", checkedId);

        OkGoUtil.postRequest(Urls.SET_ME_AND_BABY,
                params,
                new TypeToken<HttpResult<Boolean>>() {
                }, new RxObserver<Boolean>(this) {
                    @Override
                    public void _onNext(Boolean aBoolean) {
                        // Any successful reply shows a toast and returns to the previous screen.
                        ToastUtils.showShort("设置成功");
                        pop();
                    }

                    @Override
                    public void _onError(ApiException e) {

                    }
                });
    }


    /**
     * An inner class, so it reads and writes the fragment's checkedId directly.
     */
    private class BabyMeAdapter extends BaseQuickAdapter<BParent, BaseViewHolder> {


        public BabyMeAdapter(List<BParent> data) {
            super(R.layout.baby_me_item, data);

        }

        @Override
        protected void convert(BaseViewHolder helper, BParent item) {
            helper.setText(R.id.name, item.relationship);


            // A row shows the tick only when checkedId is set and equals its relationshipId. For
            // example, with checkedId "7", only the row whose relationshipId is "7" shows it.
            if (!StringUtils.isEmpty(checkedId)) {

                if (checkedId.equals(item.relationshipId)) {
                    helper.getView(R.id.img).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.img).setVisibility(View.GONE);
                }
            } else {
                helper.getView(R.id.img).setVisibility(View.GONE);
            }
        }

        /**
         * A full redraw, since the previously marked row must be cleared as well as the new one
         * set.
         */
        public void setCheckedId(String relationshipId) {
            checkedId = relationshipId;
            notifyDataSetChanged();
        }


    }


    @Override
    public int getLayoutId() {
        return R.layout.baby_me_fragment;
    }
}
