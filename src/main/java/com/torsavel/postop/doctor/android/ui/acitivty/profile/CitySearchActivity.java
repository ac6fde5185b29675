/*
 * Searches by keyword and lists the results as Address rows. Pressing the keyboard search key
 * stores the trimmed text, puts it under "key" in params and calls loadInitData, which the base
 * class handles. Tapping a row hands its Address to ProfileHospitalSelect through the activity
 * manager. Tapping the empty area sends a create-hospital request with the last keyword, using an
 * ActionDomain passed in through action.obj.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.dao.Address;
import com.torsavel.postop.doctor.android.domain.profile.AdressListDomain;
import com.torsavel.postop.doctor.android.domain.profile.HospitalDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataList;
import com.torsavel.postop.doctor.android.ui.widgets.CleanableEditText;
import com.torsavel.postop.doctor.android.ui.widgets.NumEdit.IEventNotice;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.HashMap;
import java.util.Map;

public class CitySearchActivity extends BaseHttpToDataList<AdressListDomain,Address>
{
	@ViewInject(R.id.et_search)
	CleanableEditText et_search;
	private String searchKey;

	@OnClick(R.id.ll_empty)
	public void ll_emptyOnClick(View v)
	{
		// This needs both a passed-in action and an earlier search, because searchKey is set only
		// by a non-blank search; before that, the tap does nothing.
		if (action != null && action.obj != null && searchKey != null)
		{
			final ActionDomain createAction = (ActionDomain) action.obj;
			final Map<String, String> params = new HashMap<String, String>();
			params.put("hospitalName", searchKey);
			showDialog();
			Http2Service.doNewHttp(HospitalDomain.class , createAction, params, this, HTTP_CREATE_HOSPITAL);
		}
	}

	/**
	 * The request code passed with the create-hospital call; handleHttpResult forwards every
	 * result to the base class unchanged.
	 */
	final static private int HTTP_CREATE_HOSPITAL = 123123;

	@Override
	public void handleHttpResult(int errCode, int what, Object data)
	{

		super.handleHttpResult(errCode, what, data);
	}

	@OnClick(R.id.iv_left)
	public void iv_leftOnClick(View v)
	{
		finish();
	}

	@Override
	protected void initUI()
	{
		super.initUI();
		initSearch();
		actualListView.setDividerHeight(1);
	}

	private void initSearch()
	{
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_search.setEventNotice(new IEventNotice()
		{

			@Override
			public void CallEvent(String numberText)
			{

			}
		});
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean handled = false;
				// Only the search action is handled; any other editor action returns false and
				// gets default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
					// If the input method is not active, the action is reported as not handled.
					if (imm.isActive())
					{
						// search with non-blank input, otherwise keep the keyboard open
						if (!et_search.getText().toString().trim().isEmpty())
						{
							searchKey = et_search.getText().toString().trim();
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
							// A fresh map for each search keeps earlier parameters from carrying
							// over into the new request.
							params = new HashMap<>();
							params.put("key", searchKey);
							loadInitData();
						} else
						{
							// For blank input, the keyboard is shown again and no request is made.
							imm.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);
						}
						handled = true;
					}

				}
				return handled;
			}
		});
	}

	@Override
	protected void initView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_profile_select_hospital);
	}

	@Override
	protected void jpushCallBack(Object obj, int type)
	{

	}

	class ViewHolder
	{
		@ViewInject(R.id.tv_city)
		TextView tv_city;
		
	}

	@Override
	public View getViewCallBack(int position, View convertView, ViewGroup parent)
	{
		final Address domain = baselist.get(position);
		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null)
		{
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.item_hospital, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is set again on every bind so a recycled row opens the Address now at this
		// position.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The returned activity is checked for null before the Address is handed to it.
				ProfileHospitalSelect hosSelect = GoGoActivityManager.getActivityManager().goToActivity(ProfileHospitalSelect.class);
				if (hosSelect != null) {
					hosSelect.selectNewCityName(domain);
				}
			}
		});
		// The name is parsed as HTML, so any markup in it is shown as styling rather than as raw
		// text.
		holder.tv_city.setText(Html.fromHtml(domain.name));
		return convertView;
	}

	@Override
	protected void refreshData(BaseDomain<AdressListDomain> baseDomain)
	{

	}

	@Override
	protected void loadMoreData(BaseDomain<AdressListDomain> baseDomain)
	{

	}


}
