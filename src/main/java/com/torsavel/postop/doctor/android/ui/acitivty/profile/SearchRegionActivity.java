/*
 * Runs a region search screen. Each text change or search action sends the key to the list base
 * class as "key", and the returned regions are shown by name. Tapping a row hands its name and
 * code, as an Address, to an open ProfileHospitalSelect screen through selectNewCityName. Paging
 * is disabled both ways, so the list only changes when a new search runs.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.dao.Address;
import com.torsavel.postop.doctor.android.domain.profile.RegionAddress;
import com.torsavel.postop.doctor.android.domain.profile.RegionListDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataList;
import com.torsavel.postop.doctor.android.ui.widgets.CleanableEditText;
import com.torsavel.postop.doctor.android.ui.widgets.NumEdit.IEventNotice;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查询空间城市列表
 */
public class SearchRegionActivity extends
		BaseHttpToDataList<RegionListDomain, RegionAddress> {

	@ViewInject(R.id.et_search)
	CleanableEditText et_search;

	@ViewInject(R.id.ll_create_city)
	LinearLayout ll_create_city;
	@ViewInject(R.id.tv_create)
	TextView tv_create;

	private static final int HTTP_CREATE_HOSPITAL = 123123;
	/**
	 * Null until the first search. It stores the last key sent.
	 */
	private String searchKey;

	@OnClick(R.id.ll_search)
	public void ll_searchOnClick(View v) {
		// Blank or whitespace-only text is ignored.
		if (!et_search.getText().toString().trim().isEmpty()) {
			searchKey = et_search.getText().toString().trim();
			params = new HashMap<String, String>();
			params.put("key", searchKey);
			loadInitData();
		}
	}

	@OnClick(R.id.iv_left)
	public void iv_leftOnClick(View v) {
		finish();
	}

	@Override
	protected void initUI() {
		super.initUI();

		initSearch();
		closePullDownRefresh();
		// With pull-up disabled, loadMoreData is never needed to add rows.
		closePullUpRefresh();
	}

	private void initSearch() {

		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_search.setEventNotice(new IEventNotice() {
			@Override
			public void CallEvent(String numberText) {
				// Each text change searches at once, with no timing gate. Empty text clears the
				// list, hides the create row and shows a prompt to enter a key.
				if (TextUtils.isEmpty(numberText)) {
					baselist = new ArrayList<RegionAddress>();
					setDataChanged();
					ll_create_city.setVisibility(View.GONE);
					showEmptyMessage("请输入关键字进行搜索");
				} else {

					params = new HashMap<String, String>();
					params.put("key", numberText);
					searchKey = numberText;
					loadInitData();

				}
			}

		});

		/**
		 * 设置搜索事件
		 */
		et_search
				.setOnEditorActionListener(new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// On the IME search key with non-blank text, the keyboard is hidden before
						// the search. Blank text forces the keyboard back up. true consumes the
						// action.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							InputMethodManager imm = (InputMethodManager) v
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							if (imm.isActive()) {
								if (!et_search.getText().toString().trim()
										.isEmpty()) {

									searchKey = et_search.getText().toString()
											.trim();
									imm.hideSoftInputFromWindow(
											v.getApplicationWindowToken(), 0);
									params = new HashMap<String, String>();
									params.put("key", searchKey);
									loadInitData();
								} else {
									imm.showSoftInput(et_search,
											InputMethodManager.SHOW_FORCED);
								}
								return true;
							}
						}
						return false;
					}
				});
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_select_hospital);
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	/*
	 * 有数据内容的地方
	 */
	@Override
	public View getViewCallBack(int position, View convertView, ViewGroup parent) {
		// Read before the holder setup so the click listener captures this position's region.
		final RegionAddress domain = baselist.get(position);// 服务器返回的数据
		ViewHolder holder;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View
					.inflate(ct, R.layout.item_hospital, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		convertView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ProfileHospitalSelect act = GoGoActivityManager
						.getActivityManager().goToActivity(
								ProfileHospitalSelect.class);
				// An Address is built only if ProfileHospitalSelect is found. The name is passed
				// as the raw server string, while the row shows it parsed as HTML.
				if (act != null) {
					Address address = new Address();
					address.name = domain.name;
					address.code = domain.code;
					act.selectNewCityName(address);
				}
			}
		});

		holder.tv_city.setText(Html.fromHtml(domain.name));
		return convertView;
	}

	@Override
	protected void refreshData(BaseDomain<RegionListDomain> data) {
		// Reads regionList. A null list becomes empty and shows the no-data message.
		baselist = data.data.regionList;
		if (baselist == null) {
			baselist = new ArrayList<RegionAddress>();
		}
		if (baselist.size() == 0) {
			showEmptyMessage("暂无数据");
		} else {
			hideEmptyMessage();
		}
		setDataChanged();
	}

	@Override
	protected void loadMoreData(BaseDomain<RegionListDomain> data) {

	}

	/**
	 * tv_city is filled by ViewUtils.inject from item_hospital.
	 */
	class ViewHolder {
		@ViewInject(R.id.tv_city)
		TextView tv_city;
	}
}
