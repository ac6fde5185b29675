/*
 * Runs a search screen for diagnoses or treatment plans. Each search sends the typed key to the
 * list base class as the "key" parameter and shows the returned rows by name. Tapping a row with
 * its own action launches that action and also appends the row to an open SelectOperationActivity.
 * Tapping any other row hands it to the screen picked by the launching action's text2 label, then
 * closes this screen. The create row starts the create action found inside action.obj and passes
 * it the last search key.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.comm.tool.HtmlUtil;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.tool.TimerTool;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.DiagnosisDisplayDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.SearchDiagnosisDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.SearchDiagnosisListDomain;
import com.torsavel.postop.doctor.android.domain.profile.DiagnosesDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataList;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.MyOtherDiagnosisSelectActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.MyOtherOperationSelectActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCaseDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCreateFollowActivity;
import com.torsavel.postop.doctor.android.ui.widgets.CleanableEditText;
import com.torsavel.postop.doctor.android.ui.widgets.NumEdit.IEventNotice;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索方案数据列表
 */
public class SearchPlanDiseaseActivity extends BaseHttpToDataList<SearchDiagnosisListDomain,SearchDiagnosisDomain>{

	@ViewInject(R.id.et_search)
	CleanableEditText et_search;
	@ViewInject(R.id.btn_cancel)
	Button btn_cancel;
	@ViewInject(R.id.ll_root)
	View ll_root;
	@ViewInject(R.id.ll_init)
	LinearLayout ll_init;
	@ViewInject(R.id.ll_create_city)
	LinearLayout ll_create_city;
	@ViewInject(R.id.tv_create)
	TextView tv_create;
	/**
	 * Set by the root layout listener when the keyboard opens or closes. The cancel button reads
	 * it to decide whether to reopen the keyboard.
	 */
	private boolean keybord_visible = false;
	
	/**
	 * Holds the last key sent to the server. It starts empty, so tapping create before any search
	 * passes "" as obj2.
	 */
	private String searchKey = "";
	protected ArrayList<SearchDiagnosisDomain> selectedList;
	@OnClick(R.id.ll_search)
	public void ll_searchOnClick(View v){
		// Only non-blank trimmed text starts a search. A blank tap leaves the list and params
		// unchanged.
		if(!et_search.getText().toString().trim().isEmpty()){
			searchKey = et_search.getText().toString().trim();
			// params is rebuilt so the request carries only the current key before loadInitData
			// runs.
			params = new HashMap<String, String>();
			params.put("key", searchKey);
			loadInitData();
		}
	}
	
	@OnClick(R.id.iv_left)
	public void iv_leftOnClick(View v){
		finish();
	}
	
