/*
 * Shows a paged list of knowledge items for the ActionDomain passed in the intent, titled with
 * that action's text. The first request (code 100) replaces the list, and each later one (code
 * 102) follows the stored nextAction and appends its items. handleHttpResult routes both
 * responses, and setUI then shows or hides the empty message and refreshes the inner adapter. The
 * adapter reads the baselist field directly, so every list change must go through setUI to reach
 * the screen.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.knowledge;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.knowledge.KnowledgeDomain;
import com.torsavel.postop.doctor.android.domain.knowledge.ResultKnowledgeListDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeCategoryListActivity extends BaseListFragmentActivity {

	
	private String title;
	private KnowledegSearchAdapter mAdapter;
	/**
	 * Backing list for the adapter; setUI replaces it with an empty list when it is null.
	 */
	private List<KnowledgeDomain> baselist;
	private BaseDomain<ResultKnowledgeListDomain> resultDomain;
	/**
	 * Request for the next page; null stops paging.
	 */
	private ActionDomain nextAction;

	@Override
	protected boolean intentData() {
		// Without this extra the screen finishes, and returning false signals that setup should
		// stop.
		baseAction = (ActionDomain)getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		if (baseAction == null) {
			finish();
			return false;
		}
		title = baseAction.text;
		return true;
	}

 

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_base_list_activity);
	}

	@Override
	protected void initUI() {
		super.initUI();
		initTitle();
		// Starts the first page request during UI setup instead of waiting for a refresh gesture.
		loadInitData();
		closePullDownRefresh();
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, title, null);
	}

	@Override
	protected void setUI() {
		// A first page whose guideList is null leaves this field null, and getCount would then
		// fail, so an empty list is substituted.
		if (baselist == null) {
			baselist = new ArrayList<KnowledgeDomain>();
		}
		if(baselist.size()==0){
			showEmptyMessage("没有搜索到结果哦~");
		}else{
			hideEmptyMessage();
		}
		// The adapter is created once; later calls only notify it, and it picks up the reassigned
		// field.
		if (mAdapter == null) {
			mAdapter = new KnowledegSearchAdapter();
			actualListView.setAdapter(mAdapter);
		}else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		resetLoadState();
		if (baseAction != null) {
			Http2Service.doNewHttp(ResultKnowledgeListDomain.class, baseAction,
					null, this, 100);
		} else {
			setProgerssDismiss();
			showEmptyMessage("数据出错");
		}
	}

	@Override
	protected void loadMoreData() {
		// With no next action, paging ends and the loading flag is cleared.
		if (nextAction == null) {
			isHttpLoading = false;
			hasMoreData(false);
		} else if (!isHttpLoading) {
			isHttpLoading = true;
			Http2Service.doNewHttp(ResultKnowledgeListDomain.class, nextAction,
					null, this, 102);
		}
	}

	@Override
	protected void loadNewData() {
		
	}
	
	@Override
	public void handleHttpResult(int errCode, int requestCode, Object data) {
		// Request code 100 is the first page and 102 a later page; errCode 0 marks success.
		isHttpLoading = false;
		// Runs for every outcome, so the pull indicator never stays active after a response.
		onPullDownUpRefreshComplete();
		// 成功
		if (errCode == 0) {
			switch (requestCode) {
			case 100:
				resultDomain = (BaseDomain<ResultKnowledgeListDomain>) data;

				// A non-zero apiStatus or a null data body is treated as a failure and surfaced as
				// a toast.
				if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
					setProgerssDismiss();
					baselist = resultDomain.data.guideList;
					nextAction = resultDomain.data.nextAction;
					setUI();
				} else {
					showTost(resultDomain);
					setLoadProgerss(false);
				}
				break;
			case 102:
				BaseDomain<ResultKnowledgeListDomain> tempResultDomain = (BaseDomain<ResultKnowledgeListDomain>) data;
				if (tempResultDomain.apiStatus == 0 && tempResultDomain.data != null) {
					// An empty page ends paging and leaves nextAction unchanged.
					if (tempResultDomain.data.guideList != null
							&& tempResultDomain.data.guideList.size() > 0) {
						// Appends rather than replaces: 10 shown plus a page of 10 gives getCount
						// 20.
						baselist.addAll(tempResultDomain.data.guideList);
						nextAction = tempResultDomain.data.nextAction;
						setUI();
					} else {
						hasMoreData(false);
					}
				}else {
					loadMoreError(true);
					showTostError(""+tempResultDomain.info);
				}
				
			default:
				break;
			}
		} else {
			// Transport errors stop the main progress on the first page and mark load-more failure
			// on later pages.
			if (100 == requestCode) {
				setLoadProgerss(false);
			}else if(102 == requestCode){
				loadMoreError(true);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		// Called after both success and error branches.
		DismissDialog();
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}
	

	class KnowledegSearchAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			final KnowledgeDomain domain;
			domain = baselist.get(position);
			final ViewHolder holder;
			// Reuses a row only when it already carries a holder from an earlier inflate.
			if (convertView != null && (convertView.getTag() != null)) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View
						.inflate(ct, R.layout.item_knowledge_news, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}
			holder.tv_title.setText(domain.guideName);
			// Clears any subtitle a recycled row still shows.
			holder.tv_subtitle.setText("");
			// With no image source, a recycled row shows the default image again.
			if(!TextUtils.isEmpty(domain.image.src))
			finalBitmap.display(
					holder.iv_icon,
					domain.image.src);
			else
				holder.iv_icon.setImageResource(R.drawable.iv_knowledge_defalut_image);
			// Rebinding the listener on every call keeps a recycled row from opening the item it
			// showed before, and 11 is passed as the request code.
			holder.ll_item_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RelUtil.goActivityByAction(KnowledgeCategoryListActivity.this,
							domain.action, 11);
				}
			});
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.iv_icon)
			ImageView iv_icon;
			@ViewInject(R.id.tv_title)
			TextView tv_title;
			@ViewInject(R.id.tv_subtitle)
			TextView tv_subtitle;
			@ViewInject(R.id.ll_item_list)
			View ll_item_list;
		}

	}

}
