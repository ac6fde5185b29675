/*
 * Searches work groups by name keyword and lists each team with its department, hospital and
 * member avatars. Rows whose team status equals the apply status also get an apply button.
 * sendApply sends the row's action through Http2Service while a dialog is shown. On a successful
 * apiStatus it flags MyWorkspaceActivity to refresh, and the server's message is always toasted.
 * Paging follows the base class: first page into baselist, later pages into baseMoreList, with
 * nextAction advanced each time.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.domain.profile.ResultSearchWorkSpaceDomain;
import com.torsavel.postop.doctor.android.domain.profile.WorkspaceListItemDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseSearchActivity;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;
import com.torsavel.postop.sdk.android.view.CircleImageView;

public class SearchWorkspaceActivityV2 extends BaseSearchActivity<ResultSearchWorkSpaceDomain,WorkspaceListItemDomain> {

    class ViewHolder
    {
        @ViewInject(R.id.iv_round_head)
        CircleImageView iv_round_head;
        @ViewInject(R.id.tv_dept)
        TextView tv_dept;
        @ViewInject(R.id.rl_parent)
        View rl_parent;
        @ViewInject(R.id.rl_status)
        View rl_status;
        @ViewInject(R.id.tv_title)
        TextView tv_title;
        @ViewInject(R.id.tv_name)
        TextView tv_name;
        @ViewInject(R.id.tv_hospital)
        TextView tv_hospital;
        @ViewInject(R.id.btn_apply)
        Button btn_apply;
        @ViewInject(R.id.include_two)
        View include_two;
        @ViewInject(R.id.include_three)
        View include_three;
        @ViewInject(R.id.include_four)
        View include_four;
        @ViewInject(R.id.include_five)
        View include_five;

    }
    /**
     * 功能描述：具体视图
     */
    public View getViewCallBack(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        // A new row is set up once here, where the title and status area are hidden and the parent
        // is given the default background and disabled. These settings are the same for every
        // item, so recycled rows keep them.
        if(convertView!=null&&convertView.getTag()!=null)
        {
           holder=(ViewHolder)convertView.getTag();
        }
        else
        {
            holder=new ViewHolder();

            convertView=inflater.inflate(R.layout.item_profile_my_workspace, null);
            ViewUtils.inject(holder, convertView);

            holder.rl_status.setVisibility(View.GONE);
            holder.tv_title.setVisibility(View.GONE);

            convertView.setTag(holder);

            holder.rl_parent.setBackgroundColor(getResources().getColor(R.color.color_list_item_defalut));
            holder.rl_parent.setEnabled(false);
        }


        final WorkspaceListItemDomain domain =baselist.get(position);

        // Every avatar container is hidden before one is chosen, because a recycled row may still
        // show the previous item's layout.
        holder.iv_round_head.setVisibility(View.GONE);
        holder.include_two.setVisibility(View.GONE);
        holder.include_three.setVisibility(View.GONE);
        holder.include_four.setVisibility(View.GONE);
        holder.include_five.setVisibility(View.GONE);

        // The photo count picks a layout: one photo uses the single round head, and two to four
        // use the matching include. More than four uses include_five with only the first five
        // photos, so seven photos show indexes 0 to 4. Each image falls back to icon_doctor_head.
        if(domain.photoList!=null&&domain.photoList.size()>0)
        {
            if(domain.photoList.size()==1)
            {
                ImageView iv=holder.iv_round_head;
                finalBitmap.display(iv, domain.photoList.get(0),new MyBitmapCallBack(R.drawable.icon_doctor_head));
                holder.iv_round_head.setVisibility(View.VISIBLE);
            }
            else if(domain.photoList.size()==2)
            {
                finalBitmap.display(holder.include_two.findViewById(R.id.iv_round_head_one), domain.photoList.get(0),new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(holder.include_two.findViewById(R.id.iv_round_head_two), domain.photoList.get(1),new MyBitmapCallBack(R.drawable.icon_doctor_head));
                holder.include_two.setVisibility(View.VISIBLE);
            }
            else if(domain.photoList.size()==3)
            {
                finalBitmap.display(holder.include_three.findViewById(R.id.iv_round_head_one), domain.photoList.get(0),new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(holder.include_three.findViewById(R.id.iv_round_head_two), domain.photoList.get(1),new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(holder.include_three.findViewById(R.id.iv_round_head_three), domain.photoList.get(2),new MyBitmapCallBack(R.drawable.icon_doctor_head));
                holder.include_three.setVisibility(View.VISIBLE);
            }
            else if(domain.photoList.size()==4)
            {
                finalBitmap.display(holder.include_four.findViewById(R.id.iv_round_head_one), domain.photoList.get(0),new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(holder.include_four.findViewById(R.id.iv_round_head_two), domain.photoList.get(1),new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(holder.include_four.findViewById(R.id.iv_round_head_three), domain.photoList.get(2),new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(holder.include_four.findViewById(R.id.iv_round_head_four), domain.photoList.get(3),new MyBitmapCallBack(R.drawable.icon_doctor_head));
                holder.include_four.setVisibility(View.VISIBLE);
            }
            else if(domain.photoList.size()>4)
            {
                finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_one), domain.photoList.get(0),new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_two), domain.photoList.get(1),new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_three), domain.photoList.get(2),new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_four), domain.photoList.get(3),new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_five), domain.photoList.get(4),new MyBitmapCallBack(R.drawable.icon_doctor_head));
               holder.include_five.setVisibility(View.VISIBLE);
            }

        }else{
            // A null or empty photo list shows the single head with the default icon.
            holder.iv_round_head.setVisibility(View.VISIBLE);
            holder.iv_round_head.setImageResource(R.drawable.icon_doctor_head);
        }
        // The apply button is shown only for the apply status, and its label comes from the row's
        // action text.
        if(domain.teamUserStatus==MyWorkspaceActivity.GROUP_STATUS_APPLY){
        	holder.btn_apply.setVisibility(View.VISIBLE);
        	if(domain.action!=null){
        		holder.btn_apply.setText(domain.action.text);
        		holder.btn_apply.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						sendApply(domain.action);
					}
				});
        	}else{
        		// Without an action the text and listener are cleared, so a recycled button cannot
        		// fire the previous item's apply.
        		holder.btn_apply.setText("");
        		holder.btn_apply.setOnClickListener(null);
        	}
        }else{
        	holder.btn_apply.setVisibility(View.GONE);
        }
        
        holder.tv_name.setText(domain.teamName);
        holder.tv_dept.setText(domain.department);
        holder.tv_hospital.setText(domain.hospitalName);
        
        return  convertView;
    }

	@Override
	protected boolean setInitStatus() {
		boolean result=false;
		 tv_init=(TextView)findViewById(R.id.tv_init);
		 iv_init=(ImageView)findViewById(R.id.iv_init);

		if(iv_init!=null)
			iv_init.setVisibility(View.GONE);

		if(tv_init!=null)
		{
			tv_init.setText("请输入关键词搜索");
			result=true;
		}
		return result;
	}

	@Override
	protected void seLoadNewListAndNextAction(ResultSearchWorkSpaceDomain data) {
		this.baselist=data.teamList;
		this.nextAction=data.nextAction;
	}

	/**
	 * 请求发送申请
	 * @param action
	 */
	private void sendApply(ActionDomain action){
		// A null action does nothing; no dialog and no request.
		if(action != null){
			showDialog(false);//打开Dialog
			// The row's action is sent with result type Object, no extra parameters and request
			// tag 0. The dialog is closed inside the callback on both the success and error paths.
			Http2Service.doNewHttp(Object.class, action, null, new IDataCallBack() {
				
				@Override
				public void handleHttpResult(int errCode, int reqTag, Object obj) {
					// For errCode 0 the result is read as BaseDomain<String>. apiStatus 0 sets
					// needRefresh on MyWorkspaceActivity if it exists, and the toast is shown
					// whatever the apiStatus.
					if(errCode == 0){
						BaseDomain<String> tempData=(BaseDomain<String>)obj;
						if(tempData.apiStatus==0){
							MyWorkspaceActivity act = GoGoActivityManager.getActivityManager().getActivity(MyWorkspaceActivity.class);
		                    if (null != act) {
		                        act.needRefresh=true;
		                    }
						}
						showTost(tempData);
					}else{
						// A non-zero errCode goes to MyViewTool.checkCentreError and no toast is
						// shown.
						MyViewTool.checkCentreError(ct, errCode, null);
					}
					DismissDialog();//关闭Dialog
				}
			}, 0);
		}
	}
	@Override
	protected void initSearch() {
		super.initSearch();
		// The hint is set after super.initSearch(), which is where et_search is expected to be set
		// up.
		et_search.setHint("请输入工作组名称关键字");
	}

	@Override
	protected void setLoadUpListAndNextAction(ResultSearchWorkSpaceDomain data) {
		// Later pages come from teamList as well and replace nextAction for the next request.
		this.baseMoreList=data.teamList;
		this.nextAction=data.nextAction;
	}
}
