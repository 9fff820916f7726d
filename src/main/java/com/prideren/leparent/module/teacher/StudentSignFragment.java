/*
 * Fragment that shows the students on one bus trip and lets a teacher mark each one for boarding
 * or leaving the bus, then sends those marks to the server. On load, the trip's students are
 * fetched by trip id and copied into allStudent. Unsigned students become the working set
 * (tempList), and unSignList and signList are rebuilt from it. An edit-mode flag, switched by the
 * bottom button, decides whether row taps change sign codes and whether changeSubmitBtnState only
 * redraws or also checks and submits. After a submit succeeds, allStudent is updated, and the
 * adapter and bottom bar are refreshed from the shared lists and signType.
 */
package com.prideren.leparent.module.teacher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseSwipeBackFragment;
import com.prideren.leparent.common.HawkUtils;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BStudentSign;
import com.prideren.leparent.http.StudentSignReq;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.utils.pinyin.PinyinException;
import com.prideren.leparent.utils.pinyin.PinyinHelper;
import com.prideren.leparent.widget.dialog.TipDialog;
import com.prideren.leparent.widget.mutilstatelayout.MultiStateLayout;
import com.prideren.leparent.widget.topbar.TitleToolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

//学生名单
public class StudentSignFragment extends BaseSwipeBackFragment {
    /**
     * Route-state codes read from the "router_state_type" argument and handled by
     * changeRouterState; any value other than 2, 3 or 4 takes its default branch.
     */
    public static final int ROUTER_DEFAULT = 1;//默认布局
    public final static int ROUTER_STARTING = 2;//距离发车还有
    public final static int ROUTER_STARTED = 3;//开始发车
    public final static int ROUTER_OVER = 4;//行程结束
    //已经点击item状态


    public static final int HIDE_ITEM_STATE = 1;//默认
    public static final int SHOW_ITEM_STATE = 2;//显示
    /**
     * Sign-type codes sent as the "signType" parameter; isGetOnBus is true only for "0" and "2",
     * and the two leaving codes take the other branches.
     */
    public static String GO_SCHOOL_UP_BUS = "0"; //上学上车
    public static String GO_SCHOOL_DOWN_BUS = "1"; //上学下车
    public static String GO_HOME_UP_BUS = "2";//放学上车
    public static String GO_HOME_DOWN_BUS = "3";//放学下车

    /**
     * Values of Student.sign, always compared with equals on the field, so each loaded student
     * needs a non-null sign. Any other code is grouped with the unsigned students when sorting.
     */
    public static String STUDENT_UN_SIGN = "0";//未签到
    public static String STUDENT_SIGN_OK = "1";//已签到
    public static String STUDENT_SIGN_NO = "2";//未到 上学
    @BindView(R.id.signToolBar)
    TitleToolbar titleBar;
    @BindView(R.id.bottomStartTimeTv)
    TextView bottomStartTimeTv;
    @BindView(R.id.bottomTipTimeTv)
    TextView bottomTipTimeTv;
    @BindView(R.id.signDefaultLayout)
    MultiStateLayout emptyLayout;
    @BindView(R.id.signRecycleView)
    RecyclerView recyclerView;
    @BindView(R.id.signRefreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.btnSignOkTv)
    TextView btnSignOkTv;
    @BindView(R.id.bottomSignLayout)
    View bottomLayout;
    @BindView(R.id.btnSignAllTv)
    TextView btnSignAllTv;
    @BindView(R.id.bottomSignLayout2)
    View bottomLayout2;
    /**
     * Set on each successful load; after allStudent is filled, its students list is filtered in
     * place to unsigned entries, and doSubmitData reads its tripId.
     */
    private BStudentSign routerEntity; //接口数据封装
    /**
     * Master list shown by the adapter; created in initView before the first request, so the
     * response handler can append to it.
     */
    private List<BStudentSign.Student> allStudent; //所有学生名单
    private List<BStudentSign.Student> unSignList = new ArrayList<>(); //未签到
    private List<BStudentSign.Student> signList = new ArrayList<>(); //已签到
    private List<BStudentSign.Student> signNoList = new ArrayList<>(); //未到
    /**
     * Working set for the current roll call; filled by changeSubmitBtnState outside edit mode and
     * by doSignAllStudent, then cut back to unsigned entries after a partial submit.
     */
    private List<BStudentSign.Student> tempList = new ArrayList<>(); //筛选数据

