/*
 * Reads the device's phone contacts on a background thread, groups them into letter sections for a
 * pinned-header list with a side index bar, and sends an invitation request for the contact the
 * user confirms. initUI starts the loader thread, and initData fills contentResolver_list plus the
 * section fields; mHandler then binds the adapter and side bar and attaches the search watcher on
 * the main thread. The list must already exist when loading starts, because getContentSolver only
 * appends to it and intentData is where it is created. A tap on a row in either list opens a
 * confirm dialog, then doInviting posts request 103, whose reply handleHttpResult handles.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.domain.base.ContentResolverDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.ChatActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.widgets.SideBar;
import com.torsavel.postop.doctor.android.ui.widgets.pinnedheader.PinnedHeaderListView;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**手机通讯录邀请
 */
public class ContentResolverActivity extends BaseFragmentActivity {
	/**通讯录数据加载完成*/
	public static final int HTTP_HANDLER_SET_DATA=1;
	/**
	 * Taken from the launching intent and passed to Http2Service as the request target; without it
	 * the activity finishes in intentData.
	 */
	private ActionDomain actionDomain;
	/**这里用真实的手机数据*/
	List<ContentResolverDomain> contentResolver_list;
	
	@ViewInject(R.id.et_search)
	EditText et_search;
	@ViewInject(R.id.lv_search_list)
	ListView lv_search_list;

	@ViewInject(R.id.lv_content_solver)
	private PinnedHeaderListView listView;

	@ViewInject(R.id.ll_empty)
	View ll_empty;
	
	ContentResolverAdapter mAdapter;
	SearchResolverAdapter mSearchAdapter;
	
	/**
	 * Section labels ("#" or an upper-case letter), sorted after grouping; the index of a label
	 * here is the section number the adapter uses.
	 */
	private List<String> mSections;
	/**
	 * Start index in the flat list for each section, parallel to mSections and ascending, so
	 * getSectionForPosition can binary-search it.
	 */
	private List<Integer> mPositions;
	/**
	 * Same start indexes as mPositions, keyed by label, for the side bar.
	 */
	private HashMap<String, Integer> mSectionsPositions;
	/**
	 * Contacts grouped by label; only the group sizes feed mPositions.
	 */
	private Map<String,List<ContentResolverDomain>> mSectionsData;
	@ViewInject(R.id.sideBar)
	private SideBar indexBar;

	/**
	 * Floating view added to the window in initSideBar and removed in onDestroy; its TextView is
	 * handed to the side bar.
	 */
	View mDialogView;
	
