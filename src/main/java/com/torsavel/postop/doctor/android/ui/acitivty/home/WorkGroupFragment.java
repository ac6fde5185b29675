/*
 * Shows a workbench home screen built from one server action: a header with an ad carousel and up
 * to three guide entries, then a list of notice messages with pull-to-refresh and paging. initUI
 * and refresh call loadInitData (request code 100), pull-down calls loadNewData (101) and paging
 * calls loadMoreData (102). All three answer in handleHttpResult. Codes 100 and 101 store
 * resultDomain and call setUI to rebuild the header and the adapter, while 102 appends a page to
 * baselist. The isHttpRequest flag is shared by these three requests, so none of them starts while
 * another is pending. Share outcomes arrive through shareHandler.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.home;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.business.share.ShareDialog;
import com.torsavel.postop.doctor.android.comm.thirdparty.UMStatisticsAgent;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.base.AdvDomain;
import com.torsavel.postop.doctor.android.domain.home.MsgDisplayDomain;
import com.torsavel.postop.doctor.android.domain.home.MsgListDomain;
import com.torsavel.postop.doctor.android.domain.logo.UserDomain;
import com.torsavel.postop.doctor.android.domain.share.ShareDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BaseListFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.ProfileDetailActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.business.ad.AdTool;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.domain.ImageDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkGroupFragment extends BaseListFragment {
	/**
	 * action is the list request taken from the arguments; nextAction is the paging action from
	 * the latest response, and null means no further page can be requested.
	 */
	private ActionDomain action, nextAction;
	private ActionDomain orignAction;
	private View headerView;
	private View line_one,line_two;
	private View ll_header_empty;
	View fl_side;
	LinearLayout ll_guides;
	RelativeLayout rl_slide_view;
	private AdTool adTool;
	private List<MsgDisplayDomain> baselist;
	private BaseDomain<MsgListDomain> resultDomain;
	private HomeWorkGroupAdapter mAdapter;
	/**
	 * Images currently shown in the carousel; initAdvertise compares them with advDomains to
	 * decide whether the carousel must be rebuilt.
	 */
	private ArrayList<ImageDomain> slideDomains = null;
	private List<AdvDomain> advDomains = null;
	private List<ActionDomain> enterActions = null;
	/**
	 * Set just before each of the three list requests and cleared at the top of handleHttpResult,
	 * whether the request succeeded or failed.
	 */
	private boolean isHttpRequest = false;
	private ShareDomain shareDomain;
	private String shareTitle;
	/**
	 * Taken from the response's flipTipAction and requested in onFragmentVisible to decide whether
	 * the share dialog appears.
	 */
	private ActionDomain notifyAction;
	private View emptyHeaderView;
	private TextView header_empty,tv_knowledge,tv_course,tv_nutrition;
	UserDomain user;
	ShareDialog shareDialog;
	
	@ViewInject(R.id.ll_qr_code)
	View ll_qr_code;
	
	/**
	 * Logs the click, then opens the doctor QR dialog only when a cached user with an inner user
	 * object exists; otherwise the click does nothing visible.
	 */
	@OnClick(R.id.ll_qr_code)
	public void ll_qr_codeOnClick(View view){
		//二维码
		UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_BENCHDOCTORQR);
		user = MyViewTool.getUser();
		if (null != user && null != user.user)
		DialogHelper.getDoctorQRDialog(ct, user.user);
	}
	
	@OnClick(R.id.rl_empty)
	public void emptyOnclick(View view) {
	}
	
	/**
	 * msg.what -1, 0 and 1 mean cancelled, failed and succeeded. Only a success carrying the
	 * platform name in msg.obj is reported back to the server; a success with a null obj stops
	 * after the toast.
	 */
	Handler shareHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				showTost("分享取消");
				break;
			case 0:
				showTost("分享失败");
				break;
			case 1:
				showTost("分享成功");
				
				String platform = null;
				
				if (msg.obj != null) {
					platform = (String)msg.obj;
				} else {
					break;
				}
				
				ActionDomain recordAction = shareDomain.shareRecrodAction;
				
				if (recordAction != null) 
				{
					// feedbackShare reads the platform from action.text, so the name must be
					// written there before the call.
					recordAction.text = platform;
					feedbackShare(recordAction);
				}
				
				break;
			default:
				break;
			}
		}
		
	};

	@Override
	protected View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.activity_home_work_group, null);
		return viewRoot;
	}

	@Override
	protected boolean intentData() {
		Bundle b = getArguments();
		if (b == null) {
			return false;
		}
		action = (ActionDomain) b.getSerializable(CommUtil.EXTRA_ACTIONDOMAIN);
		if (action == null) {
			return false;
		}
		orignAction = action;
		return true;
	}
	
	@ViewInject(R.id.iv_to_top)
	View iv_to_top;

	@Override
	protected void initUI() {
		super.initUI();
		loadInitData();
		initHeaderBarView();
		// The back-to-top button scrolls to position 0, which is the header bar, not the first
		// message.
		iv_to_top.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setListViewPos(0);
			}
		});
	}
	
	@Override
	public void refresh(){
		super.refresh();
		loadInitData();
		initHeaderBarView();
	}

	private void initHeaderBarView() {
		if (headerView == null) {
			headerView = inflater.inflate(R.layout.header_home_bar, null);
			fl_side = headerView.findViewById(R.id.fl_side);
			ll_guides = (LinearLayout) headerView.findViewById(R.id.ll_guides);
			
			tv_knowledge = (TextView) headerView.findViewById(R.id.tv_knowledge);
			tv_course = (TextView) headerView.findViewById(R.id.tv_course);
			tv_nutrition = (TextView) headerView.findViewById(R.id.tv_nutrition);
			line_one = headerView.findViewById(R.id.line_one);
			line_two = headerView.findViewById(R.id.line_two);
			rl_slide_view = (RelativeLayout) headerView.findViewById(R.id.rl_slide_view);
			actualListView.addHeaderView(headerView);
		}
	}

	/**
	 * Inflates a fresh empty-state header on every call and adds it after the bar header. Tapping
	 * it looks up the user's DR_CASE_PREPARE action; if the profile is unfinished, it opens
	 * ProfileDetailActivity instead of that action.
	 */
	private void initEmptyHeader() {
		emptyHeaderView = inflater.inflate(R.layout.header_home_list_empty, null);
		ll_header_empty = emptyHeaderView.findViewById(R.id.ll_header_empty);
		header_empty = (TextView) emptyHeaderView.findViewById(R.id.header_empty);
		
		header_empty.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_BENCHADDPATIENT);
				ActionDomain act = MyViewTool.getUser().getActionByRel(RelUtil.DR_CASE_PREPARE);
				if (act ==null){
					showTost("act data is null");
				}else{
					if(MyViewTool.unFinishedInfo()){
						showTost("请完善医院、科室、职称信息");
						IntentTool.startActivity(ct, ProfileDetailActivity.class);
					}else
						RelUtil.goActivityByAction(ct, act);
				}
			}
		});
		
		actualListView.addHeaderView(emptyHeaderView);
	}

	/**
	 * Any existing empty header is removed first, so at most one is attached; an empty msg falls
	 * back to a default text.
	 */
	private void showHeaderEmpty(String msg) {
		if (emptyHeaderView != null) {
			actualListView.removeHeaderView(emptyHeaderView);
			emptyHeaderView = null;
		}
		initEmptyHeader();
		if (header_empty != null) {
			if (!TextUtils.isEmpty(msg)) {
				header_empty.setText(msg);
			} else {
				header_empty.setText("暂无列表信息");
			}
		}
	}

	private void hideHeaderEmpty() {
		if (emptyHeaderView != null) {
			actualListView.removeHeaderView(emptyHeaderView);
			emptyHeaderView = null;
		}
	}

	/**
	 * Divider visibility follows the entry count: more than 2 shows both lines, exactly 2 shows
	 * only line_one, fewer shows none. For example, 3 entries show both. Every entry is counted,
	 * even one whose rel matches none of the three views. All three views are hidden first, then
	 * only matching entries reveal theirs. Nothing changes when enterActions is null.
	 */
	private void initGuides() {
		if(enterActions!=null){
			if(enterActions.size()>2){
				line_one.setVisibility(View.VISIBLE);
				line_two.setVisibility(View.VISIBLE);
			}else if(enterActions.size()==2){
				line_one.setVisibility(View.VISIBLE);
				line_two.setVisibility(View.GONE);
			}else{
				line_one.setVisibility(View.GONE);
				line_two.setVisibility(View.GONE);
			}
			tv_knowledge.setVisibility(View.GONE);
			tv_course.setVisibility(View.GONE);
			tv_nutrition.setVisibility(View.GONE);
			for(final ActionDomain domain:enterActions){
				if(RelUtil.DR_GUIDE_MAIN.equals(domain.rel)){
					tv_knowledge.setVisibility(View.VISIBLE);
					tv_knowledge.setText(domain.text);
					tv_knowledge.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_HOME_HUANJIAO);
							RelUtil.goActivityByAction(getContext(), domain);
						}
					});
				}else if(RelUtil.DR_COURSE_MOTION_MAIN.equals(domain.rel)){
					tv_course.setVisibility(View.VISIBLE);
					tv_course.setText(domain.text);
					tv_course.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_HOME_YUNDONG);
							RelUtil.goActivityByAction(getContext(), domain);
						}
					});		
				}else if(RelUtil.DR_COURSE_CATEGORY.equals(domain.rel)){
					tv_nutrition.setVisibility(View.VISIBLE);
					tv_nutrition.setText(domain.text);
					tv_nutrition.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_HOME_YINGYANG);
							RelUtil.goActivityByAction(getContext(), domain);
						}
					});
				}
			}
		}
	}

	/**
	 * The carousel is rebuilt unless both lists exist, have the same size and each picUrl equals
	 * the src at the same index. A first call, with slideDomains null, therefore always rebuilds.
	 */
	private void initAdvertise() {
		boolean isNeedChange = false;
		if (slideDomains != null && advDomains != null
				&& slideDomains.size() == advDomains.size()) {
			for (int i = 0; i < slideDomains.size(); i++) {
				if (!advDomains.get(i).picUrl.equals(slideDomains.get(i).src)) {
					isNeedChange = true;
					break;
				}
			}
		} else {
			isNeedChange = true;
		}

		if (isNeedChange) {
			int width = MyViewTool.getWindow().width;
			// The height is half the window width, e.g. 1080 wide gives 540 high.
			LayoutParams tempParams = new LayoutParams(width, (width / 2) * 1);
			fl_side.setLayoutParams(tempParams);
			slideDomains = new ArrayList<ImageDomain>();
			// The click callback only receives an ActionDomain, so ads are keyed by
			// detailAction.href to find their shareDomain. Ads without a detailAction still become
			// slides but are absent from this map.
			final Map<String, AdvDomain> adsByHref = new HashMap<String, AdvDomain>();
			if (advDomains != null) {
				for (AdvDomain advDomain : advDomains) {
					slideDomains.add(new ImageDomain(advDomain.picUrl, advDomain.detailAction));
					if (advDomain.detailAction != null) {
						adsByHref.put(advDomain.detailAction.href, advDomain);
					}
				}
			}
	
			// slideDomains was just created, so this only checks that at least one ad exists; with
			// none, the whole carousel frame is hidden.
			if (slideDomains != null && slideDomains.size() > 0) {
				fl_side.setVisibility(View.VISIBLE);
				adTool = new AdTool(ct, slideDomains, new AdTool.AdOnClickCallBack() {

					@Override
					public void setOnAdClickListener(ActionDomain action) {
						if (action != null) {
							AdvDomain advDomain = adsByHref.get(action.href);
							Bundle b = new Bundle();
							b.putSerializable(CommUtil.EXTRA_SHARE_DOMAIN, advDomain.shareDomain);
							RelUtil.goActivityByActionWithBundle(getContext(), action, b);
						}
					}
				});
				// Old carousel views are cleared so a rebuild does not stack a second carousel in
				// the container.
				rl_slide_view.removeAllViews();
				adTool.initAdView(rl_slide_view, null, R.drawable.point_white_xml);
			} else {
				fl_side.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 
	 * @param errCode
	 * @param what
	 *            100：ListView的加载数据 101：刷新listview 102：加载更多
	 * @param data
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// The flag and the pull indicator are reset before any branch, so a failed request never
		// blocks the next one.
		isHttpRequest = false;
		onPullDownUpRefreshComplete();
		// On success, 100 and 101 both replace the whole screen through setUI; only 100 also
		// manages the loading overlay. 102 appends a page. On errCode failure, 100 clears the
		// overlay, 102 marks load-more as failed and 101 needs nothing, then checkCentreError
		// handles the error.
		if (errCode == 0) {
			switch (what) {
			case 100:
				resultDomain = (BaseDomain<MsgListDomain>) data;
				if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
					setUI();
					setProgerssDismiss();
				} else {
					setLoadProgerss(false);
					showTostError("" + resultDomain.info);
				}
				break;
			case 101:
				resultDomain = (BaseDomain<MsgListDomain>) data;

				if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
					setUI();
				} else {
					showTostError("" + resultDomain.info);
				}

				break;
			case 102:
				BaseDomain<MsgListDomain> tempResultDomain = (BaseDomain<MsgListDomain>) data;
				if (tempResultDomain.apiStatus == 0 && tempResultDomain.data != null) {
					// nextAction is updated before checking the page, so the next loadMoreData
					// uses the cursor from this response.
					nextAction = tempResultDomain.data.homeNoticeDto.nextAction;
					if (tempResultDomain.data.homeNoticeDto.noticeList == null
							|| tempResultDomain.data.homeNoticeDto.noticeList.size() == 0) {
						hasMoreData(false);
					} else {
						// Appends into the same list object the adapter reads, so notifying the
						// adapter is enough.
						baselist.addAll(tempResultDomain.data.homeNoticeDto.noticeList);
						setDataChanged();
					}
				} else {
					loadMoreError(true);
					showTostError("" + tempResultDomain.info);
				}
				break;
			default:
				break;
			}
		} else {
			if (100 == what) {
				setLoadProgerss(false);
			} else if (101 == what) {

			} else if (102 == what) {
				loadMoreError(true);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

	/**
	 * Rebuilds the carousel (only if the ads changed) and the guide entries from the fields setUI
	 * just copied.
	 */
	private void bindTopHeaderData() {
		initAdvertise();
		initGuides();
	}

	protected void setDataChanged() {
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Creates the dialog only once; later calls return without doing anything. Share results from
	 * the dialog go to shareHandler.
	 */
	private void showShareDialog(ShareDomain shareDomain){
		if(shareDialog==null){
			
			shareDialog = new ShareDialog(shareDomain, ct,shareTitle,new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			},shareHandler,false);
		}
	}
	
	/**
	 * Converts the platform name in action.text to a code, sends it as the "platform" parameter,
	 * and ignores the response.
	 */
	private void feedbackShare(ActionDomain action){
		Map<String, String> params = new HashMap<String, String>();
		int platform = ShareDialog.convertPlatform(action.text);
		params.put("platform", ""+platform);
		Http2Service.doNewHttp(Integer.class, action, params, new IDataCallBack() {
			@Override
			public void handleHttpResult(int errCode, int what, Object data) {
			}
		}, 0);
	}

	@Override
	protected void loadMoreData() {
		if (!isHttpRequest) {
			if (nextAction != null) {
				isHttpRequest = true;
				Http2Service.doNewHttp(MsgListDomain.class, nextAction, null, this, 102);
			} else {
				hasMoreData(false);
			}
		}
	}

	@Override
	protected void loadNewData() {
		if (!isHttpRequest && action != null) {
			isHttpRequest = true;
			Http2Service.doNewHttp(MsgListDomain.class, action, null, this, 101);
		}
	}

	private void setListViewPos(int pos) {
		// Scrolls smoothly on API level 8 and above; older versions jump straight to the position.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			actualListView.smoothScrollToPosition(pos);
		} else {
			actualListView.setSelection(pos);
		}
	}

	@Override
	protected void setUI() {
		baselist = resultDomain.data.homeNoticeDto.noticeList;
		nextAction = resultDomain.data.homeNoticeDto.nextAction;
		shareDomain = resultDomain.data.share;
		enterActions = resultDomain.data.enterActions;
		advDomains = resultDomain.data.advFiles;
		shareTitle = resultDomain.data.shareTitle;
		notifyAction = resultDomain.data.flipTipAction;
		bindTopHeaderData();
		if (null == baselist) {
			baselist = new ArrayList<MsgDisplayDomain>();
		}
		if (mAdapter == null) {
			mAdapter = new HomeWorkGroupAdapter();
			actualListView.setAdapter(mAdapter);
		} else {
			setDataChanged();
		}

		// With no messages, the empty-state header is shown; otherwise any old one is removed.
		if (baselist.size() == 0) {
			showHeaderEmpty("录入患者");
			setDataChanged();
		} else {
			hideHeaderEmpty();
			setDataChanged();
		}

		// Re-set on every setUI. The button appears once the first visible index exceeds 2, where
		// header rows count as positions; for example, index 3 shows it.
		mPullRefreshListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem > 2) {
					iv_to_top.setVisibility(View.VISIBLE);
				} else {
					iv_to_top.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void loadInitData() {
		if (!isHttpRequest) {
			if (action != null) {
				isHttpRequest = true;
				resetLoadState();
				setLoadProgerss(true);
				Http2Service.doNewHttp(MsgListDomain.class, action, null, this, 100);
			} else {
				setProgerssDismiss();
				showHeaderEmpty("数据出错");
			}
		}
		
	}
	
	@Override
	public void onFragmentVisible(boolean isUpdate){
		super.onFragmentVisible(isUpdate);
		if(shareDomain!=null)
		Http2Service.doNewHttp(HttpResultDomain.class, notifyAction, null, new IDataCallBack() {
			@Override
			public void handleHttpResult(int errCode, int what, Object data) {
				// show the share dialog once the notify request succeeds
				if(errCode==0){
					HttpResultDomain result = (HttpResultDomain) data;
					if(result.apiStatus==0)
						showShareDialog(shareDomain);
				}
			}
		}, 0);
	}

	/**
	 * Reads the baselist field directly, so replacing that field in setUI and notifying is enough;
	 * item ids are positions.
	 */
	class HomeWorkGroupAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return baselist.size();
		}

		@Override
		public Object getItem(int position) {
			return baselist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A recycled view is reused only when it carries a holder tag; otherwise a new row is
			// inflated and injected.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_home_workgroup, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MsgDisplayDomain domain = baselist.get(position);
			// The click opens the message's action, marks it read and greys the row at once, logs
			// the action's rel when present, and then notifies so the state survives recycling.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					RelUtil.goActivityByAction(ct, domain.action);
					domain.isReadStatus = true;
					holder.tv_date.setEnabled(false);
					holder.tv_content.setEnabled(false);
					if (domain.action != null) {
						UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_WORKBENCH_ITEM, domain.action.rel);
					} else {
						UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_WORKBENCH_ITEM);
					}
					setDataChanged();
				}
			});
			// Both views are re-enabled first because a recycled row may still be disabled from an
			// earlier read message.
			holder.tv_date.setEnabled(true);
			holder.tv_content.setEnabled(true);
			if (domain.isReadStatus) {
				holder.tv_date.setEnabled(false);
				holder.tv_content.setEnabled(false);
			}
			holder.tv_date.setText(domain.date);
			holder.tv_content.setText(domain.content);
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.tv_date)
			TextView tv_date;

			@ViewInject(R.id.tv_content)
			TextView tv_content;

			@ViewInject(R.id.tv_msg_num)
			TextView tv_msg_num;
		}
	}
}
