/*
 * Shows a teacher today's routes, loading them from the server, ordering them by status and
 * reloading the list on a timer set ahead of upcoming routes. getRouterList fetches the routes,
 * copies them into routerList, passes them through sortData and hands the result to RouterAdapter,
 * which keeps its own copy for display. sortData also works out refreshTime from the routes not
 * yet under way and replaces refreshTimer, whose ticks call getRouterList again. onPause disposes
 * the timer and onResume rebuilds it from routerList. Tapping a row with at least one student
 * opens StudentSignFragment for that trip.
 */
package com.prideren.leparent.module.teacher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.prideren.leparent.App;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseMainFragment;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BTeacherRouter;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.utils.pinyin.PinyinException;
import com.prideren.leparent.utils.pinyin.PinyinHelper;
import com.prideren.leparent.widget.item.SwipeItemLayout;
import com.prideren.leparent.widget.mutilstatelayout.MultiStateLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StudentTabFragment extends BaseMainFragment {

    /**
     * These three views are filled by StudentTabFragment_ViewBinding and read null once it
     * unbinds.
     */
    @BindView(R.id.teacherMainList)
    RecyclerView recyclerView;
    @BindView(R.id.teacherRefreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.teacherLoadingLayout)
    MultiStateLayout emptyLayout;

    /**
     * Created in initView.
     */
    private RouterAdapter adapter;
    /**
     * Reload timer; replaced on each sortData and disposed in onPause.
     */
    private Disposable refreshTimer;
    /**
     * Minutes used as the timer period. 0 means not yet set; each sort starts it again at 0.
     */
    private long refreshTime = 0L;//定时任务刷新时间

    /**
     * Parses startTime strings of the form yyyyMMddHHmmss in refreshTimeCount.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Copies of the last non-empty reply in sorted order; onResume uses them to rebuild the timer.
     */
    private List<BTeacherRouter> routerList = new ArrayList<>();

    public static StudentTabFragment newInstance() {
        Bundle args = new Bundle();
        StudentTabFragment fragment = new StudentTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // Pull-to-refresh and load-more are both off, so after the first load the list reloads
        // only through the timer and the error view's retry action.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        adapter = new RouterAdapter(getContext());
        recyclerView.setAdapter(adapter);

        getRouterList();
    }

    /**
     * 排序
     */
    private List<BTeacherRouter> sortData(List<BTeacherRouter> list) {
        // Sorts list in place, then returns a new list grouped by status: started routes first,
        // then starting, then ROUTER_DEFAULT, then every other type, each group keeping the sorted
        // order. It also recomputes refreshTime and replaces refreshTimer.
        List dataList = new ArrayList();
        List startedList = new ArrayList();
        List startingList = new ArrayList();
        List laterList = new ArrayList();
        List endList = new ArrayList();

        // Orders by PinyinHelper.getShortPinyin of startTime compared as strings; a null startTime
        // or a failed conversion compares as the empty string, so such routes sort ahead of any
        // with a non-empty key.
        Collections.sort(list, (x, y) -> {
            String x_str = "";
            String y_str = "";
            if (x.startTime != null) {
                try {
                    x_str = PinyinHelper.getShortPinyin(x.startTime);
                } catch (PinyinException e) {
                    e.printStackTrace();
                }
            }

            if (y.startTime != null) {
                try {
                    y_str = PinyinHelper.getShortPinyin(y.startTime);
                } catch (PinyinException e) {
                    e.printStackTrace();
                }
            }
            return x_str.compareTo(y_str);
        });

        // Reset so refreshTimeCount takes the first value it sees as the starting minimum.
        refreshTime = 0;
        // Only ROUTER_DEFAULT and ROUTER_STARTING routes feed refreshTimeCount; started and other
        // routes do not affect the timer.
        for (BTeacherRouter teacherRouter : list) {
            if (teacherRouter.getRouterType() == StudentSignFragment.ROUTER_DEFAULT) {
                refreshTimeCount(teacherRouter.startTime, teacherRouter.getRouterType());
                laterList.add(teacherRouter);
            } else if (teacherRouter.getRouterType() == StudentSignFragment.ROUTER_STARTING) {
                refreshTimeCount(teacherRouter.startTime, teacherRouter.getRouterType());
                startingList.add(teacherRouter);
            } else if (teacherRouter.getRouterType() == StudentSignFragment.ROUTER_STARTED) {
                startedList.add(teacherRouter);
            } else {
                endList.add(teacherRouter);
            }
        }
        dataList.clear();
        dataList.addAll(startedList);
        dataList.addAll(startingList);
        dataList.addAll(laterList);
        dataList.addAll(endList);

        // The old timer is disposed before any new one starts, so each sort leaves at most one
        // live timer.
        if (refreshTimer != null) {
            if (refreshTimer.isDisposed() == false) {
                refreshTimer.dispose();
            }
        }
        // If only started or other routes remain, no timer starts and the old one stays disposed.
        if (startingList.size() > 0 || laterList.size() > 0) {
            startCountTime();
        }
        // Clearing the group lists leaves dataList intact, since addAll copied the references into
        // it.
        startedList.clear();
        startingList.clear();
        laterList.clear();
        endList.clear();
        return dataList;
    }

    /**
     * Takes the minutes from now until startTime, less a lead of 60 for ROUTER_DEFAULT and 30
     * otherwise, and keeps the smallest in refreshTime. Example: a DEFAULT route 90 minutes ahead
     * gives 30 and a STARTING route 40 minutes ahead gives 10, so refreshTime ends at 10.
     */
    private void refreshTimeCount(String startTime, int routerType) {
        long leadMinutes = 0;
        if (routerType == StudentSignFragment.ROUTER_DEFAULT) {
            leadMinutes = 60;
        } else {
            leadMinutes = 30;
        }
        // With unit MIN, getTimeSpanByNow gives the span from now to startTime in minutes,
        // positive when startTime lies ahead.
        long time = TimeUtils.getTimeSpanByNow(startTime, simpleDateFormat, TimeConstants.MIN) - leadMinutes;

        // 0 counts as unset, so a computed 0 is overwritten by the next route's value; a negative
        // value stays as the minimum, and startCountTime then makes no timer.
        if (refreshTime == 0) {
            refreshTime = time;
        } else if (refreshTime > time) {
            refreshTime = time;
        }
    }

    /**
     * 开启定时器
     */
    private void startCountTime() {
        // The first tick comes after refreshTime minutes and repeats at that period. Each tick
        // reloads the list, which re-sorts and replaces this timer.
        if (refreshTime > 0) {
            // Ticks are observed on the main thread, so getRouterList and the view updates it
            // causes run there; an empty or failed reply does not re-sort, so the timer keeps its
            // old period.
            refreshTimer = Observable.interval(refreshTime, TimeUnit.MINUTES)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                Logger.i("心跳time", "定时刷新--  " + aLong);
                getRouterList();
            });

        }
    }

    /**
     * Ends the periodic reloads until onResume or the next sort starts a new timer; disposing an
     * already disposed timer does nothing.
     */
    private void stopCount() {
        if (refreshTimer != null) {
            refreshTimer.dispose();
            Logger.i("定时器==== 心跳time -- 暂停 ");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only once a list has loaded. The returned list is ignored: the call rebuilds the
        // timer from the current time and sorts routerList in place, while the adapter's copy and
        // the screen stay as they were.
        if (routerList.size() > 0) {
            sortData(routerList);
        }
    }

    /**
     * --------------------------------------接口------------------------------------------
     */
    /**
     * 加载今日行程数据
     */
    private void getRouterList() {
        // No query parameters are sent.
        HttpParams httpParams = new HttpParams();
        // The anonymous TypeToken subclass carries the full generic type
        // HttpResult<List<BTeacherRouter>>, which a plain class literal cannot express.
        OkGoUtil.getRequest(Urls.GET_ROUTES, httpParams, new TypeToken<HttpResult<List<BTeacherRouter>>>() {
        }, new RxObserver<List<BTeacherRouter>>(this) {
            @Override
            public void _onNext(List<BTeacherRouter> routers) {
                Logger.e("获取今日行程列表数据成功：", new Gson().toJson(routers));
                if (routers != null) {
                    if (routers.size() > 0) {
                        // routerList is cleared only when the new list is non-empty. An empty reply
                        // leaves the old copies for onResume.
                        routerList.clear();
                        if (emptyLayout != null) {
                            emptyLayout.showContent();
                        }
                        for (BTeacherRouter router : routers) {
                            // Each reply item is wrapped in a new BTeacherRouter built from it
                            // rather than stored directly.
                            routerList.add(new BTeacherRouter(router));
                        }
                        // routerList now points at the list sortData returns; setData copies its
                        // entries, so later changes to routerList don't reach the adapter.
                        routerList = sortData(routerList);
                        adapter.setData(routerList);
                    } else {
                        // An empty reply shows the empty state but keeps routerList and the
                        // adapter's data from the last non-empty reply.
                        emptyLayout.showEmpty(R.string.text_router_today_empty);
                    }
                } else {
                    // A null list is handled like a failed request: the error view's action
                    // retries the whole load.
                    emptyLayout.showError(R.string.text_deault_empty, view -> {
                        Logger.e("今日行程-重新获得的数据");
                        getRouterList();
                    });
                }
            }

            @Override
            public void _onError(ApiException e) {
                // Failures share the same retry action; any running timer is left as it is.
                emptyLayout.showError(R.string.text_deault_empty, view -> {
                    Logger.e("今日行程-重新获得的数据");
                    getRouterList();
                });
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer stops on every pause; onResume restarts it only if routerList holds routes.
        stopCount();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_teacher_student;
    }

    /**
     * Displays its own copy of the routes in rows inflated from item_teacher_router_default. It is
     * an inner class so it can call the fragment's getContext, getString and getParentFragment.
     */
    public class RouterAdapter extends RecyclerView.Adapter<RouterAdapter.Holder> {

        private Context mContext;
        private List<BTeacherRouter> dataList;

        public RouterAdapter(Context mContext) {
            this.mContext = mContext;
            dataList = new ArrayList<>();
        }

        /**
         * Replaces the contents with data's references and redraws every row; the data list itself
         * is not kept.
         */
        public void setData(List<BTeacherRouter> data) {
            this.dataList.clear();
            this.dataList.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_teacher_router_default, viewGroup, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            BTeacherRouter router = dataList.get(position);
            // Colors and tag visibility are reset first because holders are recycled: without this
            // a row that last showed an ended route would keep its gray text, and one that last
            // showed a DEFAULT route would keep its tag hidden.
            holder.routerTypeTv.setVisibility(View.VISIBLE);
            holder.startTimeTv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_black_lv1));
            holder.endTimeTv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_black_lv1));

            holder.startStationTv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_black_lv2));
            holder.endStationTv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_black_lv2));
            holder.studentCountTv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_black_lv2));
            holder.busNameTv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_black_lv2));
            // ROUTER_DEFAULT hides the tag; STARTING and STARTED show a blue or yellow tag; every
            // other type shows the over text on gray with lv3 text colors.
            if (router.getRouterType() == StudentSignFragment.ROUTER_DEFAULT) {
                holder.routerTypeTv.setVisibility(View.GONE);
            } else if (router.getRouterType() == StudentSignFragment.ROUTER_STARTING) {
                holder.routerTypeTv.setText(R.string.text_router_starting);
                holder.routerTypeTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_blue));
            } else if (router.getRouterType() == StudentSignFragment.ROUTER_STARTED) {
                holder.routerTypeTv.setText(R.string.text_router_started);
                holder.routerTypeTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_yellow));
            } else {
                holder.startTimeTv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_black_lv3));
                holder.endTimeTv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_black_lv3));
                holder.routerTypeTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_gray));

                holder.startStationTv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_black_lv3));
                holder.endStationTv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_black_lv3));
                holder.studentCountTv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_black_lv3));
                holder.busNameTv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_black_lv3));

                holder.routerTypeTv.setText(R.string.text_router_over);
            }

            holder.busNameTv.setText(router.vehicleLn);
            String start = getTimeText(router.startTime);
            holder.startTimeTv.setText(start);
            holder.startStationTv.setText(router.startStationName);
            holder.endStationTv.setText(router.stopStationName);
            String end = getTimeText(router.stopTime);
            holder.endTimeTv.setText(end);
            // studentNumber goes into the text_unit_ren format string as it is.
            holder.studentCountTv.setText(String.format(getString(R.string.text_unit_ren), router.studentNumber));

            // The HH:mm text, not the raw startTime, is passed to the sign screen.
            // Each bind subscribes again. The newest subscription replaces the view's click
            // listener.
            RxView.clicks(holder.itemTeacherRouter).subscribe(o -> {
                // The tap opens the sign screen only when studentNumber is non-empty and parses to
                // at least 1; the cast needs this fragment's parent to be a TeacherMainFragment.
                if (!TextUtils.isEmpty(router.studentNumber) && Integer.parseInt(router.studentNumber) >= 1) {
                    ((TeacherMainFragment) getParentFragment()).startBrotherFragment(StudentSignFragment.newInstance
                            (router.tripId, router.getRouterType(), start));
                    // position is the value captured when this row was bound.
                    Logger.d("点击 今日行程条目：" + position);
                }

            });
        }

        @SuppressLint("SimpleDateFormat")
        private String getTimeText(String time) {
            // Turns a yyyyMMddHHmmss string into HH:mm by parsing it to milliseconds and
            // formatting again; a string ending in 083000 gives 08:30. New formatters are built on
            // each call.
            return TimeUtils.millis2String(TimeUtils.string2Millis(time, new SimpleDateFormat("yyyyMMddHHmmss")), new SimpleDateFormat("HH:mm"));
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Fields are filled by StudentTabFragment$RouterAdapter$Holder_ViewBinding when the
         * constructor calls ButterKnife.bind.
         */
        class Holder extends RecyclerView.ViewHolder {
            @BindView(R.id.startTimeTv)
            TextView startTimeTv;
            @BindView(R.id.endTimeTv)
            TextView endTimeTv;
            @BindView(R.id.busNameTv)
            TextView busNameTv;
            @BindView(R.id.startStationTv)
            TextView startStationTv;
            @BindView(R.id.endStationTv)
            TextView endStationTv;
            @BindView(R.id.studentCountTv)
            TextView studentCountTv;
            @BindView(R.id.routerTypeTv)
            TextView routerTypeTv;
            @BindView(R.id.itemTeacherRouter)
            View itemTeacherRouter;

            Holder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
