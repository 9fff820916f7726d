/*
 * Shows a calendar of a child's bus rides and opens a day's record when that day is tapped. The
 * calendar runs from the start of 2017 to today. Each time it reports a month, getRecord posts the
 * child's id and that month, then hands the converted records back to the calendar page at the
 * same position. The records are also kept in dataList, which hasRecord scans on a tap, so a day
 * can be opened only after its month has loaded.
 */
package com.prideren.leparent.module.baby;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.jakewharton.rxbinding2.view.RxView;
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
import com.prideren.leparent.widget.calender.utils.DateUtils;
import com.prideren.leparent.widget.calender.view.CommonCalendarView;
import com.prideren.leparent.widget.calender.view.CommonCalendarView.DayItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BabyCalenderFragment extends BaseSwipeBackFragment {

    @BindView(R.id.btn_back)
    ImageView           btnBack;
    @BindView(R.id.calendar_view)
    CommonCalendarView calendarView;

    private BBaby                   mBaby;
    /**
     * Collects the day items from every month loaded so far; this code only appends to it and
     * never removes entries.
     */
    private List<DayItem> dataList = new ArrayList<>();

    public static BabyCalenderFragment newInstance(BBaby baby) {
        BabyCalenderFragment fragment = new BabyCalenderFragment();
        Bundle               bundle   = new Bundle();
        bundle.putSerializable("baby", baby);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The arguments must hold a BBaby under "baby", as set by newInstance.
        mBaby = (BBaby) getArguments().get("baby");

        //设置日历显示时间范围
        calendarView.setMaxDate(new Date());
        // The range is fixed at 2017-01-01 through the current date at the moment the view is
        // created.
        calendarView.setMinDate(DateUtils.stringToDate("2017-01-01", "yyyy-MM-dd"));
        calendarView.init(new CommonCalendarView.DatePickerController() {
            @Override
            public void onMonthChange(int pos, String yyyyMM) {
                // pos identifies the calendar page, so the reply is applied to the month that
                // asked for it even if the user has moved to another month.
                getRecord(yyyyMM, pos);
            }

            @Override
            public void onDayClick(String yyyyMMdd) {
                // A day with no loaded record only shows a toast.
                if (hasRecord(yyyyMMdd)) {
                    start(BabyRecordFragment.newInstance(mBaby, yyyyMMdd));
                } else {
                    ToastUtils.showShort("当天无乘车记录");
                }
            }
        });

        // Back clicks arrive through RxView as a stream, and each emission pops this fragment.
        RxView.clicks(btnBack).subscribe(v -> pop());
    }

    @Override
    public int getLayoutId() {
        return R.layout.baby_calender;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Runs each time the fragment becomes visible, so returning from the record screen
        // reapplies the transparent bar with dark status icons.
        ImmersionBar.with(_mActivity).transparentBar().statusBarDarkFont(true, 0.2f).init();
    }

    //判断当天是否有记录
    private boolean hasRecord(String dateStr) {
        if (dataList == null || dataList.isEmpty()) {
            return false;
        }

        for (DayItem item : dataList) {
            // Compares exact yyyyMMdd strings, such as "20170315", as built by convertTimeForShow.
            if (item.yyyyMMdd.equals(dateStr)) {
                return true;
            }
        }
        return false;
    }

    //获取记录
    private void getRecord(String searchDate, int pos) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("studentId", mBaby.id);
        httpParams.put("queryTime", searchDate);

        OkGoUtil.postRequest(Urls.GET_RIDING_RECORD_BY_MONTH, httpParams, new TypeToken<HttpResult<List<BBabyRecord>>>() {}, new RxObserver<List<BBabyRecord>>(this) {
            @Override
            public void _onNext(List<BBabyRecord> babyRecordList) {
                // A null or empty reply leaves the calendar page unchanged.
                if (babyRecordList != null && !babyRecordList.isEmpty()) {
                    calendarView.notifyPageChanged(pos, convertDayItem(babyRecordList));
                }
            }

            @Override
            public void _onError(ApiException ex) {

            }
        });
    }

    private List<DayItem> convertDayItem(List<BBabyRecord> records) {
        for (BBabyRecord record : records) {
            DayItem item = new DayItem();
            // abnormalType must be numeric text. "1" marks the day as isRight, any other number
            // leaves it false, and non-numeric text throws NumberFormatException.
            item.isRight = (Integer.parseInt(record.abnormalType) == 1);
            item.yyyyMMdd = convertTimeForShow(record.boardingTime);
            dataList.add(item);

        }
        // Returns the whole accumulated list, so the page also receives days from months loaded
        // earlier.
        return dataList;
    }

    private String convertTimeForShow(String time) {
        // Reformats a timestamp such as "20170315081500" to "20170315", dropping the time of day.
        return TimeUtils.millis2String(TimeUtils.string2Millis(time, new SimpleDateFormat("yyyyMMddHHmmss")), new SimpleDateFormat("yyyyMMdd"));
    }
}