	@OnClick(R.id.tv_create)
	public void tv_createOnClick(View v){
		// action.obj must hold a BaseDomain<DiagnosesDomain>, or this cast throws. The whole
		// response is then stored in createAction.obj so the create screen receives it too.
		BaseDomain<DiagnosesDomain> data = (BaseDomain<DiagnosesDomain>) action.obj;
		data.data.createAction.obj = data;
		// Maps the search label to a create label: "搜索诊断" and "搜索其他诊断" both become "新建诊断". Any
		// other label leaves createAction.text2 as it was.
		if(action.text2.equals("搜索诊断")){
			data.data.createAction.text2 = "新建诊断";
		}else if(action.text2.equals("搜索治疗方式")){
			data.data.createAction.text2 = "新建治疗方式";
		}else if(action.text2.equals("搜索其他诊断")){
			data.data.createAction.text2 = "新建诊断";
		}
		
		// Carries the current key, so after a search for "abc" the create screen receives "abc".
		data.data.createAction.obj2 = searchKey;
		RelUtil.goActivityByAction(ct, data.data.createAction);
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_disease_search_list);
	}

	@Override
	protected void initUI() {
		if (action == null) {
			showTost("action error");
			finish();
		}
		super.initUI();
		initSearch();
		// Pull-down refresh is turned off, so the list only reloads when the user searches.
		closePullDownRefresh();
	}
	
	void initSearch(){
		// Used as the keyboard threshold: a root height change larger than a third of the window
		// counts as the keyboard opening or closing. For example, a height of 1920 gives a
		// threshold of 640.
		final int windowHeight = MyViewTool.getWindow().hight;
		
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_search.setEventNotice(new IEventNotice(){
			@Override
			public void CallEvent(final String numberText) {
				// A text change is acted on only when TimerTool.computePassTime() returns true;
				// otherwise it is checked again once the gate has passed, if it is still the text.
				if(TimerTool.computePassTime()){
					// Empty text returns the screen to its start state. It hides the create row
					// and cancel button, shows the initial panel and clears the list.
					if(TextUtils.isEmpty(numberText)){
						baselist = new ArrayList<SearchDiagnosisDomain>();
						ll_create_city.setVisibility(View.GONE);
						btn_cancel.setVisibility(View.GONE);
						changeInitStatus(View.VISIBLE);
						baselist = new ArrayList<SearchDiagnosisDomain>();
						setDataChanged();
					}else{
						// The key used here is the untrimmed text, unlike the button and IME
						// paths. The create row is shown with the text quoted, for example +创建
						// "abc".
						btn_cancel.setVisibility(View.VISIBLE);
						changeInitStatus(View.GONE);
						params = new HashMap<String, String>();
						params.put("key", numberText);
						searchKey = numberText;
						loadInitData();
						
						ll_create_city.setVisibility(View.VISIBLE);
						tv_create.setText("+创建 \"" + numberText +"\"");
					}
				}else{
					// Retries after 200 ms only if the field still holds the same text. If the
					// user has typed more, this stale call is dropped and the newer change fires
					// its own event.
					et_search.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (numberText.equals(et_search.getText().toString())) CallEvent(numberText);
						}
					}, 200);
				}
			}
			
		});
		
		/**
		 *  设置搜索事件
		 */
		et_search.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles only the IME search key, and only while the input method is active.
				// Returning true consumes the action; false lets the default handling run.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						if(!et_search.getText().toString().trim().isEmpty()){
							btn_cancel.setVisibility(View.VISIBLE);
							searchKey = et_search.getText().toString().trim();
							changeInitStatus(View.GONE);
							params = new HashMap<String, String>();
							params.put("key", searchKey);
							loadInitData();
						}else{
							btn_cancel.setVisibility(View.GONE);
							changeInitStatus(View.VISIBLE);
							// With blank text the keyboard is forced back up and the initial panel
							// is shown, so the user can keep typing.
							imm.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);
						}
						return true;
					}
				}
				return false;
			}
		});
		
		/**
		 * listener键盘弹出消失事件
		 */
		ll_root.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				//键盘弹出事件
				if(oldBottom !=0 && bottom!=0 &&(oldBottom - bottom > windowHeight/3)){
					keybord_visible = true;
				}else if(oldBottom !=0 && bottom!=0 &&(bottom - oldBottom > windowHeight/3)){//键盘收缩事件
					keybord_visible = false;
				}
			}
		});
		
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the load state, the text and the list, then restores the initial panel.
				// The keyboard is reopened after 200 ms only when the flag says it is hidden.
				resetLoadState();
				et_search.setText("");
				if(baselist.size() > 0){
					baselist.clear();
					setDataChanged();
				}
				changeInitStatus(View.VISIBLE);
				if(keybord_visible != true){
					baseHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							ViewTool.onShowSoftInput(et_search);
						}
					}, 200);
				}
			}
		});
		changeInitStatus(View.VISIBLE);
	}
	
	/**
	 * Always hides the empty message when the initial panel is toggled, whichever way it goes.
	 */
	private void changeInitStatus(int viewStatus){
		hideEmptyMessage();
		ll_init.setVisibility(viewStatus);
	}

	/*
	 * 选项
	 */
	@Override
	public View getViewCallBack(int position, View convertView, ViewGroup parent) {
		// Reuses the holder stored in the view's tag. A new view is inflated and injected only
		// when there is none.
		ViewHolder holder;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_profile_select_operation,null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		
		final SearchDiagnosisDomain domain = baselist.get(position);// 服务器返回的数据
		// A new listener is set on each bind, so it captures the row shown at this position.
		convertView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A row with its own action gets obj set to "模板列表" and is launched. If
				// SelectOperationActivity is open, the row is also appended there with its
				// HTML-stripped name.
				if (domain.action != null) {
					domain.action.obj = "模板列表";
					RelUtil.goActivityByAction(ct, domain.action);
					SelectOperationActivity activity = GoGoActivityManager.getActivityManager()
							.getActivity(SelectOperationActivity.class);
					if (activity != null) {
						DiagnosisDisplayDomain dd = new DiagnosisDisplayDomain();
						dd.action = domain.action;
						dd.id = domain.id;
						dd.name = HtmlUtil.getTextFromHtml(domain.name);
						activity.addDataList(dd);
						activity.selectedListDataChanged();
					}
				} else {
						DiagnosisDisplayDomain ddDomain = new DiagnosisDisplayDomain();
						// Appending "" turns the id into a string for the display domain.
						ddDomain.id = domain.id + ""	;
						ddDomain.name = HtmlUtil.getTextFromHtml(domain.name);

						// For a diagnosis search, both the create-follow screen and the
						// case-detail screen get it as first diagnosis, whichever of them exists.
						if (action.text2.equals("搜索诊断")) {
							PatientCreateFollowActivity patientFollowActivity = GoGoActivityManager
									.getActivityManager().goToActivity(
											PatientCreateFollowActivity.class);
							
							if (patientFollowActivity != null) {
								patientFollowActivity.saveFirstDiagnosis(ddDomain);
							}
							
							PatientCaseDetailActivity patientCaseDetailActivity = GoGoActivityManager.getActivityManager().goToActivity(PatientCaseDetailActivity.class);
							if(patientCaseDetailActivity != null){
								patientCaseDetailActivity.saveFirstDiagnosis(ddDomain);
							}
						} else if (action.text2.equals("搜索治疗方式")) {
							MyOtherOperationSelectActivity patientFollowActivity = GoGoActivityManager
									.getActivityManager().goToActivity(
											MyOtherOperationSelectActivity.class);
							// If the target screen is absent, a toast is shown and the method
							// returns before finish, so this screen stays open.
							if (patientFollowActivity == null) {
								showTost("不是搜索治疗方式");
								return;
							}
							
							patientFollowActivity.addDataList(ddDomain);
							patientFollowActivity.selectedListDataChanged();
						} else if (action.text2.equals("搜索其他诊断")) {
							MyOtherDiagnosisSelectActivity patientFollowActivity = GoGoActivityManager
									.getActivityManager().goToActivity(
											MyOtherDiagnosisSelectActivity.class);
							if (patientFollowActivity == null) {
								showTost("不是搜索其他诊断");
								return;
							}
							patientFollowActivity.addDataList(ddDomain);
							patientFollowActivity.selectedListDataChanged();
						}
					}
				// Reached on every path that does not return early, including an unmatched text2
				// label.
				finish();
			}
		});
		
		// Only the name stays visible, parsed as HTML so any markup in the server's name is
		// rendered rather than shown as tags.
		holder.ll_header_name.setVisibility(View.GONE);
		holder.tv_name.setText(Html.fromHtml(domain.name));
		holder.iv_checked.setVisibility(View.GONE);
		holder.iv_arrow.setVisibility(View.GONE);
		holder.iv_unchecked.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	protected void refreshData(BaseDomain<SearchDiagnosisListDomain> data) {
		// Replaces the list and nextAction with the first page. A null list becomes empty and
		// shows the no-result message.
		baselist = data.data.list;
		nextAction = data.data.nextAction;

		if (baselist == null) {
			baselist = new ArrayList<SearchDiagnosisDomain>();
		}
		if (baselist.size() == 0) {
			showEmptyMessage("没有搜索到结果");
		} else {
			hideEmptyMessage();
		}
		setDataChanged();
	}

	@Override
	protected void loadMoreData(BaseDomain<SearchDiagnosisListDomain> data) {
		// nextAction is updated even when the page is empty. An empty or null page calls
		// hasMoreData(false) instead of appending.
		nextAction = data.data.nextAction;
		if (data.data.list != null && data.data.list.size() != 0) {
			baselist.addAll(data.data.list);
			setDataChanged();
		} else {
			hasMoreData(false);
		}
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	/**
	 * Its fields are filled by ViewUtils.inject from item_profile_select_operation.
	 */
	class ViewHolder {
		@ViewInject(R.id.tv_name)
		TextView tv_name;

		@ViewInject(R.id.iv_checked)
		ImageView iv_checked;
		
		@ViewInject(R.id.ll_header_name)
		LinearLayout ll_header_name;
		
		@ViewInject(R.id.iv_arrow)
		ImageView iv_arrow;
		@ViewInject(R.id.iv_unchecked)
		ImageView iv_unchecked;
		
		
	}
}