    //初始化一个adapter
    private SignAdapter adapter = new SignAdapter();
    /**
     * Starts as the boarding-home code until a load copies routerEntity.signType.
     */
    private String signType = GO_HOME_UP_BUS;

    private TipDialog dialog;

    /**
     * Read directly by the adapter when binding rows and handling taps, so a change shows only
     * after the rows are redrawn.
     */
    private boolean isEditMode = false;

    /**
     * Stores the trip id, route state and start time as arguments; initView and the request read
     * them back under the same keys.
     */
    public static StudentSignFragment newInstance(String id, int type, String startTime) {
        StudentSignFragment fragment = new StudentSignFragment();
        Bundle args = new Bundle();
        args.putString("router_start_time", startTime);
        args.putInt("router_state_type", type);
        args.putString("router_id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void getStudentSignFromNet() {
        //请求参数
        HttpParams params = new HttpParams();
        // A missing trip id argument is sent as "0".
        params.put("tripId", getArguments().getString("router_id", "0"));
        TypeToken<HttpResult<BStudentSign>> typeToken = new TypeToken<HttpResult<BStudentSign>>() {
        };
        //解析对象
        OkGoUtil.getRequest(Urls.GET_STUDENT_LIST, params, typeToken, new RxObserver<BStudentSign>(this) {
            @Override
            public void _onNext(BStudentSign data) {
                Logger.e("获取线路上的学生名单：", new Gson().toJson(data));
                routerEntity = new BStudentSign(data);
                // An empty or missing student list is handled like a failed request: an error
                // state whose retry calls this method again.
                if ((routerEntity.students != null) && (routerEntity.students.size() > 0)) {
                    if (emptyLayout != null) {
                        emptyLayout.showContent();
                    }
                    allStudent.addAll(routerEntity.students);
                    //设置上车还是下车
                    signType = routerEntity.signType;
                    //签到信息存储
                    adapter.setData(allStudent);
                    //筛选未签到的数据
                    Iterator<BStudentSign.Student> iterator = routerEntity.students.iterator();
                    while (iterator.hasNext()) {
                        //从集合中删除符合筛选条件的元素
                        if (!iterator.next().sign.equals(STUDENT_UN_SIGN)) {
                            iterator.remove();
                        }
                    }
                    //根据未签到数据刷新按钮状态
                    changeSubmitBtnState(routerEntity.students, false);
                } else {
                    emptyLayout.showError(R.string.text_deault_empty, view -> {
                        Logger.e("今日行程-重新获得的数据");
                        getStudentSignFromNet();
                    });
                }
            }

            @Override
            public void _onError(ApiException e) {
                emptyLayout.showError(R.string.text_deault_empty, view -> {
                    Logger.e("今日行程-重新获得的数据");
                    getStudentSignFromNet();
                });
            }
        });
    }

    /**
     * Sorts the given list in place by the short pinyin of each name; a null name or a failed
     * conversion compares as "". It then regroups allStudent, not the argument, into unsigned,
     * signed and absent order. For example, signs [1,0,2,0] become [0,0,1,2]. Each group keeps
     * allStudent's previous order, so the name order is kept only when the argument is allStudent.
     * Callers ignore the returned list.
     */
    private List<BStudentSign.Student> sortData(List<BStudentSign.Student> studentList) {
        List<BStudentSign.Student> noneSignList = new ArrayList<>();
        List<BStudentSign.Student> signSuccessList = new ArrayList<>();
        List<BStudentSign.Student> signNoList = new ArrayList<>();
        Collections.sort(studentList, (o1, o2) -> {
                    String pinyin1 = "";
                    String pinyin2 = "";
                    if (o1.studentName != null) {
                        try {
                            pinyin1 = PinyinHelper.getShortPinyin(o1.studentName);
                        } catch (PinyinException e) {
                            e.printStackTrace();
                        }
                    }

                    if (o2.studentName != null) {
                        try {
                            pinyin2 = PinyinHelper.getShortPinyin(o2.studentName);
                        } catch (PinyinException e) {
                            e.printStackTrace();
                        }
                    }
                    return pinyin1.compareTo(pinyin2);
                }
        );

        for (BStudentSign.Student item : allStudent) {
            if (item.sign.equals(STUDENT_SIGN_OK)) {
                signSuccessList.add(item);
            } else if (item.sign.equals(STUDENT_SIGN_NO)) {
                signNoList.add(item);
            } else {
                noneSignList.add(item);
            }
        }
        // allStudent is cleared only after the three groups have been copied out, so no entry is
        // lost.
        allStudent.clear();
        //未签到--》-签到-》未到-
        allStudent.addAll(noneSignList);
        allStudent.addAll(signSuccessList);
        allStudent.addAll(signNoList);
        noneSignList.clear();
        signSuccessList.clear();
        signNoList.clear();
        return studentList;
    }

    /**
     * Order matters: allStudent and the edit flag must exist before the route state, click
     * handlers and the first request use them. Pull-to-refresh and load-more are turned off, so
     * the error state's retry is the only way to reload.
     */
    private void initView() {
        allStudent = new ArrayList<>();
        //初始化编辑模式;
        setEditState(false);
        //初始化 滑动到按钮模式
        if (getItemState() == 0) {
            setItemState(HIDE_ITEM_STATE);
        }

        changeRouterState(getArguments().getInt("router_state_type"));

        //初始化列表数据
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.divider_line)
                .sizeResId(R.dimen.line_vertical_gray)
                .build());
        recyclerView.setAdapter(adapter);
        RxView.clicks(btnSignOkTv).subscribe(v -> {
            Logger.d("点击提交");
            onSignOnBtn();
        });
        RxView.clicks(btnSignAllTv).subscribe(v -> {
            // The confirm title uses the boarding text only for the boarding-home code; every
            // other code gets the leaving text.
            String tipStr = getString(signType.equals(GO_HOME_UP_BUS) ? R.string.text_all_student_get_On : R.string.text_all_student_get_off);
            dialog = new TipDialog.Builder(getContext())
                    .setOkText(getString(R.string.OK))
                    .setTitle(tipStr)
                    .setOnOKClickListener(v1 -> {
                        dialog.dismiss();
                        doSignAllStudent();
                    })
                    .cancelable(false)
                    .build();
            dialog.show();
        });
        // The toolbar back text goes through onBackPressedSupport, so the unsubmitted-changes
        // check applies to it as well.
        RxView.clicks(titleBar.getBackTextView()).subscribe(vo -> onBackPressedSupport());
        getStudentSignFromNet();
    }


    //点击确认按钮的事件
    private void onSignOnBtn() {
        if (unSignList.size() > 0) {
            if (getEditState()) {
                setEditState(false);
            } else {
                setEditState(true);
            }
            // The submit flag is true, so leaving edit mode here can lead to a warning, a confirm
            // dialog or a request.
            changeSubmitBtnState(unSignList, true);
        } else {
            // With nobody unsigned while boarding, the sign type moves to its leaving code: "0"
            // becomes "1" and "2" becomes "3". While leaving, the press only enters edit mode.
            if (isGetOnBus()) {
                if (signType.equals(GO_SCHOOL_UP_BUS)) {
                    signType = GO_SCHOOL_DOWN_BUS;
                } else {
                    signType = GO_HOME_DOWN_BUS;
                }
                changeSubmitBtnState(tempList, true);
            } else {
                setEditState(true);
                changeSubmitBtnState(unSignList, true);

            }
        }
    }

    /**
     * Marks every unsigned student in allStudent as signed, puts everyone except absent students
     * into tempList, and submits with both flags true. For example, signs [0,1,2] become [1,1,2],
     * and tempList holds the first two.
     */
    private void doSignAllStudent() {
        tempList.clear();
        for (BStudentSign.Student item : allStudent) {
            if (item.sign.equals(STUDENT_UN_SIGN)) {
                item.sign = STUDENT_SIGN_OK;
            }
            if (!item.sign.equals(STUDENT_SIGN_NO)) {
                tempList.add(item);
            }
        }
        //进行发送请求
        doSubmitData(true, true);
    }

    /**
     * Rebuilds the two lists from allStudent. Signed and absent students both go into signList.
     */
    private void refreshStudentData() {
        unSignList.clear();
        signList.clear();
        for (BStudentSign.Student item : allStudent) {
            if (item.sign.equals(STUDENT_UN_SIGN)) {
                unSignList.add(item);
            } else {
                signList.add(item);
            }
        }
    }

    // 返回的时候将状态进行改变
    private void backRefreshStudentState() {
        unSignList.clear();
        signList.clear();
        for (BStudentSign.Student item : tempList) {
            if (item.sign.equals(STUDENT_UN_SIGN)) {
                unSignList.add(item);
            } else {
                signList.add(item);
            }
        }
    }

    /**
     * isAllSubmitDone ：是否点击了确认提交
     */
    private void changeSubmitBtnState(List<BStudentSign.Student> studentList, boolean isAllSubmitDone) {
        if (getEditState()) {
            refreshStudentData();
            refreshBottomBar();
            adapter.setData(studentList);
        } else {
            tempList.clear();
            // Copied before the lists are cleared, because callers pass unSignList, which is
            // emptied next.
            tempList.addAll(studentList);
            signList.clear();
            unSignList.clear();
            for (BStudentSign.Student item : tempList) {
                if (item.sign.equals(STUDENT_UN_SIGN)) {
                    unSignList.add(item);
                } else {
                    signList.add(item);
                }
            }

            int signSize = signList.size();
            if (isGetOnBus()) {
                // Boarding with nothing marked: on confirm, a toast is shown and edit mode is
                // turned back on; otherwise the page is only redrawn.
                if (signSize == 0) {
                    //如果选择了发车--告诉用户一个未提交数据
                    if (isAllSubmitDone) {
                        ToastUtils.showShort("未选中任何数据");
                        setEditState(true);
                        return;
                    } else {
                        //刷新页面
                        refreshPageUI(false);
                    }
                } else {
                    // Only some of the working set is marked. For example, with four in tempList
                    // and two marked, showTip(false) runs on confirm; with all four marked, the
                    // next branch calls showTip(true).
                    if (signSize > 0 && signSize < tempList.size()) {
                        if (isAllSubmitDone) {
                            //过滤已经未到的数据
                            showTip(false);
                        } else {
                            //刷新页面
                            refreshPageUI(false);
                        }
                    } else {
                        if (isAllSubmitDone) {
                            //当所有数据都点击完毕之后
                            showTip(true);
                        } else {
                            //刷新页面
                            refreshPageUI(false);
                        }
                    }
                }

            } else {
                //放学的逻辑
                //当没有选中任何学生的时候，重置学生状态并刷新页面
                if ((signList.size() == 0) && isAllSubmitDone) {
                    if (isGetOnBus()) {
                        ToastUtils.showShort("未选中任何数据");
                        setEditState(true);
                    } else {
                        // Leaving with nothing marked on confirm resets every signed student in
                        // allStudent to unsigned before redrawing.
                        for (BStudentSign.Student item : allStudent) {
                            if (item.sign.equals(STUDENT_SIGN_OK)) {
                                item.sign = STUDENT_UN_SIGN;
                            }
                        }
                        //刷新页面
                        refreshPageUI(false);
                    }
                } else {
                    // Counts as complete when every student, or every member of the working set,
                    // is marked. For example, three marked out of a three-student tempList is
                    // complete even if allStudent holds five.
                    boolean isSignAllDone = (signList.size() == allStudent.size()) || (signSize == tempList.size());
                    if (isAllSubmitDone) {
                        doSubmitData(isSignAllDone, false);
                    } else {
                        //刷新页面
                        refreshPageUI(isSignAllDone);
                    }
                }
            }
        }

    }

    /**
     * Before submitting, looks for absent marks among the marked students. If there are any, a
     * dialog asks for confirmation. OK submits. Cancel makes the whole working set
     * unsigned-pending again and flips edit mode. With no absences, the data is submitted at once.
     */
    private void showTip(boolean isSignAllDone) {
        signNoList.clear();
        for (BStudentSign.Student item : signList) {
            if (item.sign.equals(STUDENT_SIGN_NO)) {
                signNoList.add(item);
            }
        }

        if (signNoList.size() > 0) {
            String needSubmitStr;
            // The title names the student when only one is absent, and otherwise uses the count,
            // such as 3 plus the unit string.
            if (signNoList.size() == 1) {
                needSubmitStr = signNoList.get(0).studentName;
            } else {
                needSubmitStr = signNoList.size() + getString(R.string.text_unit_student);
            }
            dialog = new TipDialog.Builder(getContext())
                    .setOkText(getString(R.string.OK))
                    .setTitle(String.format(getString(R.string.text_dialog_have_fixed_is_submit), needSubmitStr))
                    .setOnOKClickListener(v -> {
                        dialog.dismiss();
                        doSubmitData(isSignAllDone, false);
                    })
                    .setOnCancelClickListener(v -> {
                        dialog.dismiss();
                        unSignList.clear();
                        unSignList.addAll(tempList);
                        setEditState(!getEditState());

                    })
                    .cancelable(false)
                    .build();
            dialog.show();

        } else {
            doSubmitData(isSignAllDone, false);
        }
    }

    /**
     * Request body buffer, reused and cleared on every submit.
     */
    List<StudentSignReq> reqs = new ArrayList<>();

    /**
     * Sends only working-set entries whose sign is not "0", as JSON pairs of sign and student id.
     * If none qualify, it returns without a request and without changing any state.
     */
    private void doSubmitData(boolean isSignAllDone, boolean isAllSubmitDone) {
        //跟新建的list进行匹配
        reqs.clear();
        for (BStudentSign.Student item : tempList) {
            if (!item.sign.equals(STUDENT_UN_SIGN)) {
                reqs.add(new StudentSignReq(item.sign, item.studentId));
            }
        }

        if (reqs.size() == 0) {
            return;
        }
        //post请求参数
        HttpParams params = new HttpParams();
        params.put("signType", signType);
        params.put("tripId", routerEntity.tripId);
        params.put("students", new Gson().toJson(reqs));
        OkGoUtil.postRequest(Urls.UPDATE_STUDENT_SIGN, params, new TypeToken<HttpResult<Boolean>>() {
        }, new RxObserver<Boolean>(this) {
            @Override
            public void _onNext(Boolean isOK) {
                Logger.e("更新线路上的学生名单状态：成功");
                //修改自己本地的数据状态
                if (isAllSubmitDone) {
                    unSignList.clear();
                    signList.clear();

                    if (signType.equals(GO_HOME_UP_BUS)) {
                        //修改布局
                        signType = GO_HOME_DOWN_BUS;
                        for (BStudentSign.Student item : allStudent) {
                            if (item.sign.equals(STUDENT_SIGN_OK)) {
                                item.sign = STUDENT_UN_SIGN;
                            }
                        }
                        refreshBottomBar();
                    } else {
                        //结束
                        changeRouterState(ROUTER_OVER);
                    }
                } else {
                    //数据同步
                    for (BStudentSign.Student student : allStudent) {
                        for (BStudentSign.Student submitted : tempList) {
                            if (submitted.studentId.equals(student.studentId)) {
                                student.sign = submitted.sign;
                            }
                        }
                    }
                    //过滤数据
                    Iterator<BStudentSign.Student> iterator = tempList.iterator();
                    while (iterator.hasNext()) {
                        //从集合中删除符合筛选条件的元素
                        if (!iterator.next().sign.equals(STUDENT_UN_SIGN)) {
                            iterator.remove();
                        }
                    }

                }

                //设置为默认编辑模式
                setEditState(false);
                //刷新页面
                refreshPageUI(isSignAllDone && !isAllSubmitDone);
            }

            @Override
            public void _onError(ApiException e) {
                // On failure, edit mode is turned back on and the whole working set counts as
                // unsigned again, so the teacher can resubmit.
                setEditState(true);
                unSignList.clear();
                unSignList.addAll(tempList);
            }
        });
    }

    /**
     * Updates the bottom bar, then the list. A complete leaving roll call ends the route. While
     * boarding in edit mode, rows are only re-bound without re-sorting; every other case passes
     * allStudent through setData, which sorts it again.
     */
    private void refreshPageUI(boolean isSignAllDone) {
        //刷新底部按钮显示状态
        refreshBottomBar();
        if (isSignAllDone) {
            // 判断是否为放学且么有下车，如果是放学的时候发车了，需要在发车之后让页面变为不可编辑状态
            if (!isGetOnBus()) {
                Logger.e("提交成功----上学下车!");
                changeRouterState(ROUTER_OVER);
            }
            adapter.setData(allStudent);
        } else {
            if (isGetOnBus()) {
                if (getEditState()) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setData(allStudent);
                }
            } else {
                adapter.setData(allStudent);
            }
        }
    }

    private boolean getEditState() {
        return isEditMode;
    }

    private void setEditState(boolean editMode) {
        isEditMode = editMode;
    }

    /**
     * The yellow background is set on every call because only the boarding-finished branch
     * switches it to red.
     */
    private void refreshBottomBar() {
        //当刷新签到页面的时候文字进行变化
        //改变之前的按钮一直处于小按钮模式
        btnSignOkTv.setBackgroundResource(R.drawable.selector_btn_ok_yellow_radius5);
        if (getEditState()) {
            setItemState(SHOW_ITEM_STATE);
            //如果处于编辑模式需要改变上车状态
            if (signType.equals(GO_SCHOOL_DOWN_BUS) || signType.equals(GO_HOME_UP_BUS)) {
                btnSignAllTv.setVisibility(View.VISIBLE);
                btnSignOkTv.setVisibility(View.VISIBLE);
            } else {
                btnSignAllTv.setVisibility(View.GONE);
                btnSignOkTv.setVisibility(View.VISIBLE);
            }
            //点击提交--进行提交命令
            btnSignOkTv.setText("提交");
        } else {
            btnSignAllTv.setVisibility(View.GONE);
            btnSignOkTv.setVisibility(View.VISIBLE);
            if (isGetOnBus()) {
                // 没有被点击==未到达布局;
                if (unSignList.size() == allStudent.size()) {
                    btnSignOkTv.setText("开始点名");
                    //让此模式在第一次进来的时候点击一次
                    setItemState(HIDE_ITEM_STATE);
                    //所有学生都已点名
                } else if (unSignList.size() == 0) {
                    btnSignOkTv.setText("结束上车点名");
                    btnSignOkTv.setBackgroundResource(R.drawable.selector_btn_ok_red);
                    setItemState(SHOW_ITEM_STATE);
                    //点击过--但是没有点击完---(可编辑)
                } else {
                    btnSignOkTv.setText("继续点名");
                    setItemState(SHOW_ITEM_STATE);
                }
                titleBar.setTitle("上车点名");

            } else {
                //放学(下车布局)
                if (unSignList.size() + signNoList.size() == allStudent.size() || (unSignList.size() + signNoList.size()) == 0 ) {
                    btnSignOkTv.setText("下车点名");
                    setItemState(SHOW_ITEM_STATE);
                } else {
                    btnSignOkTv.setText("继续点名");
                    setItemState(SHOW_ITEM_STATE);
                }
                titleBar.setTitle("下车点名");
            }
        }
    }

    /**
     * The value is kept in HawkUtils under "is_student_sign", not in a field, and the adapter
     * reads it again on every bind.
     */
    private void setItemState(int stateType) {
        HawkUtils.setInt("is_student_sign", stateType);
    }

    private int getItemState() {
        return HawkUtils.getInt("is_student_sign");
    }

    /**
     * Switches between the two bottom bars. The starting state and the default branch both show
     * the start-time text from the arguments. The over state hides both bars and forces rows to
     * show their state.
     */
    private void changeRouterState(int type) {
        if (type == ROUTER_STARTING) {
            //静态状态三个按钮
            btnSignAllTv.setVisibility(View.GONE);
            bottomLayout2.setVisibility(View.VISIBLE);
            //获取到开车时间
            bottomStartTimeTv.setText(String.format(getString(R.string.text_start_tip_bottom_bar), getArguments().getString("router_start_time")));
            bottomLayout.setVisibility(View.GONE);
        } else if (type == ROUTER_STARTED) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout2.setVisibility(View.GONE);
            btnSignAllTv.setVisibility(View.GONE);
        } else if (type == ROUTER_OVER) {
            //已签到----有箭头
            bottomLayout2.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            setItemState(SHOW_ITEM_STATE);
        } else {
            //静态状态
            bottomLayout2.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            bottomStartTimeTv.setText(String.format(getString(R.string.text_start_tip_bottom_bar), getArguments().getString("router_start_time")));
        }
    }

    private boolean isGetOnBus() {
        return (signType.equals(GO_SCHOOL_UP_BUS) || signType.equals(GO_HOME_UP_BUS));
    }

    /**
     * Rebuilds the lists from the working set first. If the page is in edit mode and something is
     * marked, a confirm dialog comes before leaving; any earlier dialog is dismissed so only one
     * is shown. It returns true, so the back press is always consumed here.
     */
    @Override
    public boolean onBackPressedSupport() {
        backRefreshStudentState();
        if (getEditState() && (signList.size() > 0)) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = new TipDialog.Builder(getContext())
                    .setOkText(getString(R.string.OK))
                    .setTitle("您的签到还未提交,确定要退出此次签到吗？")
                    .setOnOKClickListener(v -> {
                        dialog.dismiss();
                        pop();
                    })
                    .cancelable(false)
                    .build();
            dialog.show();
        } else {
            pop();
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_student_sign;
    }


    /**
     * setData keeps the list it is given rather than a copy, so later changes to allStudent show
     * up on the next notify.
     */
    public class SignAdapter extends RecyclerView.Adapter<SignAdapter.Holder> {
        private List<BStudentSign.Student> list = new ArrayList<>();
        private TipDialog tipDialog;

        private void setData(List<BStudentSign.Student> studentList) {
            sortData(studentList);
            list = studentList;
            notifyDataSetChanged();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_sign, parent, false);
            return new Holder(itemView);
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            BStudentSign.Student item = list.get(position);
            holder.itemStudentNameTv.setText(item.studentName);
            holder.itemBusStationTv.setText(item.stationName);

            // Edit mode always shows the tappable state button. Otherwise the state text shows
            // only when the stored row state is SHOW_ITEM_STATE.
            if (isEditMode) {
                holder.studentSignStateTv.setVisibility(View.VISIBLE);
                refreshEditMode(holder, item);
            } else {
                //1、不可以编辑 2、处于步骤模式的时候不显示三个签到按钮
                if (getItemState() == SHOW_ITEM_STATE) {
                    holder.studentSignStateTv.setVisibility(View.VISIBLE);
                    refreshUnEditMode(holder, item);
                } else {
                    holder.studentSignStateTv.setVisibility(View.GONE);
                }
            }
            //拨打家长电话
            RxView.clicks(holder.studentSignStateIcon).subscribe(v -> {
                if (tipDialog != null) {
                    tipDialog = null;
                }
                tipDialog = new TipDialog.Builder(getContext())
                        .setOkText(item.parentPhone)
                        .setTitle("您可打电话" + item.studentName + "家长")
                        .setOnOKClickListener(view -> {
                            PhoneUtils.dial(item.parentPhone);
                            tipDialog.dismiss();
                        })
                        .cancelable(false)
                        .build();
                tipDialog.show();
            });

            //commit 按钮动态切换按钮未到或到达
            RxView.clicks(holder.studentSignStateTv).subscribe(v -> {
                // Taps count only in edit mode. Boarding cycles signed to absent, absent to
                // unsigned, and anything else to signed. Leaving turns unsigned into signed and
                // any other code into unsigned. For example, boarding taps on an unsigned student
                // give 1, then 2, then 0.
                if (isEditMode) {
                    if (isGetOnBus()) {
                        if (item.sign.equals(STUDENT_SIGN_OK)) {
                            item.sign = STUDENT_SIGN_NO;
                        } else if (item.sign.equals(STUDENT_SIGN_NO)) {
                            item.sign = STUDENT_UN_SIGN;
                        } else {
                            item.sign = STUDENT_SIGN_OK;
                        }
                    } else {
                        if (item.sign.equals(STUDENT_UN_SIGN)) {
                            item.sign = STUDENT_SIGN_OK;
                        } else {
                            item.sign = STUDENT_UN_SIGN;
                        }
                    }
                    // Only this row is redrawn; the lists and the bottom bar are recomputed on the
                    // next submit or back press.
                    refreshEditMode(holder, item);
                }
            });
        }

        private void refreshUnEditMode(Holder holder, BStudentSign.Student item) {
            // Resource 0 removes any edit-mode background left on a reused row, so the state shows
            // as plain text.
            holder.studentSignStateTv.setBackgroundResource(0);
            String signMsg;
            if (item.sign.equals(STUDENT_SIGN_OK)) {
                signMsg = isGetOnBus() ? getString(R.string.text_sign_arrived) : getString(R.string.text_sign_down);
                holder.studentSignStateTv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black_lv3));
            } else if (item.sign.equals(STUDENT_SIGN_NO)) {
                signMsg = getString(R.string.text_sign_non_arrival);
                holder.studentSignStateTv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black_lv3));
            } else {
                signMsg = isGetOnBus() ? getString(R.string.text_un_sign) : getString(R.string.text_sign_stay);
                holder.studentSignStateTv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black_lv2));
            }
            holder.studentSignStateTv.setText(signMsg);
        }

        /**
         * Unsigned students get a filled black button, signed students a light gray one, and
         * absent students a white one with a red outline. The labels depend on whether the current
         * sign type is boarding.
         */
        private void refreshEditMode(Holder holder, BStudentSign.Student item) {
            String signMsg;
            if (item.sign.equals(STUDENT_SIGN_OK)) {
                signMsg = isGetOnBus() ? getString(R.string.text_sign_arrived) : getString(R.string.text_sign_down);
                holder.studentSignStateTv.setTextColor(ContextCompat.getColor(getContext(), R.color.btn_sign_arrived));
                holder.studentSignStateTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_gray_light));
            } else if (item.sign.equals(STUDENT_SIGN_NO)) {
                signMsg = getString(R.string.text_sign_non_arrival);
                holder.studentSignStateTv.setTextColor(ContextCompat.getColor(getContext(), R.color.btn_sign_non_arrival));
                holder.studentSignStateTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_white_stroke_red));
            } else {
                signMsg = isGetOnBus() ? getString(R.string.text_sign) : getString(R.string.btn_sign_down);
                holder.studentSignStateTv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                holder.studentSignStateTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_black));
            }

            holder.studentSignStateTv.setText(signMsg);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * The four views are bound by the generated binding class during construction.
         */
        class Holder extends RecyclerView.ViewHolder {
            @BindView(R.id.itemStudentNameTv)
            TextView itemStudentNameTv;
            @BindView(R.id.itemBusStationTv)
            TextView itemBusStationTv;
            @BindView(R.id.studentSignStateTv)
            TextView studentSignStateTv;
            @BindView(R.id.studentSignStateIcon)
            ImageView studentSignStateIcon;

            public Holder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }


    }

}
