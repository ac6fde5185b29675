/*
 * Searches regions by keyword and sends the tapped region back to ProfileHospitalSelect. Results
 * come as one list: only the first-page hook stores data, so initUI turns off pull-up loading.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.dao.Address;
import com.torsavel.postop.doctor.android.domain.profile.RegionAddress;
import com.torsavel.postop.doctor.android.domain.profile.RegionListDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseSearchActivity;

public class SearchRegionActivityV2 extends BaseSearchActivity<RegionListDomain,RegionAddress> {

    class ViewHolder
    {
        @ViewInject(R.id.tv_city)
        TextView tv_city;

    }
    /**
     * 功能描述：具体视图
     */
    public View getViewCallBack(int position, View convertView, ViewGroup parent)
    {
		// Reuses the tagged holder when the recycled row has one, otherwise inflates item_hospital
		// and injects it. The click listener is reset on every bind so it uses this position's
		// region.
		ViewHolder holder;
		final RegionAddress domain =baselist.get(position);
        if(convertView!=null&&convertView.getTag()!=null)
        {
           holder=(ViewHolder)convertView.getTag();
        }
        else
        {
            holder=new ViewHolder();
            convertView=View.inflate(ct, R.layout.item_hospital, null);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        }
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the name and code are copied into an Address. If ProfileHospitalSelect is
				// not found, the tap does nothing and this screen stays open.
				ProfileHospitalSelect act = GoGoActivityManager.getActivityManager().goToActivity(ProfileHospitalSelect.class);
				if(null!=act)
				{
					Address address=new Address();
					address.name=domain.name;
					address.code=domain.code;
					act.selectNewCityName(address);
				}

			}
		});
         holder.tv_city.setText(Html.fromHtml(domain.name));

        return  convertView;
    }

	@Override
	protected boolean setInitStatus() {
		// True only when tv_init exists; the image hint is hidden.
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
	protected void initUI() {
		super.initUI();
		// Pull-up loading is closed because the load-more hook stores nothing and nextAction is
		// never set.
		closePullUpRefresh();
	}

	@Override
	protected void seLoadNewListAndNextAction(RegionListDomain data) {
		// Only regionList is taken from the response; there is no next page to track.
		this.baselist=data.regionList;
	}

	@Override
	protected void setLoadUpListAndNextAction(RegionListDomain data) {
	}


}