	/**
	 * Accepts a label only if it starts with an ASCII letter; anything else (digit, symbol, other
	 * script) is grouped under "#".
	 */
	private static final String FORMAT = "^[a-zA-Z].*$";
	/**
	 * Built on the main thread, so messages from the loader thread are handled there and can touch
	 * views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HTTP_HANDLER_SET_DATA) {
				// No contacts (or no permission to read them) leaves only the empty view showing;
				// the search watcher is never attached.
				if (contentResolver_list == null
						|| contentResolver_list.size() == 0) {
					setProgerssDismiss();
					showEmptyMessage();
					return;
				}
				// The adapter shares contentResolver_list and reads the activity's section fields,
				// so both must be complete before this message is handled.
				mAdapter = new ContentResolverAdapter(ct,contentResolver_list);
				listView.setAdapter(mAdapter);
				listView.setSideBar(indexBar);
				listView.setDivider(null);
				listView.setPinnedHeaderView(inflater.inflate(
						R.layout.pinned_listview_head_short, listView,
						false));
				initSideBar();
				setProgerssDismiss();
				// Search becomes active only after loading; text typed earlier is not filtered
				// until it changes again.
				et_search.addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int arg1, int arg2,
							int arg3) {
						
					}
					public void beforeTextChanged(CharSequence s, int arg1,
							int arg2, int arg3) {
					}
					public void afterTextChanged(Editable s) {
						// Clearing the box hides the result list and shows the sectioned list
						// again.
						if(TextUtils.isEmpty(s)){
							lv_search_list.setVisibility(View.GONE);
							return;
						}
						// Input is trimmed, so a box of only spaces becomes "", which passes the
						// digit check and is contained in every number, returning all contacts.
						List<ContentResolverDomain> contentResolver_list_for_search = getListFromSearchWords(s.toString().trim());
						if(contentResolver_list_for_search==null || contentResolver_list_for_search.size()==0){
							lv_search_list.setVisibility(View.GONE);
							return;
						}
						lv_search_list.setVisibility(View.VISIBLE);
						
						
						// One search adapter is reused; later queries only swap its list.
						if (mSearchAdapter == null) {
							mSearchAdapter = new SearchResolverAdapter(ct,contentResolver_list_for_search);
							lv_search_list.setAdapter(mSearchAdapter);
						}else {
							mSearchAdapter.setList(ct, contentResolver_list_for_search);
						}
					}
				});
			} 
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Matches on phone number when the word is all digits, otherwise on display name; both checks
	 * are case-sensitive substring tests, and matches keep the contact order.
	 */
	public List<ContentResolverDomain> getListFromSearchWords(String word){
		List<ContentResolverDomain> contentResolver_list_for_search=new ArrayList<ContentResolverDomain>();
		for (ContentResolverDomain domain : contentResolver_list) {
			//如果查询的文字是数字，从电话号码匹配
			Pattern pattern = Pattern.compile("[0-9]*"); 
			// "[0-9]*" also matches "", so an empty word goes to the phone branch.
			boolean match=pattern.matcher(word).matches();
			if(match){
				if(domain.phoneNum.contains(word)){
					contentResolver_list_for_search.add(domain);
				}
			}else{
				if(domain.desplayName.contains(word)){
					contentResolver_list_for_search.add(domain);
				}
			}
		}
		return contentResolver_list_for_search;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	

	@Override
	protected void initUI() {
		this.initTitle("通讯录邀请");
		et_search.clearFocus();
		setLoadProgerss(true);
		
		// The contact query runs off the main thread; the handler message hands the result back
		// once initData has finished.
		new Thread() {
			public void run() {
				initData();
				mHandler.sendEmptyMessage(HTTP_HANDLER_SET_DATA);
			}
		}.start();
	}
	
	
	
	/**
	 * Fills the contact list, then builds the four section fields from it; all of this runs on the
	 * loader thread.
	 */
	private void initData() {
		getContentSolver();
		mSections = new ArrayList<String>();
		mSectionsData = new HashMap<String, List<ContentResolverDomain>>();
		mPositions = new ArrayList<Integer>();
		mSectionsPositions = new HashMap<String, Integer>();

		for (int i = 0; i < contentResolver_list.size(); i++) {
			// Only the first character, upper-cased, picks the section; a contact without a sort
			// key goes under "#".
			String sortKey = contentResolver_list.get(i).sortKey;
			String firstName = TextUtils.isEmpty(sortKey) ? "#" : ("" + sortKey.charAt(0)).toUpperCase();
			
			// firstName is always one character or "#", so this only tests whether it is a letter.
			if (firstName.matches(FORMAT)) {
				if (mSections.contains(firstName)) {
					mSectionsData.get(firstName).add(contentResolver_list.get(i));
				} else {
					mSections.add(firstName);
					List<ContentResolverDomain> list = new ArrayList<ContentResolverDomain>();
					list.add(contentResolver_list.get(i));
					mSectionsData.put(firstName, list);
				}
			} else {
				if (mSections.contains("#")) {
					mSectionsData.get("#").add(contentResolver_list.get(i));
				} else {
					mSections.add("#");
					List<ContentResolverDomain> list = new ArrayList<ContentResolverDomain>();
					list.add(contentResolver_list.get(i));
					mSectionsData.put("#", list);
				}
			}
		}
		// '#' sorts before 'A', so a "#" section always comes first.
		Collections.sort(mSections);
		int position = 0;
		// Start indexes are running sums of group sizes; e.g. sections #, A and B holding 1, 3 and
		// 2 contacts give positions 0, 1 and 4.
		for (int i = 0; i < mSections.size(); i++) {
			mSectionsPositions.put(mSections.get(i), position);
			mPositions.add(position);
			position += mSectionsData.get(mSections.get(i)).size();
		}
	}

	
	/**
	 * Reads one entry per phone number (a contact with two numbers gives two entries), ordered by
	 * the primary sort key.
	 */
	private void getContentSolver(){
		ContentResolver contentResolver = ct.getContentResolver();
		String[] projection = new String[]{
				Phone._ID,
				Phone.DISPLAY_NAME,
				Phone.NUMBER, 
				Phone.SORT_KEY_PRIMARY,
				Phone.CONTACT_ID,
				Phone.PHOTO_ID,
				Phone.LOOKUP_KEY };
		
		// On API 19 and newer the fourth column is swapped for "phonebook_label", so the sortKey
		// read below comes from that column, while ordering still uses SORT_KEY_PRIMARY.
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){
			projection[3]="phonebook_label";
		}
		
		Cursor cursor = contentResolver.query(
				Phone.CONTENT_URI,
				projection,
				null,
				null,
				Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Columns are read by index and follow the projection: 1 is the name, 2 the number
				// and 3 the sort key or label.
				String desplayName = cursor.getString(1);
				String phoneNum = cursor.getString(2);
				String sortKey = cursor.getString(3);
				ContentResolverDomain contentResolverDomain = new ContentResolverDomain(desplayName, phoneNum, sortKey);
				contentResolver_list.add(contentResolverDomain);
			}
			cursor.close();
		}
	}
	
	
	
	WindowManager mWindowManager = null;
	private void initSideBar() {
		indexBar.setListView(listView);

		if (mWindowManager == null) {
			mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		}
		if (mDialogView == null) {
			mDialogView = inflater.inflate(
					R.layout.sidebar_list_position, null);
		}
		if (mDialogView != null) {
			TextView mDialogText = (TextView) mDialogView
					.findViewById(R.id.tv_side_bar);
			mDialogText.setVisibility(View.INVISIBLE);
			// Not touchable and not focusable, so the overlay never takes input from the list or
			// the search box beneath it.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);

			// The overlay added here is removed in onDestroy(). It is added only when mWindowManager
			// has been set, and that is the condition onDestroy() checks; after onDestroy it is not added.
			if (!getSupportFragmentManager().isDestroyed()) mWindowManager.addView(mDialogView, lp);
			indexBar.setTextView(mDialogText);
			
			// The side bar gets section data only when all three structures are non-empty.
			if (mSections.size() > 0 && mPositions.size() > 0
					&& mSectionsPositions.size() > 0) {
				indexBar.setSectionsAndPositions(mSections,
						mPositions, mSectionsPositions);
			}
		}
	}

	protected void jpushCallBack(Object obj, int jpushType) {
		
	}

	protected void loadInitData() {
		
	}

	/**
	 * Returning false after finish() reports that the activity cannot run without an ActionDomain.
	 */
	protected boolean intentData() {
		Intent in = this.getIntent();
		actionDomain = (ActionDomain) in
				.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		if (actionDomain == null) {
			finish();
			return false;
		}
		
		// Created here so the loader thread has a list to append to.
		contentResolver_list=new ArrayList<ContentResolverDomain>();
		return true;
	}


	private void showEmptyMessage() {
		ll_empty.setVisibility(View.VISIBLE);
	}


	protected void setUI() {
		
	}

	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_content_resolver);
	}

	/**
	 * Handles replies to requests sent with this activity as callback; only code 103, the
	 * invitation, is acted on, and the progress dialog is dismissed on every path.
	 */
	public void handleHttpResult(int errCode, int what, Object data) {
		if (errCode == 0) {
			switch (what) {
			case 103:
				HttpResultDomain resultDomain = (HttpResultDomain) data;
				// On success other open screens are updated before this one closes: the workspace
				// detail is flagged to reload and the chat screen is refreshed.
				if (resultDomain.apiStatus == 0) {
					
					WorkspaceDetailActivity activity=GoGoActivityManager.getActivityManager()
								.getActivity(WorkspaceDetailActivity.class);
					if (activity!=null) {
						activity.needRefresh=true;
					}
					
					ChatActivity chatActivity=GoGoActivityManager.getActivityManager()
								.getActivity(ChatActivity.class);
					if (chatActivity!=null) {
						chatActivity.refresh();
					}
					ViewTool.onHideInputSoftKeyboard(this);
					showTost("邀请成功");
					finish();	
				} else {
					showTostError(resultDomain.info);
				}
				break;

			}
		} else {
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		DismissDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mWindowManager is set only in initSideBar, right before addView. If the activity
		// is destroyed before the data loads, nothing is removed.
		if(mWindowManager!=null){
			mWindowManager.removeView(mDialogView);
		}
	}
	
	public void initTitle(String name) {
		MyViewTool.setTitileInfo(this, name, null);
	}

	
	/**
	 * Flat list of all contacts with a header shown on the first row of each section; section
	 * lookups use the activity's mSections and mPositions rather than its own list.
	 */
	public class ContentResolverAdapter extends BaseAdapter implements SectionIndexer { 
		private List<ContentResolverDomain> list;
		private Context ct;
		
		public ContentResolverAdapter(Context ct,List<ContentResolverDomain> list) {
			this.list=list;
			this.ct=ct;
		}
		public void setList(Context ct,List<ContentResolverDomain> list) {
			this.list=list;
			this.ct=ct;
			notifyDataSetInvalidated();
		}
		
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		

		/**
		 * Views are filled by ViewUtils.inject from the annotations, and the holder is stored as
		 * the row's tag.
		 */
		class ViewHolder {
			@ViewInject(R.id.ll_info)
			private LinearLayout ll_info;
			
			@ViewInject(R.id.ll_description)
			private LinearLayout ll_description;

			@ViewInject(R.id.tv_name)
			private TextView tv_name;

			@ViewInject(R.id.tv_phonenum)
			private TextView tv_phonenum;
			
			@ViewInject(R.id.tv_description)
			private TextView tv_description;

		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row without a tag is treated like a new one and inflated again.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_content_solver_list,
						null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final ContentResolverDomain domain = list.get(position);			
			// A row shows its section header only when it is that section's first position.
			int section = getSectionForPosition(position);
			if (getPositionForSection(section) == position) {
				holder.ll_description.setVisibility(View.VISIBLE);
				holder.tv_description.setText(mSections.get(section));
			} else {
				holder.ll_description.setVisibility(View.GONE);
			}
		
			holder.ll_info.setVisibility(View.VISIBLE);
			holder.tv_name.setText(domain.desplayName);
			holder.tv_phonenum.setText(domain.phoneNum);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					DialogHelper.getDialogWithBtnDialog(ct, 
							"邀请", 
							"确定邀请"+domain.desplayName+"吗?", 
							"取消", 
							"确认邀请", 
							null, 
							new View.OnClickListener() {
							public void onClick(View v) {
								doInviting(domain.desplayName,domain.phoneNum);
							}}, 
							false);
				}
			});
			return convertView;
		}

		public Object[] getSections() {
			return mSections.toArray();
		}
		public int getPositionForSection(int sectionIndex) {
			if (sectionIndex < 0 || sectionIndex >= mSections.size()) {
				return -1;
			}
			return mPositions.get(sectionIndex);
		}
		public int getSectionForPosition(int position) {
			if (position < 0 || position >= getCount()) {
				return -1;
			}
			// With positions [0, 1, 4], position 3 is not found and binarySearch returns -3, so
			// -(-3)-2 = 1, section A; an exact hit such as 4 returns its own index 2.
			int index = Arrays.binarySearch(mPositions.toArray(), position);
			return index >= 0 ? index : -index - 2;
		}
	};
	
	/**
	 * Flat result list for a search, with the same row layout and invite flow as the main list but
	 * never showing section headers.
	 */
	public class SearchResolverAdapter extends BaseAdapter { 
		private List<ContentResolverDomain> list;
		private Context ct;
		
		public SearchResolverAdapter(Context ct,List<ContentResolverDomain> list) {
			this.list=list;
			this.ct=ct;
		}
		public void setList(Context ct,List<ContentResolverDomain> list) {
			this.list=list;
			this.ct=ct;
			notifyDataSetInvalidated();
		}
		
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		

		class ViewHolder {
			@ViewInject(R.id.ll_info)
			private LinearLayout ll_info;
			
			@ViewInject(R.id.ll_description)
			private LinearLayout ll_description;

			@ViewInject(R.id.tv_name)
			private TextView tv_name;

			@ViewInject(R.id.tv_phonenum)
			private TextView tv_phonenum;
			
			@ViewInject(R.id.tv_description)
			private TextView tv_description;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_content_solver_list,
						null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
				// Headers never show in this adapter, so hiding them once when the row is created
				// is enough.
				holder.ll_description.setVisibility(View.GONE);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final ContentResolverDomain domain = list.get(position);
			
		
			holder.tv_name.setText(list.get(position).desplayName);
			holder.tv_phonenum.setText(list.get(position).phoneNum);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					DialogHelper.getDialogWithBtnDialog(ct, 
							"邀请", 
							"确定邀请"+domain.desplayName+"吗?", 
							"取消", 
							"确认邀请", 
							null, 
							new View.OnClickListener() {
							public void onClick(View v) {
								doInviting(domain.desplayName,domain.phoneNum);
							}}, 
							false);
				}
			});
			return convertView;
		}
	};
	
	
	/**
	 * Spaces are removed before matching, so "+86 138 0000 0000" becomes "+8613800000000" and
	 * matches: an optional +86 or 86 prefix, then 1 and ten more digits.
	 */
	public boolean matePhoneNumber(String number){
		if(TextUtils.isEmpty(number)){
			return false;
		}
		number=number.replace(" ","");
		String regExp="^((\\+86)|(86))?\\s*1[0-9]{10}$";
		Pattern pattern = Pattern.compile(regExp);
		Matcher matcher=pattern.matcher(number);
		return matcher.find();
	}
	
	/**
	 * Invites only numbers that pass matePhoneNumber; the reply arrives in handleHttpResult under
	 * code 103.
	 */
	private void doInviting(String userName,String moblie){
		if(!matePhoneNumber(moblie)){
			showTost("请选择拥有正确手机号码的联系人");
			return;
		}
		// The number is sent without spaces but keeps any +86 or 86 prefix.
		moblie=moblie.replace(" ","");
		showDialog(false);
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("mobile", moblie);
		params.put("userName", userName);
		Http2Service.doHttp(HttpResultDomain.class, actionDomain, params, this, 103);
	}
}
