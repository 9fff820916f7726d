/*
 * Shows one child's riding records for a single day in a list beside a vertical line view.
 * newInstance stores the child and a yyyyMMdd day string as arguments. onViewCreated reads them
 * back, sets up the list, sends the request and titles the toolbar with the day. The response
 * replaces the list held by both the fragment and the adapter, and each row shows a record's
 * description and its boarding time as hour:minute.
 */
package com.prideren.leparent.module.baby;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.BindView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseSwipeBackFragment;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BBaby;
import com.prideren.leparent.entity.BBabyRecord;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.widget.topbar.TitleToolbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BabyRecordFragment extends BaseSwipeBackFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.recyclerView_line)
    View recyclerViewLine;
    private BBaby mBaby;
    private String yyyyMMdd;
    private List<BBabyRecord> mDataList = new ArrayList<>();
    private BabyRecordAdapter mAdapter;

    /**
     * The day must be in yyyyMMdd form, because onViewCreated parses it with that pattern and
     * getRecordList appends six time digits to it. The "baby" and "yyyyMMdd" keys must match the
     * reads in onViewCreated.
     */
    public static BabyRecordFragment newInstance(BBaby baby,String yyyyMMdd) {
        BabyRecordFragment fragment = new BabyRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("baby",baby);
        bundle.putString("yyyyMMdd",yyyyMMdd);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.baby_record_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are read before initRecycleView and getRecordList, because the request
        // needs mBaby.id and the day string.
        mBaby = (BBaby) getArguments().get("baby");
        yyyyMMdd = (String) getArguments().get("yyyyMMdd");

        initRecycleView();
        getRecordList();

        TitleToolbar titleToolbar = view.findViewById(R.id.title_toolbar);
        // The day string is parsed as local midnight of that day. The next line re-formats it as
        // year年month月day日, so the eight digits yyyyMMdd come out as yyyy年MM月dd日.
        long dayMillis = TimeUtils.string2Millis(yyyyMMdd,new SimpleDateFormat("yyyyMMdd"));
        String formatDate = TimeUtils.millis2String(dayMillis, new SimpleDateFormat("yyyy年MM月dd日"));
        titleToolbar.setTitle(formatDate);
    }

    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new BabyRecordAdapter(mDataList);
        recyclerView.setAdapter(mAdapter);
        // keep the side line as tall as the list
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This listener is never removed and runs on every layout pass, so the line is
                // resized only when its height differs: resizing asks for another layout pass.
                if(recyclerViewLine != null && recyclerViewLine.getLayoutParams().height != recyclerView.getHeight()){
                    ViewGroup.LayoutParams params = recyclerViewLine.getLayoutParams();
                    params.height = recyclerView.getHeight();
                    recyclerViewLine.setLayoutParams(params);
                }
            }
        });
    }

    private void getRecordList() {
        // riding records of the whole chosen day
        HttpParams params = new HttpParams();
        params.put("studentId", mBaby.id);
        // Appending 000000 and 235959 turns the day into two yyyyMMddHHmmss stamps that cover it
        // from the first to the last second.
        params.put("startTime", yyyyMMdd+"000000");
        params.put("endTime", yyyyMMdd+"235959");
        OkGoUtil.postRequest(Urls.GET_RIDING_RECORD_BY_DAY, params, new TypeToken<HttpResult<List<BBabyRecord>>>() {
        }, new RxObserver<List<BBabyRecord>>(this) {
            @Override
            public void _onNext(List<BBabyRecord> babyRecordList) {
                // mDataList is pointed at the response list, and that same list is passed to
                // setNewData so the adapter shows it.
                mDataList = babyRecordList;
                mAdapter.setNewData(mDataList);
            }

            // On error nothing is changed, so the list keeps whatever it showed before (empty on
            // first load).
            @Override
            public void _onError(ApiException e) {
            }
        });
    }


    /**
     * Inner adapter that fills baby_record_item rows from BBabyRecord items. It is non-static only
     * so it can sit with the fragment.
     */
    public class BabyRecordAdapter extends BaseQuickAdapter<BBabyRecord, BaseViewHolder> {

        public BabyRecordAdapter(List data) {
            super(R.layout.baby_record_item, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, BBabyRecord item) {
            holder.setText(R.id.item_tv_content,item.recordDescrption);
            // boardingTime is read as yyyyMMddHHmmss and only its hour and minute are shown; a
            // stamp ending in 073000 shows as 07:30.
            holder.setText(R.id.item_tv_time,TimeUtils.millis2String(TimeUtils.string2Millis(item.boardingTime ,new SimpleDateFormat("yyyyMMddHHmmss")), new SimpleDateFormat("HH:mm")));
        }
    }
}
