/*
 * Shows the doctor's workspace teams in a list backed by BaseHttpToDataSlideList, whose
 * loadInitData request result arrives in refreshData. refreshData stores the response, shows the
 * doctor's own teams or, when there are none, the suggested teams with a search header and a
 * create footer. getViewCallBack then draws each row grouped by teamUserStatus. Row buttons and
 * item taps pass an ActionDomain to doAction, which sends it through Http2Service with a request
 * code. handleHttpResult uses that code to pick its follow-up and reloads the list on success.
 * Team-related push messages also trigger a reload.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.message.PushMessage;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.profile.WorkspaceDataDomain;
import com.torsavel.postop.doctor.android.domain.profile.WorkspaceListItemDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataSlideList;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;
import com.torsavel.postop.sdk.android.view.CircleImageView;

import java.util.ArrayList;

/**
 * 个人信息工作组
 * 
 */
public class MyWorkspaceActivity extends  BaseHttpToDataSlideList<WorkspaceDataDomain, WorkspaceListItemDomain> {

	public final static String EXTRA_ACTIONDOMAIN_FOR_SEARCH = "searchAction";
	public final static String EXTRA_ACTIONDOMAIN_FOR_CREATE = "createAction";


	/**
	 * first menu action
	 */
	public final static  int HANDLER_HTTP_LEFT = 11;
	/**
	 * second menu action
	 */
	public final static  int HANDLER_HTTP_RIGHT = 12;
	/**
	 * apply join team
	 */
	public final static  int HANDLER_HTTP_APPLY = 15;

	/**
	 * team status can apply
	 */
	public final static  int GROUP_STATUS_APPLY = -1;


	/**
	 * team status ready in for agree
	 */
	public final static int GROUP_STATUS_READY_IN_FOR_AGREE = 0 ;


	/**
	 * team status ready in for vetted
	 */
	public final static int GROUP_STATUS_READY_IN_FOR_VETTED = 1 ;
	


	/**
	 * team status already in 
	 */
	public final static int GROUP_STATUS_ALREADY_IN = 2 ;
	
	/**
	 * Plus button in the title bar, injected by xUtils; initTitle shows it only after refreshData
	 * finds at least one team of the doctor's own.
	 */
	@ViewInject(R.id.iv_right)
	ImageView iv_right;

	
	/**
	 * Shown when the doctor has no teams, with the server's noTeamTip or a built-in fallback text.
	 */
	@ViewInject(R.id.tv_no_workspace)
	TextView tv_no_workspace;
	@ViewInject(R.id.ll_empty)
	View ll_empty;
	
	/**
	 * Last server response. It is read by the header, footer and plus-button listeners, which are
	 * attached or made visible only after refreshData assigns it.
	 */
	WorkspaceDataDomain resultDomain;//返回数据总体域
	
	/**
	 * Suggested teams from the response; they become baselist when the doctor has no teams, and
	 * they decide whether the footer title is shown.
	 */
	ArrayList<WorkspaceListItemDomain> interestGuideList;//可能加入的列表
	
	/**
	 * A non-null headerView means a header row sits at list position 0, so the item click listener
	 * subtracts one from the position.
	 */
	View headerView;//添加head
	View footerView;//添加foot
	/**
	 * 对话框
	 */
	private AlertDialog dialog;

	private int deletePosition;


	/**
	 * Read by initTitle; refreshData sets it before calling initTitle again so the plus button
	 * follows the latest data.
	 */
	private boolean isShowRightImage =false;//是否显示右侧加号
	
	/**
	 * Heading for the suggestions section; when empty, setItemTitle falls back to a built-in text.
	 * Only updated when the doctor has no teams.
	 */
	String maybeJoinTip = "";

	String createTeamTip = "";

	/**
	 * Order matters: registerJpush lets push messages reach jpushCallBack, and pull-up loading is
	 * closed because loadMoreData appends nothing. initTitle runs while isShowRightImage is still
	 * false, so the plus button stays hidden until data arrives. Only then is the first request
	 * started.
	 */
	@Override
	protected void initUI() {
		super.initUI();

		registerJpush();

		closePullUpRefresh();

		initTitle();
		
		loadInitData();

		actualListView.setDivider(null);
		
	}
	
