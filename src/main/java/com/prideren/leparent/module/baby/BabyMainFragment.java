/*
 * Shows the parent's children as a horizontal row of heads, with the selected child's name,
 * school, photo and review marker below, and buttons that open that child's detail screens. The
 * list comes from BabyHelper. refreshBabyList fetches it over the network on lazy init, on retries
 * and on events, while refreshBabyView rereads the helper's list each time the tab becomes
 * visible. mBabyList, mCurrentBabyIndex and mCurrentBaby hold the shared selection, and every path
 * that changes them then calls setViewByBaby to redraw. The state layout switches between the
 * content, empty, offline and error views.
 */
package com.prideren.leparent.module.baby;

import android.content.Intent;
import android.os.Bundle;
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
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.barlibrary.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseMainFragment;
import com.prideren.leparent.common.BabyHelper;
import com.prideren.leparent.common.DialogUtil;
import com.prideren.leparent.common.HawkUtils;
import com.prideren.leparent.entity.BBaby;
import com.prideren.leparent.module.parent.ParentMainFragment;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.utils.eventbus.Event;
import com.prideren.leparent.widget.dialog.BaseDialog;
import com.prideren.leparent.widget.mutilstatelayout.MultiStateLayout;

import java.util.ArrayList;
import java.util.List;

public class BabyMainFragment extends BaseMainFragment {


    @BindView(R.id.img_add)
    ImageView imgAdd;
    @BindView(R.id.top_recycle_view)
    RecyclerView mTopRecyclerView;
    @BindView(R.id.img_baby_head)
    ImageView imgBabyHead;
    @BindView(R.id.tv_baby_name)
    TextView tvBabyName;
    @BindView(R.id.view_state)
    View viewState;
    @BindView(R.id.tv_baby_school)
    TextView tvBabySchool;
    @BindView(R.id.btn_baby_info)
    View btnBabyInfo;
    @BindView(R.id.btn_baby_car)
    View btnBabyCar;
    @BindView(R.id.btn_baby_site)
    View btnBabySite;
    @BindView(R.id.btn_baby_record)
    View btnBabyRecord;
    @BindView(R.id.btn_baby_me)
    View btnBabyMe;
    @BindView(R.id.baby_multiStateLayout)
    MultiStateLayout multiStateLayout;
    @BindView(R.id.top_view)
    RelativeLayout topView;
    /**
     * Set in onCreateView and released in onDestroyView; unbinding nulls every bound view field
     * above.
     */
    Unbinder unbinder;

    /**
     * Cast from BabyHelper's list; positions reported by the head adapter are used directly as
     * indices into it.
     */
    private ArrayList<BBaby> mBabyList;
    private BabyTopHeadAdapter topHeadAdapter;
    /**
     * Index of the selected child in mBabyList; reset to 0 whenever a new list is loaded or the
     * count changes.
     */
    private int mCurrentBabyIndex;
    /**
     * Child whose data is on screen and passed to the detail screens; null until a non-empty list
     * has been shown.
     */
    private BBaby mCurrentBaby;


    /**
     * Adapter item count recorded when the tab is hidden, which refreshBabyView compares with the
     * new list size. Starting at 0 means the first visible pass with children always gives the
     * adapter fresh data.
     */
    private int mLastBabyCount = 0;

    public static BabyMainFragment newInstance() {
        Bundle args = new Bundle();
        BabyMainFragment fragment = new BabyMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.baby_main;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The adapter must exist before refreshBabyList's callback calls setNewData on it.
        initHeadRecycleView();
        // Without a connection nothing is fetched; the offline view's retry listener checks again.
        if (NetworkUtils.isConnected()) {
            multiStateLayout.showContent();
            refreshBabyList();
        } else {
            multiStateLayout.showOffline(onClickListener);
        }
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        ImmersionBar.with(_mActivity)
                .transparentStatusBar()
                .init();
        // Rereads the cached list on each return to this tab, so children added or removed
        // elsewhere appear.
        refreshBabyView();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Remembers how many heads were shown, so the next visit can tell whether the list size
        // changed.
        mLastBabyCount = topHeadAdapter.getItemCount();
    }

