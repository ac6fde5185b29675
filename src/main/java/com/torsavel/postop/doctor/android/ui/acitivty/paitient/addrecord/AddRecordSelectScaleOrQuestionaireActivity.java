/*
 * Shows a server-provided list of scales or questionnaires and opens the action of the row the
 * user taps. intentData copies the send-to-patient flag into a Bundle, and that Bundle is
 * forwarded with every item's action. initUI sets the title from action.text and requests the
 * first page. refreshData replaces the list and shows an empty message when no rows come back,
 * while loadMoreData appends later pages. Both methods store nextAction for the next page request.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.addrecord;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.profile.ResultScaleListDomain;
import com.torsavel.postop.doctor.android.domain.profile.ScaleItemDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataSlideList;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.ArrayList;

/**
 * 量表或问卷列表选择
 * 
 */
public class AddRecordSelectScaleOrQuestionaireActivity extends
		BaseHttpToDataSlideList<ResultScaleListDomain, ScaleItemDomain> {
	public static final int TEMPLATE_LIST_PLAN = 0;
	public static final int TEMPLATE_LIST_PLAN_Delete = 1;
	
	/**
	 * Read from the ISSENDTOPATIENT extra and false when the extra is absent.
	 */
	boolean isSendToPatient = false;
	/**
	 * Created in intentData and handed to the target activity of whichever row is tapped.
	 */
	Bundle bundle;
	@Override
	public View getViewCallBack(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row is reused only if it carries a holder tag; otherwise a new row is
		// inflated and its views are injected into a fresh holder.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_patient_add_record_scale_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		final ScaleItemDomain scaleItemDomain = baselist.get(position);
		// Visibility is reset on every bind because a recycled row may have been hidden by an
		// earlier bind.
		holder.tv_former_name.setVisibility(View.VISIBLE);
		// The prefix depends only on this screen's action.rel, so every row shows the same label,
		// and any other rel hides the label.
		if (RelUtil.DR_IM_SCALES.equals(action.rel)) {
			holder.tv_former_name.setText("量表名称:");
		}else if (RelUtil.DR_IM_QUES.equals(action.rel)) {
			holder.tv_former_name.setText("问卷名称:");
		}else{
			holder.tv_former_name.setVisibility(View.GONE);
		}
		holder.tv_name.setText(scaleItemDomain.name);
		return convertView;
	}

	class ViewHolder {
		// 名称标签
		@ViewInject(R.id.tv_former_name)
		TextView tv_former_name;
		// 名称
		@ViewInject(R.id.tv_name)
		TextView tv_name;

	}

	@Override
	protected void initView(Bundle arg0) {
		setContentView(R.layout.activity_profile_template_list);
	}

	@Override
	protected void initUI() {
		super.initUI();
		initTitle();
		loadInitData();
		// 去掉面板滑动
		actualListView.setSideslipAble(false);
	}
	
	@Override
	protected boolean intentData() {
		isSendToPatient = getIntent().getBooleanExtra("ISSENDTOPATIENT", false);
		// If intentData runs again, the existing bundle is reused and its flag is overwritten.
		if(bundle == null){
			bundle = new Bundle(); 
		}
		bundle.putBoolean("ISSENDTOPATIENT", isSendToPatient);
		return super.intentData();
	}

	/**
	 * 标题栏
	 */
	private void initTitle() {
		String name = "";
		// A missing or empty action text leaves the title empty.
		if (!TextUtils.isEmpty(action.text)) {
			name = action.text;
		}
		MyViewTool.setTitileInfo(this, name, null);
	}

	@Override
	protected void jpushCallBack(Object obj, int error) {
	}

	@Override
	protected void refreshData(BaseDomain<ResultScaleListDomain> baseDomain) {
		if (baseDomain != null && baseDomain.data != null) {
			// Keeps the response and the next-page action so that loadMoreData can continue from
			// this page.
			httpResultDomain = baseDomain;
			nextAction = httpResultDomain.data.nextAction;
			baselist = baseDomain.data.list;
			// A null list becomes an empty one, so the size check below and later addAll calls
			// have a list to work on.
			if (baselist == null) {
				baselist = new ArrayList<ScaleItemDomain>();
			}

			// Hiding first and showing only for an empty result means an earlier empty state never
			// stays over fresh rows.
			hideEmptyMessage();
			
			if (baselist.size() == 0) {
				showEmptyMessage("暂无列表");
			}
			setDataChanged();
			
			// The listener is set again on each refresh, and it reads baselist at click time, so
			// it always sees the current list.
			actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Null entries are ignored without a message, and entries without an action
					// show an error toast instead.
					if (baselist.get(position) != null) {
						if (baselist.get(position).action != null) {
							ActionDomain action = baselist.get(position).action;
							RelUtil.goActivityByActionWithBundle(ct,action,bundle);
						}else{
							showTost("服务器异常,请稍后重试");
						}
					}
				}
				
			});
		} else {
			showTost("服务器异常请稍后重试");
			// On failure only the progress indicator stops, and the previous rows stay on screen.
			setLoadProgerss(false);
		}
	}

	public void refresh() {
		super.refresh();
		// The base refresh runs first, and then the first page is requested again.
		loadInitData();
	}

	@Override
	public void showEmptyMessage(String title) {
		empty.setText(title);
		if (ll_empty.getVisibility() != View.VISIBLE) {
			ll_empty.setVisibility(View.VISIBLE);
		}
		mPullRefreshListView.setVisibility(View.GONE);
	}

	@Override
	public void hideEmptyMessage() {
		if (ll_empty.getVisibility() == View.VISIBLE)
			ll_empty.setVisibility(View.GONE);
		mPullRefreshListView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadMoreData(BaseDomain<ResultScaleListDomain> baseDomain) {
		if (baseDomain != null && baseDomain.data != null) {
			// An empty or missing page ends paging, but nextAction is still updated below.
			if (baseDomain.data.list != null && baseDomain.data.list.size() > 0) {
				baselist.addAll(baseDomain.data.list);
				setDataChanged();
			} else {
				hasMoreData(false);
			}
			nextAction = baseDomain.data.nextAction;
		} else {
			// A null response or null data is reported as a paging error, and the list is left
			// unchanged.
			loadMoreError(true);
		}
	}

	BaseDomain<ResultScaleListDomain> httpResultDomain;
	@ViewInject(R.id.empty)
	TextView empty;
	@ViewInject(R.id.ll_empty)
	LinearLayout ll_empty;

}
