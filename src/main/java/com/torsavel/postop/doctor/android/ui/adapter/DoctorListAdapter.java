/*
 * Fills a ListView of doctor search results. Row views are reused through a holder stored in the
 * view tag, and xUtils ViewUtils injects the holder's fields from their annotations. Each row
 * shows avatar, title, name, hospital and department. Its join button calls doInviting with that
 * doctor and position when the hosting Activity is an AddMemberActivity. setList only replaces the
 * reference, so the shown rows change after notifyDataSetChanged.
 */
package com.torsavel.postop.doctor.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.domain.logo.DoctorDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.AddMemberActivity;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;
import com.torsavel.postop.sdk.android.view.CircleImageView;

import java.util.List;

public class DoctorListAdapter extends BaseAdapter {
	private Context ct;
	private List<DoctorDomain> doctorList;
	private BitmapUtils finalBitmap;
	public DoctorListAdapter(Context ct, List<DoctorDomain> doctorList) {
		this.ct = ct;
		this.doctorList = doctorList;
		finalBitmap=BitmapHelp.getBitmapUtils(ct, PathUtil.XUTILS_CACHE, R.drawable.iv_defalut_image);
	}
	public void setList(List<DoctorDomain> doctorList){
		this.doctorList=doctorList;
	}
	@Override
	public int getCount() {
		return doctorList.size();
	}

	@Override
	public Object getItem(int position) {
		return doctorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A holder is reused only when the recycled view carries one in its tag. Otherwise the row
		// layout is inflated and injected again.
		if (convertView!=null&&convertView.getTag()!=null){
			holder=(ViewHolder)convertView.getTag();
		}else{
			holder=new ViewHolder();
			convertView = View.inflate(ct, R.layout.item_profile_search_doctor, null);
			ViewUtils.inject(holder,convertView);
			convertView.setTag(holder);
		}
		final DoctorDomain domain=doctorList.get(position);
		// A null entry returns a bare View with no tag, so later calls will not try to reuse it as
		// a row.
		if (domain==null){
			convertView=new View(ct);
		}else{
			// A non-empty avatar URL loads through MyBitmapCallBack with R.drawable.head. An empty
			// one shows the default doctor icon.
			if (!TextUtils.isEmpty(domain.header)){
				finalBitmap.display(holder.iv_round_head,domain.header,new MyBitmapCallBack(R.drawable.head));
			}else{
				holder.iv_round_head.setImageResource(R.drawable.icon_doctor_head);
			}
			// Visibility is set in both branches because a recycled row keeps whatever visibility
			// it had before.
			if (TextUtils.isEmpty(domain.titleName)){
				holder.tv_post.setVisibility(View.GONE);
			}else{
				holder.tv_post.setVisibility(View.VISIBLE);
				holder.tv_post.setText(domain.titleName);
			}
			holder.tv_name.setText(domain.name);
			holder.tv_hospital.setText(domain.hospitalName);
			holder.tv_dept.setText(domain.department);
			holder.btn_join.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cast throws if the adapter was built with a non-Activity context. Only
					// an AddMemberActivity host reacts to the tap.
					Activity activity=(Activity)ct;
					if (activity instanceof AddMemberActivity){
						((AddMemberActivity)activity).doInviting(domain,position);
					}
				}
			});
		}
		return convertView;
	}

	class ViewHolder{
		@ViewInject(R.id.tv_dept)
		TextView tv_dept;
		@ViewInject(R.id.tv_hospital)
		TextView tv_hospital;
		@ViewInject(R.id.tv_name)
		TextView tv_name;
		@ViewInject(R.id.tv_post)
		TextView tv_post;
		@ViewInject(R.id.btn_join)
		Button btn_join;
		@ViewInject(R.id.iv_round_head)
		CircleImageView iv_round_head;
	}
}
