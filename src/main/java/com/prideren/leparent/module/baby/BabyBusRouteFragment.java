/*
 * Shows the buses linked to one child and lets the parent delete a bus or call its conductor. The
 * child arrives as a serialized argument, and onViewCreated reads it, sets up the list and calls
 * getBusList. getBusList fetches the buses by the child's id and switches the multi-state layout
 * between error, empty and content. Row button clicks go from the adapter to the listener set in
 * initRecycleView, and a confirmed delete posts to the server and then reloads the list, as does
 * an event with code 8. The title "more" button opens the add-bus screen for the same child.
 */
package com.prideren.leparent.module.baby;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseSwipeBackFragment;
import com.prideren.leparent.common.DialogUtil;
import com.prideren.leparent.common.Utils;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BBaby;
import com.prideren.leparent.entity.BBabyBus;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.utils.eventbus.Event;
import com.prideren.leparent.widget.dialog.BaseDialog;
import com.prideren.leparent.widget.dialog.TipDialog;
import com.prideren.leparent.widget.mutilstatelayout.MultiStateLayout;

import java.util.ArrayList;
import java.util.List;

public class BabyBusRouteFragment extends BaseSwipeBackFragment {
    @BindView(R.id.title_btn_back)
    ImageView titleBtnBack;
    @BindView(R.id.title_btn_more)
    ImageView titleBtnMore;
    @BindView(R.id.title_tv_title)
    TextView  titleTvTitle;

    @BindView(R.id.MultiStateLayout)
    MultiStateLayout multiStateLayout;

    @BindView(R.id.recycler_babyBus)
    RecyclerView recyclerView;

    @BindView(R.id.title_toolbar)
    View titleToolbar;

    private BBaby              mBaby;
    /**
     * The adapter is handed this same list, so getBusList refills it in place rather than
     * replacing it.
     */
    private List<BBabyBus>     mDataList = new ArrayList<>();
    private BabyBusAdapter     mAdapter;
    /**
     * The dialogs are held in fields so that the click lambdas built with them can dismiss the
     * dialog they belong to.
     */
    private TipDialog          tipDialog;
    private BaseDialog         deleteDialog;

    /**
     * Stores the child under the "baby" key, and onViewCreated casts it back. The argument must be
     * a non-null BBaby, or reading childName for the title throws.
     */
    public static BabyBusRouteFragment newInstance(BBaby baby) {
        BabyBusRouteFragment fragment = new BabyBusRouteFragment();
        Bundle               bundle   = new Bundle();
        bundle.putSerializable("baby", baby);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pushes the title toolbar below the status bar and paints the status bar white for this
        // screen.
        ImmersionBar.with(_mActivity).titleBarMarginTop(titleToolbar).statusBarColor(R.color.white).init();

        mBaby = (BBaby) getArguments().get("baby");
        titleTvTitle.setText(mBaby.childName + "的校车");
        // The adapter must exist before getBusList runs, because its success path calls
        // mAdapter.setNewData.
        initRecycleView();
        getBusList();
    }

