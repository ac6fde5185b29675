/*
 * List adapter for chat group sessions, built from ChatSessionDomain items. Each row shows the
 * first character of the group name, and a click opens that session's group chat. Rows reuse a
 * ViewHolder that xUtils fills by @ViewInject when the row is inflated.
 */
package com.torsavel.postop.doctor.android.business.chat.view.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;

import java.util.List;

public class GroupAdapter extends BaseAdapter{
	
	private Context ct;
	private List<ChatSessionDomain> list;
	private BitmapUtils finalBitmap;
	
	public GroupAdapter(Context ct,List<ChatSessionDomain> list) {
		this.ct = ct;
		this.list = list;
		finalBitmap = BitmapHelp.getBitmapUtils(ct, PathUtil.XUTILS_CACHE,R.drawable.iv_defalut_image);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	/**
	 * Only swaps the reference; the caller must notify the adapter for the list to refresh.
	 */
	public void setList(List<ChatSessionDomain> list) {
		this.list = list;
	}

	@Override
	public ChatSessionDomain getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatSessionDomain domain = list.get(position);
		ViewHolder holder;
		// Reuse a recycled row only if it carries a holder; otherwise inflate and inject a new
		// one.
		if(convertView != null && convertView.getTag() != null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.item_msg_group, null);
			ViewUtils.inject(holder,convertView);
			convertView.setTag(holder);
		}

		// An empty name clears the text of a recycled row.
		if(domain.groupName.length()>0){
			// Only the first character is shown; for example, "Cardiac" shows "C".
			String firstName = domain.groupName.substring(0,1);
			holder.tv_group_name.setText(firstName);
		}else{
			holder.tv_group_name.setText("");
		}
		
		
		
		// Rebound on every call, so a recycled row opens its current session rather than the one
		// it last showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyViewTool.goGroupChat(domain.action,ct);
			}
		});
		return convertView; 
	}


	class ViewHolder{

		@ViewInject(R.id.tv_group_name)
		TextView tv_group_name;

		@ViewInject(R.id.tv_name)
		TextView tv_name;

	}
}
