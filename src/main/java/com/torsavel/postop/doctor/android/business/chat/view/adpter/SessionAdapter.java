package com.torsavel.postop.doctor.android.business.chat.view.adpter;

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
import com.torsavel.postop.doctor.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;
import com.torsavel.postop.sdk.android.tool.TimeTool;
import com.torsavel.postop.sdk.android.view.CircleImageView;

import java.util.List;

/**
 * Session list. The "workspace" and "sys_info" threads get fixed icons and only a red dot. Other
 * threads get an avatar grid and a numeric unread badge capped at 99.
 */
public class SessionAdapter extends BaseAdapter{
	
	private Context ct;
	private List<ChatSessionDomain> list;
	private BitmapUtils finalBitmap;

	
	public SessionAdapter(Context ct,List<ChatSessionDomain> list) {
		this.ct = ct;
		this.list = list;
		finalBitmap = BitmapHelp.getBitmapUtils(ct, PathUtil.XUTILS_CACHE,R.drawable.iv_defalut_image);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	public void setList(List<ChatSessionDomain> list) {
		this.list = list;
	}

	@Override
	public ChatSessionDomain getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatSessionDomain domain = list.get(position);
		ViewHolder holder;
		if(convertView != null && convertView.getTag() != null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.item_msg_msg, null);
			ViewUtils.inject(holder,convertView);
			convertView.setTag(holder);
		}
		
		
		if(domain.status==1){
			convertView = null;
		}else{

			// Rows are recycled, so every avatar variant is hidden first and at most one is shown
			// again below.
			holder.iv_round_head.setVisibility(View.GONE);
			holder.include_two.setVisibility(View.GONE);
			holder.include_three.setVisibility(View.GONE);
			holder.include_four.setVisibility(View.GONE);
			holder.include_five.setVisibility(View.GONE);
			holder.rl_other_header.setVisibility(View.GONE);

			// A positive OrderDate selects the gray background. Zero or negative selects the
			// normal one.
			if(domain.OrderDate>0){
				holder.ll_parent.setBackgroundResource(R.drawable.list_item_selector_gray_xml);
			}else{
				holder.ll_parent.setBackgroundResource(R.drawable.list_item_selector_xml);
			}

			if("workspace".equals(domain.ThreadId)){
				holder.rl_other_header.setVisibility(View.VISIBLE);
				holder.iv_other_img.setImageResource(R.drawable.information_icon_group);

			}else if("sys_info".equals(domain.ThreadId)){
				holder.rl_other_header.setVisibility(View.VISIBLE);
				holder.iv_other_img.setImageResource(R.drawable.information_icon_tongzhi);
			}else{
				// The header count picks the layout. 1 to 4 use the matching view, more than 4
				// show only the first five, and a null or empty list shows the default doctor
				// head.
				if(domain.headerList != null && domain.headerList.size()>0){

					if(domain.headerList.size()==1){
						finalBitmap.display(holder.iv_round_head,domain.headerList.get(0),new MyBitmapCallBack(R.drawable.icon_doctor_head));
						holder.iv_round_head.setVisibility(View.VISIBLE);
					}else if(domain.headerList.size()==2){
						finalBitmap.display(holder.include_two.findViewById(R.id.iv_round_head_one),domain.headerList.get(0),new MyBitmapCallBack(R.drawable.icon_doctor_head));
						finalBitmap.display(holder.include_two.findViewById(R.id.iv_round_head_two),domain.headerList.get(1),new MyBitmapCallBack(R.drawable.icon_doctor_head));
						holder.include_two.setVisibility(View.VISIBLE);
					}else if(domain.headerList.size()==3){
						finalBitmap.display(holder.include_three.findViewById(R.id.iv_round_head_one),domain.headerList.get(0),new MyBitmapCallBack(R.drawable.icon_doctor_head));
						finalBitmap.display(holder.include_three.findViewById(R.id.iv_round_head_two),domain.headerList.get(1),new MyBitmapCallBack(R.drawable.icon_doctor_head));
						finalBitmap.display(holder.include_three.findViewById(R.id.iv_round_head_three),domain.headerList.get(2),new MyBitmapCallBack(R.drawable.icon_doctor_head));
						holder.include_three.setVisibility(View.VISIBLE);
					}else if(domain.headerList.size()==4){
						finalBitmap.display(holder.include_four.findViewById(R.id.iv_round_head_one),domain.headerList.get(0),new MyBitmapCallBack(R.drawable.icon_doctor_head));
						finalBitmap.display(holder.include_four.findViewById(R.id.iv_round_head_two),domain.headerList.get(1),new MyBitmapCallBack(R.drawable.icon_doctor_head));
						finalBitmap.display(holder.include_four.findViewById(R.id.iv_round_head_three),domain.headerList.get(2),new MyBitmapCallBack(R.drawable.icon_doctor_head));
						finalBitmap.display(holder.include_four.findViewById(R.id.iv_round_head_four),domain.headerList.get(3),new MyBitmapCallBack(R.drawable.icon_doctor_head));
						holder.include_four.setVisibility(View.VISIBLE);
					}else if(domain.headerList.size()>4){
						finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_one),domain.headerList.get(0),new MyBitmapCallBack(R.drawable.icon_doctor_head));
						finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_two),domain.headerList.get(1),new MyBitmapCallBack(R.drawable.icon_doctor_head));
						finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_three),domain.headerList.get(2),new MyBitmapCallBack(R.drawable.icon_doctor_head));
						finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_four),domain.headerList.get(3),new MyBitmapCallBack(R.drawable.icon_doctor_head));
						finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_five),domain.headerList.get(4),new MyBitmapCallBack(R.drawable.icon_doctor_head));
						holder.include_five.setVisibility(View.VISIBLE);
					}
				}else{
					holder.iv_round_head.setVisibility(View.VISIBLE);
					holder.iv_round_head.setImageResource(R.drawable.icon_doctor_head);
				}
			}

			holder.tv_name.setText(domain.groupName);
			holder.tv_num.setText(domain.groupNameInfo);
			if(TextUtils.isEmpty(domain.Snippet)){
				holder.tv_content.setText("[暂无消息]");
			}else{
				holder.tv_content.setText(domain.Snippet);
			}
			// The fixed threads never show a number. Any positive UnreadCount shows only the red
			// dot.
			if("workspace".equals(domain.ThreadId) || "sys_info".equals(domain.ThreadId)){
				holder.tv_msg_num.setVisibility(View.GONE);
				if(domain.UnreadCount <= 0){
					holder.view_red_point.setVisibility(View.GONE);
				}else{
					holder.view_red_point.setVisibility(View.VISIBLE);
				}
			}else{
				// The cap is written back into the domain object, so a count of 150 shows as "99"
				// and stays 99 there.
				if(domain.UnreadCount > 99){
					domain.UnreadCount = 99;
				}
				if(domain.UnreadCount <= 0){
					holder.tv_msg_num.setVisibility(View.GONE);
				}else{
					holder.tv_msg_num.setVisibility(View.VISIBLE);
				}

				// The text is set even when the badge is hidden, so a recycled row never keeps an
				// old number.
				holder.tv_msg_num.setText(""+domain.UnreadCount);
			}

			// A Date of zero or less clears the time text left over from a recycled row.
			if(domain.Date >0){
				holder.tv_time.setText(""+ TimeTool.getSukangTime(domain.Date));
			}else{
				holder.tv_time.setText("");
			}
			
		}
		
		return convertView; 
	}


	/**
	 * ViewUtils.inject fills these fields by the ids in their annotations when a row is first
	 * inflated.
	 */
	class ViewHolder{

		@ViewInject(R.id.ll_parent)
		View ll_parent;

		@ViewInject(R.id.view_red_point)
		View view_red_point;

		@ViewInject(R.id.iv_round_head)
		CircleImageView iv_round_head;

		@ViewInject(R.id.include_two)
		View include_two;
		@ViewInject(R.id.include_three)
		View include_three;
		@ViewInject(R.id.include_four)
		View include_four;
		@ViewInject(R.id.include_five)
		View include_five;


		@ViewInject(R.id.rl_other_header)
		View rl_other_header;
		@ViewInject(R.id.iv_other_img)
		 ImageView iv_other_img;


		@ViewInject(R.id.tv_msg_tag)
		TextView tv_msg_tag;

		@ViewInject(R.id.tv_name)
		TextView tv_name;

		@ViewInject(R.id.tv_num)
		TextView tv_num;
		@ViewInject(R.id.tv_content)
		TextView tv_content;
		@ViewInject(R.id.tv_msg_num)
		TextView tv_msg_num;
		@ViewInject(R.id.tv_time)
		TextView tv_time;

	}
}
