/*
 * Shows one child's profile from the serializable BBaby passed in the arguments, then replaces it
 * with the server's copy once getBabyInfo succeeds. A bottom sheet opened from the avatar launches
 * a square-cropped camera or gallery pick, and the cropped file path is stored locally as that
 * child's avatar. Unbinding asks for confirmation, posts the request, then refreshes the shared
 * child list and leaves the screen. Every server result funnels back through setBabyView or
 * refreshBabyList, and mBaby is the single record all handlers read.
 */
package com.prideren.leparent.module.baby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.jakewharton.rxbinding2.view.RxView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseSwipeBackFragment;
import com.prideren.leparent.common.BabyHelper;
import com.prideren.leparent.common.DialogUtil;
import com.prideren.leparent.common.HawkUtils;
import com.prideren.leparent.common.Utils;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BBaby;
import com.prideren.leparent.entity.BCompany;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.utils.eventbus.Event;
import com.prideren.leparent.utils.eventbus.EventBusUtil;
import com.prideren.leparent.widget.bottomsheet.BottomSheetLayout;
import com.prideren.leparent.widget.dialog.MaterialDialog;

import java.util.List;

public class BabyInfoFragment extends BaseSwipeBackFragment {
    @BindView(R.id.bottom_sheet)
    BottomSheetLayout bottomSheetLayout;

    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.btn_edit_info)
    ImageView btnEditInfo;

    @BindView(R.id.img_baby_head)
    ImageView imgBabyHead;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.view_state)
    View viewState;
    @BindView(R.id.tv_sex)
    TextView tvSex;

    @BindView(R.id.tv_parent_name)
    TextView tvParentName;

    @BindView(R.id.tv_parent_phone)
    TextView tvParentPhone;

    @BindView(R.id.tv_school)
    TextView tvSchool;

    @BindView(R.id.tv_class)
    TextView tvClass;

    @BindView(R.id.tv_bus)
    TextView tvBus;

    @BindView(R.id.tv_company_name)
    TextView tvCompanyName;

    @BindView(R.id.view_bus)
    View viewBus;

    @BindView(R.id.view_company_no)
    View viewCompanyNo;

    @BindView(R.id.btn_cancelBabyAuth)
    Button btnCancelAuth;

    @BindView(R.id.map_toolbar)
    RelativeLayout mapToolbar;

    /**
     * Inflated once in initBottomSheetLayout and shown again on every avatar tap, so its button
     * subscriptions are set up only once.
     */
    private View sheetContentView;

    /**
     * Starts as the argument copy and is replaced by the server record in getBabyInfo; the edit,
     * unbind and avatar handlers all read this field at click time, so they see whichever record
     * is current.
     */
    private BBaby mBaby;
    /**
     * Created lazily on the first unbind tap and reused afterwards.
     */
    private MaterialDialog dialog;

    /**
     * The child travels as a Serializable under the key "baby", which onViewCreated reads back
     * with the same key.
     */
    public static BabyInfoFragment newInstance(BBaby baby) {
        BabyInfoFragment fragment = new BabyInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("baby", baby);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.baby_info;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before setBabyView, which reads mBaby for the visibility switch.
        mBaby = (BBaby) getArguments().get("baby");
        setBabyView(mBaby);
        initBottomSheetLayout();
        // The sheet field is read when the tap fires, so it only needs to exist before the user
        // taps, not before this subscription.
        RxView.clicks(imgBabyHead)
                .subscribe(o -> bottomSheetLayout.showWithSheetView(sheetContentView));
        // Draws the argument copy first, then redraws when the fresh record arrives.
        getBabyInfo();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reapplied on each return to this screen, so the header sits under a transparent status
        // bar even after another screen changed it.
        ImmersionBar.with(_mActivity).transparentStatusBar().init();
    }

    /**
     * Camera and gallery both use request code 188, so onActivityResult handles the two sources
     * with one branch.
     */
    private void initBottomSheetLayout() {
        sheetContentView = LayoutInflater.from(getActivity())
                .inflate(R.layout.menu_sheet_image_picker, bottomSheetLayout, false);
        RxView.clicks(sheetContentView.findViewById(R.id.btn_camera))
                .subscribe(o -> {
                    // Crop with a 1:1 ratio yields a square avatar; the sheet is dismissed right
                    // after launching the picker.
                    PictureSelector.create(this)
                            .openCamera(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE)
                            .enableCrop(true)
                            .withAspectRatio(1, 1)
                            .forResult(188);
                    bottomSheetLayout.dismissSheet();
                });

        RxView.clicks(sheetContentView.findViewById(R.id.btn_photo))
                .subscribe(o -> {
                    // Same as the camera path except the crop grid is hidden.
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE)
                            .enableCrop(true)
                            .withAspectRatio(1, 1)
                            .showCropGrid(false)
                            .forResult(188);
                    bottomSheetLayout.dismissSheet();
                });

        RxView.clicks(btnCancelAuth)
                .subscribe(o -> {
                    // Drops taps that arrive within maxTimeMillis of the last accepted one, so a
                    // double tap cannot open the dialog twice.
                    if (System.currentTimeMillis() - lastClickItemTimestamp < maxTimeMillis) {
                        return;
                    } else {
                        lastClickItemTimestamp = System.currentTimeMillis();
                    }
                    // The message text is built only here, from the child name at the first tap;
                    // an empty name shows "-".
                    if (dialog == null) {
                        dialog = DialogUtil.showTipDialog(getContext(), "提示", "解除绑定后，您将不再看到" + (StringUtils.isEmpty(mBaby.childName) ? "-" : mBaby.childName) + "的信息，确定要解除吗？", null,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Reads mBaby.id when the confirm button is pressed, not
                                        // when the dialog was built.
                                        unBingDing(mBaby.id);
                                    }
                                }, "取消", "确定");
                    }
                    dialog.show();
                });
    }

    @OnClick({R.id.btn_back, R.id.btn_edit_info})
    public void onViewClicked(View view) {
        // The two checks are independent ifs; a view id matches at most one of them.
        if (view.getId() == R.id.btn_back) {
            pop();
        }
        if (view.getId() == R.id.btn_edit_info) {
            // The edit screen needs the organisation code, name and id; until the server record
            // fills them in, only a toast is shown.
            if (StringUtils.isEmpty(mBaby.orgCode) || StringUtils.isEmpty(mBaby.orgName) || StringUtils.isEmpty(mBaby.orgId))
                ToastUtils.showShort("还未查询到宝贝更多信息,请稍等");
            else
                start(BabyAddManualFragment.newInstance(new BCompany(mBaby.orgCode, mBaby.orgName, mBaby.orgId), mBaby));
        }
    }

    /**
     * Null text fields go through Utils.compatNullString; the avatar is loaded from the locally
     * stored path keyed by the child id.
     */
    public void setBabyView(BBaby baby) {
        tvName.setText(Utils.compatNullString(baby.childName));

        // Any sex value other than 1 is shown as the girl label.
        tvSex.setText(baby.sex == 1 ? R.string.boy : R.string.girl);

        tvParentName.setText(Utils.compatNullString(baby.parentName));

        tvParentPhone.setText(Utils.compatNullString(baby.parentMobile));

        tvSchool.setText(Utils.compatNullString(baby.schoolName));

        tvClass.setText(Utils.compatNullString(baby.className));
        // Only the first vehicle's number is shown; a null or empty list shows "-".
        if (baby.vehicles == null || baby.vehicles.isEmpty())
            tvBus.setText("-");
        else
            tvBus.setText(baby.vehicles.get(0).vehicleLn);

        tvCompanyName.setText(Utils.compatNullString(baby.orgName));

        // Value 1 hides the state, bus and company rows and the edit button and shows the unbind
        // button; 0 does the reverse; any other value leaves visibility as it was.
        if (mBaby.isChecked == 1) {
            viewState.setVisibility(View.GONE);
            viewBus.setVisibility(View.GONE);
            viewCompanyNo.setVisibility(View.GONE);
            btnCancelAuth.setVisibility(View.VISIBLE);
            btnEditInfo.setVisibility(View.GONE);
        } else if (mBaby.isChecked == 0) {
            viewState.setVisibility(View.VISIBLE);
            viewBus.setVisibility(View.VISIBLE);
            viewCompanyNo.setVisibility(View.VISIBLE);
            btnCancelAuth.setVisibility(View.GONE);
            btnEditInfo.setVisibility(View.VISIBLE);
        }

        // If no path is stored or it fails to load, Glide shows the default head matching the sex.
        RequestOptions mRequestOptions = RequestOptions.errorOf(baby.sex == 1 ? R.drawable.ic_head_boy_default : R.drawable.ic_head_girl_default);
        Glide.with(getContext()).load(HawkUtils.getString(baby.id)).apply(mRequestOptions).into(imgBabyHead);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 头像
        if (resultCode == Activity.RESULT_OK) {
            // Only the first selected item is used, and only when it was cropped and has a
            // non-empty crop path.
            if (requestCode == 188) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // 取第一张图片裁剪即可
                if (selectList.get(0).isCut() && !TextUtils.isEmpty(selectList.get(0).getCutPath())) {
                    updateUserHead(selectList.get(0).getCutPath());
                }
            }
        }
    }

    private void updateUserHead(String headPath) {
        // The avatar lives only in local storage under the child id, which setBabyView reads on
        // later visits.
        HawkUtils.putValue(mBaby.id, headPath);
        RequestOptions mRequestOptions = RequestOptions.errorOf(mBaby.sex == 1 ? R.drawable.ic_head_boy_default : R.drawable.ic_head_girl_default);

        Glide.with(getContext()).load(HawkUtils.getString(mBaby.id)).apply(mRequestOptions).into(imgBabyHead);
        // Event code 5 lets other screens reload this avatar.
        EventBusUtil.sendEvent(new Event<>(5));
    }

    /**
     * On success, event 3 is sent and the shared list is refreshed, which then pops this screen;
     * on failure the server's message is toasted and the screen stays.
     */
    private void unBingDing(String id) {
        HttpParams params = new HttpParams();
        params.put("childId", id);
        OkGoUtil.postRequest(Urls.UN_BINGDING, params, new TypeToken<HttpResult<Boolean>>() {
        }, new RxObserver<Boolean>(this) {
            @Override
            public void _onNext(Boolean aBoolean) {
                EventBusUtil.sendEvent(new Event<>(3));
                refreshBabyList();
            }

            @Override
            public void _onError(ApiException e) {
                ToastUtils.showShort(e.getDisplayMessage());
            }
        });
    }

    /**
     * Looks the child up by mBaby.id sent as "passId".
     */
    private void getBabyInfo() {
        HttpParams params = new HttpParams();
        params.put("passId", mBaby.id);
        OkGoUtil.postRequest(Urls.GET_STUDENT_INFO_BY_ID, params, new TypeToken<HttpResult<BBaby>>() {
        }, new RxObserver<BBaby>(this, true, false) {
            @Override
            public void _onNext(BBaby baby) {
                // Updates the shared BabyHelper copy before redrawing so other screens see the
                // same record.
                mBaby = baby;
                BabyHelper.getInstance().updateBaby(mBaby);
                setBabyView(mBaby);
            }

            @Override
            public void _onError(ApiException e) {
                // Code 1000 means the child was not found: the list is refreshed, which pops this
                // screen, and a not-found toast replaces the generic message.
                if (e.getCode() == 1000) {
                    refreshBabyList();
                    ToastUtils.showShort("未查询到该学生信息");
                    return;
                }
                ToastUtils.showShort(e.getDisplayMessage());
            }
        });
    }

    /**
     * Both a non-empty and an empty result pop this screen; on error it stays open.
     */
    private void refreshBabyList() {
        BabyHelper.getInstance().refreshBabyList(BabyInfoFragment.this, new BabyHelper.GetBabyCallBack() {
            @Override
            public void returnBaby(List<BBaby> babyList) {
                pop();
            }

            @Override
            public void empty() {
                pop();
            }

            @Override
            public void onError(ApiException ex) {
            }
        });
    }
}
