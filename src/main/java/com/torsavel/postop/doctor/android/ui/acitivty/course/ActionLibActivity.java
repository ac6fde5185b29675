/*
 * Loads a set of action categories, builds up to four drop-down filters from them, then searches
 * training actions by the item chosen in each filter and appends further pages on demand. The flow
 * runs initUI → loadInitData (request 100 with baseAction) → handleHttpResult → firstLoad, which
 * wires the filter bar, takes searchAction and starts the filtered search (request
 * HTTP_LOAD_ACTIONS_BY_CATEGOTYS); loadMoreData follows nextAction with request 102. The chosen
 * filter values live in the tags of the filter checkboxes and layouts, and getFilterParams reads
 * them back for every search. In selection mode each row shows a checkbox that edits
 * selectedActionList, and the right title button returns that list as the activity result.
 * isHttpLoading keeps requests from overlapping and is reset at the end of handleHttpResult,
 * except on a successful category load, which returns early after starting the search itself.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.course;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.thirdparty.UMStatisticsAgent;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.doctor.android.domain.course.ActionCategoryDomain;
import com.torsavel.postop.doctor.android.domain.course.ActionCategoryItemDomain;
import com.torsavel.postop.doctor.android.domain.course.RehealthyTrainingClassDomain;
import com.torsavel.postop.doctor.android.domain.course.TrainingActionDomain;
import com.torsavel.postop.doctor.android.domain.http.service.course.HttpResultActionCategoriesDomain;
import com.torsavel.postop.doctor.android.domain.http.service.course.HttpResultSearchActionDomain;
import com.torsavel.postop.doctor.android.events.BaseEvent;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class ActionLibActivity extends BaseListFragmentActivity {
	
	public static final int SELECT_ACTIONS = 12346;
	/**
	 * Used twice: as the boolean input extra that turns on selection mode, and as the key under
	 * which the selected list is returned in the result intent.
	 */
	public static final String EXTRA_IS_SELECT_ACTION = "extra_is_select_action";
	
	/**
	 * Rows shown by ActionAdapter; a filtered search replaces the whole list, and a page load
	 * appends to it.
	 */
	private ArrayList<TrainingActionDomain> trainingActionDomains;
	/**
	 * Selected actions, seeded from baseAction.obj in intentData; indexInSelectedList creates it
	 * empty when it is still null.
	 */
	private ArrayList<TrainingActionDomain> selectedActionList;
	HttpResultActionCategoriesDomain resultActionCategoriesDomain;
	HttpResultSearchActionDomain resultSearchActionDomain;
	private ActionAdapter adapter;
	/**
	 * Search descriptor taken from the categories result; while it is null no filtered search can
	 * run.
	 */
	private ActionDomain searchAction;
	/**
	 * Set when a search or page request is sent; checked by loadMoreData, loadActionsByCategorys
	 * and the filter popup so that a second request is not sent while one is pending.
	 */
	private boolean isHttpLoading;
	private boolean isSelectAction = false;
	/**
	 * Descriptor for the next page; a null value means the server reported no further page.
	 */
	private ActionDomain nextAction;
	
	@Override
	protected void loadMoreData() {
		// Three outcomes: with no next page the list is told there is no more data; while another
		// request is pending only a toast is shown; otherwise the page is requested as type 102,
		// which handleHttpResult appends.
		if(nextAction == null){
			hasMoreData(false);
		}else if(isHttpLoading){
			showTost("正在加载数据,请稍后");
		}else{
			isHttpLoading = true;
			Http2Service.doNewHttp(HttpResultSearchActionDomain.class, nextAction, null, this, 102);
		}
	}
	
	// Reloads the action list when a refresh event is posted on the event bus.
	@Subscriber(tag="eventbus_refresh_when_action_celection")  
	public void refreshUIWhenActionCelection(BaseEvent event) {
  	  // Only the NEED_REFRESH message triggers a reload; any other message on this tag is ignored.
  	  if (EventBusUtil.NEED_REFRESH ==event.getMessage()) {
  		  refresh();
  	  }
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		// Registered here and unregistered in onDestroy, so refresh events reach this activity
		// only while it exists.
		registerEventBus();
		// Pull-down refresh is turned off; loadNewData is therefore empty, and new results come
		// only from filter changes, refresh events and paging.
		closePullDownRefresh();
		// initTitle and initRight read baseAction and isSelectAction, which intentData fills in,
		// and loadInitData then starts the first request.
		initTitle();
		initRight();
		loadInitData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterEventBus();
	}
	
	@Override
	public void refresh() {
		// Reruns the filtered search with the current filter choices and replaces the list; it
		// does not reload the categories.
		loadActionsByCategorys();
	}
	
	@Override
	protected void loadNewData() {
	}
	
	/**
	 * Four fixed filter slots, each pairing a clickable layout with a display checkbox: the
	 * layout's tag holds the category's relationParam and the checkbox's tag holds the chosen
	 * item.
	 */
	LinearLayout ll_first;
	LinearLayout ll_second;
	LinearLayout ll_third;
	LinearLayout ll_forth;
	CheckBox cb_first;
	CheckBox cb_second;
	CheckBox cb_third;
	CheckBox cb_forth;
	@ViewInject(R.id.rl_sort_menu)
	View rl_sort_menu;
	/**
	 * Binds categories 0 to 3 to the four slots in order; a category list with 2 entries wires
	 * only the first and second slots, and entries past the fourth get no slot. Unwired slots
	 * carry no tags, so getFilterParams leaves them out. A null list hides the bar and stops the
	 * progress display.
	 */
	private void setSortMenuOnclick(View sort_menu_view,ArrayList<ActionCategoryDomain> categories) {
		if (sort_menu_view!=null) {
			if(categories==null){
				sort_menu_view.setVisibility(View.GONE);
				setLoadProgerss(false);
				return;
			}
			sort_menu_view.setVisibility(View.VISIBLE);
			cb_first = (CheckBox) sort_menu_view.findViewById(R.id.cb_first);
			ll_first = (LinearLayout) sort_menu_view.findViewById(R.id.ll_first);
			if (categories.size()>0&&cb_first!=null&&ll_first!=null) {
				setPatientSortPopupWindow(sort_menu_view,categories.get(0), ll_first,cb_first);//设置分组回调事件
			}
			cb_second = (CheckBox) sort_menu_view.findViewById(R.id.cb_second);
			ll_second = (LinearLayout) sort_menu_view.findViewById(R.id.ll_second);
			if (categories.size()>1&&cb_second!=null&&ll_second!=null) {
				setPatientSortPopupWindow(sort_menu_view,categories.get(1), ll_second,cb_second);//设置分组回调事件
			}
			cb_third = (CheckBox) sort_menu_view.findViewById(R.id.cb_third);
			ll_third = (LinearLayout) sort_menu_view.findViewById(R.id.ll_third);
			if (categories.size()>2&&cb_third!=null&&ll_third!=null) {
				setPatientSortPopupWindow(sort_menu_view,categories.get(2), ll_third,cb_third);//设置分组回调事件
			}
			cb_forth = (CheckBox) sort_menu_view.findViewById(R.id.cb_forth);
			ll_forth = (LinearLayout) sort_menu_view.findViewById(R.id.ll_forth);
			if (categories.size()>3&&cb_forth!=null&&ll_forth!=null) {
				setPatientSortPopupWindow(sort_menu_view,categories.get(3), ll_forth,cb_forth);//设置分组回调事件
			}
		}
	}
	
	/**
	 * Only a category with at least one item is wired. The checkbox is made non-clickable so that
	 * the layout click drives it, and its checked state marks the popup for that filter as open.
	 * It starts with the category's default item as its text and tag.
	 */
	private void setPatientSortPopupWindow(final View patientView,final ActionCategoryDomain category, View ll_layout,final CheckBox cbItemSort) {
		if (category!=null&&category.items!=null&&category.items.size()>0) {
			cbItemSort.setClickable(false);
			cbItemSort.setEnabled(false);
			ll_layout.setTag(category.relationParam);
			ll_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends a separate analytics click event for each of the four slots.
					if (v.equals(ll_first)) {
						UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_SPORTLIB_FILTER0);
						
					} else if (v.equals(ll_second)) {
						UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_SPORTLIB_FILTER1);
						
					} else if (v.equals(ll_third)) {
						UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_SPORTLIB_FILTER2);
						
					} else if (v.equals(ll_forth)) {
						UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_SPORTLIB_FILTER3);
						
					}
					// Opens the popup only when this filter is not already checked, so a second
					// click while it is open does nothing.
					if (!cbItemSort.isChecked()) {
						cbItemSort.setChecked(true);
						getPatientSortByFilterPopupWindow(patientView, category,cbItemSort);
					}
				}
			});
			// Tagging the default item means the first search already filters by each category's
			// default choice.
			ActionCategoryItemDomain defaultItem = getDefaultItemDomian(category);
			if (defaultItem!=null) {
				cbItemSort.setTag(defaultItem);
				cbItemSort.setText(defaultItem.name);
			}
		}
	}
	
	/**
	 * Falls back to the first item when defaultItemIndex is past the end; for example, index 5
	 * with 3 items gives items[0], and index 1 gives items[1]. Returns null when there are no
	 * items.
	 */
	private ActionCategoryItemDomain getDefaultItemDomian(ActionCategoryDomain categoryDomain){
		if(categoryDomain!=null&&categoryDomain.items!=null&&categoryDomain.items.size()>0){
			return categoryDomain.defaultItemIndex<categoryDomain.items.size()? 
					categoryDomain.items.get(categoryDomain.defaultItemIndex) : categoryDomain.items.get(0);
		}
		return null;
	}
	
	private ListView pop_ActionSortByFilterListView;
	private CheckBox currentCheckedCategoryCB;
	private PopupWindow popupWindow_Actionsort_new_session;
	/**
	 * The popup is built once and reused; each opening sets a fresh adapter for the clicked
	 * category and records its checkbox, which the adapter and the dismiss listener both read.
	 */
	protected void getPatientSortByFilterPopupWindow(View patientView,ActionCategoryDomain category,CheckBox cbItemSort) {
		if (patientView!=null) {
			if (popupWindow_Actionsort_new_session == null) {
				initPatientSortByFilterPopuptWindow();
			}
			pop_ActionSortByFilterListView.setAdapter(new PatientSortByFilterAdapter(category));
			currentCheckedCategoryCB = cbItemSort;
			popupWindow_Actionsort_new_session.showAsDropDown(patientView);
		}
	}
	private void popupPatientSortFliterWindowDissmiss() {
		if(popupWindow_Actionsort_new_session!=null&&popupWindow_Actionsort_new_session.isShowing())
			popupWindow_Actionsort_new_session.dismiss();
	}
	protected void initPatientSortByFilterPopuptWindow() {
		View popupWindow_view = inflater.inflate(R.layout.pop_patient_sort_filter, null,false);
		// A full-screen, focusable popup that closes on an outside touch; its onDismiss unchecks
		// the recorded checkbox so the filter shows as closed again.
		popupWindow_Actionsort_new_session = new PopupWindow(popupWindow_view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow_Actionsort_new_session.setFocusable(true);
		popupWindow_Actionsort_new_session.setOutsideTouchable(true);
		popupWindow_Actionsort_new_session.update();
		popupWindow_Actionsort_new_session.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (currentCheckedCategoryCB!=null&&currentCheckedCategoryCB.isChecked()) {
					currentCheckedCategoryCB.setChecked(false);
				}
				popupPatientSortFliterWindowDissmiss();
			}
		});
		
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupPatientSortFliterWindowDissmiss();
				// Returning false lets the touch go on to the list, so a row tap still reaches the
				// item listener even though the popup is being dismissed.
				return false;
			}
		});
		pop_ActionSortByFilterListView =  (ListView) popupWindow_view.findViewById(R.id.listView);
		pop_ActionSortByFilterListView.setDivider(null);
	}
	
	/**
	 * Lists the items of one category in the popup and applies the one the user taps to the
	 * recorded filter checkbox.
	 */
	class PatientSortByFilterAdapter extends BaseAdapter {
		List<ActionCategoryItemDomain> list;
		ActionCategoryDomain categoryDomain;
		
		public PatientSortByFilterAdapter(ActionCategoryDomain categoryDomain) {
			this.categoryDomain = categoryDomain;
			this.list = categoryDomain.items;
		}
		
		/**
		 * Swaps in another category's items and redraws without creating a new adapter.
		 */
		public void notifyDataSetChanged(ActionCategoryDomain categoryDomain) {
			this.categoryDomain = categoryDomain;
			this.list = categoryDomain.items;
			super.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return list!=null?list.size():0;
		}

		@Override
		public Object getItem(int position) {
			return list!=null?list.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_train_action_sort_filter, null);
				viewHolder = new ViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final ActionCategoryItemDomain domain = list.get(position);
			TextView tv_filter_name = viewHolder.tv_filter_name;
			viewHolder.tv_filter_name.setText(domain.name);
			viewHolder.tv_filter_name.setEnabled(false);
			// The current choice is matched by name against the checkbox text, so any item whose
			// name equals that text gets the check mark and blue colour; the other rows are reset
			// to grey with no drawable, which matters for recycled rows.
			if (!TextUtils.isEmpty(currentCheckedCategoryCB.getText().toString())&&currentCheckedCategoryCB.getText().toString().equals(domain.name)) {
				Drawable drawable= getResources().getDrawable(R.drawable.iv_cell_check);      
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
				viewHolder.tv_filter_name.setTextColor(getResources().getColor(R.color.color_doctor_main_blue));
				tv_filter_name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			}else{
				viewHolder.tv_filter_name.setTextColor(getResources().getColor(R.color.color_text_grey_6));
				tv_filter_name.setCompoundDrawables(null, null, null, null);
			}
			// The item listener is reassigned on every getView call; each copy is built the same
			// way and uses this adapter's list.
			pop_ActionSortByFilterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// While a request is pending the tap only shows a toast, but the popup still
					// closes below.
					if (!isHttpLoading) {
						if(currentCheckedCategoryCB!=null&&list!=null&&list.size()>0&&position<list.size()){
							ActionCategoryItemDomain item = list.get(position);
							// The tag keeps the chosen item, and getFilterParams reads it when the
							// search is built.
							currentCheckedCategoryCB.setText(item.name);
							currentCheckedCategoryCB.setTag(item);
							if (currentCheckedCategoryCB.isChecked()) {
								currentCheckedCategoryCB.setChecked(false);
							}
							// Storing the item in the tag first matters: the search reads the
							// filters back through getFilterParams.
							loadActionsByCategorys();
						}
					} else {
						showTost("网络请求过于频繁，请稍后再试");
					}
					popupPatientSortFliterWindowDissmiss();
				}
			});
			return convertView;
		}
		
		 class ViewHolder {
			 @ViewInject(R.id.tv_filter_name)
			 TextView tv_filter_name;
			 @ViewInject(R.id.v_filter_line)
			 View v_filter_line;
		}
	}
	
	/**
	 * Needs searchAction from the categories result; without it the progress display stops and an
	 * error toast appears. A call made while a request is pending is dropped without notice.
	 */
	private void loadActionsByCategorys(){
		if(searchAction == null){
			setLoadProgerss(false);
			showTost("数据异常，请稍后重试");
		}else if(!isHttpLoading){
			isHttpLoading = true;
			showDialog("正在加载，请稍后", false);
			Http2Service.doNewHttp(HttpResultSearchActionDomain.class, searchAction, this.getFilterParams(), this, HTTP_LOAD_ACTIONS_BY_CATEGOTYS);
		}
	}
	private static final int HTTP_LOAD_ACTIONS_BY_CATEGOTYS = 12345;
	
	/**
	 * Builds one parameter per wired slot, with the category's relationParam as key and the chosen
	 * item's id as value; for example, a first slot tagged with a relationParam and an item id
	 * gives one entry mapping that relationParam to that id. If two slots share a key, the later
	 * slot's id overwrites the earlier one.
	 */
	private HashMap<String, String> getFilterParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		ActionCategoryItemDomain first = getSelectedCategoryByCheckBoxsTag(cb_first,ll_first);
		if (first!=null) {
			params.put(first.key, first.id);
		}
		ActionCategoryItemDomain second = getSelectedCategoryByCheckBoxsTag(cb_second,ll_second);
		if (second!=null) {
			params.put(second.key, second.id);
		}
		ActionCategoryItemDomain third = getSelectedCategoryByCheckBoxsTag(cb_third,ll_third);
		if (third!=null) {
			params.put(third.key, third.id);
		}
		ActionCategoryItemDomain forth = getSelectedCategoryByCheckBoxsTag(cb_forth,ll_forth);
		if (forth!=null) {
			params.put(forth.key, forth.id);
		}
		return params;
	}
	
	/**
	 * Reads the chosen item from the checkbox tag and, when the layout tag is a String, copies it
	 * into the item's key field, so the item object itself is changed. With no item tagged it
	 * returns null, and that slot is left out.
	 */
	private ActionCategoryItemDomain getSelectedCategoryByCheckBoxsTag(CheckBox cb ,View layout){
		ActionCategoryItemDomain domain = null;
		if(cb!=null&&cb.getTag()!=null&&cb.getTag() instanceof ActionCategoryItemDomain){
			domain = (ActionCategoryItemDomain)cb.getTag();
		}
		if(layout!=null&&layout.getTag()!=null&&layout.getTag() instanceof String&&domain!=null){
			domain.key = layout.getTag().toString();
		}
		return domain;
	}
	
	@Override
	protected boolean intentData() {
		// The intent's action descriptor drives both the categories request and the title; its obj
		// field is taken as the list of actions already selected.
		baseAction = (ActionDomain)getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		isSelectAction = getIntent().getBooleanExtra(EXTRA_IS_SELECT_ACTION, false);
		try{
			selectedActionList = (ArrayList<TrainingActionDomain>) baseAction.obj;
		}catch (ClassCastException e) {
			e.printStackTrace();
		}
		// Always returns true, whatever the extras contained.
		return true;
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_action_lib);
	}
	
	@Override
	protected void setUI() {
	}
	
	@Override
	protected void loadInitData() {
		// Without a descriptor only the progress display is stopped and nothing is loaded.
		if (baseAction==null) {
			setLoadProgerss(false);
		}else{
			setLoadProgerss(true);
			Http2Service.doNewHttp(HttpResultActionCategoriesDomain.class, baseAction, null, this, 100);
		}
	}
	
	/**
	 * Runs after the categories arrive: it wires the filters first, so their default tags exist
	 * before the first search reads them.
	 */
	private void firstLoad() {
		if(resultActionCategoriesDomain==null){
			setLoadProgerss(false);
		}else{
			setSortMenuOnclick(rl_sort_menu, resultActionCategoriesDomain.relations);
			searchAction = resultActionCategoriesDomain.searchAction;
			loadActionsByCategorys();
			setProgerssDismiss();
		}
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
	}

	/**
	 * Creates the adapter once and reuses it, shows the empty hint when the list is empty and
	 * hides it otherwise; a null list is replaced by an empty one so the adapter count is 0.
	 */
	@Override
	public void setAdapter(boolean hasmore) {
		if (trainingActionDomains==null) {
			trainingActionDomains = new ArrayList<TrainingActionDomain>();
		}
		if (trainingActionDomains.size()==0) {
			showEmptyMessage("请更改筛选条件");
		}else{
			hideEmptyMessage();
		}
		if (adapter==null) {
			adapter = new ActionAdapter();
			actualListView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		actualListView.setDividerHeight(0);
	}

	private void initTitle() {
		
		String title = "";
		// Falls back to an empty title when the descriptor or its text is missing.
		if(baseAction!=null&&!TextUtils.isEmpty(baseAction.text)){
			title = baseAction.text;
		}
		MyViewTool.setTitileInfo(this, title, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected TextView tv_right;
	private void initRight() {
		tv_right = (TextView) findViewById(R.id.tv_right);
		// The confirm button appears only in selection mode and starts with the current count.
		if (isSelectAction&&tv_right!=null) {
			tv_right.setVisibility(View.VISIBLE);
			setText(tv_right, selectedActionList!=null?selectedActionList.size():0);
			tv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Returns the list only when it has at least one action; with none the
					// activity finishes without setting a result.
					if (selectedActionList!=null&&selectedActionList.size()>0) {
						Intent in = new Intent();
						in.putExtra(EXTRA_IS_SELECT_ACTION, selectedActionList);
						setResult(RESULT_OK, in);
					}
					finish();
				}
			});
		}
	}
	private void setText(TextView tv,int count) {
		if (tv!=null) {
			// Count 0 gives the bare confirm label; count 3 gives the label followed by "(3)".
			tv.setText(count==0?"确定":"确定"+"("+count+")");
		}
	}
	
	@Override
	public void handleHttpResult(int errCode, int requestType, Object obj) {
		// The refresh indicator and dialog are closed before the result is examined, so they close
		// on success and on failure alike.
		onPullDownUpRefreshComplete();
		DismissDialog();
		if(errCode == 0){
			switch (requestType) {
			// A filtered search result replaces the list and its next-page descriptor.
			case HTTP_LOAD_ACTIONS_BY_CATEGOTYS:
				@SuppressWarnings("unchecked")
				BaseDomain<HttpResultSearchActionDomain> searchActionDomain = (BaseDomain<HttpResultSearchActionDomain>)obj;
				if (searchActionDomain==null||searchActionDomain.apiStatus!=0) {
					showTost(searchActionDomain);
					break;
				} 
				resultSearchActionDomain = searchActionDomain.data;
				trainingActionDomains = resultSearchActionDomain.actionList;
				this.nextAction = resultSearchActionDomain.nextAction;
				setAdapter(true);
				break;
			// The categories result starts firstLoad and returns, skipping the reset of
			// isHttpLoading at the end.
			case 100:
				@SuppressWarnings("unchecked")
				BaseDomain<HttpResultActionCategoriesDomain> categoriesDomain = (BaseDomain<HttpResultActionCategoriesDomain>)obj;
				if (categoriesDomain==null||categoriesDomain.apiStatus!=0) {
					setLoadProgerss(false);
					showTost(categoriesDomain);
					break;
				} 
				resultActionCategoriesDomain = categoriesDomain.data;
				firstLoad();
				return;
			case 102:
				@SuppressWarnings("unchecked")
				BaseDomain<HttpResultSearchActionDomain> tempSearchActionDomain = (BaseDomain<HttpResultSearchActionDomain>)obj;
				if (tempSearchActionDomain==null||tempSearchActionDomain.apiStatus!=0) {
					showTost(tempSearchActionDomain);
					break;
				}
				// A non-empty page is appended and its next-page descriptor kept; an empty page
				// ends paging through hasMoreData(false).
				if(tempSearchActionDomain.data.actionList!=null&&tempSearchActionDomain.data.actionList.size()>0){
					if(trainingActionDomains == null){
						trainingActionDomains = new ArrayList<TrainingActionDomain>();
					}
					trainingActionDomains.addAll(tempSearchActionDomain.data.actionList);
					this.nextAction = tempSearchActionDomain.data.nextAction;
					if(adapter==null){
						setAdapter(true);
					}else{
						adapter.notifyDataSetChanged();
					}
				}else{
					hasMoreData(false);
				}
				break;
			default:
				break;
			}
		}else{
			// On a network error only the categories request stops the progress display; every
			// error is then passed to checkCentreError.
			if(100==requestType){
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(this, errCode, null);
		}
		// Reached on every path except a successful categories load, so a failed request also
		// unblocks the next one.
		isHttpLoading = false;
	}
	
	private class ActionAdapter extends BaseAdapter{
		/**
		 * Shared image loader; getView initialises it with default settings the first time it
		 * finds it not initialised.
		 */
		private ImageLoader imageLoader = ImageLoader.getInstance();
		/**
		 * 默认显示的图片
		 */
		private int defImage = R.drawable.ic_zanwutupian;
		/**
		 * One placeholder image is used while loading, for an empty URL and on failure; images are
		 * cached on disk but not in memory and decoded with ALPHA_8 and sampled scaling.
		 */
		private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(defImage)
		.showImageForEmptyUri(defImage)
		.showImageOnFail(defImage).cacheInMemory(false).cacheOnDisk(true)
		.considerExifParams(true).delayBeforeLoading(0)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.ALPHA_8).build();

		@Override
		public int getCount() {
			return trainingActionDomains!=null?trainingActionDomains.size():0;
		}

		@Override
		public Object getItem(int position) {
			return trainingActionDomains!=null&&position<trainingActionDomains.size()?trainingActionDomains.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A convertView without a holder tag is replaced by a fresh inflation instead of being
			// reused.
			if(convertView==null||convertView.getTag()==null){
				convertView = View.inflate(ct, R.layout.include_action_item_layout,null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();          
			}
			final TrainingActionDomain domain = trainingActionDomains.get(position);
			// Each text is cleared before it is set so a recycled row never keeps values from an
			// earlier action.
			holder.tv_name.setText("");
			if(!TextUtils.isEmpty(domain.actionName)){
				holder.tv_name.setText(domain.actionName);
			}
			holder.tv_instrument.setText("");
			if(!TextUtils.isEmpty(domain.instrument)){
				holder.tv_instrument.setText(domain.instrument);
			}
			holder.tv_time.setText(domain.keepTypeDesc);
			holder.tv_type.setText("");
			if(!TextUtils.isEmpty(domain.actionType)){
				holder.tv_type.setText(domain.actionType);
			}
			if(!imageLoader.isInited()){
				imageLoader.init(ImageLoaderConfiguration.createDefault(ct));
			}
			
			imageLoader.displayImage(domain.imageUrl, holder.iv_action_image, displayImageOptions);
			
			final CheckBox checkBox = holder.cb_select_action;
			// The checkbox is hidden and the spacer shown first, so rows recycled from selection
			// mode reset correctly when it is off.
			checkBox.setVisibility(View.GONE);
			checkBox.setClickable(false);
			holder.tv_empty_space.setVisibility(View.VISIBLE);
			if (isSelectAction) {
				checkBox.setClickable(true);
				checkBox.setEnabled(true);
				checkBox.setVisibility(View.VISIBLE);
				holder.tv_empty_space.setVisibility(View.GONE);
				// The checked state comes from selectedActionList matched by actionId, not from
				// the row's previous state.
				if (indexInSelectedList(domain)!=null) {
					checkBox.setChecked(true);
				}else{
					checkBox.setChecked(false);
				}
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles membership, then sets the checkbox to match the list, which also
						// updates the confirm count.
						if (indexInSelectedList(domain)!=null) {
							removeSelectedAction(domain);
							checkBox.setChecked(false);
						}else{
							addActionToSelectedList(domain);
							checkBox.setChecked(true);
						}
					}
				});
			}
			
			// Opens the detail screen with a class holding only this one action.
			holder.ll_action_click_space.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RehealthyTrainingClassDomain classDomain = new RehealthyTrainingClassDomain();
					classDomain.courseAction = new ArrayList<TrainingActionDomain>();
					classDomain.courseAction.add(domain);
					Intent intent = new Intent(ActionLibActivity.this,ActionDetailActivity.class);
					intent.putExtra("extra_current_class", classDomain);
					IntentTool.startActivity(ActionLibActivity.this, intent);
				}
			});
			
			return convertView;
		}
		
		
		class ViewHolder{
			@ViewInject(R.id.tv_action_name)
			TextView tv_name;
			@ViewInject(R.id.iv_action_image)
			ImageView iv_action_image;
			@ViewInject(R.id.cb_select_action)
			CheckBox cb_select_action;
			@ViewInject(R.id.tv_instrument)
			TextView tv_instrument;
			@ViewInject(R.id.tv_time)
			TextView tv_time;
			@ViewInject(R.id.tv_type)
			TextView tv_type;
			@ViewInject(R.id.ll_action_click_space)
			LinearLayout ll_action_click_space;
			@ViewInject(R.id.tv_empty_space)
			View tv_empty_space;
		}
	}
	
	/**
	 * Removes by position; passing intValue() picks the remove(int) overload instead of
	 * remove(Object).
	 */
	private void removeSelectedAction(TrainingActionDomain domain) {
		Integer itemLocaltion = indexInSelectedList(domain);
		if (itemLocaltion!=null) {
			selectedActionList.remove(itemLocaltion.intValue());
			setText(tv_right, selectedActionList!=null?selectedActionList.size():0);
		}
	}
	
	/**
	 * Linear scan comparing actionId; returns the position of the first match, or null when
	 * absent. It also creates an empty list if none exists, so callers can use selectedActionList
	 * afterwards.
	 */
	private Integer indexInSelectedList(TrainingActionDomain domain) {
		if (selectedActionList == null) {
			selectedActionList = new ArrayList<TrainingActionDomain>();
		}
		for (int i = 0; i < selectedActionList.size(); i++) {
			TrainingActionDomain actionDomain = selectedActionList.get(i);
			if (actionDomain.actionId==domain.actionId) {
				return i;
			}
		}
		return null;
	}
	
	private void addActionToSelectedList(TrainingActionDomain domain) {
		// Removing first keeps a single entry per actionId, so adding an action already present
		// moves it to the end instead of duplicating it.
		removeSelectedAction(domain);
		selectedActionList.add(domain);
		setText(tv_right, selectedActionList!=null?selectedActionList.size():0);
	}
}
