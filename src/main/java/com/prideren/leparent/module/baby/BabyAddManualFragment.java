/*
 * Shows a form for registering a child by hand under a company, prefilled when an existing child
 * record is passed in. onViewCreated reads the company and child from the arguments and closes the
 * page if the company has no orgId. It then wires the toolbar and gender sheet and copies the
 * child's values into the fields. Gender comes from a bottom sheet into chooseSex. The school
 * comes from a picker whose list querySchool fetches on first open and then reopens. The toolbar's
 * OK runs verifyForm and addStudent. On success a dialog that cannot be cancelled leads to
 * refreshBabyList, which pops back to ParentMainFragment.
 */
package com.prideren.leparent.module.baby;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.lzy.okgo.model.HttpParams;
import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseSwipeBackFragment;
import com.prideren.leparent.common.BabyHelper;
import com.prideren.leparent.common.DialogUtil;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BBaby;
import com.prideren.leparent.entity.BCompany;
import com.prideren.leparent.entity.BSchool;
import com.prideren.leparent.module.parent.ParentMainFragment;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;
import com.prideren.leparent.utils.eventbus.Event;
import com.prideren.leparent.utils.eventbus.EventBusUtil;
import com.prideren.leparent.widget.ClearEditText;
import com.prideren.leparent.widget.bottomsheet.BottomSheetLayout;
import com.prideren.leparent.widget.dialog.BaseDialog;
import com.prideren.leparent.widget.topbar.TitleToolbar;

import java.util.ArrayList;
import java.util.List;

public class BabyAddManualFragment extends BaseSwipeBackFragment {
	@BindView(R.id.bottom_sheet)
	BottomSheetLayout bottomSheetLayout;
	@BindView(R.id.title_toolbar)
	TitleToolbar titleToolbar;
	@BindView(R.id.tv_company_name)
	TextView tvCompanyName;
	@BindView(R.id.edt_baby_name)
	ClearEditText edtBabyName;
	@BindView(R.id.tv_sex)
	TextView tvSex;
	@BindView(R.id.btn_edit_sex)
	RelativeLayout btnEditSex;
	@BindView(R.id.edt_parent_name)
	ClearEditText edtParentName;
	@BindView(R.id.edt_parent_phone)
	ClearEditText edtParentPhone;
	@BindView(R.id.tv_school)
	TextView tvSchool;

	@BindView(R.id.btn_choose_school)
	RelativeLayout btnChooseSchool;
	@BindView(R.id.edt_class)
	ClearEditText edtClass;
	@BindView(R.id.edt_car_no)
	ClearEditText edtCarNo;

	//数据相关
	private BCompany company;
	private BBaby baby;
	//选择性别相关
	private View chooseSexSheetView;
	/**
	 * Sent as gender. It stays 1 unless the sheet or a prefilled child changes it.
	 */
	private int chooseSex = 1;//0女，1男
	//选择学校相关
	private OptionsPickerView optionsPickerView;
	/**
	 * Empty until querySchool succeeds. showChooseSchoolView checks for an empty list to decide
	 * whether to fetch instead of showing the picker.
	 */
	private List<BSchool> schools = new ArrayList<>();
	/**
	 * Index of the last picked school, used to preselect the picker row. It is reset to 0 whenever
	 * a new list arrives, because the old index may not fit.
	 */
	private int checkedSchoolPosition = 0;
	/**
	 * Null means no school; addStudent then sends empty schoolId and schoolName. It can also be
	 * rebuilt from a prefilled child without any list, in which case checkedSchoolPosition stays
	 * 0.
	 */
	private BSchool checkedSchool;
	//对话框
	private BaseDialog addSuccessDialog;