    @OnClick({R.id.title_btn_back, R.id.title_btn_more})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.title_btn_back) {
            pop();
        }

        if (view.getId() == R.id.title_btn_more) {
            // Records a custom trace before opening the add screen, which receives the same child.
            getTraceHelper().saveCustomTrace("addBus");
           start(BabyBusAddFragment.newInstance(mBaby));
        }
    }

    @Override
    protected void receiveEvent(Event event) {
        // Only code 8 triggers a reload of the list; other codes are ignored here.
        if (event.getCode() == 8) {
            getBusList();
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter wraps mDataList itself, so the later setNewData(mDataList) keeps both
        // pointing at one list.
        mAdapter = new BabyBusAdapter(mDataList);
        recyclerView.setAdapter(mAdapter);

        // Row buttons reach here because convert registers btn_delete and btn_conductor_phone as
        // child click views. position indexes the adapter's current data.
        mAdapter.setOnItemChildClickListener(((adapter, view, position) -> {
            BBabyBus data = mAdapter.getData().get(position);
            if (view.getId() == R.id.btn_delete) {
                // The dialog captures this row's vehicleLn. Confirming sends the delete and closes
                // the dialog; cancelling only closes it.
                deleteDialog = DialogUtil.showOkAndCancelDialog(
                        _mActivity,
                        "您确认要删除该校车吗?",
                        "确定",
                        "取消",
                        v -> {
                            deleteVehicle(data.vehicleLn);
                            deleteDialog.dismiss();
                        },
                        v -> deleteDialog.dismiss()
                );
                deleteDialog.show();
            }

            if (view.getId() == R.id.btn_conductor_phone) {
                // A missing or empty conductor phone shows a toast instead of dialing.
                if (data != null && !TextUtils.isEmpty(data.conductorPhone)) {
                    PhoneUtils.dial(data.conductorPhone);
                    getTraceHelper().saveCustomTrace("studentBusCallTeacher");
                } else {
                    ToastUtils.showShort("手机号码为空");
                }

            }
        }));
    }

    @SuppressLint("StringFormatMatches")
    private void showPhoneDialog(String name, String phone) {
        // Stops with a toast when the phone is empty, so the dialog is built only for a number
        // that can be dialed.
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort(name + "未设置手机号");
            return;
        }

        tipDialog = new TipDialog.Builder(getContext())
                .setIcon(R.drawable.ic_dialog_bus)
                .setOkText(String.format(getString(R.string.dialog_tip_call_who, name)))
                .setTitle(String.format(getString(R.string.dialog_tip_can_call_who, name)))
                .setOnOKClickListener((v) -> {
                    PhoneUtils.dial(phone);
                    tipDialog.dismiss();
                }).build();

        tipDialog.show();
    }

    // 获取车辆信息
    private void getBusList() {
        // Queries buses with studentId set to mBaby.id. The body is parsed as an HttpResult
        // wrapping a list of BBabyBus, and that list reaches _onNext.
        OkGoUtil.getRequest(Urls.GET_BABY_BUS, new HttpParams("studentId", mBaby.id), new TypeToken<HttpResult<List<BBabyBus>>>() {}, new RxObserver<List<BBabyBus>>(this) {
            @Override
            public void _onNext(List<BBabyBus> vehicleList) {
                // A null list is treated like a failed request: clicking retry on the error view
                // calls getBusList again.
                if (vehicleList == null) {
                    multiStateLayout.showError(v -> {
                        getBusList();
                    });
                } else if (vehicleList.isEmpty()) {
                    multiStateLayout.showEmpty();
                } else {
                    multiStateLayout.showContent();
                    // Clears and then refills the shared list, so the adapter shows only the
                    // latest response. For example, 3 old rows and 2 returned rows leave 2 rows.
                    mDataList.clear();
                    mDataList.addAll(vehicleList);
                    mAdapter.setNewData(mDataList);
                }
            }

            @Override
            public void _onError(ApiException ex) {
                // Any request failure shows the error state with the same retry-by-reload
                // behaviour.
                multiStateLayout.showError(v -> {
                    getBusList();
                });
            }
        });
    }

    private void deleteVehicle(String vehicleLn) {
        // An empty plate number stops here with a toast, before any request is sent.
        if (StringUtils.isEmpty(vehicleLn)) {
            ToastUtils.showShort("请输入车牌号");
            return;
        }

        // The delete request names both the child's id, sent as passId, and the plate number.
        HttpParams httpParams = new HttpParams();
        httpParams.put("passId", mBaby.id);
        httpParams.put("vehicleLn", vehicleLn);
        OkGoUtil.postRequest(Urls.DELETE_VEHICLE, httpParams, new TypeToken<HttpResult<Boolean>>() {}, new RxObserver<Boolean>(this) {
            @Override
            public void _onNext(Boolean aBoolean) {
                // After a successful delete the list is fetched again, so the row disappears
                // because the server no longer returns it rather than by removing it locally.
                ToastUtils.showShort("删除成功");
                //重新请求车辆数据
                getBusList();
            }

            @Override
            public void _onError(ApiException ex) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.baby_route_fragment;
    }


    /**
     * Binds each BBabyBus to one row of baby_bus_item_item. As a non-static inner class, each
     * instance belongs to a fragment instance.
     */
    public class BabyBusAdapter extends BaseQuickAdapter<BBabyBus, BaseViewHolder> {
        public BabyBusAdapter(List data) {
            super(R.layout.baby_bus_item_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BBabyBus item) {
            // The delete button is visible only when bindingState is 1; any other value hides it.
            helper.setVisible(R.id.btn_delete, item.bindingState == 1);
            helper.setText(R.id.tv_vehicle_ln, Utils.compatNullString(item.vehicleLn));
            // The conductor's name and phone share one text view, separated by two spaces.
            helper.setText(R.id.tv_conductor_name, Utils.compatNullString(item.conductorName) + "  " + Utils.compatNullString(item.conductorPhone));
            helper.setText(R.id.tv_route_name, Utils.compatNullString(item.routeName));
            helper.setText(R.id.tv_departure_time, Utils.compatNullString(item.departureTime));

            // Without these registrations, the row buttons would not reach the item child click
            // listener set in initRecycleView.
            helper.addOnClickListener(R.id.btn_delete);
            helper.addOnClickListener(R.id.btn_conductor_phone);
        }
    }
}
