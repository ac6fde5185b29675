/*
 * Lets the user pick a city from a GPS-located region, a grid of hot regions or an alphabetical
 * city list with a side index bar. intentData reads the city data from the intent. initUI builds
 * the header and starts a background thread that loads addresses from assets, groups them by first
 * letter and computes each group's start position. It then posts a message so the handler builds
 * the adapters and side-bar overlay on the main thread. Picks from the GPS header, hot grid and
 * list each pass an Address to the ProfileHospitalSelect instance returned by the activity
 * manager.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.dao.Address;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.domain.profile.HospitalSelectListDomain;
import com.torsavel.postop.doctor.android.domain.profile.RegionAddress;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.widgets.SideBar;
import com.torsavel.postop.doctor.android.ui.widgets.pinnedheader.PinnedHeaderListView;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CitySelectActivity extends BaseFragmentActivity {
	public static final String EXTRA_PAGE_TYPE = "extra_page_type";
	public static final String EXTRA_DATA_CITY = "extra_data_city";
	public static final String EXTRA_DATA_PROVINCE = "extra_data_province";
	public static final int PAGE_TYPE_SELECT_ADDRESS = 1;
	public static final int PAGE_TYPE_SELECT_HOSPITAL = 2;
	private View headerView = null;
	public int page_type = PAGE_TYPE_SELECT_ADDRESS;
	private int type = 1;
	/**
	 * 设置区域
	 */
	public static final int EXTRA_CITY = 1;
	public static final int EXTRA_AREA = 2;
	/**
	 * Matched against one upper-cased first letter, so only an ASCII letter passes; anything else
	 * is filed under "#".
	 */
	private static final String FORMAT = "^[a-zA-Z].*$";

	/**
	 * Message sent by the loader thread once initData has filled the lists; handled in mHandler.
	 */
	public static final int HTTP_HANDLER_SET_DATA = 0x0001;

	@ViewInject(R.id.ll_empty)
	View ll_empty;
	// 热门城市
	TextView tv_city_text;
	TextView tv_gps_text;
	GridView gv_all_members;

	@OnClick(R.id.ll_search_city)
	public void ll_search_cityOnClick(View v) {
		// Every link in the chain is checked, so a tap does nothing when the intent carried no
		// search action.
		if (cityData != null && cityData.data != null && cityData.data.regionSearchAction != null)
			RelUtil.goActivityByAction(ct, cityData.data.regionSearchAction);
	}

	// 所有的城市
	@ViewInject(R.id.lv_city)
	private PinnedHeaderListView listView;

	/**
	 * Maps each section letter to the list position where its group starts, e.g. "A" to 1.
	 */
	private HashMap<String, Integer> mSectionsPositions;

	/**
	 * Start position of each section, in the same sorted order as mSections; ascending, which
	 * getSectionForPosition's binary search depends on.
	 */
	private List<Integer> mPositions;

	/**
	 * Section letters in sorted order, with "#" for names not starting with a letter.
	 */
	private List<String> mSections;

	/**
	 * Entries grouped by section letter; only the group sizes feed the position arithmetic.
	 */
	private Map<String, List<Address>> mSectionsData;

	@ViewInject(R.id.sideBar)
	private SideBar indexBar;

	PinnedHeaderListView pinnedHeaderListView;
	List<Address> address_list;
	AddressSelectAdapter mAdapter;
	List<RegionAddress> hotAddress_list;
	View mDialogView;
	private ActionDomain actGetCityCode;
	private BaseDomain<HospitalSelectListDomain> cityData;

	/**
	 * 更新List
	 */
	private Handler mHandler = new Handler() {

		// Runs on the thread that created the activity, so the view work below happens on the main
		// thread after the loader thread finishes.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HTTP_HANDLER_SET_DATA:
				// 更新界面
				if (address_list == null || address_list.size() == 0) {
					// The return skips the adapter, side bar and setProgerssDismiss, leaving only
					// the empty layout shown.
					showEmptyMessage();
					return;
				}
				setAdapter();
				mAdapter = new AddressSelectAdapter(ct, address_list, type);
				listView.setAdapter(mAdapter);
				listView.setSideBar(indexBar);
				listView.setDividerHeight(1);
				// 悬浮大字母
				listView.setPinnedHeaderView(inflater.inflate(R.layout.pinned_listview_head_short, listView, false));

				// 设置右方滑动的滚轮
				initSideBar();

				setProgerssDismiss();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	}

	/**
	 * Inflates and attaches the header once, guarded by the null check. It stays hidden until
	 * initData has loaded the lists.
	 */
	private void initHeaderView() {
		if (headerView == null) {
			headerView = inflater.inflate(R.layout.item_city_select_header, pinnedHeaderListView, false);
			tv_city_text = (TextView) headerView.findViewById(R.id.tv_city_text);
			tv_gps_text = (TextView) headerView.findViewById(R.id.tv_gps_text);
			gv_all_members = (GridView) headerView.findViewById(R.id.gv_all_members);
			listView.addHeaderView(headerView);
			tv_gps_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A GPS tap does nothing without a located region; otherwise that region
					// becomes the picked city.
					if (cityData.data.currentRegion != null) {
						ProfileHospitalSelect hosSelect = GoGoActivityManager
								.getActivityManager().goToActivity(ProfileHospitalSelect.class);
						if (hosSelect != null) {
							Address address = new Address();
							address.name = cityData.data.currentRegion.name;
							address.code = cityData.data.currentRegion.code;
							hosSelect.selectNewCityName(address);
						}
					}
				}
			});
		}
		headerView.setVisibility(View.GONE);
	}

	@Override
	protected void initUI() {
		initTitle("全部城市");
		initHeaderView();
		initGps();
		hotAddress_list = new ArrayList<RegionAddress>();
		// 加载城市数据
		setLoadProgerss(true);
		// Asset parsing runs off the main thread, and the message is sent only after initData
		// returns. The handler therefore never sees half-built section lists.
		new Thread() {
			public void run() {
				initData();
				mHandler.sendEmptyMessage(HTTP_HANDLER_SET_DATA);
			};
		}.start();
	}

	void initGps() {

		// cityData and cityData.data must be non-null here; isDefault true means no located region, so
		// the city text is hidden.
		if (!cityData.data.isDefault) {
			tv_gps_text.setText("GPS定位成功");
			tv_city_text.setText(cityData.data.currentRegion.name);
			tv_city_text.setVisibility(View.VISIBLE);
		} else {
			tv_gps_text.setText("GPS定位失败");
			tv_city_text.setVisibility(View.GONE);
		}

	}

	HotAddressAdapter hotAddressAdapter = null;

	/**
	 * The first call creates the hot-city adapter and binds it to the grid; later calls only
	 * invalidate it so the grid rereads hotAddress_list.
	 */
	protected void setAdapter() {
		if (hotAddressAdapter == null) {
			hotAddressAdapter = new HotAddressAdapter();
			gv_all_members.setAdapter(hotAddressAdapter);
		} else
			hotAddressAdapter.notifyDataSetInvalidated();
	}

	private void initData() {
		if (cityData != null && cityData.data != null)
			hotAddress_list.addAll(cityData.data.hotRegionList);
		// Positions below are counted from group sizes, not from where entries sit here. Section
		// headers line up only if this list comes back grouped by letter in sorted order.
		address_list = MyViewTool.getAddressInfoFromAssetsV3(this);
		mSections = new ArrayList<String>();
		mSectionsData = new HashMap<String, List<Address>>();
		mPositions = new ArrayList<Integer>();
		mSectionsPositions = new HashMap<String, Integer>();
		for (int i = 0; i < address_list.size(); i++) {
			// Only the first character of firstLetter is used, upper-cased, so "b" and "B" share
			// section "B".
			String firstName = (address_list.get(i).firstLetter.charAt(0) + "").toUpperCase();
			if (firstName.matches(FORMAT)) {// 以字母开头
				if (mSections.contains(firstName)) {
					mSectionsData.get(firstName).add(address_list.get(i));
				} else {
					mSections.add(firstName);
					List<Address> list = new ArrayList<Address>();
					list.add(address_list.get(i));
					mSectionsData.put(firstName, list);
				}
			} else {
				if (mSections.contains("#")) {
					mSectionsData.get("#").add(address_list.get(i));
				} else {
					mSections.add("#");
					List<Address> list = new ArrayList<Address>();
					list.add(address_list.get(i));
					mSectionsData.put("#", list);
				}
			}
		}
		// "#" sorts before any letter, so the non-letter group comes first.
		Collections.sort(mSections);
		int position = 0;
		// Running total of group sizes. With "#"=1, "A"=3, "B"=2 entries, the starts are 0, 1 and
		// 4.
		for (int i = 0; i < mSections.size(); i++) {
			mSectionsPositions.put(mSections.get(i), position);
			mPositions.add(position);
			position += mSectionsData.get(mSections.get(i)).size();
		}
		headerView.setVisibility(View.VISIBLE);
	}

	WindowManager mWindowManager = null;

	/**
	 * Binds the side bar to the list and adds a floating letter view to the window. The side bar
	 * shows it while the user drags.
	 */
	private void initSideBar() {
		indexBar.setListView(listView);

		if (mWindowManager == null) {
			mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		}

		if (mDialogView == null) {
			mDialogView = inflater.inflate(R.layout.sidebar_list_position, null);
		}

		if (mDialogView != null) {
			TextView mDialogText = (TextView) mDialogView.findViewById(R.id.tv_side_bar);
			mDialogText.setVisibility(View.INVISIBLE);
			// The not-focusable and not-touchable flags let touches and key input pass through the
			// overlay to the activity.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			// After onDestroy, which removes it, the overlay is not added.
			if (!getSupportFragmentManager().isDestroyed()) mWindowManager.addView(mDialogView, lp);

			indexBar.setTextView(mDialogText);
			// Sections are handed over only when the loader produced at least one, so an empty
			// load leaves the side bar without sections.
			if (mSections.size() > 0 && mPositions.size() > 0 && mSectionsPositions.size() > 0)
				indexBar.setSectionsAndPositions(mSections, mPositions, mSectionsPositions);
		}
	}

	public void initTitle(String string) {
		MyViewTool.setTitileInfo(this, string, null);
	}

	private void showEmptyMessage() {
		ll_empty.setVisibility(View.VISIBLE);
	}

	/**
	 * Backs the main city list. Section lookups read the activity's mSections and mPositions
	 * rather than its own list.
	 */
	public class AddressSelectAdapter extends BaseAdapter implements SectionIndexer {
		private Context ct = null;
		private List<Address> list = null;

		public AddressSelectAdapter(Context context, List<Address> addressList, int type) {
			list = addressList;
			ct = context;
		}

		public void setList(Context context, List<Address> addressList) {
			this.list = addressList;
			this.ct = context;
			// 将数据变为已经改变状态
			notifyDataSetInvalidated();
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row without a ViewHolder tag is treated like a new one and re-inflated.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.city_list_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			int section = getSectionForPosition(position);
			// 若当前位置为第一次出现该字母位置 显示字母
			if (getPositionForSection(section) == position) {
				holder.ll_description.setVisibility(View.VISIBLE);
				holder.tv_description.setText(mSections.get(section));
			} else {
				holder.ll_description.setVisibility(View.GONE);
			}
			
			holder.ll_city.setVisibility(View.VISIBLE);
			holder.tv_city.setText(list.get(position).name);
			final Address address = list.get(position);
			// The listener is replaced on each bind so a recycled row picks the Address at its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							ProfileHospitalSelect hosSelect = GoGoActivityManager
									.getActivityManager().goToActivity(ProfileHospitalSelect.class);
							if (hosSelect != null) {
								hosSelect.selectNewCityName(address);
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
		public int getPositionForSection(int section) {
			if (section < 0 || section >= mSections.size()) {
				return -1;
			}
			return mPositions.get(section);
		}

		@Override
		public int getSectionForPosition(int position) {
			// Out-of-range positions map to -1, which matches no section start, so no header is
			// shown for them.
			if (position < 0 || position >= getCount()) {
				return -1;
			}
			int index = Arrays.binarySearch(mPositions.toArray(), position);
			// On a miss binarySearch returns -(insertion point)-1. For starts [0,1,4] and position
			// 2 it returns -3, and -(-3)-2 gives section 1. An exact hit such as 4 returns index 2
			// directly.
			return index >= 0 ? index : -index - 2;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mWindowManager is set only in initSideBar, so the overlay is removed only when that
		// method has run.
		if (mWindowManager != null) {
			mWindowManager.removeView(mDialogView);
		}
	}

	@Override
	protected boolean intentData() {
		page_type = getIntent().getIntExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_SELECT_ADDRESS);
		// The cast is unchecked; a missing extra leaves cityData null, which initGps later
		// dereferences.
		cityData = (BaseDomain<HospitalSelectListDomain>) getIntent().getSerializableExtra(EXTRA_DATA_CITY);
		actGetCityCode = CommDBDAO.getInstance().getActionDomainByRel(RelUtil.DR_U_LOCHOSPITAL);
		// Without the location-hospital action the activity shows a message and finishes, though
		// the method still returns true.
		if (actGetCityCode == null) {
			showTost("actGetCityCode 不对");
			finish();
		}
		return true;
	}

	@Override
	protected void loadInitData() {
	}

	@Override
	protected void setUI() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_city_select_list_activity);
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	public class HotAddressAdapter extends BaseAdapter {
		private int windowWidth = MyViewTool.getWindow().width;
		/**
		 * Integer division truncates: on a 1080-pixel screen (1080 - 105) / 4 gives 243.
		 */
		private int gridWidth = (windowWidth - 5 * 21) / 4;

		@Override
		public int getCount() {
			return hotAddress_list.size();
		}

		@Override
		public RegionAddress getItem(int position) {
			return hotAddress_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			@ViewInject(R.id.tv_hot_address)
			TextView tv_hot_address;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row's click listener captures this entry so the tapped hot city becomes an
			// Address with its code and name.
			final RegionAddress domain = hotAddress_list.get(position);
			ViewHolder holder = null;
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ct, R.layout.item_profile_city_hotaddress, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_hot_address.setWidth(gridWidth);
			holder.tv_hot_address.setText(domain.name);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ProfileHospitalSelect hosSelect = GoGoActivityManager.getActivityManager()
							.goToActivity(ProfileHospitalSelect.class);
					if (hosSelect != null) {
						Address address = new Address();
						address.code = domain.code;
						address.name = domain.name;
						hosSelect.selectNewCityName(address);
					}
				}
			});
			return convertView;
		}
	}
}