    /**
     * Redraws from the list held by BabyHelper without a network call. Example: the tab was hidden
     * with 2 children and one was then added, so the size 3 differs from 2; the adapter gets the
     * new list and the first child is selected. With the same size, the current index is kept and
     * the rows are only redrawn.
     */
    private void refreshBabyView() {
        mBabyList = (ArrayList<BBaby>) BabyHelper.getInstance().getBabyList();
        if (mBabyList == null || mBabyList.isEmpty()) {
            showEmptyView();
        } else {
            multiStateLayout.showContent();
            // Covers a visit where the adapter was not yet built.
            if (topHeadAdapter == null) {
                initHeadRecycleView();
            }

            if (mLastBabyCount != mBabyList.size()) {
                mCurrentBabyIndex = 0;
                topHeadAdapter.setNewData(mBabyList);
                topHeadAdapter.setCheckedPos(mCurrentBabyIndex);
            } else {
                topHeadAdapter.notifyDataSetChanged();
            }

            mCurrentBaby = mBabyList.get(mCurrentBabyIndex);
            setViewByBaby();
        }
    }

    /**
     * The empty view's button opens the add-child screen through the parent fragment, as the add
     * icon does.
     */
    private void showEmptyView() {
        multiStateLayout.showEmpty("您还没有绑定任何宝贝哦～", getString(R.string.text_baby_bind_right_now),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((ParentMainFragment) getParentFragment())
                                .start(BabyAddAutoFragment.newInstance(BabyAddAutoFragment.DO_ADD));
                    }
                });
    }

    /**
     * Retry for the offline view: it fetches if the connection is back, otherwise it shows the
     * offline view again with this same listener.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(NetworkUtils.isConnected()) {
                refreshBabyList();
            }else{
                multiStateLayout.showOffline(onClickListener);
            }
        }
    };


    /**
     * 根据宝贝对象来设置布局上的值
     */
    private void setViewByBaby() {
        tvBabyName.setVisibility(View.VISIBLE);
        tvBabySchool.setVisibility(View.VISIBLE);

        // The marker shows while isChecked is false, the same flag that blocks the bus route
        // screen in onViewClicked.
        viewState.setVisibility(mCurrentBaby.isChecked() ? View.GONE : View.VISIBLE);

        // The head photo address is kept in Hawk under the child's id. With none stored, a default
        // picture is chosen by sex: 1 gives the boy image and any other value the girl image,
        // which Glide also uses as its error fallback.
        if (StringUtils.isEmpty(HawkUtils.getString(mCurrentBaby.id))) {
            imgBabyHead.setImageResource(mCurrentBaby.sex == 1 ? R.drawable.ic_head_boy_default : R.drawable.ic_head_girl_default);
        } else {
            Glide.with(_mActivity).load(HawkUtils.getString(mCurrentBaby.id))
                    .apply(RequestOptions.errorOf(mCurrentBaby.sex == 1 ? R.drawable.ic_head_boy_default : R.drawable.ic_head_girl_default)
                    ).into(imgBabyHead);
        }

        tvBabyName.setText(mCurrentBaby.childName);
        tvBabySchool.setText(mCurrentBaby.schoolName);
    }

    /**
     * 初始化宝贝头像recycleview
     */
    private void initHeadRecycleView() {
        // On the first call from onLazyInitView, mBabyList may still be null; the data arrives
        // later through setNewData.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTopRecyclerView.setLayoutManager(linearLayoutManager);
        topHeadAdapter = new BabyTopHeadAdapter(mBabyList);
        mTopRecyclerView.setAdapter(topHeadAdapter);
        // Tapping a head makes it the selected child, moves the check mark, redraws the details
        // and records a studentSwitch trace.
        topHeadAdapter.setOnItemClickListener((adapter, view, position) -> {
            mCurrentBabyIndex = position;
            topHeadAdapter.setCheckedPos(mCurrentBabyIndex);
            mCurrentBaby = mBabyList.get(mCurrentBabyIndex);
            setViewByBaby();
            getTraceHelper().saveCustomTrace("studentSwitch");
        });
    }


    @OnClick({R.id.img_add, R.id.btn_baby_info, R.id.btn_baby_car,
            R.id.btn_baby_site, R.id.btn_baby_record, R.id.btn_baby_me})
    public void onViewClicked(View view) {
        // Every button opens screens through the parent fragment. The add icon works without a
        // child; the rest go through checkBaby first.
        ParentMainFragment parentFragment = (ParentMainFragment) getParentFragment();
        BBaby baby = mCurrentBaby;
        switch (view.getId()) {
            case R.id.img_add:
                parentFragment.start(BabyAddAutoFragment.newInstance(BabyAddAutoFragment.DO_ADD));
                break;
            case R.id.btn_baby_info:
                if (checkBaby()) {
                    parentFragment.startBrotherFragment(BabyInfoFragment.newInstance(baby));
                }
                break;
            case R.id.btn_baby_car:
                if (checkBaby()) {
                    // A child still under review cannot see the bus route, so a dismissable dialog
                    // says so instead.
                    if (baby.isChecked()) {
                        parentFragment.startBrotherFragment(BabyBusRouteFragment.newInstance(baby));
                    } else {
                        tipDialog = DialogUtil.showTitleAndOkDialog(_mActivity, "宝贝信息正在审核中，暂时不能查看", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tipDialog.dismiss();
                            }
                        });
                        tipDialog.setCancelable(true);
                        tipDialog.show();
                    }
                }
                break;
            case R.id.btn_baby_site:
                if (checkBaby()) {
                    // The site screen runs in its own activity, so the child travels as an Intent
                    // extra rather than through the fragment stack.
                    Intent intent = new Intent(getActivity(), BabySiteActivity.class);
                    intent.putExtra(BabySiteFragment.INTENT_KEY_BABY, baby);
                    startActivity(intent);
                }
                break;
            case R.id.btn_baby_record:
                if (checkBaby()) {
                    parentFragment.startBrotherFragment(BabyCalenderFragment.newInstance(baby));
                }
                break;
            case R.id.btn_baby_me:
                if (checkBaby()) {
                    parentFragment.startBrotherFragment(BabyMeFragment.newInstance(baby));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Held in a field so that the dialog's own OK listener can dismiss it.
     */
    private BaseDialog tipDialog;

    /**
     * True only when a child is selected and has a non-empty id, so the buttons do nothing while
     * the list is empty or still loading.
     */
    private boolean checkBaby() {
        if (mCurrentBaby == null || StringUtils.isEmpty(mCurrentBaby.id)) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean needWhiteStatusBar() {
        return false;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void receiveEvent(Event event) {
        super.receiveEvent(event);

        switch (event.getCode()) {
            // baby info changed: reload the list
            case 3:
                // Before the tab's first showing its own lazy init loads the list.
                if (topHeadAdapter != null) refreshBabyList();
                break;
            // baby head image changed
            case 5:
                // Redraws the heads and reloads the large photo from its Hawk entry. This relies
                // on the adapter and a selected child already existing.
                topHeadAdapter.notifyDataSetChanged();
                Glide.with(getContext()).load(HawkUtils.getString(mCurrentBaby.id))
                        .apply(RequestOptions.errorOf(mCurrentBaby.sex == 1 ? R.drawable.ic_head_boy_default : R.drawable.ic_head_girl_default))
                        .into(imgBabyHead);

                break;
            default:
                break;
        }
    }

    /**
     * Fetches the list through BabyHelper. A successful fetch always selects the first child, so a
     * manual retry or an event resets the selection.
     */
    private void refreshBabyList() {
        BabyHelper.getInstance().refreshBabyList(this, new BabyHelper.GetBabyCallBack() {
            @Override
            public void returnBaby(List<BBaby> babies) {
                multiStateLayout.showContent();

                //获取宝贝列表成功
                mBabyList = (ArrayList<BBaby>) babies;
                mCurrentBabyIndex = 0;
                topHeadAdapter.setNewData(mBabyList);
                topHeadAdapter.setCheckedPos(mCurrentBabyIndex);
                mCurrentBaby = mBabyList.get(mCurrentBabyIndex);
                setViewByBaby();

            }

            @Override
            public void empty() {
                showEmptyView();
            }

            @Override
            public void onError(ApiException apiException) {
                // The error view's retry calls this method again directly, with no connectivity
                // check, unlike the offline retry.
                multiStateLayout.showError(R.string.text_deault_empty,
                        v -> {
                        Logger.e("宝贝页面- 重新获得的数据");
                        refreshBabyList();
                     });
            }
        });
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding the base class's inflated view fills the annotated fields and click handlers;
        // the unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and click listeners, so the fragment keeps no references to
        // destroyed views.
        unbinder.unbind();
    }


}
