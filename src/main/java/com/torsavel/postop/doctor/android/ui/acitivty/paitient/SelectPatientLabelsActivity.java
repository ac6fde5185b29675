/*
 * Lets the user build a set of patient indicator tags from a server-loaded list, create new ones,
 * and return the set to the record-editing screen. intentData seeds selectedTagList from
 * action.obj and draws the upper flow layout of chosen tags. initUI starts the load, and
 * refreshData passes the full list to setTags, which appends a create-new placeholder and draws
 * the lower layout. Taps in either layout toggle membership in selectedTagList and redraw the
 * upper layout. Tapping the placeholder posts a new tag, and the result goes through
 * insertDataToTagList. tagList and OldtagList point at the same list after any setTags call.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.domain.patient.PatientFlagsDomain;
import com.torsavel.postop.doctor.android.domain.patient.RecordLBDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.widgets.Labels.FlowLayout;
import com.torsavel.postop.doctor.android.ui.widgets.Labels.TagAdapter;
import com.torsavel.postop.doctor.android.ui.widgets.Labels.TagFlowLayout;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择患者状态标签
 * */
public class SelectPatientLabelsActivity extends BaseHttpToDataActivity<RecordLBDomain> {
	@ViewInject(R.id.id_flowlayout)
	private TagFlowLayout id_flowlayout;
	@ViewInject(R.id.id_flowlayout_all)
	private TagFlowLayout id_flowlayout_all;
	@ViewInject(R.id.tv_tag_name)
	private TextView tv_tag_name;
	/**
	 * tagList ends with exactly one placeholder (isCreateNew) after each setTags call;
	 * selectedTagList is never null after intentData.
	 */
	private ArrayList<PatientFlagsDomain> tagList, selectedTagList;
	ArrayList<PatientFlagsDomain> OldtagList;
	TagAdapter<PatientFlagsDomain> tga;
	@ViewInject(R.id.tv_right)
	TextView tv_right;

