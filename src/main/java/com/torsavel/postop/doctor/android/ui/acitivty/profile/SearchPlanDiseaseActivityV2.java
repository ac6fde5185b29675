/*
 * Runs a keyword search over diagnoses or treatment methods and sends the chosen item back to
 * whichever screen opened the search. Which label the create button gets, and where a picked row
 * goes, both depend on the launching action's text2. initUI reads the launch payload into data
 * before the base setup runs, and initSearch uses it to show a create button whose text follows
 * the search box. getViewCallBack binds each result row. A tap either follows the row's own action
 * or hands a DiagnosisDisplayDomain to an open screen found through GoGoActivityManager, and then
 * usually finishes.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.comm.tool.HtmlUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.DiagnosisDisplayDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.SearchDiagnosisDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.SearchDiagnosisListDomain;
import com.torsavel.postop.doctor.android.domain.profile.DiagnosesDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseSearchActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.MyOtherDiagnosisSelectActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.MyOtherOperationSelectActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCaseDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCreateFollowActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.fragment.PatientDataFragment;
import com.torsavel.postop.doctor.android.ui.widgets.NumEdit.IEventNotice;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.ViewTool;

public class SearchPlanDiseaseActivityV2 extends BaseSearchActivity<SearchDiagnosisListDomain, SearchDiagnosisDomain>
{
	Button bt_creat_new;
	View ll_creat;
	TextView tv_create;
	String creatText = "";
	/**
	 * Launch payload taken from action.obj in initUI; the create button is wired only when it and
	 * its createAction are non-null.
	 */
	BaseDomain<DiagnosesDomain> data;

	@Override
	protected void initSearch()
	{
		super.initSearch();
		bt_creat_new = (Button) findViewById(R.id.bt_creat_new);
		// If the button, search box, payload or createAction is missing, none of the create wiring
		// below happens and the button keeps its layout state.
		if (null != bt_creat_new && null != et_search && null != data && null != data.data && null != data.data.createAction)
		{
			// The whole payload rides along on createAction, so the create screen receives the
			// same object this search was launched with.
			data.data.createAction.obj = data;
			// text2 picks both the create screen's title and the button suffix. Four of the labels
			// map to the diagnosis wording and only the treatment-method search maps to treatment
			// wording. An unmatched or empty text2 leaves creatText as "" and createAction.text2
			// unchanged.
			if (!TextUtils.isEmpty(action.text2))
			{
				if ("按诊断查询系统随访模板".equals(action.text2))
				{
					data.data.createAction.text2 = "新建诊断";
					creatText = "诊断";
				}
				else if ("搜索诊断".equals(action.text2))
				{

					data.data.createAction.text2 = "新建诊断";
					creatText = "诊断";
				}
				else if ("搜索治疗方式".equals(action.text2))
				{
					data.data.createAction.text2 = "新建治疗方式";
					creatText = "治疗方式";
				}
				else if ("搜索其他诊断".equals(action.text2))
				{
					data.data.createAction.text2 = "新建诊断";
					creatText = "诊断";
				}
				else if ("按诊断查询系统随访问卷".equals(action.text2))
				{
					data.data.createAction.text2 = "新建诊断";
					creatText = "诊断";
				}
			}
			// The button is hidden first and then made visible, because createAction is known to
			// be non-null here.
			bt_creat_new.setVisibility(View.GONE);
			if (data.data.createAction != null)
			{
				bt_creat_new.setVisibility(View.VISIBLE);
				bt_creat_new.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The keyword is read at click time, so the create screen gets whatever is
						// currently typed rather than the text from when the listener was set.
						data.data.createAction.obj2 = searchKey;
						RelUtil.goActivityByAction(ct, data.data.createAction);
					}
				});
				// The button is toggled by the search text. For example, with the treatment-method
				// search and "abc" typed it reads "新建我的治疗方式", and clearing the box hides it again.
				et_search.setEventNotice(new IEventNotice()
				{
					@Override
					public void CallEvent(String numberText)
					{
						if (!TextUtils.isEmpty(numberText) && data.data.createAction != null)
						{
							bt_creat_new.setVisibility(View.VISIBLE);
							bt_creat_new.setText("新建我的" + creatText);
						}
						else
						{
							bt_creat_new.setVisibility(View.GONE);
						}
					}
				});
			}
		}
	}

	@Override
	protected String getEmptyMessage()
	{
		return "没有搜索到结果,您可以直接";
	}

	@Override
	protected void initUI()
	{
		// Assigned before super.initUI() so the payload is already in place for the base class
		// setup.
		data = (BaseDomain<DiagnosesDomain>) action.obj;
		super.initUI();
	}

	@SuppressWarnings("unused")
	@Override
	protected boolean setInitStatus()
	{
		// Returns true only when the tv_init view exists; the image hint is hidden either way.
		boolean result = false;
		tv_init = (TextView) findViewById(R.id.tv_init);
		iv_init = (ImageView) findViewById(R.id.iv_init);

		if (iv_init != null)
		{
			iv_init.setVisibility(View.GONE);

		}

		if (tv_init != null)
		{
			tv_init.setText("请输入关键词搜索");
			result = true;
		}
		return result;
	}

	@Override
	protected void seLoadNewListAndNextAction(SearchDiagnosisListDomain data)
	{
		// The first page replaces baselist, and nextAction is kept for fetching the following
		// page.
		this.baselist = data.list;
		this.nextAction = data.nextAction;
	}

	@Override
	protected void initView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_hospital_search);
	}

	@Override
	protected void setLoadUpListAndNextAction(SearchDiagnosisListDomain data)
	{
		// A loaded further page goes into baseMoreList rather than baselist, and it also advances
		// nextAction.
		this.baseMoreList = data.list;
		this.nextAction = data.nextAction;
	}

	private class ViewHolder
	{
		@ViewInject(R.id.ll_header_name)
		LinearLayout ll_header_name;
		@ViewInject(R.id.iv_arrow)
		ImageView iv_arrow;
		@ViewInject(R.id.iv_checked)
		ImageView iv_checked;
		@ViewInject(R.id.iv_unchecked)
		ImageView iv_unchecked;
		@ViewInject(R.id.tv_name)
		TextView tv_name;
	}

	/**
	 * 功能描述：具体视图
	 */
	@Override
	public View getViewCallBack(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		// A recycled row is reused only if it carries a holder tag; otherwise the row layout is
		// inflated and injected once, and the holder is stored as its tag.
		if (convertView != null && convertView.getTag() != null)
		{
			holder = (ViewHolder) convertView.getTag();
		}
		else
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_profile_select_operation, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		final SearchDiagnosisDomain clickedDomain = baselist.get(position);

		// The listener is replaced on every bind so it captures the item now shown at this
		// position.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (clickedDomain.action != null)
				{
					// A row with its own action opens that action. If a SelectOperationActivity is
					// open, the item is also added to its selection with the HTML stripped from
					// the name.
					clickedDomain.action.obj = "模板列表";
					RelUtil.goActivityByAction(ct, clickedDomain.action);
					SelectOperationActivity act = GoGoActivityManager.getActivityManager().getActivity(SelectOperationActivity.class);
					if (act != null)
					{
						DiagnosisDisplayDomain dd = new DiagnosisDisplayDomain();
						dd.action = clickedDomain.action;
						dd.id = clickedDomain.id;
						dd.name = HtmlUtil.getTextFromHtml(clickedDomain.name);
						act.addDataList(dd);
						act.selectedListDataChanged();
					}

				}
				else
				{
					// A row without an action is turned into a display item with a string id and a
					// plain-text name, then routed according to text2.
					final DiagnosisDisplayDomain ddDomain = new DiagnosisDisplayDomain();
					ddDomain.id = "" + clickedDomain.id;
					ddDomain.name = HtmlUtil.getTextFromHtml(clickedDomain.name);

					if ("搜索诊断".equals(action.text2))
					{
						// Open screens are tried in order: create-follow, then case detail, then
						// the patient detail's data fragment. Each of the first two returns early,
						// which skips the finish() at the end.
						PatientCreateFollowActivity patientFollowActivity = GoGoActivityManager.getActivityManager().goToActivity(PatientCreateFollowActivity.class);
						if (patientFollowActivity != null)
						{
							patientFollowActivity.saveFirstDiagnosis(ddDomain);
							return;
						}
						else
						{
							PatientCaseDetailActivity patientCaseDetailActivity = GoGoActivityManager.getActivityManager().goToActivity(PatientCaseDetailActivity.class);
							if (patientCaseDetailActivity != null)
							{
								patientCaseDetailActivity.saveFirstDiagnosis(ddDomain);
								return;
							}
							else
							{
								PatientDetailActivity patientDetailActivity = GoGoActivityManager.getActivityManager().goToActivity(PatientDetailActivity.class);
								if (patientDetailActivity != null)
								{
									final PatientDataFragment fragment = patientDetailActivity.getDataFragment();
									if (fragment != null)
									{
										// The keyboard is hidden and the save is posted 100 ms
										// later on baseHandler. finish() below still runs right
										// away.
										ViewTool.onHideInputSoftKeyboard(SearchPlanDiseaseActivityV2.this);
										baseHandler.postDelayed(new Runnable()
										{
											@Override
											public void run()
											{
												fragment.saveFirstDiagnosis(ddDomain);
											}
										}, 100);
									}
								}
							}
						}

					}
					else if ("搜索治疗方式".equals(action.text2))
					{
						MyOtherOperationSelectActivity patientFollowActivity = GoGoActivityManager.getActivityManager().goToActivity(MyOtherOperationSelectActivity.class);
						if (patientFollowActivity != null)
						{
							patientFollowActivity.addDataList(ddDomain);
							patientFollowActivity.selectedListDataChanged();
						}
						else
						{
							// If no treatment-selection screen is open, a toast is shown and the
							// return keeps this search open.
							showTost("不是搜索治疗方式");
							return;
						}

					}
					else if ("搜索其他诊断".equals(action.text2))
					{
						MyOtherDiagnosisSelectActivity patientFollowActivity = GoGoActivityManager.getActivityManager().goToActivity(MyOtherDiagnosisSelectActivity.class);
						if (patientFollowActivity != null)
						{
							patientFollowActivity.addDataList(ddDomain);
							patientFollowActivity.selectedListDataChanged();
						}
						else
						{
							showTost("不是搜索其他诊断");
							return;
						}

					}
				}
				// Reached by the action path, the patient-detail path, a successful add, or no
				// screen found on the diagnosis search.
				finish();
			}
		});

		// The header, arrow and both check marks are hidden on every bind, so a recycled row never
		// shows them. The name is HTML and is rendered with Html.fromHtml.
		holder.ll_header_name.setVisibility(View.GONE);
		holder.tv_name.setText(Html.fromHtml(clickedDomain.name));
		holder.iv_checked.setVisibility(View.GONE);
		holder.iv_arrow.setVisibility(View.GONE);
		holder.iv_unchecked.setVisibility(View.GONE);
		return convertView;
	}

}
