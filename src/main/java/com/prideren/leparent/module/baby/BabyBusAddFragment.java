/*
 * Adds a vehicle plate to an existing child. onViewCreated reads the child from the arguments. It
 * enables the toolbar's OK, and colours it, only while the plate field has text, and reloads the
 * child from the server by passId. A failed reload closes the page. OK posts the plate with the
 * child's id and orgId. On success it toasts, posts an event with code 8 and pops.
 */
package com.prideren.leparent.module.baby;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lzy.okgo.model.HttpParams;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseSwipeBackFragment;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BBaby;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.utils.eventbus.Event;
import com.prideren.leparent.utils.eventbus.EventBusUtil;
import com.prideren.leparent.widget.ClearEditText;
import com.prideren.leparent.widget.dialog.BaseDialog;
import com.prideren.leparent.widget.topbar.TitleToolbar;

public class BabyBusAddFragment extends BaseSwipeBackFragment {
	@BindView(R.id.title_toolbar)
	TitleToolbar titleToolbar;
	@BindView(R.id.edt_vehicle_ln)
	ClearEditText edtVehicleLn;

	//对话框
	private BaseDialog addSuccessDialog;
	//数据
	private BBaby baby;

	public static BabyBusAddFragment newInstance(BBaby baby) {
		BabyBusAddFragment fragment = new BabyBusAddFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("baby", baby);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.baby_bus_add_fragment;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The child must not be null, because getBabyInfo and addVehicle read baby.id without a
		// check.
		baby = (BBaby) getArguments().getSerializable("baby");

		initTitleBar();
		// textChanges emits the current text as soon as it is subscribed, so OK starts disabled
		// while the field is empty.
		RxTextView.textChanges(edtVehicleLn).subscribe(sequence -> {
			if (StringUtils.isEmpty(sequence.toString())) {
				titleToolbar.setOkTextColor(ContextCompat.getColor(getContext(), R.color.text_black_lv3));
				titleToolbar.getOkTextView().setEnabled(false);
			} else {
				titleToolbar.setOkTextColor(ContextCompat.getColor(getContext(), R.color.status_bar_yellow));
				titleToolbar.getOkTextView().setEnabled(true);
			}
		});

		getBabyInfo();
	}

	private void initTitleBar() {
		titleToolbar.setToolbarClickListener(v -> {
			switch (v.getId()) {
				case R.id.title_back:
					pop();
					hideSoftInput();
					break;
				case R.id.title_ok:
					addVehicle(edtVehicleLn.getText().toString());
					break;
			}
		});
	}

	private void addVehicle(String vehicleLn) {
		// Backs up the disabled OK so that an empty plate is never posted.
		if (StringUtils.isEmpty(vehicleLn)) {
			ToastUtils.showShort("请输入车牌号");
			return;
		}

		HttpParams params = new HttpParams();
		params.put("passId", baby.id);
		params.put("vehicleLn", vehicleLn);
		// orgId comes from the child record: the server copy once getBabyInfo has returned, or the
		// argument copy if OK is tapped first.
		params.put("orgId", baby.orgId);

		OkGoUtil.postRequest(Urls.ADD_VEHICLE, params,
				new TypeToken<HttpResult<Boolean>>() {
				}, new RxObserver<Boolean>(this) {
					@Override
					public void _onNext(Boolean aBoolean) {
						ToastUtils.showShort("添加成功");
						EventBusUtil.sendEvent(new Event<>(8));
						pop();
					}

					@Override
					public void _onError(ApiException e) {

					}

				});
	}

	private void getBabyInfo(){
		HttpParams params = new HttpParams();
		params.put("passId", baby.id);
		OkGoUtil.postRequest(Urls.GET_STUDENT_INFO_BY_ID, params,
				new TypeToken<HttpResult<BBaby>>() {
				}, new RxObserver<BBaby>(this,true) {
					@Override
					public void _onNext(BBaby baby) {
						// Replaces the argument copy, so later requests use the server's id and
						// orgId.
						BabyBusAddFragment.this.baby = baby;
					}

					@Override
					public void _onError(ApiException e) {
						pop();
					}

				});
	}
}
