/*
 * Shows the pennants a doctor has received as a pull-to-refresh list that loads one page at a
 * time. The ActionDomain from the launching Intent drives the first request, and each reply
 * carries a nextAction that fetches the following page. Replies come back through handleHttpResult
 * under three request codes: 100 for the initial load with a progress view, 101 for pull-down
 * refresh and 102 for appending the next page. setUI points the adapter's baselist at the reply's
 * flagList, so pages appended to that same list appear after a change notification. A matching
 * push message reloads everything.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.message.PushMessage;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.domain.profile.PennantDomain;
import com.torsavel.postop.doctor.android.domain.profile.ResultPennantListDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.TorsaVelBaseListFragmentActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

/**
 * ClassName: PennantsListActivity <br/>
 * 锦旗列表<br/>
 *
 */
public class PennantsListActivity extends TorsaVelBaseListFragmentActivity<PennantDomain> {
	private ActionDomain action;
	private BaseDomain<ResultPennantListDomain> resultDomain;  //数据返回domain
	ResultPennantListDomain pennantListDomain;
	/**
	 * Cursor for the next page; null means there is nothing more, which loadMoreData treats as the
	 * end of the data.
	 */
	private ActionDomain nextAction;  //下一页

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// The pull indicator is stopped first for every reply, whether it succeeded or failed.
		onPullDownUpRefreshComplete();
		if(errCode == 0){
			switch (what) {
			case 100:
				resultDomain = (BaseDomain<ResultPennantListDomain>) data;
				// A reply counts as successful only when apiStatus is 0 and data is present;
				// otherwise the server's info text is shown.
				if(resultDomain.apiStatus == 0 && null != resultDomain.data){
					pennantListDomain = resultDomain.data;
					setUI();
					setProgerssDismiss();
				}else{
					// Only request 100 showed the loading progress, so only this branch resets it.
					setLoadProgerss(false);
					showTostError(resultDomain.info);
				}
				break;
			case 101:
				resultDomain = (BaseDomain<ResultPennantListDomain>) data;
				if(resultDomain.apiStatus == 0 && null != resultDomain.data){
					pennantListDomain = resultDomain.data;
					setUI();
				}else{
					showTostError(resultDomain.info);
				}
				break;
			case 102:
				BaseDomain<ResultPennantListDomain> tempResultDomain = (BaseDomain<ResultPennantListDomain>)data;
				if(tempResultDomain.apiStatus == 0 && null != tempResultDomain.data){
					// An empty page ends paging. A non-empty page is appended to the list that
					// baselist already refers to (set in setUI), so the adapter only needs
					// notifyDataSetChanged.
					if(tempResultDomain.data.flagList.size() > 0){
						pennantListDomain.flagList.addAll(tempResultDomain.data.flagList);
						pennantListDomain.nextAction = tempResultDomain.data.nextAction;
						nextAction = tempResultDomain.data.nextAction;
						adapter.notifyDataSetChanged();
					}else{
						hasMoreData(false);
					}
				}else{
					loadMoreError(true);
					showTostError(tempResultDomain.info);
				}
				break;
			}
		}else{
			// On a transport error the state is undone per request code: the initial load drops
			// its progress and a next-page load is marked as failed.
			if(100 == what){
				setLoadProgerss(false);
			}else if(102 == what){
				loadMoreError(true);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		DismissDialog();
	}

    @Override
    protected void loadMoreData() {
    	if(null != nextAction){
    		Http2Service.doNewHttp(ResultPennantListDomain.class, nextAction, null, this, 102);
    	}else{
    		onPullDownUpRefreshComplete();
    		hasMoreData(false);
    	}
    }

    @Override
    protected void loadNewData() {
    	// Paging state is reset because this reply restarts the list from the first page.
    	resetLoadState();
    	if(null != action){
    		Http2Service.doNewHttp(ResultPennantListDomain.class, action, null, this, 101);
    	}else{
    		onPullDownUpRefreshComplete();
    	}
    }

	@Override
    protected void loadInitData() {
		setLoadProgerss(true);
		resetLoadState();
		if(null != action){
			Http2Service.doNewHttp(ResultPennantListDomain.class, action, null, this, 100);
		}else{
			setProgerssDismiss();
			// Without an action nothing can be requested, so an error message is shown instead.
			showEmptyMessage("数据出错,请稍后重试");
		}
    }

	@Override
	protected void initUI() {
		super.initUI();
        registerJpush();    //注册Jpush回调接口
		initTitle();	
		// action must already have been set by intentData, because both the title and the first
		// request read it.
		loadInitData();
	}
	
	@Override
	protected void setUI() {
		if(null != baselist){
			// The old list is emptied before baselist is pointed at the list from the new reply.
			baselist.removeAll(baselist);
		}
		baselist = pennantListDomain.flagList;
		nextAction = pennantListDomain.nextAction;
		hideEmptyMessage();
		if(baselist==null || baselist.size()==0){
			showEmptyMessage("暂未收到锦旗");
		}
		setDataChanged();
	}

	
	/**
	 * 初始化title
	 */
	protected void  initTitle(){
		MyViewTool.setTitileInfo(this, "锦旗列表", null);
		// A non-empty action text replaces the default title.
		if(null != action && !TextUtils.isEmpty(action.text)){
			MyViewTool.setTitileInfo(this, action.text, null);
		}
	}

	@Override
	protected boolean intentData() {
		action = (ActionDomain)getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pennants_list);
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
		if(PushMessage.DoctorGetPennants.equals(obj.toString())){    //刷新
			refresh();
		}
	}

	/*******************刷新********************/
	@Override
	public void refresh() {
		super.refresh();
		loadInitData();
	}

	class ViewHolder{
		@ViewInject(R.id.iv_patient_round_head)
		ImageView iv_patient_round_head;
		@ViewInject(R.id.tv_patient_name)
		TextView tv_patient_name;
		@ViewInject(R.id.tv_comments)
		TextView tv_comments;
		@ViewInject(R.id.tv_receiveddate)
		TextView tv_receiveddate;
	}

	@Override
	public View getViewCallBack(int position, View convertView,
			ViewGroup parent) {
		PennantDomain domain = baselist.get(position);
		final ViewHolder holder;
		// A recycled row without a ViewHolder tag is inflated again and injected; otherwise its
		// holder is reused.
		if(null==convertView || null==convertView.getTag()){
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.item_pennant, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(!TextUtils.isEmpty(domain.patientPhoto)){
			finalBitmap.display(holder.iv_patient_round_head, domain.patientPhoto);
		}else{
			holder.iv_patient_round_head.setImageResource(R.drawable.icon_patient_head);
		}
		holder.tv_patient_name.setText(""+domain.patientName);
		holder.tv_comments.setText(""+domain.message);
		// A missing date is cleared explicitly, so a recycled row never keeps the date of a
		// previous item.
		if(!TextUtils.isEmpty(domain.timeDisPlay)){
			holder.tv_receiveddate.setText(""+domain.timeDisPlay);
		}else{
			holder.tv_receiveddate.setText("");
		}
		return convertView;
	}

}
