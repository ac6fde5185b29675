/*
 * Loads a record description from the server with the action passed in the intent, then shows two
 * tag flows that share one selection list: the chosen indicators on top and every available
 * indicator below. Tapping a tag in either flow toggles it in selectedTagList and redraws the top
 * flow. When the record offers an add action, a trailing placeholder tag opens a dialog that
 * creates a new indicator on the server and selects it. The right button either posts the chosen
 * ids to the patient and forwards the reply to any open chat, or hands the selection back to an
 * open AddIndicatorRecordActivity. Nothing that reads recordDomain runs until request 100 has
 * returned it.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.addrecord;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.chat.domain.QuestionJsonDomain;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.domain.patient.BaseRecordDomain;
import com.torsavel.postop.doctor.android.domain.patient.PatientFlagsDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.ChatActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.fragment.ChatFragment;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.widgets.Labels.FlowLayout;
import com.torsavel.postop.doctor.android.ui.widgets.Labels.TagAdapter;
import com.torsavel.postop.doctor.android.ui.widgets.Labels.TagFlowLayout;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddRecordSelectPatientIndicatorsActivity extends
		BaseFragmentActivity {
	public static final String EXTRA_INDICATOR_RECORD = "extra.indicator.record";
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	/**
	 * Intent key for a boolean that picks send mode; it defaults to false, and initUI forces it to
	 * true whenever a ChatActivity is open.
	 */
	public static final String ISSENDTOPATIENT = "ISSENDTOPATIENT";
	/**
	 * Stays null until request 100 succeeds; setUI, setSelectedTagsDataChange and setTags
	 * dereference it, so they are only reached after that reply.
	 */
	private BaseRecordDomain recordDomain;
	/**
	 * setTags assigns tagList and OldtagList to the same list object, so a removal through one is
	 * seen through the other.
	 */
	private ArrayList<PatientFlagsDomain> tagList;
	private ArrayList<PatientFlagsDomain> OldtagList;
	/**
	 * Shared by both adapters; filled from the intent's action object or from the server's
	 * selectedIndicators.
	 */
	private ArrayList<PatientFlagsDomain> selectedTagList;
	private TagAdapter<PatientFlagsDomain> tga;
	/**
	 * When true, the server's selectedIndicators do not replace the list handed in through the
	 * intent.
	 */
	private boolean alreadyHadSelectedList = false;
    /**
     * View-only mode from the "JUSTSEESEE" extra: no tag click listeners are attached and the
     * right button stays hidden.
     */
    private boolean justSee=false;
	@ViewInject(R.id.tv_tag_name)
	private TextView tv_tag_name;
	@ViewInject(R.id.id_flowlayout)
	private TagFlowLayout id_flowlayout;
	@ViewInject(R.id.id_flowlayout_all)
	private TagFlowLayout id_flowlayout_all;

	@ViewInject(R.id.ll_flowlayout_all)
	View ll_flowlayout_all;
	private Map<String, String> params;
	/**
	 * Set while the send request is in flight, so a second tap only shows a toast instead of
	 * posting again.
	 */
	private boolean isHttpService;
    private boolean isSendToPatient;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_patient_select_tags);
	}

	@Override
	protected boolean intentData() {
		baseAction = (ActionDomain) getIntent().getSerializableExtra(
				CommUtil.EXTRA_ACTIONDOMAIN);
		// Without an action there is nothing to load, so the activity closes and reports failure.
		if (baseAction == null) {
			finish();
			return false;
		}
        isSendToPatient=getIntent().getBooleanExtra(ISSENDTOPATIENT,false);
        justSee=getIntent().getBooleanExtra("JUSTSEESEE",false);
		try {
			if (baseAction.obj != null) {
				// The flag is set before the cast; if obj is not an ArrayList the exception is
				// swallowed, leaving the flag true and the list null, which
				// setSelectedTagsDataChange later replaces with an empty list.
				alreadyHadSelectedList = true;
				selectedTagList = (ArrayList<PatientFlagsDomain>) baseAction.obj;
			}
		} catch (Exception ex) {
		}
		return true;
	}

	@Override
	protected void initUI() {
		setLoadProgerss(true);
		initTitle();
        // An open ChatActivity switches the screen into send mode regardless of the intent extra.
        ChatActivity chatActivity=GoGoActivityManager.getActivityManager().getActivity(ChatActivity.class);
        if(chatActivity!=null)
        {
            isSendToPatient=true;
        }
        loadInitData();
	}

	/**
	 * Rebuilds the top flow from selectedTagList on every call, creating a new adapter and
	 * listener each time; each tag is drawn with toStringS.
	 */
	private void setSelectedTagsDataChange() {
		if (selectedTagList == null) {
			selectedTagList = new ArrayList<PatientFlagsDomain>();
		}
		final LayoutInflater mInflater = LayoutInflater.from(ct);
		TagAdapter<PatientFlagsDomain> tagAd = new TagAdapter<PatientFlagsDomain>(
				selectedTagList) {
			@Override
			public View getView(FlowLayout parent, int position,
					PatientFlagsDomain t) {
                View v =mInflater.inflate(R.layout.item_patient_indicator_test,id_flowlayout_all, false);
                TextView cb_name = (TextView)v.findViewById(R.id.cb_indicator_name);
                cb_name.setText(Html.fromHtml(t.toStringS()));
                v.setTag(t);
                return v;
			}
		};
		tagAd.setSelectedAllList(true);
		id_flowlayout.setAdapter(tagAd);
		// Taps are handled only when the record has indicators and the screen is not view-only.
		if (null != recordDomain.indicators
				&& recordDomain.indicators.size() > 0&&!justSee) {
			id_flowlayout
					.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
						@Override
						public boolean onTagClick(View view, int position,
								FlowLayout parent) {
							PatientFlagsDomain t=(PatientFlagsDomain)view.getTag();

                            if (selectedTagList.contains(t)) {
								selectedTagList.remove(t);
								// setTags appends a new placeholder whenever the record has an add
								// action, so the existing trailing placeholder is dropped first to
								// keep only one.
								if (OldtagList
										.get(OldtagList.size() - 1).isCreateNew) {
									OldtagList
											.remove(OldtagList.size() - 1);
								}
								setTags(OldtagList);
							} else {
								selectedTagList.add(t);
							}
							// Redraws the top flow so the change to selectedTagList shows.
							setSelectedTagsDataChange();
							return false;
						}
					});

		}

	}

	private void initTitle() {
		// Fallback title, used when the action carries no text.
		String title = "选择观测指标";
		if (baseAction != null && !TextUtils.isEmpty(baseAction.text)) {
			title = baseAction.text;
		}
		MyViewTool.setTitileInfo(this, title, null);
	}

	/**
	 * Hides the button first, then shows "发送" when sending to a patient and the record has a
	 * postAction, otherwise "确定" when an AddIndicatorRecordActivity is open; if neither holds it
	 * stays hidden.
	 */
	private void initRight() {
		tv_right.setVisibility(View.GONE);
        if(!justSee) {
            final AddIndicatorRecordActivity adp = GoGoActivityManager
                    .getActivityManager().getActivity(AddIndicatorRecordActivity.class);
            if (isSendToPatient && recordDomain.postAction != null) {//如果是医>>病 发送观察指标
                tv_right.setText("发送");
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postIndicator2Patient();
                    }
                });
            } else if (adp != null) {//如果不是医>>病 则选择一系列观察指标
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setText("确定");
                tv_right.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The target activity is fetched again at click time rather than reusing
                        // the one found during setup.
                        AddIndicatorRecordActivity adp = GoGoActivityManager
                                .getActivityManager().goToActivity(
                                        AddIndicatorRecordActivity.class);
                        if (adp != null) {
                            // Strips the placeholder from tagList before the selection is handed
                            // back and the screen closes.
                            if (!tagList.isEmpty() && tagList
                                    .get(tagList.size() - 1).isCreateNew) {//如果最后一个指标是新建按钮，从指标列表中移除
                                tagList.remove(tagList.size() - 1);
                            }
                            adp.saveablesData(selectedTagList);
                            finish();
                        } else {
                            showTost("保存失败");
                        }
                    }
                });
            }
        }
	}
	/**
	 * Sends the selected ids to the server, then delivers the reply as a custom chat message.
	 */
	private void postIndicator2Patient() {
        if(selectedTagList==null)
        {
            showTost("您还没有选择指标项");
            return;
        }else if(selectedTagList.size()==0)
        {
            showTost("您还没有选择指标项");
            return;
        }
		String str = "";
		 params = new HashMap<String, String>();
		// Joins non-null ids with commas, e.g. ids 3, 5, 7 become "3,5,7": the first two each
		// append the id and a comma, the last appends only its id.
		for (int i = 0; i < selectedTagList.size(); i++) {
			if (null != selectedTagList.get(i).id) {
				if (i < selectedTagList.size() - 1) {
					str = str + selectedTagList.get(i).id.toString() + ",";
				}
				if (i == selectedTagList.size() - 1) {
					str = str + selectedTagList.get(i).id.toString();
				}
			}
		}

		// If every id was null the string stays empty and nothing is sent, with no message.
		if (!TextUtils.isEmpty(str)) {
			params.put("signIds", str);
			if (isHttpService) {
				showTost("正发送给服务器,请稍后");
			} else {
				isHttpService = true;
				showDialog();
				Http2Service.doNewHttp(QuestionJsonDomain.class,
						recordDomain.postAction, params,
						new IDataCallBack() {
							@Override
							public void handleHttpResult(int errCode, int what,
									Object data) {
								DismissDialog();
								if (errCode == 0) {
									BaseDomain<QuestionJsonDomain> domain = (BaseDomain<QuestionJsonDomain>) data;
									if (domain.apiStatus == 0
											&& domain.data != null) {
										// The reply goes to ChatActivity and to
										// PatientDetailActivity's chat fragment, each only if that
										// screen is open, and then this screen closes.
										ChatActivity chatActivity=GoGoActivityManager.getActivityManager().getActivity(ChatActivity.class);
                                        if(chatActivity!=null)
                                        {
                                            chatActivity.sendCustomMessage(domain.data);
                                        }
                                        PatientDetailActivity patientDetailActivity=GoGoActivityManager.getActivityManager().getActivity(PatientDetailActivity.class);
                                        if(patientDetailActivity!=null)
                                        {
                                            ChatFragment chatMainFragment=patientDetailActivity.getChatFragment();
                                            chatMainFragment.sendCustomMessage(domain.data);
                                        }
                                        finish();
									} else {
										showTost(domain);
									}
								} else {
									MyViewTool.checkCentreError(ct, errCode, data);
								}
								// Cleared for every outcome, so a failed send can be retried.
								isHttpService = false;
								
							}
						}, 0);
			}
		}
	}

	// 显示所有指标
	private void setTags(ArrayList<PatientFlagsDomain> tags) {
		// Shows every available indicator, marking the selected ones, with a trailing placeholder
		// when new indicators can be created.
		if (tagList == null) {
			tagList = new ArrayList<PatientFlagsDomain>();
		}
		if (null != tags && tags.size() > 0) {
			// tags is usually recordDomain.indicators itself, so appending the placeholder also
			// changes the record's list.
			tagList = tags;
			OldtagList = tagList;
			if (recordDomain.addIndicatorAction != null) {
				PatientFlagsDomain pt = new PatientFlagsDomain("", "", "");
				pt.isCreateNew = true;
				tagList.add(pt);
			}

			final LayoutInflater mInflater = LayoutInflater.from(ct);
			tga = new TagAdapter<PatientFlagsDomain>(
					tagList) {

				@Override
				public View getView(FlowLayout parent, int position,
						PatientFlagsDomain t) {
				 View view;
					// Real tags show toStringS when an entry with the same id is selected and
					// toStringF otherwise; the placeholder is drawn as an add image.
					if (!t.isCreateNew) {
                        TextView tv = (TextView) mInflater.inflate(R.layout.item_patient_indicator_test,
                                id_flowlayout_all, false);
             			view=tv;
						if(checkIndicarorIsSelected(t)!=null){

							tv.setText(Html.fromHtml(t.toStringS()));
						}else{
							tv.setText(Html.fromHtml(t.toStringF()));
						}
						tv.setTag(t);

					} else {
						ImageView iv = (ImageView) mInflater
								.inflate(R.layout.iv, id_flowlayout_all,
										false);
						iv.setImageResource(R.drawable.indicator_btn_add);
						iv.setTag(t);
                        view=iv;

					}
					return view;
				}
			};
			tga.setSelectedTagsList(selectedTagList);
			id_flowlayout_all.setAdapter(tga);
			if(!justSee) {
				id_flowlayout_all
						.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
							@Override
							public boolean onTagClick(View view, int position,
													  FlowLayout parent) {
								PatientFlagsDomain t = (PatientFlagsDomain) view
										.getTag();
								// The placeholder opens a dialog asking for a name and an optional
								// unit.
								if (t.isCreateNew
										&& recordDomain.addIndicatorAction != null) {
									DialogHelper.getEditLiangBiaoDialog(
											ct,
											"新增指标",
											"",
											"",
											null,
											new DialogHelper.OnEditTwoListener() {

												@Override
												public void onClick(
														String str_input,
														String str_unit,
														AlertDialog dialog) {
													// An empty name is rejected and the dialog stays
													// open.
													if (TextUtils
															.isEmpty(str_input)) {
														showTost("名称不能为空");
													} else {
														baseParams = new HashMap<String, String>();
														baseParams.put("name",
																str_input);
														if (!TextUtils.isEmpty((str_unit))) {
															baseParams.put("unit", str_unit);
														}
														showDialog();
														ActionDomain addIndicatorAction = recordDomain.addIndicatorAction;
														Http2Service
																.doNewHttp(
																		PatientFlagsDomain.class,
																		addIndicatorAction,
																		baseParams,
																		new IDataCallBack() {
																			@Override
																			public void handleHttpResult(
																					int errCode,
																					int what,
																					Object data) {

																				// On success the new indicator is inserted and the
																				// dialog closes; on an error code the dialog stays
																				// open and the error is shown.
																				if (errCode == 0) {
																					BaseDomain<PatientFlagsDomain> result = (BaseDomain<PatientFlagsDomain>) data;
																					if (result.data != null) {
																						insertDataToTagList(result.data);
																					}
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
																		},
																		0);
													}

												}
											});

								} else {
									TextView cb_name = (TextView) view.findViewById(R.id.cb_indicator_name) ;
									if(checkIndicarorIsSelected(t)!=null){
										// Selection is matched by id rather than identity, so the
										// selected copy with the same id is the one removed.
										selectedTagList.remove(checkIndicarorIsSelected(t));
										if(cb_name!=null){
											cb_name.setText(Html.fromHtml(t.toStringF()));
										}

									}else{
										// A newly selected indicator has its dataValue cleared
										// before it joins the selection.
										t.dataValue="";
										selectedTagList.add(t);
										if(cb_name!=null){
											cb_name.setText(Html.fromHtml(t.toStringS()));
										}

									}
									setSelectedTagsDataChange();
								}
								return false;
							}
						});
			}
		} else {
			// With no indicators the whole all-indicators section is hidden.
			ll_flowlayout_all.setVisibility(View.GONE);
		}
	}
	/**
	 * Returns the selected entry whose id equals t's id, or null; selected entries must have
	 * non-null ids.
	 */
	private PatientFlagsDomain checkIndicarorIsSelected(PatientFlagsDomain t)
	{
		if(selectedTagList!=null&&selectedTagList.size()>0){
			for(PatientFlagsDomain tmp:selectedTagList){
				if(tmp.id.equals(t.id)){
					return tmp;
				}
			}
		}
		return null;
	}
	private void insertDataToTagList(PatientFlagsDomain data) {
		boolean isRepeat = false;
		if (tagList != null) {
			for (PatientFlagsDomain tmp : tagList) {
				// Duplicates are detected by comparing toString output, not ids.
				if (tmp.toString().equals(data.toString())) {
					isRepeat = true;
				}
			}
		}

		if (isRepeat) {
			showTost("不能重复创建");
		} else {
			// Selects the new indicator, puts it first in tagList and drops the last entry, the
			// placeholder, because setTags appends a fresh one: [A, B, +] becomes [N, A, B, +],
			// then [N, A, B], then [N, A, B, +].
			selectedTagList.add(data);
			setSelectedTagsDataChange();
			tagList.add(0, data);
			tagList.remove(tagList.size() - 1);
			setTags(tagList);
		}
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Only request code 100, the record load, is handled; the server's selection is taken
		// unless the intent already supplied one.
		if (errCode == 0) {
			switch (what) {
			case 100:
				BaseDomain<BaseRecordDomain> resultDomain = (BaseDomain<BaseRecordDomain>) data;
				if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
					recordDomain = resultDomain.data;
					if (!alreadyHadSelectedList) {
						selectedTagList = recordDomain.selectedIndicators;
					}
					
					setUI();
				} else {
					setLoadProgerss(false);
					showTost(resultDomain);
				}
				break;
			default:
				break;
			}
		} else {
			// Only the load request stops the page spinner; any other failure just shows the
			// error.
			if (100 == what) {
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		// Runs for every reply, so any progress dialog is closed whatever the outcome.
		DismissDialog();
	}

	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		// This activity is the callback, and the code 100 routes the reply to the matching case in
		// handleHttpResult.
		Http2Service.doNewHttp(BaseRecordDomain.class, baseAction, null, this,
				100);
	}

	@Override
	protected void setUI() {
		// Order matters: initRight reads postAction, and setSelectedTagsDataChange creates
		// selectedTagList if it is null before setTags hands that list to its adapter.
		if (recordDomain == null) {
			setLoadProgerss(false);
		} else {
			initRight();
			tv_tag_name.setText("所有指标");
			setSelectedTagsDataChange();
			setTags(recordDomain.indicators);
			setProgerssDismiss();
		}

	}

}
