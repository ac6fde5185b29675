/*
 * Shows a searchable, paged list of patients, lets the user tick patients, and sends the selected
 * ones an item with an optional message. initUI reads baseAction from the intent, and getFirstData
 * fetches the unfiltered first page, caches it as JSON in originString and takes sendAction and
 * searchAction from it. Searches go through doSearch: an empty key restores the cached list from
 * originString without a request, and any other key is put into params and requested through
 * action. Typing is debounced by 500 ms through searchHandler. Ticked rows are kept in
 * selectedList and mirrored in a horizontal strip, and the header send button posts sendParams,
 * then finishes the screen on success.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.course;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.doctor.android.domain.http.service.course.HttpResultSendToPatientDomain;
import com.torsavel.postop.doctor.android.domain.knowledge.GuidePatientDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.IAdapterView;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataList;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.widgets.HorizontalListViewWithAdapter;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendToPatientActivityV2 extends BaseHttpToDataList<HttpResultSendToPatientDomain, GuidePatientDomain> {
	protected View ll_search;

	/**
	 * Message code for the debounced search; afterTextChanged removes any pending message with
	 * this code before posting a new one, so only the last edit in a 500 ms window starts a
	 * search.
	 */
	public static final int HANDLER_SEARCH_MESSAGE = 12;
	protected EditText et_search;
	protected View btn_cancel;
	protected ImageView iv_init;
	protected TextView tv_init;
	/**
	 * JSON snapshot of the unfiltered result, holding the list and the actions; it stays empty
	 * until the first load succeeds. doSearch restores from it when the key is cleared, and
	 * loadMoreData rewrites it only while no search key is active, so pages of search results
	 * never enter it.
	 */
	protected String originString = "";

	protected View activityRootView;
	// 软件盘是否显示
	protected boolean keybord_visible = false;

	// 标记的软件盘高度
	private int keyBroadHeight;
	/**
	 * Height in pixels from MyViewTool.getWindow(); keyBroadHeight is derived from it as one
	 * third.
	 */
	private int screenHeight;

	@ViewInject(R.id.hor_list_with_adapter)
	HorizontalListViewWithAdapter hor_list_with_adapter;
	@ViewInject(R.id.tv_select_patient_count)
	TextView tv_select_patient_count;
	@ViewInject(R.id.ll_selected_patient_layout)
	LinearLayout ll_selected_patient_layout;

	/**
	 * Latest first-page or cached result; doSearch reads sendAction, nextAction and searchAction
	 * back from it.
	 */
	protected HttpResultSendToPatientDomain resultSendToPatientDomain;
	/**
	 * 加载更多的患者数据
	 */
	protected List<GuidePatientDomain> baseMoreList;

	/**
	 * 已选中的患者列表
	 */
	protected ArrayList<GuidePatientDomain> selectedList;

	/**
	 * 发送到患者的请求接口
	 */
	protected ActionDomain sendAction;

	/**
	 * 发送患者的参数
	 */
	protected Map<String, String> sendParams;
	/**
	 * Trimmed text of the search box, refreshed by refreshData and changePageStatus.
	 */
	private String searchKey;

	@Override
	protected void initUI() {
		// baseAction must be read before initTitle, which takes its text for the title, and before
		// getFirstData, which requests it. getFirstData answers asynchronously, so initRight
		// inside setUI usually still sees no sendAction; the first response calls initRight again
		// once it is known.
		super.initUI();
		baseAction = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		initTitle();
		setSelectedListChange();
		closePullDownRefresh();
		getFirstData();

		setUI();
	}

	@Override
	protected void jpushCallBack(Object t, int b) {
	}

	/**
	 * 加载更多
	 * 
	 */
	@Override
	protected void loadMoreData(BaseDomain<HttpResultSendToPatientDomain> bd) {// 加载更多时
		// A null response calls loadMoreError(true) but is still processed:
		// setLoadUpListAndNextAction turns it into an empty page with no nextAction, so the method
		// then stops at hasMoreData(false).
		if (bd == null || bd.data == null)
			loadMoreError(true);
		setLoadUpListAndNextAction(bd == null ? null : bd.data);
		if (baseMoreList == null || baseMoreList.size() == 0) {
			hasMoreData(false);
			return;
		}

		if (baselist == null)
			baselist = new ArrayList<GuidePatientDomain>();
		baselist.addAll(baseMoreList);
		// The cache is updated only while no search is active. Example: 20 patients cached,
		// load-more returns 20 more, so baselist holds 40 and originString is rewritten with 40
		// and the new nextAction; clearing a later search then restores all 40 and paging can
		// continue.
		if (isSearchKeyEmpty()) {
			resultSendToPatientDomain = new HttpResultSendToPatientDomain();
			// With an empty cache a fresh domain is used, so sendAction and searchAction in the
			// snapshot stay unset.
			if (!TextUtils.isEmpty(originString))
				resultSendToPatientDomain = GsonUtil.toDomain(originString, HttpResultSendToPatientDomain.class);
			resultSendToPatientDomain.patientList = baselist;
			resultSendToPatientDomain.nextAction = nextAction;
			originString = GsonUtil.toJson(resultSendToPatientDomain);
		}
		setDataChanged();
	}

	/***
	 * 点击搜索按钮
	 * 
	 * @param search_txt
	 */
	protected void doSearch(String search_txt) {
		// An empty key with a cache available restores everything locally with no request,
		// including action = searchAction so the next search has an endpoint. Any other key, or an
		// empty key before the first load, clears params and requests with that searchKey.
		search_txt = search_txt.trim();
		cleanListAndParams();
		if (TextUtils.isEmpty(search_txt) && !TextUtils.isEmpty(originString)) {
			resultSendToPatientDomain = GsonUtil.toDomain(originString, HttpResultSendToPatientDomain.class);
			baselist = resultSendToPatientDomain.patientList;
			sendAction = resultSendToPatientDomain.sendAction;
			nextAction = resultSendToPatientDomain.nextAction;
			action = resultSendToPatientDomain.searchAction;
			setDataChanged();
		} else {
			setLoadProgerss(true);
			params.put("searchKey", search_txt);
			loadInitData();
		}
	}

	@Override
	protected void setDataChanged() {
		// Only hides the empty message when rows exist; showing it for an empty list is left to
		// refreshData.
		LogHelper.i(Tap_Help_Shangyibastlist, "data changed");
		adapter.setList(baselist);
		if (baselist != null && baselist.size() > 0) {
			hideEmptyMessage();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 首次加载数据时
	 * 
	 */
	@Override
	protected void refreshData(BaseDomain<HttpResultSendToPatientDomain> bd) {
		// Drops stale responses: compares the key this response was requested with (params'
		// searchKey, or "" if absent) against the text now in the box. Example: a request for "li"
		// answers after the user typed "lin", so the keys differ, the response is ignored and
		// doSearch("lin") starts a new request.
		searchKey = et_search.getText().toString().trim();
		String requestKey = params != null && params.containsKey("searchKey") ? params.get("searchKey") : "";
		if (!TextUtils.equals(requestKey, searchKey)) {
			doSearch(searchKey);
		} else {
			// On a null response the progress ends, baselist becomes empty and the empty message
			// is shown.
			if (bd == null || bd.data == null)
				setLoadProgerss(false);
			seLoadNewListAndNextAction(bd == null ? null : bd.data);
			if (baselist == null) {
				baselist = new ArrayList<GuidePatientDomain>();
			}
			if (baselist.size() == 0) {
				showEmptyMessage(getEmptyMessage());
			} else {
				hideEmptyMessage();
			}
			setDataReload();
		}
	}

	/**
	 * 空消息显示
	 * 
	 * @return
	 */
	protected String getEmptyMessage() {
		return "没有搜索到结果";
	}

	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		// action is the searchAction from the first response, so it is null until that arrives or
		// if the server leaves it out.
		if (action == null) {
			isHttpLoading = false;
			setProgerssDismiss();
			showEmptyMessage("数据出错");
			return;
		}
		// At most one request is in flight; a call made while one is pending sends nothing, and
		// the key comparison in refreshData later picks up the newer text.
		if (isHttpLoading == false) {
			isHttpLoading = true;
			Http2Service.doNewHttp(HttpResultSendToPatientDomain.class, action, params, this, 100);
		}
	}

	/**
	 * 首次加载数据时调用
	 */
	protected void getFirstData() {
		// Without the intent's action there is nothing to request, so only a toast is shown and
		// the progress is turned off.
		if (baseAction == null) {
			showTost("服务器异常请稍后重试");
			setLoadProgerss(false);
			return;
		}

		if (isHttpLoading)
			return;
		setLoadProgerss(true);
		isHttpLoading = true;
		// Sent with null params, so the first page is always unfiltered; it gets its own callback
		// rather than the activity's, so the snapshot can be taken here.
		Http2Service.doNewHttp(HttpResultSendToPatientDomain.class, baseAction, null, new IDataCallBack() {

			@Override
			public void handleHttpResult(int errCode, int what, Object data) {
				if (errCode == 0) {
					@SuppressWarnings("unchecked")
					BaseDomain<HttpResultSendToPatientDomain> bd = (BaseDomain<HttpResultSendToPatientDomain>) data;

					if (bd.apiStatus == 0 && bd.data != null) {
						resultSendToPatientDomain = bd.data;
						originString = GsonUtil.toJson(resultSendToPatientDomain);
						sendAction = resultSendToPatientDomain.sendAction;
						action = bd.data.searchAction;
						// This response was requested without a key, and a search typed meanwhile
						// must be able to start from refreshData.
						if (params != null)
							params.remove("searchKey");
						// Cleared before refreshData so that, if the box text has changed
						// meanwhile, the doSearch it triggers can pass the in-flight guard in
						// loadInitData.
						isHttpLoading = false;
						refreshData(bd);
						// Runs again here because sendAction has only now been set.
						initRight();
						setProgerssDismiss(); // 加载数据完成
					} else {
						// apiStatus other than 0, or a missing data body, ends the progress and
						// shows the server's info text; transport error codes go to
						// MyViewTool.checkCentreError instead.
						setLoadProgerss(false);
						showTostError(bd.info);
					}
				} else {
					MyViewTool.checkCentreError(SendToPatientActivityV2.this, errCode, null);
				}
				// Reset on every path, so a failed first load does not block later requests.
				isHttpLoading = false;
			}

		}, 0);
	}

	/**
	 * 初始化头部的发送按钮
	 */
	protected void initRight() {
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		if (tv_right != null) {
			// Hidden first, then shown only when sendAction exists.
			tv_right.setVisibility(View.GONE);
			if (sendAction != null) {
				tv_right.setText("发送");
				tv_right.setVisibility(View.VISIBLE);
				tv_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (selectedList == null || selectedList.size() <= 0) {
							showTost("请选择接收者");
						} else {
							DialogHelper.getSendToPatientEditDialogWithMaxLength(SendToPatientActivityV2.this, sendAction.text, "", "给患者留言", selectedList.size(), new View.OnClickListener() {

								@Override
								public void onClick(View v) {
								}
							}, new DialogHelper.OnEditListener() {

								@Override
								public void onClick(String str_input, AlertDialog dialog) {
									// The dialog is dismissed only after the parameters were built
									// and the send started; otherwise it stays open with a prompt
									// to pick recipients.
									if (spliceSendParams(str_input)) {
										sendToPatient();
										dialog.dismiss();
									} else {
										showTost("请选择接收者");
									}
								}
							}, 150);
						}
					}
				});
			}
		}
	}

	/**
	 * 确认发送给患者
	 */
	private void sendToPatient() {
		// sendParams always holds targetIds or message when spliceSendParams succeeded, so an
		// empty map here means nothing was assembled.
		if (sendParams == null || sendParams.size() <= 0) {
			showTost("您还没有选择您要发送的患者");
			return;
		}
		// The blocking progress dialog is closed by DismissDialog at the end of the callback on
		// both success and error.
		showDialog(false);
		Http2Service.doNewHttp(HttpResultSendToPatientDomain.class, sendAction, sendParams, new IDataCallBack() {
			@Override
			public void handleHttpResult(int errCode, int what, Object data) {
				if (errCode == 0) {
					@SuppressWarnings("unchecked")
					BaseDomain<HttpResultSendToPatientDomain> bd = (BaseDomain<HttpResultSendToPatientDomain>) data;
					// On success the selection, strip, list and params are reset, the first page
					// is fetched again, the "eventbus_close_assemble_course" event is posted and
					// the screen finishes; the server's message is toasted whether or not the send
					// succeeded.
					if (bd.apiStatus == 0) {
						sendParams = new HashMap<String, String>();
						selectedList = new ArrayList<GuidePatientDomain>();
						setSelectedListChange();
						cleanListAndParams();
						getFirstData();
						EventBusUtil.postBaseRefreshEvent("eventbus_close_assemble_course");
						finish();
					}
					showTost(bd);
				} else {
					MyViewTool.checkCentreError(SendToPatientActivityV2.this, errCode, null);
				}
				DismissDialog();
			}
		}, 0);
	}

	/**
	 * 拼接患者发送的参数
	 */
	private boolean spliceSendParams(String sendTxt) {
		// Returns true whenever selectedList is non-empty, even if no id was usable. Example: ids
		// "a", empty, "b" build "a,b," and the trailing comma is cut, giving targetIds "a,b"; an
		// empty message is left out of the map.
		boolean flag = false;
		sendParams = new HashMap<String, String>();
		if (!TextUtils.isEmpty(sendTxt)) {
			sendParams.put("message", sendTxt);
		}
		if (selectedList != null && selectedList.size() > 0) {
			// targetIds 需要组装
			String ids = "";
			for (GuidePatientDomain d : selectedList) {
				if (d != null && !TextUtils.isEmpty(d.id)) {
					ids += d.id + ",";
				}
			}
			if (!TextUtils.isEmpty(ids)) {
				ids = ids.substring(0, ids.length() - 1);
				sendParams.put("targetIds", ids);
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * 设置已选中列表改变时
	 */
	private void setSelectedListChange() {
		// Returns early if any of the three views is null, so nothing is shown or wired without
		// them.
		if (ll_selected_patient_layout == null || hor_list_with_adapter == null || tv_select_patient_count == null) {
			return;
		}
		if (selectedList == null) {
			selectedList = new ArrayList<GuidePatientDomain>();
		}
		// Strip and count are hidden first and shown only for a non-empty selection, with the
		// count text built as "已选" + size + "人".
		ll_selected_patient_layout.setVisibility(View.GONE);
		tv_select_patient_count.setVisibility(View.GONE);
		if (selectedList.size() > 0) {
			ll_selected_patient_layout.setVisibility(View.VISIBLE);
			tv_select_patient_count.setVisibility(View.VISIBLE);
			tv_select_patient_count.setText("已选" + selectedList.size() + "人");
		}
		// A null adapter means first use, so the row builder and click handler are set up only
		// once; later calls just hand over the list.
		if (hor_list_with_adapter.getAdapter() == null) {
			hor_list_with_adapter.init();
			final LayoutInflater inflater = LayoutInflater.from(this);
			hor_list_with_adapter.setCallBackView(new IAdapterView() {

				@Override
				public View getViewCallBack(int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						convertView = inflater.inflate(R.layout.item_selected_patient_view, null);
					}
					TextView textView = (TextView) convertView.findViewById(R.id.item_patient_name);
					// Rows whose position lies beyond the selection are hidden instead of showing
					// stale names.
					convertView.setVisibility(View.GONE);
					if (selectedList != null && selectedList.size() > position) {
						GuidePatientDomain data = selectedList.get(position);
						convertView.setVisibility(View.VISIBLE);
						textView.setText(data.patientName);
					}

					return convertView;
				}
			});
			hor_list_with_adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Tapping a name in the strip unticks that patient everywhere, since
					// removeSelectedPatient also refreshes the main list.
					if (selectedList != null && selectedList.size() > position) {
						GuidePatientDomain domain = selectedList.get(position);
						removeSelectedPatient(domain);
					}
				}
			});
		}
		hor_list_with_adapter.setList(selectedList);
		hor_list_with_adapter.setDataInvalidated();
		if (selectedList != null && selectedList.size() > 0) {
			// New picks are appended to the end of selectedList, so scrolling by Integer.MAX_VALUE
			// moves the strip toward its end where they appear.
			hor_list_with_adapter.scrollTo(Integer.MAX_VALUE);
		}
	}

	/********************************************************************
	 * 标题栏
	 ***********************************************************************/
	protected void initTitle() {
		String title = "选择发送患者";
		if (baseAction != null && !TextUtils.isEmpty(baseAction.text))
			title = baseAction.text;
		MyViewTool.setTitileInfo(this, title, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	protected boolean checkSelectedListIsEmpty() {
		return selectedList == null || selectedList.size() <= 0;
	}

	/*********************************************************
	 * 视图
	 *****************************************************************************/
	@Override
	protected void initView(Bundle savedInstanceState) {
		// The layout must contain the ids looked up later, such as et_search, btn_cancel, tv_right
		// and ll_search_layout.
		setContentView(R.layout.activity_select_patient_v2);
	}

	/**
	 * 加载数据完成后对list和下一个请求进行处理
	 * 
	 * @param data
	 */
	protected void seLoadNewListAndNextAction(HttpResultSendToPatientDomain data) {
		// baselist takes the server's list reference, which may be null; refreshData replaces a
		// null with an empty list afterwards.
		if (data == null) {
			baselist = new ArrayList<GuidePatientDomain>();
			this.nextAction = null;
		} else {
			baselist = data.patientList;
			this.nextAction = data.nextAction;
		}
	}

	/**
	 * 加载数据完成后对list和下一个请求进行处理
	 * 
	 * @param data
	 */
	protected void setLoadUpListAndNextAction(HttpResultSendToPatientDomain data) {
		// A null page becomes an empty list with no nextAction, which loadMoreData reads as the
		// end of the data.
		if (data == null) {
			baseMoreList = new ArrayList<GuidePatientDomain>();
			this.nextAction = null;
		} else {
			baseMoreList = data.patientList;
			this.nextAction = data.nextAction;
		}
	}

	/**
	 * 清空数据集和参数
	 */
	protected void cleanListAndParams() {
		// Creates the list and the map when null, so callers can always clear and add afterwards.
		if (baselist == null) {
			baselist = new ArrayList<GuidePatientDomain>();
		}
		baselist.clear();
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params.clear();
	}

	/***************************************************************
	 * 搜索
	 ***************************************************************************/
	protected void initCancleButton() {
		// Clearing the text fires the text watcher, whose debounced empty search restores the
		// cached list; the list is also emptied at once here if it had rows.
		btn_cancel = findViewById(R.id.btn_cancel);
		if (btn_cancel != null) {
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (et_search != null) {
						et_search.setText("");
						if (baselist != null && baselist.size() > 0) {

							cleanListAndParams();
							setDataReload();
						}
					}

				}
			});

		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a touch down outside the focused input, as judged by MyViewTool.isShouldHideInput,
		// the keyboard is hidden before normal dispatch; other actions go to the window first and
		// fall back to onTouchEvent, as the default Activity dispatch does.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (MyViewTool.isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null)
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);

	}

	// 判断搜索的内容是否为空
	private boolean isSearchKeyEmpty() {
		// A search counts as active only when params holds a non-empty searchKey; this picks the
		// row-0 header label and whether load-more updates the cache.
		return params == null || !params.containsKey("searchKey") || TextUtils.isEmpty(params.get("searchKey"));
	}

	private class ViewHolder {

		@ViewInject(R.id.ll_patient_item)
		View ll_patient_item;

		@ViewInject(R.id.iv_round_head)
		ImageView iv_round_head;

		@ViewInject(R.id.ll_patient_layout)
		LinearLayout ll_patient_layout;

		@ViewInject(R.id.ll_name_and_tags)
		LinearLayout ll_name_and_tags;

		/**
		 * 患者姓名
		 */
		@ViewInject(R.id.tv_name)
		TextView tv_name;

		/**
		 * 患者诊断
		 */
		@ViewInject(R.id.tv_disease)
		TextView tv_disease;

		/**
		 * 年龄
		 */
		@ViewInject(R.id.tv_sex_and_age)
		TextView tv_sex_and_age;

		/**
		 * 列表分组标签
		 */
		@ViewInject(R.id.tv_search_terms)
		TextView tv_search_terms;

		/**
		 * 患者的治疗方式
		 */
		@ViewInject(R.id.tv_treatment)
		TextView tv_treatment;

		/**
		 * 患者手术日
		 */
		@ViewInject(R.id.tv_operation_date)
		TextView tv_operation_date;

		/**
		 * 未关注标识
		 */
		@ViewInject(R.id.iv_personal_patient)
		ImageView iv_personal_patient;

		/**
		 * 发起聚合课程训练时，选中是否选中接收训练的患者
		 */
		@ViewInject(R.id.cb_right_select_icon)
		CheckBox cb_right_select_icon;

	}

	@Override
	public View getViewCallBack(int position, View convertView, ViewGroup parent) {
		// Rows come from baselist, which setDataChanged hands to the adapter.
		final GuidePatientDomain domain = baselist.get(position);
		ViewHolder holder;
		// A recycled view without a tag gets a fresh holder, injected by ViewUtils.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();

			convertView = View.inflate(ct, R.layout.item_select_patient, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		if (domain.headImg != null)
			finalBitmap.display(holder.iv_round_head, domain.headImg.src, new MyBitmapCallBack(R.drawable.icon_patient_head));
		else
			holder.iv_round_head.setImageResource(R.drawable.icon_patient_head);
		holder.tv_name.setText(domain.patientName);
		// 手术方式
		holder.tv_treatment.setText("未填写治疗方式");
		if (!TextUtils.isEmpty(domain.operationName))
			holder.tv_treatment.setText(domain.operationName);
		// 诊断名称
		holder.tv_disease.setText("未填写诊断");
		if (!TextUtils.isEmpty(domain.diagnosisName))
			holder.tv_disease.setText(domain.diagnosisName);
		holder.tv_search_terms.setVisibility(View.GONE);
		// Only row 0 shows a header: "所有患者" for the full list or "搜索结果" for a search.
		if (position == 0 && isSearchKeyEmpty()) {
			holder.tv_search_terms.setVisibility(View.VISIBLE);
			holder.tv_search_terms.setText("所有患者");
		} else if (position == 0 && !isSearchKeyEmpty()) {
			holder.tv_search_terms.setVisibility(View.VISIBLE);
			holder.tv_search_terms.setText("搜索结果");
		}
		// 性别
		if (domain.sex == 0) {
			holder.tv_sex_and_age.setBackgroundResource(R.drawable.shape_rect_patient_sex_male);
			holder.tv_sex_and_age.setTextColor(getResources().getColor(R.color.color_text_male_patient_name));
			holder.tv_sex_and_age.setText("男");
			if (!TextUtils.isEmpty(domain.age))
				holder.tv_sex_and_age.setText("男" + " " + domain.age);
		} else if (domain.sex == 1) {
			holder.tv_sex_and_age.setBackgroundResource(R.drawable.shape_rect_patient_sex_female);
			holder.tv_sex_and_age.setTextColor(getResources().getColor(R.color.color_text_female_patient_name));
			holder.tv_sex_and_age.setText("女");
			if (!TextUtils.isEmpty(domain.age))
				holder.tv_sex_and_age.setText("女" + " " + domain.age);
		} else {
			holder.tv_sex_and_age.setBackgroundResource(R.drawable.shape_rect_patient_operation_date);
			holder.tv_sex_and_age.setTextColor(getResources().getColor(R.color.color_text_grey_9));
			holder.tv_sex_and_age.setText("未填写");
			if (!TextUtils.isEmpty(domain.age))
				holder.tv_sex_and_age.setText("未填写" + " " + domain.age);
		}
		// 手术日
		holder.tv_operation_date.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(domain.operationTimeDisplay)) {
			holder.tv_operation_date.setVisibility(View.VISIBLE);
			holder.tv_operation_date.setText(domain.operationTimeDisplay);
		}
		// 未关注
		holder.iv_personal_patient.setVisibility(View.GONE);
		// 是否选中
		holder.cb_right_select_icon.setVisibility(View.GONE);
		// The checkbox itself ignores taps; the whole row is the tap target, so its state changes
		// only through the row listener below.
		holder.cb_right_select_icon.setClickable(false);
		if (sendAction != null) {
			if (selectedList == null)
				selectedList = new ArrayList<GuidePatientDomain>();
			// Checked state is recomputed from selectedList on every bind, because recycled views
			// may carry another patient's state.
			if (checkPatientIsSelected(domain)) {
				holder.cb_right_select_icon.setChecked(true);
			} else {
				holder.cb_right_select_icon.setChecked(false);
			}
			holder.cb_right_select_icon.setVisibility(View.VISIBLE);
			final CheckBox checkBox = holder.cb_right_select_icon;
			holder.ll_patient_layout.setEnabled(true);
			holder.ll_patient_layout.setClickable(true);
			holder.ll_patient_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A checked row is removed by id, which also refreshes the strip and the list,
					// then unchecked; an unchecked row is added if its id is not yet present, the
					// strip is refreshed, and the box is checked.
					if (checkBox.isChecked()) {
						removeSelectedPatient(domain);
						checkBox.setChecked(checkBox.isChecked() ? false : true);
					} else {
						if (!checkPatientIsSelected(domain)) {
							selectedList.add(domain);
							setSelectedListChange();
						}
						checkBox.setChecked(checkBox.isChecked() ? false : true);
					}
					// Clearing focus lets the focus listener in initSearch put the keyboard away.
					if (keybord_visible)// 收起软件盘
						et_search.clearFocus();
					if (!isSearchKeyEmpty()) {
						// TODO 搜索不记录
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * 获取domain是否在选中的list中
	 * 
	 * @param domain
	 * @return
	 */
	protected boolean checkPatientIsSelected(GuidePatientDomain domain) {
		// Matching is by id, so equal patients from different pages or searches are treated as
		// one.
		if (selectedList != null && selectedList.size() > 0 && domain != null) {
			for (GuidePatientDomain d : selectedList) {
				if (d.id.equals(domain.id))
					return true;
			}
		}
		return false;
	}

	/**
	 * 从selectedList中移除一个病人
	 * 
	 * @param domain
	 */
	protected void removeSelectedPatient(GuidePatientDomain domain) {
		// Every entry with a matching id is removed, and the strip and main list are refreshed
		// after each removal.
		if (selectedList != null && selectedList.size() > 0 && domain != null) {
			for (int i = 0; i < selectedList.size(); i++) {
				GuidePatientDomain d = selectedList.get(i);
				if (d != null && d.id.equals(domain.id)) {
					selectedList.remove(d);
					setSelectedListChange();
					setDataChanged();
				}
			}

		}
	}

	/*********************************************************
	 * 监听视图键盘高度
	 *********************************************************************/

	@Override
	protected void setUI() {
		initRight();
		initSearch();
		monitorKeyBroadVisibility();
	}

	protected void monitorKeyBroadVisibility() {
		// The search layout's bottom edge is watched: a drop larger than a third of the screen
		// height marks the keyboard as shown, a rise of the same size as hidden. Example: screen
		// 1920 gives 640; bottom moving from 1800 to 1000 drops 800, so the keyboard counts as
		// visible. Zero bottoms, as in the first layout pass, are ignored.
		activityRootView = findViewById(R.id.ll_search_layout);
		if (activityRootView == null)
			return;
		screenHeight = MyViewTool.getWindow().hight;// 获取屏幕的高度
		keyBroadHeight = screenHeight / 3;// 阀值设置为屏幕高度的1/3
		activityRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
				if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyBroadHeight)) {
					keybord_visible = true;
				} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyBroadHeight)) {
					keybord_visible = false;
				}
			}
		});
	}

	protected void initSearch() {
		et_search = (EditText) findViewById(R.id.et_search);
		if (et_search != null) {
			// The keyboard's search key starts a search at once with the current text and returns
			// true to consume the action.
			et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean flag = false;
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							// 执行搜索
							changePageStatus(et_search.getText());
						}
						flag = true;

					}
					return flag;

				}
			});
			// Every edit schedules a debounced search through EditChangedListener.
			et_search.addTextChangedListener(new EditChangedListener());
			et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Hides the keyboard when the box loses focus while the keyboard is shown.
					if (!hasFocus && keybord_visible)
						ViewTool.onHideInputSoftKeyboard(v);
				}
			});
			initCancleButton();
		}
	}

	/**
	 * 转换页面UI展示状态
	 **/
	protected void changePageStatus(CharSequence s) {
		// Keeps the trimmed key so refreshData can later compare it with the key a response was
		// requested with.
		String keyString = s.toString().trim();
		searchKey = keyString;
		doSearch(searchKey);
	}

	/**
	 * 搜索监听
	 * 
	 */
	class EditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String searchString = s.toString().trim();
			// The cancel button is shown only while the box holds non-blank text.
			if (btn_cancel != null) {
				if (!TextUtils.isEmpty(searchString))
					btn_cancel.setVisibility(View.VISIBLE);
				else
					btn_cancel.setVisibility(View.GONE);
			}
			// Debounce: the pending search is dropped and a new one is posted 500 ms later.
			// Example: typing "l", "li" and "lin" within 500 ms searches only "lin".
			searchHandler.removeMessages(HANDLER_SEARCH_MESSAGE);
			Message msg = Message.obtain();
			msg.what = HANDLER_SEARCH_MESSAGE;
			msg.obj = searchString;
			searchHandler.sendMessageDelayed(msg, 500);
		}
	}

	/**
	 * 搜索 延迟500ms
	 */
	protected Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == HANDLER_SEARCH_MESSAGE) {
				changePageStatus((CharSequence) msg.obj);
			}
		}

	};

}
