/*
 * Shows a list of exercise courses, with the user's collected courses first and the system courses
 * after them, fetched through the action passed in the intent. intentData reads that action, and
 * initUI registers for refresh events and starts the first load with request code 100. Pull-down
 * reload uses 101, and load-more uses 102 with the nextAction taken from the latest response.
 * handleHttpResult dispatches on these codes: 100 and 101 replace resultDomain, reread the three
 * actions, rebuild both source lists and merge them, while 102 appends a page to the merged list.
 * The inner adapter renders two row layouts and shows a section header only on the first row of
 * each run.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.course;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.thirdparty.UMStatisticsAgent;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.course.CourseListDomain;
import com.torsavel.postop.doctor.android.domain.http.service.course.ResultCourseMainDomain;
import com.torsavel.postop.doctor.android.domain.http.service.course.ResultCourseMainMoreDomain;
import com.torsavel.postop.doctor.android.events.BaseEvent;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class CourseMainActivity extends BaseListFragmentActivity{
	
	
	/** 
	 * 下一页请求的网址 
	 */
	private ActionDomain nextAction;
	/** 
	 * 组装运动课程  
	 */
	private ActionDomain assembleAction;
	/** 
	 * 查看运动库 
	 */
	private ActionDomain browseAction;
	
	/**
	 * Last successful full-list response; setMoreData reads secondSubTitle from it, so a 102
	 * result relies on a 100 or 101 result having set it first.
	 */
	private BaseDomain<ResultCourseMainDomain> resultDomain;
	private List<CourseListDomain> mMySportList;
	private List<CourseListDomain> mSysSportList;
	/**
	 * Merged list shown by the adapter; after setData the adapter holds this same instance, so
	 * clear and addAll here change the adapter's data directly.
	 */
	private List<CourseListDomain> mAllList;
	private CourseMainAdapter adapter;
	
	@ViewInject(R.id.rl_browse_lib)
	View rl_browse_lib;
	@ViewInject(R.id.rl_assemble_course)
	View rl_assemble_course;
	@ViewInject(R.id.tv_assemble_course)
	TextView tv_assemble_course;
	@ViewInject(R.id.tv_browse_lib)
	TextView tv_browse_lib;


	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_course_main);
	}
	/**
	 * Only a NEED_REFRESH message triggers a reload; other messages on this tag are ignored.
	 */
	@Subscriber(tag = "eventbus_refresh_course_main")
	public void refreshUI(BaseEvent event) {
		if (EventBusUtil.NEED_REFRESH == event.getMessage()) {
			refresh();
		}
	}
	@Override
	protected boolean intentData() {
		//获取来自外面的数据
		baseAction = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		boolean isIntentData = true;
		// With no action in the intent there is nothing to request, so the activity finishes and
		// reports false.
		if(baseAction == null){
			isIntentData = false;
			this.finish();
		}
		return isIntentData;
	}
	@Override
	protected void initUI() {
		super.initUI();
		//注册EventBus
		registerEventBus();
		initTitle();
		actualListView.setDivider(null);
		// An empty ColorDrawable has the default zero (transparent) color, so tapped rows show no
		// highlight.
		actualListView.setSelector(new ColorDrawable());
		loadInitData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	    // Pairs with registerEventBus in initUI so the bus no longer delivers refresh events to
	    // this destroyed activity.
	    unRegisterEventBus();
	}
	
	private void initTitle(){
		MyViewTool.setTitileInfo(this, baseAction.text,null);
	}
	
	@Override
	protected void setUI(){
		// The list instance is reused after the first call. Rows are ordered my courses then
		// system courses, so 1 placeholder plus 3 system courses gives 4 rows.
		if(mAllList == null){
			mAllList = new ArrayList<>(mMySportList);
		}else{
			mAllList.clear();
			mAllList.addAll(mMySportList);
		}
		mAllList.addAll(mSysSportList);
		if(adapter == null){
			adapter = new CourseMainAdapter(mAllList);
			actualListView.setAdapter(adapter);
		}else{
			adapter.setData(mAllList);
		}
		if(mAllList.size() == 0){
			showEmptyMessage("暂无列表信息");
		}else{
			hideEmptyMessage();
		}
		tv_browse_lib.setText("动作库浏览");
		tv_assemble_course.setText("组装运动课程");
		
		
		// Listeners are reattached on each setUI but read the action fields at click time, so
		// after a refresh they use the newest actions.
		rl_browse_lib.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_YUNDON_SPORTLIB);
				RelUtil.goActivityByAction(CourseMainActivity.this, browseAction);
			}
		});
		rl_assemble_course.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_YUNDONG_ASSEMBLE);
				RelUtil.goActivityByAction(CourseMainActivity.this, assembleAction);
			}
		});
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the tapped row's detail action; the position indexes mAllList directly.
				if(mAllList.get(position)!=null)
					RelUtil.goActivityByAction(CourseMainActivity.this, mAllList.get(position).courseDetialAction);
			}
		});
	}
	/**
	 * Must run on each successful full load; a null nextAction is how loadMoreData learns there is
	 * no further page.
	 */
	private void getActions(){
		// Reads from resultDomain, which the first-load (code 100) and refresh (code 101) responses assign.
		nextAction = resultDomain.data.nextAction;
		assembleAction = resultDomain.data.assembleMotionAction;
		browseAction = resultDomain.data.motionLibAction;
	}
	@Override
	protected void loadMoreData() {
		// With no next page, paging stops and the busy flag is cleared, so a later load-more is
		// not blocked.
		if (nextAction == null) {
			isHttpLoading = false;
			this.hasMoreData(false);
		} else {
			// Skips the request while another 101 or 102 request is pending.
			if (!isHttpLoading) {
				isHttpLoading = true;
				Http2Service.doNewHttp(ResultCourseMainMoreDomain.class, nextAction, null, this, 102);
			}

		}
	}
	@Override
	public void refresh() {
		// Unlike pull-down (101), an event-driven refresh reloads through the 100 path and shows
		// the loading progress.
		super.refresh();
		loadInitData();
	}
	@Override
	protected void loadInitData() {
		setLoadProgerss( true);
		// Does not check isHttpLoading, so it can overlap a pending 101 or 102 request.
		Http2Service.doNewHttp(ResultCourseMainDomain.class, baseAction, null, this, 100);
	}
	
	@Override
	protected void loadNewData(){
		if (!isHttpLoading) {
			isHttpLoading = true;
			Http2Service.doNewHttp(ResultCourseMainDomain.class, baseAction, null, this, 101);
		}
	}
	/**
	 * 加载更多数据
	 * @param moreData
	 */
	private void setMoreData(List<CourseListDomain> moreData) {
			// Every appended row is tagged as a system course (type 2, second subtitle), so it
			// uses the system layout; because the row before it is also type 2, no header is
			// repeated.
			for (CourseListDomain recommend : moreData) {
				recommend.setTypeAndcategory( 2,resultDomain.data.secondSubTitle);
			}	
			mAllList.addAll(moreData);			
		// Passing the same list again mainly triggers notifyDataSetChanged.
		adapter.setData(mAllList);
	}
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// The busy flag and pull indicators are reset before dispatch, for successes and failures
		// alike.
		isHttpLoading = false;
		onPullDownUpRefreshComplete();

		// 100: 首次加载, 101: 下拉刷新, 102: 加载更多
		if (errCode == 0) {
			switch (what) {
			case 100:
				resultDomain = (BaseDomain<ResultCourseMainDomain>) data;
				// On success the order matters: actions first, then the source lists, then setUI,
				// which merges them. Otherwise the progress view is left in its failed state.
				if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
					setProgerssDismiss();
					getActions();
					initListData(resultDomain);
					setUI();
				} else {
					setLoadProgerss( false);
				}
				break;
			case 101:

				BaseDomain<ResultCourseMainDomain> tempResultDomain = (BaseDomain<ResultCourseMainDomain>) data;
				if (tempResultDomain.apiStatus == 0	&& tempResultDomain.data != null) {
					// resultDomain is replaced only on success, so a failed reload keeps the
					// current list and just shows the server's message.
					resultDomain = tempResultDomain;
					getActions();
					initListData(tempResultDomain);
					setUI();
				}else{
					showTostError(tempResultDomain.info);
				}

				break;
			case 102:
				BaseDomain<ResultCourseMainMoreDomain> tempUpResultDomain = (BaseDomain<ResultCourseMainMoreDomain>) data;
				if (tempUpResultDomain.apiStatus == 0
						&& tempUpResultDomain.data != null) {
					// A non-empty page advances nextAction, which may become null and end paging
					// on the next call. An empty page ends paging without changing it.
					if (tempUpResultDomain.data.courseList != null && tempUpResultDomain.data.courseList.size() > 0) {
						nextAction = tempUpResultDomain.data.nextAction;
						setMoreData(tempUpResultDomain.data.courseList);
					} else {
						hasMoreData(false);
					}
				} else {
					loadMoreError(true);
					showTostError(tempUpResultDomain.info + "");
				}

				break;
			}
		} else {
			// 如果是第一次加载
			if (what == 100) {
				setLoadProgerss(false);
			} else if (101 != what
					&& 102 == what) {
				loadMoreError(true);
			}
			// Runs for every failed request code, getting the raw error data.
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		// Runs for every outcome, successful or not.
		DismissDialog();
	}
	/**
	 * Replaces both source lists from the response and turns null lists into empty ones. It tags
	 * collected courses as type 1 with the first subtitle and system courses as type 2 with the
	 * second subtitle.
	 */
	private void initListData(BaseDomain<ResultCourseMainDomain> result) {
		mMySportList=result.data.myCollect;
		mSysSportList=result.data.sysCourse;
		
		if(mMySportList == null){
			mMySportList = new ArrayList<CourseListDomain>();
		}
		if(mSysSportList== null){
			mSysSportList=new ArrayList<>();
		}
		for (CourseListDomain favorit :mMySportList) {
			favorit.setTypeAndcategory( 1,result.data.firstSubTitle);
		}
		for (CourseListDomain recommend :mSysSportList) {
			recommend.setTypeAndcategory( 2,result.data.secondSubTitle);
		}
		//如果我的课程的长度为0,则增加一条空数据
		if(mMySportList.size() == 0){
			// The placeholder uses category 0, which getItemViewType maps to the "mine" layout,
			// where getView shows emptyHint. The server's tipStr is used when non-empty, otherwise
			// the built-in hint.
			CourseListDomain emptyDomain = new CourseListDomain(0,result.data.firstSubTitle,!TextUtils.isEmpty(result.data.tipStr)?result.data.tipStr:"您可以自行组装运动课程并发送给患者");
			mMySportList.add(emptyDomain);
		}
	}
	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}
	
	/**
	 * Renders mAllList with two recycled layouts chosen by categoryType.
	 */
	class CourseMainAdapter extends BaseAdapter {
		private int currentType;
		private List<CourseListDomain> mData;

		public CourseMainAdapter(List<CourseListDomain> data) {
			setData(data);
		}

		public void setData(List<CourseListDomain> data) {
			this.mData = data;
			// A null list becomes empty, so getCount and getItem never dereference null.
			if(this.mData == null){
				this.mData = new ArrayList<>();
			}
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Category 2 (system) gives view type 1; categories 0 (placeholder) and 1 (mine) share
			// view type 0.
			switch (mData.get(position).categoryType) {
			case 2:
				return 1;
			default:
				return 0;
			}

		}

		@Override
		public int getViewTypeCount() {
			// Must match the two values getItemViewType returns, so recycled views come back with
			// the right layout and tag.
			return 2;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CourseListDomain domain = mData.get(position);
			// Overwritten on every call; only meaningful within this call.
			currentType = getItemViewType(position);

			// 系统运动课程
			if (currentType == 1) {
				SysSportLibViewHolder sysHolder;
				if (convertView == null) {
					sysHolder = new SysSportLibViewHolder();
					convertView = inflater.inflate(R.layout.item_course_main, null);
					ViewUtils.inject(sysHolder, convertView);
					// The holder is stored under the layout id. Since recycling respects view
					// types, a reused view of this type always carries this key.
					convertView.setTag(R.layout.item_course_main, sysHolder);
				} else {
					sysHolder = (SysSportLibViewHolder) convertView.getTag(R.layout.item_course_main);
				}
				sysHolder.rl_item_empty.setVisibility(View.GONE);
				sysHolder.ll_item_list.setVisibility(View.VISIBLE);
				// The header shows only where the type changes: for rows [mine, mine, sys, sys],
				// positions 0 and 2 show headers.
				if (position > 0 && getItemViewType(position - 1) == currentType) {
					sysHolder.rl_title.setVisibility(View.GONE);
				} else {
					sysHolder.rl_title.setVisibility(View.VISIBLE);
					sysHolder.tv_title.setText(domain.categoryName);
				}

				sysHolder.tv_content_title.setText(domain.name);
				sysHolder.tv_descripe.setText(domain.description);
				sysHolder.tv_fitwho.setText(domain.targetUser);
				if (domain.detailImageUrl != null) {
					// An image from detailImageUrl.src is shown when present; otherwise the
					// default drawable is set explicitly so a recycled row does not keep an old
					// image.
					finalBitmap.display(sysHolder.iv_icon,
							domain.detailImageUrl.src);
				} else {
					sysHolder.iv_icon.setImageResource(R.drawable.iv_defalut_image);
				}
			}
			// 我的运动库
			else {
				MySportLibViewHolder myHolder;
				if (convertView == null) {
					myHolder = new MySportLibViewHolder();
					convertView = inflater.inflate(R.layout.item_course_main_mine,
							null);
					ViewUtils.inject(myHolder, convertView);
					convertView.setTag(R.layout.item_course_main_mine, myHolder);
				} else {
					myHolder = (MySportLibViewHolder) convertView.getTag(R.layout.item_course_main_mine);
				}
				if (position > 0 && getItemViewType(position - 1) == currentType) {
					myHolder.rl_title.setVisibility(View.GONE);
				} else {
					myHolder.rl_title.setVisibility(View.VISIBLE);
					myHolder.tv_title.setText(domain.categoryName);
				}
				// Category 0 marks the placeholder row: the hint is shown and the course fields
				// are hidden.
				if (domain.categoryType == 0) {
					myHolder.rl_item_empty.setVisibility(View.VISIBLE);
					myHolder.tv_empty_content.setText(domain.emptyHint);
					myHolder.ll_item_list.setVisibility(View.GONE);
				} else {
					myHolder.rl_item_empty.setVisibility(View.GONE);
					myHolder.ll_item_list.setVisibility(View.VISIBLE);
					myHolder.tv_content_title.setText(domain.name);
					myHolder.tv_descripe.setText(domain.description);
					myHolder.tv_fitwho.setText(domain.targetUser);
					if (domain.detailImageUrl != null) {
						finalBitmap.display(myHolder.iv_icon,
								domain.detailImageUrl.src);
					} else {
						myHolder.iv_icon.setImageResource(R.drawable.iv_defalut_image);
					}
				}
			}

			return convertView;
		}

		class SysSportLibViewHolder {
			@ViewInject(R.id.tv_title)
			TextView tv_title;
			@ViewInject(R.id.tv_content_title)
			TextView tv_content_title;
			@ViewInject(R.id.tv_descripe)
			TextView tv_descripe;
			@ViewInject(R.id.tv_fitwho)
			TextView tv_fitwho;
			@ViewInject(R.id.iv_icon)
			ImageView iv_icon;
			@ViewInject(R.id.rl_title)
			View rl_title;
			@ViewInject(R.id.ll_item_list)
			View ll_item_list;
			@ViewInject(R.id.rl_item_empty)
			View rl_item_empty;
		}

		class MySportLibViewHolder {
			@ViewInject(R.id.tv_title)
			TextView tv_title;
			@ViewInject(R.id.tv_content_title)
			TextView tv_content_title;

			@ViewInject(R.id.tv_descripe)
			TextView tv_descripe;
			@ViewInject(R.id.tv_fitwho)
			TextView tv_fitwho;

			@ViewInject(R.id.iv_icon)
			ImageView iv_icon;
			@ViewInject(R.id.rl_title)
			View rl_title;
			@ViewInject(R.id.ll_item_list)
			View ll_item_list;
			@ViewInject(R.id.rl_item_empty)
			View rl_item_empty;
			@ViewInject(R.id.tv_empty_content)
			TextView tv_empty_content;
		}
	}
}