	/**
	 * The child may be null for a new entry, and onViewCreated handles that case. The company must
	 * carry an orgId, or the page closes at once.
	 */
	public static BabyAddManualFragment newInstance(BCompany company, BBaby baby) {
		BabyAddManualFragment fragment = new BabyAddManualFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("company", company);
		bundle.putSerializable("baby", baby);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.baby_add_manual_fragment;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Arguments must have been set, as newInstance does. Otherwise getArguments returns null
		// and this line throws.
		company = (BCompany) getArguments().getSerializable("company");
		baby = (BBaby) getArguments().getSerializable("baby");


		// Both requests send orgId, so a missing company or orgId closes the page before any view
		// is set up.
		if (company == null || StringUtils.isEmpty(company.orgId)) {
			pop();
			return;
		}

		initTitleBar();
		initChooseSexSheet();
		tvCompanyName.setText(company.orgName);


		// Edit mode applies only when the child has an id. addStudent later sends that id as
		// passId.
		if (baby != null && !StringUtils.isEmpty(baby.id)) {
			edtBabyName.setText(baby.childName);
			chooseSex = baby.sex;
			// Any sex other than 1 shows the female label, while chooseSex keeps the raw value
			// that will be sent.
			tvSex.setText(baby.sex == 1 ? "男" : "女");
			edtParentName.setText(baby.parentName);
			edtParentPhone.setText(baby.parentMobile);
			tvSchool.setText(StringUtils.isEmpty(baby.schoolName) ? "请选择" : baby.schoolName);
			edtClass.setText(StringUtils.isEmpty(baby.className) ? "" : baby.className);
			// Only the first vehicle's plate is shown. addStudent posts whatever the single plate
			// field holds.
			if (baby.vehicles != null && !baby.vehicles.isEmpty()) {
				edtCarNo.setText(baby.vehicles.get(0).vehicleLn);
			}

			// A school is restored only when both id and name are present, so addStudent can
			// resend them without a picker fetch.
			if (!StringUtils.isEmpty(baby.schoolId) && !StringUtils.isEmpty(baby.schoolName)) {
				checkedSchool = new BSchool();
				checkedSchool.schoolId = baby.schoolId;
				checkedSchool.schoolName = baby.schoolName;
			}

		}

	}

	private void initTitleBar() {
		titleToolbar.setToolbarClickListener(v -> {
			switch (v.getId()) {
				case R.id.title_back:
					pop();
					break;
				case R.id.title_ok:
					addStudent();
					break;
			}
			// Runs after either toolbar button, and also after OK when validation fails.
			hideSoftInput();
		});
	}