	private void initRight() {
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("确定");
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 需要将选择的数据存在新建状态页面
				AddPatientRecordActivity adp = GoGoActivityManager
						.getActivityManager().goToActivity(
								AddPatientRecordActivity.class);
				// The confirm button hands the live selectedTagList to AddPatientRecordActivity
				// only when the activity manager returns an instance; otherwise the selection is
				// dropped.
				if (adp != null) {
					adp.saveLabelsData(selectedTagList);
				}
			}
		});
	}

	@Override
	protected void initUI() {
		super.initUI();
		tv_tag_name.setText("所有指标");
		initTitle();
		initRight();
		loadInitData();
	}

	/**
	 * Rebuilds the adapter on every change instead of notifying it, so the upper layout always
	 * mirrors selectedTagList exactly.
	 */
	void setSelectedTagsDataChange() {
		final LayoutInflater mInflater = LayoutInflater.from(ct);
		TagAdapter<PatientFlagsDomain> tagAd = new TagAdapter<PatientFlagsDomain>(
				selectedTagList) {
			@Override
			public View getView(FlowLayout parent, int position,
					PatientFlagsDomain t) {
				// 给 直接选择的那个标签设置页面数据
				TextView tv = (TextView) mInflater.inflate(R.layout.tv,
						id_flowlayout, false);
				tv.setText(t.toString());
				// The domain object is stored as the view tag so the click listener can recover it
				// without using position.
				tv.setTag(t);
				return tv;
			}
		};
		tagAd.setSelectedAllList(true);
		id_flowlayout.setAdapter(tagAd);
		id_flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position,
					FlowLayout parent) {
				PatientFlagsDomain t=(PatientFlagsDomain) view.getTag();
				// 当标签在已选的，可以取消
				if (selectedTagList.contains(t)) {
					selectedTagList.remove(t);
					// OldtagList is the same object as tagList, so this drops the trailing
					// placeholder before setTags appends a fresh one; skipping it would leave two
					// create-new icons. The lower layout is redrawn so the deselected tag loses
					// its highlight.
					if (OldtagList != null) {
						OldtagList.remove(OldtagList.size()-1);
						setTags(OldtagList, selectedTagList);
					}
				} else {
					selectedTagList.add(t);
				}
				setSelectedTagsDataChange();
				return false;
			}
		});
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "选择观测指标", null);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_patient_select_tags);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean intentData() {
		super.intentData();
		// A null list from the caller becomes an empty one, so contains, add and remove calls
		// later never see null.
		selectedTagList = (ArrayList<PatientFlagsDomain>) action.obj;
		if (selectedTagList == null) {
			selectedTagList = new ArrayList<PatientFlagsDomain>();
		}
		setSelectedTagsDataChange();
		return true;
	}

	/**
	 * A null tags keeps the current tagList, or an empty one on first use. A null
	 * selectedTags falls back to the selectedTagList field. Each call appends one placeholder
	 * at the end, so the caller must remove the old one first.
	 */
	private void setTags(ArrayList<PatientFlagsDomain> tags,
			ArrayList<PatientFlagsDomain> selectedTags) {
		if (tagList == null) {
			tagList = new ArrayList<PatientFlagsDomain>();
		}
		if (tags != null) {
			tagList = tags;
		}
		// 从后台传过来的标签数据
		OldtagList = tagList;
		// The placeholder is drawn as an image, not text, and its click opens the create dialog
		// instead of toggling selection.
		PatientFlagsDomain pt = new PatientFlagsDomain("", "", "");
		pt.isCreateNew = true;
		tagList.add(pt);
		final LayoutInflater mInflater = LayoutInflater.from(ct);
		tga = new TagAdapter<PatientFlagsDomain>(tagList) {
			@Override
			public View getView(FlowLayout parent, int position,
					PatientFlagsDomain t) {
				View view;
				if (!t.isCreateNew) {
					TextView tv = (TextView) mInflater.inflate(R.layout.tv,
							id_flowlayout_all, false);
					view = tv;
					tv.setText(t.toString());
					tv.setTag(t);
				} else {
					ImageView iv = (ImageView) mInflater.inflate(R.layout.iv,
							id_flowlayout_all, false);
					iv.setTag(t);
					view = iv;
				}
				return view;
			}
		};
		// A null selectedTags falls back to the field, which is what refreshData and
		// insertDataToTagList pass.
		if (selectedTags == null) {
			tga.setSelectedTagsList(selectedTagList);
		} else {
			tga.setSelectedTagsList(selectedTags);
		}
		id_flowlayout_all.setAdapter(tga);
		id_flowlayout_all.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position,
					FlowLayout parent) {
				PatientFlagsDomain t=(PatientFlagsDomain) view.getTag();
				if (t.isCreateNew) {
					DialogHelper.getEditLiangBiaoDialog(ct, "新增指标", "", "", null,
							new DialogHelper.OnEditTwoListener() {
								@Override
								public void onClick(String str_input,
										String str_unit, AlertDialog dialog) {
									// An empty name is rejected before any request. The unit is
									// sent only when given, so the server never gets an empty unit
									// field.
									if (TextUtils.isEmpty(str_input)) {
										showTost("名称不能为空");
									} else {
										params = new HashMap<String, String>();
										params.put("name", str_input);
										if (!TextUtils.isEmpty(str_unit)) {
											params.put("unit", str_unit);
										}
										showDialog();
										// Uses the add endpoint from the last loaded record
										// response; the placeholder only exists after refreshData
										// has stored one.
										ActionDomain addAction = resultHttpDomain.data.addAction;
										Http2Service.doNewHttp(
												PatientFlagsDomain.class,
												addAction, params,
												new IDataCallBack() {
													@Override
													public void handleHttpResult(
															int errCode,
															int what, Object data) {
														if (errCode == 0) {
															BaseDomain<PatientFlagsDomain> result = (BaseDomain<PatientFlagsDomain>) data;
															if (result.data != null) {
																insertDataToTagList(result.data);
															}
															// On success the edit dialog closes even when
															// result.data is null. On failure it stays open so
															// the user can retry.
															dialog.dismiss();
															showTost(result);
															DismissDialog();
														} else {
															DismissDialog();
															MyViewTool
																	.checkCentreError(
																			ct,
																			errCode,
																			data);
														}
													}
												}, 0);
									}
								}
							});
				} else {
					// Toggling relies on PatientFlagsDomain.equals through contains and remove.
					if (selectedTagList.contains(t)) {
						selectedTagList.remove(t);
					} else {
						selectedTagList.add(t);
					}
					setSelectedTagsDataChange();
				}
				return false;
			}
		});
	}

	// 将新增的数据添加到指标里
	private void insertDataToTagList(PatientFlagsDomain data) {
		boolean isRepeat = false;
		if (tagList != null) {
			// Checks the whole list, including the placeholder, and does not stop at the first
			// match.
			for (PatientFlagsDomain tmp : tagList) {
				if (tmp.equals(data)) {
					isRepeat = true;
				}
			}
		}
		// 判断重复
		if (isRepeat) {
			showTost("不能重复创建");
		} else {
			selectedTagList.add(data);
			setSelectedTagsDataChange();
			// Example with tagList [A, B, +]: adding X at 0 gives [X, A, B, +]. Removing the last
			// item gives [X, A, B]. setTags then appends a new placeholder, giving [X, A, B, +].
			tagList.add(0, data);
			tagList.remove(tagList.size() - 1);
			setTags(tagList, null);
		}

	}

	@Override
	protected void setUI() {
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
	}

	@Override
	public void refreshData(BaseDomain<RecordLBDomain> data) {
		if (data != null && data.data != null) {
			// A null response or payload leaves both layouts as they were.
			setTags(data.data.all, null);
		}

	}
}
