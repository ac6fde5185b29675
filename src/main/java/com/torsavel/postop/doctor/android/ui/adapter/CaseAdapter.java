/*
 * Builds the rows of a patient case list, one row per CasesDomain, showing the creator's photo,
 * name, first diagnosis and creation time. Row views are reused through a ViewHolder stored in the
 * view's tag. Photos load through a shared BitmapUtils with a default image, and tapping a row
 * opens the screen given by the case's action.
 */
package com.torsavel.postop.doctor.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.patient.CasesDomain;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;

import java.util.List;

/**
 * 病例列表适配器
 */
public class CaseAdapter extends BaseAdapter {
	private List<CasesDomain> list;
	private Context ct;
	/**
	 * Image loader set up with the cache path and default placeholder, and used for every row's
	 * photo.
	 */
	private BitmapUtils finalBitmap;
	public CaseAdapter(Context ct,List<CasesDomain> historyCases){
		this.ct = ct;
		this.list = historyCases;
		finalBitmap = BitmapHelp.getBitmapUtils(ct,
				PathUtil.XUTILS_CACHE,
				R.drawable.iv_knowledge_defalut_image);
	}

	@Override
	public int getCount() {
		return list.size();
	}
	/**
	 * Replaces the backing list without notifying, so the caller must call notifyDataSetChanged.
	 */
	public void setList(List<CasesDomain> list) {
		this.list = list;
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CasesDomain domain = list.get(position);
		ViewHolder hold = null;
		// A recycled view without a tag is not reused; a new one is inflated and injected instead.
		if (convertView != null && convertView.getTag() != null) {
			hold = (ViewHolder) convertView.getTag();
		} else {
			hold = new ViewHolder();
			convertView = View.inflate(ct, R.layout.item_patient_case, null);
			ViewUtils.inject(hold, convertView);
			convertView.setTag(hold);
		}
		// An empty or null photo URL falls back to the local default head icon.
		if(!TextUtils.isEmpty(domain.creatorPhoto)) {
			finalBitmap.display(hold.iv_round_head, domain.creatorPhoto);
		} else {
			hold.iv_round_head.setImageResource(R.drawable.icon_doctor_head);
		}
		// The line is made visible again first because a reused view may have had it hidden. With
		// three cases, position 2 gives 2 + 1 == 3, so only the last row hides it.
		hold.ic_patient_case_line.setVisibility(View.VISIBLE);
		if((position+1) == list.size()){
			hold.ic_patient_case_line.setVisibility(View.GONE);
		}
		hold.tv_date.setText(domain.createTime);
		hold.tv_doctor_name.setText(domain.creatorName);
		hold.tv_item_name.setText(domain.firstDiagnosis);
		// The listener is set on every bind so that a reused row opens its current case, not the
		// case it showed before.
		hold.ll_item_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelUtil.goActivityByAction(ct, domain.action);
			}
		});
		return convertView;
	}
	class ViewHolder{
		@ViewInject(R.id.iv_round_head)ImageView iv_round_head;
		@ViewInject(R.id.tv_doctor_name)TextView tv_doctor_name;
		@ViewInject(R.id.tv_item_name)TextView tv_item_name;
		@ViewInject(R.id.tv_date)TextView tv_date;
		@ViewInject(R.id.ic_patient_case_line)View ic_patient_case_line;
		@ViewInject(R.id.ll_item_list)View ll_item_list;
	}

}