	private void initOptionsPickerView() {
		optionsPickerView = new OptionsPickerBuilder(_mActivity, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				// options1 indexes schools directly, because showChooseSchoolView builds the
				// picker labels in the same order as that list.
				checkedSchoolPosition = options1;
				checkedSchool = schools.get(checkedSchoolPosition);
				tvSchool.setText(checkedSchool.schoolName);
			}
		}).build();

		optionsPickerView.setTitleText("选择学校");
	}

	/**
	 * Works in two passes when the list is empty: it fetches and returns, and querySchool's
	 * success calls this method again with the filled list. An empty server result leaves schools
	 * empty, so the next tap fetches again.
	 */
	private void showChooseSchoolView() {
		if (optionsPickerView == null) {
			initOptionsPickerView();
		}
		if (schools == null || schools.isEmpty()) {
			querySchool();
			return;
		} else {
			List<String> opts1 = new ArrayList<>();
			for (BSchool school : schools) {
				opts1.add(school.schoolName);
			}
			optionsPickerView.setPicker(opts1);
			// Preselects the previous pick so that reopening the picker keeps the user's choice.
			optionsPickerView.setSelectOptions(checkedSchoolPosition);
			optionsPickerView.show();
		}

	}

	@OnClick({R.id.btn_edit_sex, R.id.btn_choose_school})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.btn_edit_sex:
				hideSoftInput();
				bottomSheetLayout.showWithSheetView(chooseSexSheetView);
				break;
			case R.id.btn_choose_school:
				showChooseSchoolView();
				break;
		}
	}

	private void initChooseSexSheet() {
		// Inflated against bottomSheetLayout for layout params but not attached; onViewClicked
		// shows it later with showWithSheetView.
		chooseSexSheetView = LayoutInflater.from(getActivity())
				.inflate(R.layout.menu_sheet_choose_sex, bottomSheetLayout, false);

		RxView.clicks(chooseSexSheetView.findViewById(R.id.btn_boy)).subscribe(o -> {
			tvSex.setText("男");
			chooseSex = 1;
			bottomSheetLayout.dismissSheet();
		});

		RxView.clicks(chooseSexSheetView.findViewById(R.id.btn_girl)).subscribe(o -> {
			tvSex.setText("女");
			chooseSex = 0;
			bottomSheetLayout.dismissSheet();
		});
	}

	/**
	 * Checks the fields top to bottom and toasts only the first failure. Lengths count
	 * String.length units, so a 1-character name fails and 2 to 40 pass. The class is optional;
	 * the school and plate are not checked.
	 */
	private boolean verifyForm() {
		String babyName = edtBabyName.getText().toString();
		if (StringUtils.isEmpty(babyName)) {
			ToastUtils.showShort("请填写宝贝姓名");
			return false;
		} else if (babyName.length() < 2 || babyName.length() > 40) {
			ToastUtils.showShort("宝贝姓名为2-40个字");
			return false;
		}

		String parentName = edtParentName.getText().toString();
		if (StringUtils.isEmpty(parentName)) {
			ToastUtils.showShort("请填写家长姓名");
			return false;
		} else if (parentName.length() < 2 || parentName.length() > 40) {
			ToastUtils.showShort("家长姓名为2-40个字");
			return false;
		}


		String parentPhone = edtParentPhone.getText().toString();
		if (StringUtils.isEmpty(parentPhone)) {
			ToastUtils.showShort("请填写家长电话");
			return false;
		} else if (!parentPhone.startsWith("1") || parentPhone.length() != 11) {
			ToastUtils.showShort("请输入正确的手机号码");
			return false;
		}

		String className = edtClass.getText().toString();
		if (!StringUtils.isEmpty(className)) {
			if (className.length() < 2 || className.length() > 40) {
				ToastUtils.showShort("班级为2-40个字");
				return false;
			}
		}

		return true;
	}


	private void querySchool() {
		HttpParams params = new HttpParams();
		// Sends the same company codes as addStudent, so the schools offered belong to the company
		// shown at the top.
		params.put("orgCode", company.orgCode);
		params.put("orgId", company.orgId);

		OkGoUtil.postRequest(Urls.GET_SCHOOL_BY_COMPANY, params,
				new TypeToken<HttpResult<List<BSchool>>>() {
				}, new RxObserver<List<BSchool>>(this) {
					@Override
					public void _onNext(List<BSchool> list) {
						if (list == null || list.isEmpty()) {
							ToastUtils.showShort("没有查询到学校");
							return;
						}
						// Replaces any earlier list and resets the position before reopening the
						// picker.
						schools = list;
						checkedSchoolPosition = 0;
						showChooseSchoolView();
					}

					@Override
					public void _onError(ApiException e) {
						ToastUtils.showShort(e.getDisplayMessage());
					}
				});
	}

	private void addStudent() {
		if (!verifyForm()) {
			return;
		}

		HttpParams params = new HttpParams();
		// An empty passId marks a new child; an existing child's id makes this an edit of that
		// record.
		params.put("passId", baby != null ? baby.id : "");
		params.put("orgCode", company.orgCode);
		params.put("orgId", company.orgId);

		params.put("passName", edtBabyName.getText().toString());
		params.put("gender", chooseSex); //0：女 1：男
		params.put("parentName", edtParentName.getText().toString());
		params.put("parentPhone", edtParentPhone.getText().toString());
		params.put("schoolId", checkedSchool == null ? "" : checkedSchool.schoolId);
		params.put("schoolName", checkedSchool == null ? "" : checkedSchool.schoolName);
		params.put("className", edtClass.getText().toString());
		params.put("vehicleLn", edtCarNo.getText().toString());

		OkGoUtil.postRequest(Urls.ADD_STUDENT_MANUAL, params,
				new TypeToken<HttpResult<Boolean>>() {
				}, new RxObserver<Boolean>(this) {
					@Override
					public void _onNext(Boolean aBoolean) {
						// Posts an event with code 3 before the dialog, so other subscribers learn
						// of the submission even if the user never taps OK.
						EventBusUtil.sendEvent(new Event<>(3));
						addSuccessDialog = DialogUtil.showTitleAndOkDialog(_mActivity,
								"提交成功，等待校车公司审核!", "确定", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										refreshBabyList();
									}
								});
						// Not cancellable, so the only way out is its button, which runs
						// refreshBabyList.
						addSuccessDialog.setCancelable(false);
						addSuccessDialog.show();
					}

					@Override
					public void _onError(ApiException e) {
						ToastUtils.showShort(e.getDisplayMessage());
					}
				});
	}


	/**
	 * 刷新宝贝信息
	 */
	private void refreshBabyList() {
		// The dialog's OK has closed it already; the page goes back whatever the list brings (an
		// error has been shown by the observer). Passing false to popTo keeps ParentMainFragment
		// itself on the stack.
		BabyHelper.getInstance().refreshBabyList(this, new BabyHelper.GetBabyCallBack() {
			@Override
			public void returnBaby(List<BBaby> babyList) {
				addSuccessDialog.dismiss();
				popTo(ParentMainFragment.class, false, null);
			}

			@Override
			public void empty() {
				popTo(ParentMainFragment.class, false, null);
			}

			@Override
			public void onError(ApiException e) {
				popTo(ParentMainFragment.class, false, null);
			}
		});
	}
}
