/*
 * Loads hospitals near the device's location, groups them into letter sections and shows them in a
 * pinned-header list with a side-bar index and a floating letter overlay. The first request uses
 * an action read from the local database. Every later region reload, from selectNewCityName, uses
 * the hospitalAction that the first successful reply carries. Each reply with request code 100
 * goes through handleHttpResult into setData, which refills hospital_list and calls initData to
 * rebuild mSections and mPositions before a new adapter and the side bar read them. Tapping a row
 * passes the hospital to ProfileDetailActivity and PerfectInfoActivity when the activity manager
 * returns them.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.baidu.SysLocation;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.dao.Address;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.domain.base.LocationDomain;
import com.torsavel.postop.doctor.android.domain.profile.HospitalDomain;
import com.torsavel.postop.doctor.android.domain.profile.HospitalSelectListDomain;
import com.torsavel.postop.doctor.android.domain.profile.RegionAddress;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.login.PerfectInfoActivity;
import com.torsavel.postop.doctor.android.ui.widgets.SideBar;
import com.torsavel.postop.doctor.android.ui.widgets.pinnedheader.PinnedHeaderListView;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileHospitalSelect  extends BaseFragmentActivity {
	/**
	 * 选择城市请求
	 */
	private static final int HTTP_SELECT_CITY = 1231;
	/**
	 * Created once in initUI and then cleared and refilled in place by setData; each new adapter
	 * holds this same list instance.
	 */
	List<HospitalDomain> hospital_list;
	
	/**
	 * Rel-based action looked up in intentData and used only by loadInitData for the first
	 * location-based request.
	 */
	ActionDomain action;
	
	/**
	 * Copied from the first successful reply and never replaced afterwards; selectNewCityName
	 * reuses it for every region change.
	 */
	ActionDomain hospitalAction;
	/**
	 * all listdata
	 */
	@ViewInject(R.id.lv_city)
	private PinnedHeaderListView listView;
	/**
	 * list adapter
	 */
	HospitalSelectAdapter mAdapter;

	@ViewInject(R.id.iv_right)
	ImageView iv_right;
	/**
	 * hospital list response
	 */
	BaseDomain<HospitalSelectListDomain> selectData;

	/**
	 * Section letters, sorted, with "#" for initials that do not start with an ASCII letter; the
	 * index into this list is the section index.
	 */
	private List<String> mSections;
	/**
	 * Maps each section letter to its hospitals; initData uses the sizes to compute section start
	 * positions.
	 */
	private Map<String, List<HospitalDomain>> mSectionsData;
	private HashMap<String, Integer> mSectionsPositions;
	/**
	 * Start row of each section, in the same order as mSections; ascending because each value is a
	 * running sum of section sizes.
	 */
	private List<Integer> mPositions;

	@ViewInject(R.id.ll_empty)
	View ll_empty;
	

	/**
	 * Overlay view added to the window in initSideBar; removeDialogView takes it off and sets it
	 * to null.
	 */
	View mDialogView;

	@ViewInject(R.id.sideBar)
	private SideBar mSideBar;
	/**
	 * Matches strings whose first character is an ASCII letter; initData applies it to the
	 * upper-cased first character of a hospital's initial.
	 */
	private static final String FORMAT = "^[a-zA-Z].*$";
	

	public void initTitle(String title) {
		MyViewTool.setTitileInfo(this, title, null);
	}

	/**
	 * current region name
	 */
	@ViewInject(R.id.tv_gps_txt)
	TextView tv_gps_txt;

	/**
	 * Region from the first successful reply, with its isDefault flag; tv_gps_txtOnClick puts it
	 * back so the city page always starts from the first-loaded region.
	 */
	RegionAddress oldRegionAddress = null;
	boolean oldLocationSuc = false;
	/**
	 * Cleared by the first successful reply, so oldRegionAddress is recorded only once.
	 */
	boolean isFirst = true;

	Map<String, String> params;
	/**
	 * when select
	 */
	Address selectAddress;
	

	/**
	 * Stays set after the first initSideBar call, so the overlay is created and added at most
	 * once.
	 */
	WindowManager mWindowManager = null;

	/**
	 * Puts the create action and current region into the search action's obj and obj2 before
	 * navigating; nothing happens until a reply has supplied searchAction.
	 */
	@OnClick(R.id.ll_search_hospital)
	public void ll_search_hospitalOnClick(View v) {
		if(selectData!=null&&selectData.data!=null&&selectData.data.searchAction!=null){
			selectData.data.searchAction.obj = selectData.data.createAction;
			selectData.data.searchAction.obj2 = selectData.data.currentRegion;
			RelUtil.goActivityByAction(ct, selectData.data.searchAction);				
		}
	}

	/**
	 * Opens the city picker with the whole last reply, after restoring the originally loaded
	 * region and its default flag into it.
	 */
	@OnClick(R.id.tv_gps_txt)
	public void tv_gps_txtOnClick(View v) {
		if(selectData!=null&&selectData.data!=null){
			Intent in = new Intent(this, CitySelectActivity.class);
			in.putExtra("extra_page_type", CitySelectActivity.PAGE_TYPE_SELECT_ADDRESS);
			if (oldRegionAddress != null) {
				selectData.data.currentRegion = oldRegionAddress;
				selectData.data.isDefault = oldRegionAddress.isDefault;
			}
			in.putExtra("extra_data_city", selectData);
			IntentTool.startActivity(ct, in);			
		}
	}

	/**
	 * A null address only clears selectAddress. Otherwise it sends the region code with request
	 * code 100, so the reply takes the same path as the first load.
	 */
	public void selectNewCityName(Address address) {
		selectAddress = address;
		if (address != null) {
			tv_gps_txt.setText(selectAddress.name);
			params = new HashMap<String, String>();
			params.put("regionCode", address.code+"");
			setLoadProgerss(true);
			Http2Service.doNewHttp(HospitalSelectListDomain.class,
					hospitalAction, params, this,100);
		}
	}

	/**
	 * handles the hospital list response
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Only request code 100 is handled. On success the list is rebuilt and the progress view
		// dismissed, and showTost receives the reply whatever its apiStatus. DismissDialog runs on
		// every path.
		if (errCode == 0) {
			switch (what) {
			case 100:
				selectData = (BaseDomain<HospitalSelectListDomain>) data;
				if (selectData != null && selectData.apiStatus == 0
						&& selectData.data != null) {
					setData(data);
					if (selectData.data.currentRegion != null) {
						tv_gps_txt
								.setText(selectData.data.currentRegion.name);
					}
					if (isFirst) {
						isFirst = false;
						if (selectData.data.currentRegion != null) {
							oldRegionAddress = selectData.data.currentRegion;
							oldRegionAddress.isDefault = selectData.data.isDefault;
						} else if (oldRegionAddress != null) {
							oldRegionAddress.isDefault = true;
						}
					}
					setProgerssDismiss();
				}
				showTost(selectData);
				break;
			}
		} else {
			if(what==100){
				setLoadProgerss(false);				
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		DismissDialog();
	}

	/**
	 * set data
	 * 
	 * @param data
	 */
	void setData(Object data) {
		// Hides the create button first, so a reply without a createAction also removes a button
		// shown for an earlier reply.
		iv_right.setVisibility(View.GONE);
		if (selectData.data.createAction != null) {
			iv_right.setImageResource(R.drawable.base_btn_ask_xml);
			iv_right.setVisibility(View.VISIBLE);
			iv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(ct,
							CreateHospitalNameActivity.class);
					in.putExtra("extra_act",
							selectData.data.createAction);

					in.putExtra(CreateHospitalNameActivity.EXTRA_REGION,
							selectData.data.currentRegion);
					in.putExtra("extra_name", "");
					IntentTool.startActivity(ct, in);
				}
			});
		}

		hospital_list.clear();
		if(hospitalAction==null){
			hospitalAction = selectData.data.hospitalAction;
		}
		hospital_list.addAll(selectData.data.hospitalList);
		if (hospital_list.size() == 0) {
			showEmptyMessage();
		} else {
			hideEmptyMessage();
		}

		// initData must run before the adapter is set, because the adapter's section methods read
		// mSections and mPositions, which initData rebuilds.
		initData();
		mAdapter = new HospitalSelectAdapter(ct, hospital_list, 111);
		listView.setAdapter(mAdapter);
		listView.setSideBar(mSideBar);
		listView.setDivider(null);
		listView.setPinnedHeaderView(inflater.inflate(
				R.layout.pinned_listview_head_short, listView, false));
		if (this != null && getBaseContext() != null) {

			initSideBar();
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Groups hospitals by the upper-cased first character of their initial, so every initial must
	 * be non-empty. Positions index hospital_list itself, so headers line up only if the list
	 * already arrives ordered by these sections. Example: initials "b","a","b","1" give sections
	 * B, A and "#", which sort to "#", A, B ("#" sorts before letters) with sizes 1, 1 and 2, so
	 * the positions are 0, 1 and 2.
	 */
	void initData() {
		mSections = new ArrayList<String>();
		mSectionsData = new HashMap<String, List<HospitalDomain>>();
		mPositions = new ArrayList<Integer>();
		mSectionsPositions = new HashMap<String, Integer>();
		int i = 0;
		for (i = 0; i < hospital_list.size(); i++) {
			String firstName = (hospital_list.get(i).initial.charAt(0) + "")
					.toUpperCase();
			if (firstName.matches(FORMAT)) {
				if (mSections.contains(firstName)) {
					mSectionsData.get(firstName).add(hospital_list.get(i));
				} else {
					mSections.add(firstName);
					List<HospitalDomain> list = new ArrayList<HospitalDomain>();
					list.add(hospital_list.get(i));
					mSectionsData.put(firstName, list);
				}
			} else {
				if (mSections.contains("#")) {
					mSectionsData.get("#").add(hospital_list.get(i));
				} else {
					mSections.add("#");
					List<HospitalDomain> list = new ArrayList<HospitalDomain>();
					list.add(hospital_list.get(i));
					mSectionsData.put("#", list);
				}
			}
		}
		Collections.sort(mSections);
		i = 0;
		// One character per sorted section, handed to the side bar as its letters.
		char[] data = new char[mSections.size()];
		for (i = 0; i < mSections.size(); i++) {
			data[i] = mSections.get(i).charAt(0);
			int position = 0;
			int j = 0;
			// start of a section = total size of all sections before it
			for (j = 0; j < i; j++) {
				position += mSectionsData.get(mSections.get(j)).size();
			}
			mSectionsPositions.put(mSections.get(i), position);
			mPositions.add(position);
		}
		mSideBar.setLChar(data);
	}

	@Override
	protected void setUI() {

	}

	/**
	 * Always reports success; a missing action is handled later by loadInitData, which then skips
	 * the request.
	 */
	@Override
	protected boolean intentData() {
		action = CommDBDAO.getInstance().getActionDomainByRel(RelUtil.DR_U_LOCHOSPITAL);
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_hospital_select_activity);
	}

	

	/**
	 * hospital_list must exist before loadInitData, because the reply path clears and refills it.
	 */
	@Override
	protected void initUI() {
		initTitle("选择医院");
		params = new HashMap<String, String>();
		hospital_list = new ArrayList<HospitalDomain>();
		loadInitData();
	}

	@Override
	protected void jpushCallBack(Object response, int status) {

	}

	/**
	 * Latitude and longitude are sent only when a location is available. Without an action the
	 * progress view is dismissed and no request is made.
	 */
	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		params = new HashMap<String, String>();
		LocationDomain locationDomain = SysLocation.getInstance(this).getLocation();
		if(locationDomain!=null){
			params.put("longitude", locationDomain.lontitude);
			params.put("latitude", locationDomain.latitude);			
		}
		if(action!=null){
			Http2Service.doNewHttp(HospitalSelectListDomain.class, action, params, this,100);			
		}else{
			setProgerssDismiss();
		}
	}

	/**
	 * Displays the list it is given, but its section indexing reads the activity's mSections and
	 * mPositions; the type argument is ignored.
	 */
	public class HospitalSelectAdapter extends BaseAdapter implements
			SectionIndexer {
		private Context ct;
		private List<HospitalDomain> list;

		class ViewHolder {
			@ViewInject(R.id.ll_description)
			private LinearLayout ll_description;
			@ViewInject(R.id.tv_description)
			private TextView tv_description;

			@ViewInject(R.id.ll_city)
			private LinearLayout ll_city;
			@ViewInject(R.id.tv_city)
			private TextView tv_city;

		}

		public HospitalSelectAdapter(Context ct, List<HospitalDomain> list, int type) {
			this.list = list;
			this.ct = ct;
		}

		@Override
		public int getCount() {
			return list.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.city_list_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A header is shown only on the first row of a section. Example with mPositions [0, 3,
			// 5]: row 3 maps to section 1, which starts at 3, so the header shows; row 4 also maps
			// to section 1, but 3 ≠ 4, so it is hidden.
			int section = getSectionForPosition(position);
			if (getPositionForSection(section) == position) {
				holder.ll_description.setVisibility(View.VISIBLE);
				holder.tv_description.setText(mSections.get(section));

			} else {
				holder.ll_description.setVisibility(View.GONE);
			}

			holder.ll_city.setVisibility(View.VISIBLE);
			holder.tv_city.setText(list.get(position).hospitalName);
			final HospitalDomain hospitalDomain = list.get(position);
			// The hospital goes to whichever of the two activities the manager returns non-null;
			// both can receive it.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProfileDetailActivity proDetail=GoGoActivityManager.getActivityManager().goToActivity(ProfileDetailActivity.class);
					PerfectInfoActivity perfectInfoActivity=GoGoActivityManager.getActivityManager().goToActivity(PerfectInfoActivity.class);
					if(proDetail!=null){
						proDetail.saveDoctorCity(hospitalDomain);
					}
					if(perfectInfoActivity!=null){
						perfectInfoActivity.saveDoctorCity(hospitalDomain);
					}
				}
			});
			return convertView;
		}

		@Override
		public Object[] getSections() {
			return mSections.toArray();
		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			// An out-of-range index gives -1 rather than throwing.
			if (sectionIndex < 0 || sectionIndex >= mSections.size()) {
				return -1;
			}
			return mPositions.get(sectionIndex);
		}

		@Override
		public int getSectionForPosition(int position) {
			int index = -1;
			if (position < 0 || position >= getCount()) {
				return index;
			}
			// A miss returns -(insertion point) - 1, so -index - 2 is the insertion point minus
			// one, the last section starting at or before the row. Row 4 against [0, 3, 5] gives
			// -3, then 1.
			index = Arrays.binarySearch(mPositions.toArray(), position);
			return index >= 0 ? index : -index - 2;
		}
	}

	/**
	 * The first call creates the window manager and adds the overlay as a translucent window that
	 * takes no focus or touches. Later calls only pass new section data. Section data is passed
	 * only when non-empty, so an empty reply leaves the side bar's earlier sections in place.
	 */
	private void initSideBar() {
		mSideBar.setListView(listView);

		if (mWindowManager == null) {
			mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			if (mDialogView == null) {
				mDialogView = inflater.inflate(
						R.layout.sidebar_list_position, null);
			}
			if (mDialogView != null) {
				TextView mDialogText = (TextView) mDialogView
						.findViewById(R.id.tv_side_bar);
				mDialogText.setVisibility(View.INVISIBLE);
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						PixelFormat.TRANSLUCENT);
				// A reply that comes after onDestroy, which removes the overlay, adds none.
				if (!getSupportFragmentManager().isDestroyed()) mWindowManager.addView(mDialogView, lp);
				mSideBar.setTextView(mDialogText);
				if (mSections.size() > 0 && mPositions.size() > 0
						&& mSectionsPositions.size() > 0) {
					mSideBar.setSectionsAndPositions(mSections, mPositions,
							mSectionsPositions);
				}
			}
		} else {
			if (mSections.size() > 0 && mPositions.size() > 0
					&& mSectionsPositions.size() > 0) {
				mSideBar.setSectionsAndPositions(mSections, mPositions,
						mSectionsPositions);
			}
		}
	}

	/**
	 * Removes the overlay as soon as the activity finishes; mDialogView is then null, so the later
	 * call from onDestroy does nothing.
	 */
	@Override
	public void finish() {
		super.finish();
		removeDialogView();
	}

	@Override
	protected void onDestroy() {
		removeDialogView();
		super.onDestroy();
	}

	private void removeDialogView() {
		// mDialogView is set to null so removal happens once, while mWindowManager stays set, so
		// initSideBar never adds the overlay again.
		if (mWindowManager != null && mDialogView != null) {
			mWindowManager.removeView(mDialogView);
			mDialogView = null;
		}
	}
	
	/**
	 * Registers ll_empty as the list's empty view the first time only.
	 */
	public void showEmptyMessage() {
		if (ll_empty != null) {
			ll_empty.setVisibility(View.VISIBLE);
		}
		if(listView.getEmptyView() == null){
			listView.setEmptyView(ll_empty);
		}
	}
	
	public void hideEmptyMessage() {
		if (ll_empty != null) {
			ll_empty.setVisibility(View.GONE);
		}
	}

}