	/**
	 * Also called from jpushCallBack, so any of the handled push messages reloads the whole list.
	 */
	@Override
	public void refresh() {
		super.refresh();
		loadInitData();
	}

	/**
	 * Runs again on every refreshData; setting the click listener replaces the previous one, so
	 * listeners do not pile up.
	 */
	private void initTitle() {

		//判断是否显示右侧按钮
		if(isShowRightImage){
			iv_right.setVisibility(View.VISIBLE);
			iv_right.setImageResource(R.drawable.btn_workspace_create_xml);
			iv_right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Hands the latest response to the next screen under CommUtil.EXTRA_DOMAIN.
					Intent in = new Intent(ct, ApplyJoinWorkspaceActivity.class);
					in.putExtra(CommUtil.EXTRA_DOMAIN, resultDomain);
					IntentTool.startActivity(ct, in);
				}


			});
		}else{
			iv_right.setVisibility(View.GONE);

		}
		
		MyViewTool.setTitileInfo(this, "工作组", null);
	}



	


	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_workspace);
		
	}


	/**
	 * errCode 0 means a response arrived; apiStatus 0 then means the action succeeded. Each of the
	 * three request codes reloads the list on success, posts the conversation refresh event and
	 * toasts the server's info. Only the LEFT and RIGHT menu actions also ask MainTabActivity to
	 * recount doctor messages. Other request codes go straight to closing the progress dialog that
	 * doAction opened and to the base handler.
	 */
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		if (errCode == 0) {
			switch (what) {

			case HANDLER_HTTP_APPLY: {
				HttpResultDomain applyResultDomain = (HttpResultDomain) data;
				if (applyResultDomain.apiStatus == 0) {
					loadInitData();
					EventBusUtil.postBaseRefreshEvent("eventbus_refresh_conversationfragment");
					showTost(applyResultDomain.info+"");
				} else {
					showTostError(applyResultDomain.info+"");
				}
				break;
			}
			

			case HANDLER_HTTP_LEFT: {
				HttpResultDomain leftResultDomain = (HttpResultDomain) data;
				if (leftResultDomain.apiStatus == 0) {
					loadInitData();
					// MainTabActivity may not be alive, hence the null check before asking it to
					// recount.
					MainTabActivity activity = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
					//更新我动态消息条数
					if(activity != null){
						activity.getDoctorMsgCount();
					}
					EventBusUtil.postBaseRefreshEvent("eventbus_refresh_conversationfragment");
					showTost(leftResultDomain.info+"");
				} else {
					showTostError(leftResultDomain.info+"");
				}

				break;
			}

				
			case HANDLER_HTTP_RIGHT: {
				HttpResultDomain rightResultDomain = (HttpResultDomain) data;
				if (rightResultDomain.apiStatus == 0) {
					loadInitData();
					MainTabActivity activity = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
					//更新我动态消息条数
					if(activity != null){
						activity.getDoctorMsgCount();
					}
					EventBusUtil.postBaseRefreshEvent("eventbus_refresh_conversationfragment");
					showTost(rightResultDomain.info+"");
				} else {
					showTostError(rightResultDomain.info+"");
				}

				
				
				break;
			}
			}
		} else {
			// Failed requests are reported by MyViewTool; the progress dialog is dismissed below
			// for both outcomes.
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		//关闭进度条
		DismissDialog();
		super.handleHttpResult(errCode, what, data);

	}

	/**
	 * Matches the push payload's string form against three PushMessage types: invitation received,
	 * invitation accepted, removed from team. Each one refreshes the list and any other type is
	 * ignored; obj must be non-null for toString.
	 */
	@Override
	protected void jpushCallBack(Object obj, int type) {

		if (PushMessage.InviteDoctor.equals(obj.toString())) {//小组邀请收到了
			refresh();
		}else if(PushMessage.ConfirmInvite.equals(obj.toString())){//有人接受群主的邀请
			refresh();
		}else if(PushMessage.RemoveFromTeam.equals(obj.toString())){//有人把你踢了
			refresh();
		}

	}




	/**
	 * Reuses a row only if it carries a ViewHolder tag. Rows with status 3, 4 or 5 are returned as
	 * a bare View with no tag, so when one is recycled the tag check forces a fresh inflate
	 * instead of a failing cast.
	 */
	@Override
	public View getViewCallBack(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if ((convertView == null) || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_profile_my_workspace, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final WorkspaceListItemDomain domain = baselist.get(position);

		// Statuses 3 to 5 are hidden by returning an empty View, so none of the code below runs
		// for them.
		if(domain.teamUserStatus==3 ||
				domain.teamUserStatus==4 ||
				domain.teamUserStatus==5 ){

			convertView = new View(ct);
			return convertView;

		}
		
		//隐藏头像图片和组合
		holder.iv_round_head.setVisibility(View.GONE);
		// The recycled view may still show the previous row's avatar layout, so all of them are
		// hidden before one is picked.
		holder.include_two.setVisibility(View.GONE);
		holder.include_three.setVisibility(View.GONE);
		holder.include_four.setVisibility(View.GONE);
		holder.include_five.setVisibility(View.GONE);
		
		// The photo count picks the layout: 1 uses the single head, 2 to 4 use the matching grid,
		// and more than 4 fill the five-slot grid with the first five photos. A null or empty list
		// shows the default doctor head.
		if(domain.photoList!=null&&domain.photoList.size()>0){
			if(domain.photoList.size()==1){
				finalBitmap.display(holder.iv_round_head, domain.photoList.get(0),
						new MyBitmapCallBack(R.drawable.icon_doctor_head));
				holder.iv_round_head.setVisibility(View.VISIBLE);
			}else if(domain.photoList.size()==2){
				finalBitmap.display(holder.include_two.findViewById(R.id.iv_round_head_one),
						domain.photoList.get(0), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				finalBitmap.display(holder.include_two.findViewById(R.id.iv_round_head_two),
						domain.photoList.get(1), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				holder.include_two.setVisibility(View.VISIBLE);
			}else if(domain.photoList.size()==3){
				finalBitmap.display(holder.include_three.findViewById(R.id.iv_round_head_one),
						domain.photoList.get(0), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				finalBitmap.display(holder.include_three.findViewById(R.id.iv_round_head_two),
						domain.photoList.get(1), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				finalBitmap.display(holder.include_three.findViewById(R.id.iv_round_head_three),
						domain.photoList.get(2), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				holder.include_three.setVisibility(View.VISIBLE);
			}else if(domain.photoList.size()==4){
				finalBitmap.display(holder.include_four.findViewById(R.id.iv_round_head_one),
						domain.photoList.get(0), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				finalBitmap.display(holder.include_four.findViewById(R.id.iv_round_head_two),
						domain.photoList.get(1), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				finalBitmap.display(holder.include_four.findViewById(R.id.iv_round_head_three),
						domain.photoList.get(2), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				finalBitmap.display(holder.include_four.findViewById(R.id.iv_round_head_four),
						domain.photoList.get(3), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				holder.include_four.setVisibility(View.VISIBLE);
			}else if(domain.photoList.size()>4){
				finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_one),
						domain.photoList.get(0), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_two),
						domain.photoList.get(1), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_three),
						domain.photoList.get(2), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_four),
						domain.photoList.get(3), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_five),
						domain.photoList.get(4), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				holder.include_five.setVisibility(View.VISIBLE);
			}

		}else{
			holder.iv_round_head.setVisibility(View.VISIBLE);
			holder.iv_round_head.setImageResource(R.drawable.icon_doctor_head);
		}
		
		//组title的提示信息
		String titleName = "";
		//设置title提示信息
		if(position==0){

			// A title starts a section: the first row, or a row whose section differs from the row
			// above. Example statuses [0,1,2,2,-1] give titles at positions 0 ("未加入"), 2 ("已加入")
			// and 4 (suggestions); position 1 gets none because statuses 0 and 1 share one
			// section.
			titleName = setItemTitle(domain, titleName);

		}else if(domain.teamUserStatus==GROUP_STATUS_ALREADY_IN||domain.teamUserStatus==GROUP_STATUS_APPLY){
			if(domain.teamUserStatus!=baselist.get(position-1).teamUserStatus){//不是同一状态
				titleName = setItemTitle(domain, titleName);
			}
		}else if(domain.teamUserStatus==GROUP_STATUS_READY_IN_FOR_AGREE||domain.teamUserStatus==GROUP_STATUS_READY_IN_FOR_VETTED ){
			// Statuses 0 and 1 count as the same section, so a title is added only when the
			// previous row is neither.
			if((GROUP_STATUS_READY_IN_FOR_AGREE!=baselist.get(position-1).teamUserStatus&&GROUP_STATUS_READY_IN_FOR_VETTED!=baselist.get(position-1).teamUserStatus) ){//不是同一状态
				titleName = setItemTitle(domain, titleName);
			}
		}

		//判断是否第一行或者组的第一行
		if(TextUtils.isEmpty(titleName)){
			holder.tv_title.setVisibility(View.GONE);
			holder.top_line.setVisibility(View.GONE);
		}else{
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.top_line.setVisibility(View.VISIBLE);
			holder.tv_title.setText(titleName);
		}
		
		
		//设置按钮状态
		switch (domain.teamUserStatus) {

		// Pending rows show the server's status tip and a button for the first menu action, sent
		// as HANDLER_HTTP_LEFT. That needs at least two menu actions; otherwise the text and
		// listener are cleared so a recycled row cannot fire another team's action.
		case GROUP_STATUS_READY_IN_FOR_AGREE:
		case GROUP_STATUS_READY_IN_FOR_VETTED:
			holder.btn_apply.setVisibility(View.GONE);
			holder.rl_status.setVisibility(View.VISIBLE);
			
			holder.tv_status.setText(domain.joinStatusTip);
			
			if(domain.menuActions!=null&&domain.menuActions.size()>=2){
				holder.btn_action.setText(domain.menuActions.get(0).text);

				holder.btn_action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doAction(domain.menuActions.get(0), HANDLER_HTTP_LEFT);
					}
				});
			}else{
				holder.btn_action.setText("");
				holder.btn_action.setOnClickListener(null);
			}
			
			
			break;

		case GROUP_STATUS_ALREADY_IN:
			holder.rl_status.setVisibility(View.GONE);
			holder.btn_apply.setVisibility(View.GONE);
			break;
			
		case 3:
		case 4:
		case 5:
			holder.rl_status.setVisibility(View.GONE);
			holder.btn_apply.setVisibility(View.GONE);
			break;

		// Any other status, including -1 (can apply), shows the apply button bound to
		// domain.action with HANDLER_HTTP_APPLY; a null action clears the button text and
		// listener.
		default:
			holder.rl_status.setVisibility(View.GONE);
			holder.btn_apply.setVisibility(View.VISIBLE);
			
			if(domain.action!=null){
				holder.btn_apply.setText(domain.action.text);
				holder.btn_apply.setOnClickListener(new View.OnClickListener() {//发送加入信号
					@Override
					public void onClick(View v) {
						doAction(domain.action,HANDLER_HTTP_APPLY);
					}

				});

			}else{
				holder.btn_apply.setText("");
				holder.btn_apply.setOnClickListener(null);
			}
			
			
		}

		holder.tv_name.setText(domain.teamName);
		holder.tv_dept.setText(domain.department);
		holder.tv_hospital.setText(domain.hospitalName);
		return convertView;
	}




	/**
	 * Maps a status to a section heading. The caller passes "" as titleName, so statuses 3 to 5
	 * return an empty string and get no title. Any status outside 0 to 5 gets the suggestions
	 * heading.
	 */
	private String setItemTitle(WorkspaceListItemDomain domain, String titleName) {

		switch (domain.teamUserStatus) {

		case GROUP_STATUS_READY_IN_FOR_AGREE:
		case GROUP_STATUS_READY_IN_FOR_VETTED:
			titleName = "未加入";
			break;
		case GROUP_STATUS_ALREADY_IN:
			titleName = "已加入";
			break;
		case 3:
		case 4:
		case 5:
			break;

		default:
			if(TextUtils.isEmpty(maybeJoinTip)){
				titleName = "为您找到一下可能想加入的工作组";
			}else{
				titleName = maybeJoinTip;
			}
			break;

		}
		return titleName;
	}

	/**
	 * Fields are filled by ViewUtils.inject from item_profile_my_workspace and cached as the row's
	 * tag.
	 */
	class ViewHolder{
		
		/**
		 * 判断是否加入
		 */
		@ViewInject(R.id.tv_title)
		TextView tv_title;
		/**
		 * 顶部的线
		 */
		@ViewInject(R.id.top_line)
		View top_line;
		
		/**
		 * 单元头像
		 */
		@ViewInject(R.id.iv_round_head)
		CircleImageView iv_round_head;
		/**
		 * 状态
		 */
		@ViewInject(R.id.rl_status)
		LinearLayout rl_status;
		/**
		 * 删除
		 */
		@ViewInject(R.id.tv_delete)
		TextView tv_delete;
		/**
		 * 申请
		 */
		@ViewInject(R.id.btn_apply)
		Button btn_apply;
		/**
		 * 状态提示
		 */
		@ViewInject(R.id.tv_status)
		TextView tv_status;
		/**
		 * 操作按钮
		 */
		@ViewInject(R.id.btn_action)
		Button btn_action;
		
		
		
		/**
		 * 名字
		 */
		@ViewInject(R.id.tv_name)
		TextView tv_name;
		/**
		 * 医院
		 */
		@ViewInject(R.id.tv_hospital)
		TextView tv_hospital;
		/**
		 * 科室
		 */
		@ViewInject(R.id.tv_dept)
		TextView tv_dept;
		/**
		 * 组合2
		 */
		@ViewInject(R.id.include_two)
		View include_two;
		/**
		 * 组合3
		 */
		@ViewInject(R.id.include_three)
		View include_three;
		/**
		 * 组合4
		 */
		@ViewInject(R.id.include_four)
		View include_four;
		/**
		 * 组合5
		 */
		@ViewInject(R.id.include_five)
		View include_five;
	}
	
	/**
	 * Adds a search entry above the list that follows the response's searchAction through RelUtil.
	 */
	private void initHeader() {
		headerView = inflater.inflate(R.layout.header_profile_search_workspace, null);
		TextView tv_search_doctor = (TextView)headerView.findViewById(R.id.tv_search_doctor);
		tv_search_doctor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelUtil.goActivityByAction(ct, resultDomain.searchAction);

			}
		});
		
		actualListView.addHeaderView(headerView);
		
	}
	
	/**
	 * The tip text shows only when there are suggested teams. The create button follows the
	 * response's createAction.
	 */
	private void initFooter(String tip) {


		footerView = inflater.inflate(R.layout.footer_profile_search_workspace, null);
		Button btn_create = (Button)footerView.findViewById(R.id.btn_create);
		TextView tv_create_title = (TextView)footerView.findViewById(R.id.tv_create_title);
		if(interestGuideList==null||interestGuideList.size()==0){
			tv_create_title.setVisibility(View.GONE);
		}else{
			tv_create_title.setText(tip);
		}

		btn_create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelUtil.goActivityByAction(ct,resultDomain.createAction);
			}
		});


		actualListView.addFooterView(footerView);


	}
	
	
	/**
	 * Removes the views from the list and nulls the fields. Without this, each refresh would add
	 * another header and footer, and a stale headerView would keep shifting click positions.
	 */
	private void cleanHeaderAndFooter() {
		//清除尾部footer
		if(footerView!=null){
			actualListView.removeFooterView(footerView);
			footerView =null;
		}

		if(headerView!=null){
			actualListView.removeHeaderView(headerView);
			headerView=null;
		}
	}

	/**
	 * interestGuideList must be assigned before initFooter, which reads it. When teamList is null
	 * or empty, the header, footer and no-team text are set up and baselist is switched to the
	 * suggestions, so the rows show teams to join. After setDataChanged, the item click listener
	 * is set again each time.
	 */
	@Override
	protected void refreshData(BaseDomain<WorkspaceDataDomain> data) {

		resultDomain = data.data;
		baselist = resultDomain.teamList;
		interestGuideList = (ArrayList<WorkspaceListItemDomain>) resultDomain.suggestionTeamList;

		//清除头部header和尾部footer
		cleanHeaderAndFooter();
		if(baselist==null||baselist.size()==0){
			maybeJoinTip = resultDomain.maybeJoinTip;
			createTeamTip = resultDomain.createTeamTip;
			
			initFooter(createTeamTip);
			initHeader();

			isShowRightImage =false;
			tv_no_workspace.setVisibility(View.VISIBLE);
			tv_no_workspace.setText(resultDomain.noTeamTip!=null?resultDomain.noTeamTip:"Hi,您还没有创建或加入任何工作组");
			
			initTitle();
			
			baselist = interestGuideList;
			

		}else{
			isShowRightImage =true;
			tv_no_workspace.setVisibility(View.GONE);
			initTitle();
		}
		
		setDataChanged();
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// With a header, tapping list position 1 gives index 0. The header itself gives
				// -1, and footer taps give an index equal to the list size; both are ignored by
				// the bounds check.
				int index = headerView!=null ? position-1 : position;
				if(baselist==null||index<0||index>=baselist.size()){
					return;
				}
				final WorkspaceListItemDomain domain = baselist.get(index);

				// A team the doctor is in opens through its own action.
				if(domain.teamUserStatus==GROUP_STATUS_ALREADY_IN){
					RelUtil.goActivityByAction(ct, domain.action);

				}else if(domain.teamUserStatus==GROUP_STATUS_READY_IN_FOR_AGREE){

					// Invitation case: a bottom dialog offers both menu actions, sent as LEFT and
					// RIGHT, plus "稍后再说". The guard keeps a second tap from opening another dialog
					// while one is showing.
					if(domain.menuActions!=null&&domain.menuActions.size()>=2){

						if( dialog==null||(dialog!=null&&!dialog.isShowing())){

							dialog = DialogHelper.getBottomWithThreeDialog(
									ct, 
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											doAction(domain.menuActions.get(0),HANDLER_HTTP_LEFT);
										}
									}, 
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											doAction(domain.menuActions.get(1),HANDLER_HTTP_RIGHT);

										}
									}, 
									null, 

									domain.teamName+"的工作组"+"邀请您加入", domain.menuActions.get(0).text,domain.menuActions.get(1).text,"稍后再说");
						}



					}



				}else if(domain.teamUserStatus==GROUP_STATUS_READY_IN_FOR_VETTED){
					// Same dialog for an application still under review, with different message
					// and cancel text.
					if(domain.menuActions!=null&&domain.menuActions.size()>=2){
						if( dialog==null||(dialog!=null&&!dialog.isShowing())){
							dialog = DialogHelper.getBottomWithThreeDialog(
									ct, 
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											doAction(domain.menuActions.get(0),HANDLER_HTTP_LEFT);
										}
									}, 
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											doAction(domain.menuActions.get(1),HANDLER_HTTP_RIGHT);

										}
									}, 
									null, 

									domain.teamName+"的工作组"+"还未通过您的申请", domain.menuActions.get(0).text,domain.menuActions.get(1).text,"继续等待");
						}




					}

				}
			}
		});

	}
	
	
	//处理各种操作，发http请求
	private void doAction(ActionDomain action,int what){



		// A null action only shows an error toast and sends nothing. Otherwise a progress dialog
		// opens and the request carries `what`, so handleHttpResult knows which follow-up to run
		// and closes the dialog.
		if(action==null){
			showTostError("服务器生病了");
		}else{
			showDialog(false);
			Http2Service.doHttp(HttpResultDomain.class, 
					action, null, this, what);
		}


	}
	
	
	/**
	 * Left empty because initUI closes pull-up refresh, so no further pages are loaded.
	 */
	@Override
	protected void loadMoreData(BaseDomain<WorkspaceDataDomain> data) {

	}
	
	

	

}
