/*
 * Hosts three patient pages (case data, dynamic list, chat) in a view pager with a radio-group tab
 * bar, and uses the incoming action's rel to pick the starting page and the fragment that receives
 * that action. The field currentPage keeps tabs and pager in step: checking a radio button runs
 * switchPage, which moves the pager, and selecting a pager page runs switchTab, which checks the
 * matching radio button. Fragments push the title, the diagnosis subtitle and the data for the
 * right-hand title button back into the activity; that button opens a popup menu whose clicks go
 * to the data fragment. Touch dispatch hides the soft keyboard when a tap lands outside the
 * focused input field.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.patient.CasesDomain;
import com.torsavel.postop.doctor.android.domain.patient.PatientDataCaseDomain;
import com.torsavel.postop.doctor.android.txim.view.ChatInput;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.fragment.PatientDataFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.fragment.PatientDynamicListFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.fragment.ChatFragment;
import com.torsavel.postop.doctor.android.ui.adapter.ViewPagerAdapter;
import com.torsavel.postop.doctor.android.ui.widgets.MyViewPager;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;

public class PatientDetailActivity extends BaseFragmentActivity {

	@ViewInject(R.id.rg_tab)
	RadioGroup rg_tab;
	@ViewInject(R.id.viewpager)
	MyViewPager viewpager;
	@ViewInject(R.id.rb_first)
	RadioButton rb_first;
	@ViewInject(R.id.rb_second)
	RadioButton rb_second;
	@ViewInject(R.id.rb_third)
	RadioButton rb_third;

	@ViewInject(R.id.tv_title_info)
	TextView tv_title_info;

	@ViewInject(R.id.tv_title_patient_diagnose)
	private TextView tv_title_patient_diagnose;

	@ViewInject(R.id.ll_patient_other_inf)
	private View ll_patient_other_inf;
	@ViewInject(R.id.iv_right)
	ImageView iv_right;

	String title = "";
	String titleOtherInf;

    List<BaseFragment> fragmentList;
    PatientDataCaseDomain httpResultDomain = null;

	/**
	 * These indices select both the pager page and the entry in fragmentList, so they must follow
	 * the order in which initFragment adds the fragments.
	 */
	public static final int DATAFRAGMENT = 0;
	public static final int DYNAMICFRAGMENT = 1;
	public static final int CHATFRAGMENT = 2;

	/**
	 * Shared by tab switching, pager callbacks and title updates; setTitlePatientOtherInf only
	 * acts for the fragment whose index equals this value.
	 */
	private int currentPage = DATAFRAGMENT;

	public PatientDataFragment dataFragment;
	public PatientDynamicListFragment dynamicFragment;
	public ChatFragment chatNewFragment;
    private ViewPagerAdapter mAdapter;


	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_patient_detail);
	}

	@ViewInject(R.id.iv_right_second)
	View iv_right_second;

	/**
	 * initFragment must run before the rel checks below, because dataFragment and dynamicFragment
	 * stay null until it runs. Hiding the radio group also turns off pager swiping, so only the
	 * chosen start page is reachable unless something calls setRadioGroupVisibility(true). If the
	 * rel matches none of the branches, the data page is shown and no fragment receives the
	 * action.
	 */
	@Override
	protected void initUI() {
		initTitle();
		setRadioGroupVisibility(false);
		initFragment();
		initListener();
		if(RelUtil.DR_CASE_DETAIL.equals(baseAction.rel)){
			 	currentPage = DATAFRAGMENT;
		       dataFragment.addParams(CommUtil.EXTRA_ACTIONDOMAIN, baseAction);
		}else if (RelUtil.DR_WORKLOG_GETCASEDYNAMIC.equals(baseAction.rel)) {
			   // A copy is tagged here so that baseAction.rel keeps its untagged value, which
			   // getMyPageAction still compares against the plain DR_WORKLOG_GETCASEDYNAMIC.
			   ActionDomain tempAction = new ActionDomain(baseAction.rel, baseAction.href, baseAction.text, baseAction.method, baseAction.params);
			   tempAction.rel += RelUtil.TAG_FOR_DYNAMIC;
				currentPage = DYNAMICFRAGMENT;
				dynamicFragment.addParams(CommUtil.EXTRA_ACTIONDOMAIN, tempAction);
		}else if(RelUtil.DR_CASE_DETAIL_FOR_CHAT.equals(baseAction.rel)){
			   currentPage = DATAFRAGMENT;
			   dataFragment.addParams(CommUtil.EXTRA_ACTIONDOMAIN, baseAction);
		}
		viewpager.setCurrentItem(currentPage);
		switchTab(currentPage);
		setIsCoustomDispatchTouchEvent(true);
	}

	private ChatInput input;
	private EditText editText;
	/**
	 * Registers the chat input bar and its edit field so that isShouldHideInput treats a tap
	 * anywhere inside the whole ChatInput bounds as inside the field, which keeps the keyboard
	 * open when the user taps other controls in that bar.
	 */
	public void setInputAndEditText(EditText editText,ChatInput input){
		this.editText = editText;
		this.input = input;
	}
	
	 /**
	  * Only ACTION_DOWN can hide the keyboard, and that event is still passed on through the
	  * normal dispatch. Other actions go to the window first and fall back to onTouchEvent when
	  * the window does not consume them.
	  */
	 @Override  
	  public boolean dispatchTouchEvent(MotionEvent ev) {  
		 
		 if(ev.getAction() == MotionEvent.ACTION_DOWN){  
			   //获得当前得到焦点的View  
			  View v = getCurrentFocus();  
			  
			  if (isShouldHideInput(v, ev)) {  
			   InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
			   if (imm != null) {  
				   imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
			   }  
			  }  
			  return super.dispatchTouchEvent(ev);  
			 }  
			  // 必不可少，否则所有的组件都不会有TouchEvent了   
			 if (getWindow().superDispatchTouchEvent(ev)) {  
			  return true;  
			 }  
			 return onTouchEvent(ev);  
	  }  
	 
	 
	  /**
	   * Compares the tap's x/y with the field's window location and size. The bounds are
	   * exclusive, so a tap exactly on an edge counts as outside. Example: a bar at (0,1600) of
	   * size 1080x150 gives top 1600 and bottom 1750; a tap at y=1700 returns false (keep the
	   * keyboard) and a tap at y=1000 returns true. Returns false when nothing is focused or the
	   * focused view is not an EditText.
	   */
	  public boolean isShouldHideInput(View v, MotionEvent event) {  
		  
		  if (editText != null && v!= null && v.equals(editText)){
			  int[] leftTop = { 0, 0 };  
			  //获取输入框当前的location位置  
			  input.getLocationInWindow(leftTop);
			  int left = leftTop[0];  
			  int top = leftTop[1];  
			  int bottom = top + input.getHeight();  
			  int right = left + input.getWidth();  
			  if (event.getX() > left && event.getX() < right  
			    && event.getY() > top && event.getY() < bottom) {  
			   return false;  
			  } else {  
			   return true;  
			  }
		  }else if (v != null && (v instanceof EditText)) {  
		   int[] leftTop = { 0, 0 };  
		   //获取输入框当前的location位置  
		   v.getLocationInWindow(leftTop);  
		   int left = leftTop[0];  
		   int top = leftTop[1];  
		   int bottom = top + v.getHeight();  
		   int right = left + v.getWidth();  
		   if (event.getX() > left && event.getX() < right  
		     && event.getY() > top && event.getY() < bottom) {  
		    // 点击的是输入框区域，保留点击EditText的事件  
		    return false;  
		   } else {  
		    return true;  
		   }  
		  }  
		  return false;  
	  }  

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "", null);
	}

	/**
	 * Ignored unless pagePosition is the current page. An empty title or diagnosis keeps the
	 * previous value. When both diagnosis and treatment are non-empty, they are joined with a
	 * space, so "Fracture" and "Cast" become "Fracture Cast". The subtitle row is hidden first and
	 * shown again only on pages other than the data page.
	 */
	public void setTitlePatientOtherInf(String title,String diagnose,String treatment,int pagePosition) {
		if (currentPage == pagePosition) {
			if (!TextUtils.isEmpty(title)) {
				this.title = title;
			}
			MyViewTool.setTitileInfo(this, this.title, null);

			if (!TextUtils.isEmpty(diagnose)) {
				this.titleOtherInf = diagnose;
			}

			tv_title_patient_diagnose.setVisibility(View.GONE);
			ll_patient_other_inf.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(diagnose) && !TextUtils.isEmpty(treatment)) {
				this.titleOtherInf = diagnose + " " + treatment;
			}
			if (!TextUtils.isEmpty(titleOtherInf) && currentPage != DATAFRAGMENT) {
				tv_title_patient_diagnose.setVisibility(View.VISIBLE);
				ll_patient_other_inf.setVisibility(View.VISIBLE);
				tv_title_patient_diagnose.setText(titleOtherInf);
			}

		}
	}

	/**
	 * A null domain leaves the earlier domain and button as they were. Each call replaces the
	 * click listener, so the menu always uses the most recent domain.
	 */
	public final void setTitleRightBtn(PatientDataCaseDomain resultDomain, int currentPage) {

		if (resultDomain == null) {
			return;
		}
		httpResultDomain = resultDomain;
		if (httpResultDomain != null) {
			iv_right.setVisibility(View.VISIBLE);
			iv_right.setImageResource(R.drawable.base_btn_nav_selector);
			iv_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						creatMenu(httpResultDomain);
				}
			});
		}

	}

	private TextView btnSend;
	private AlertDialog patientGroupsDialog;
	private PopupWindow popupWindow;
	private ListView pop_ListView;

    private void popupWindowDissmiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * The four entries are fixed, and only the clicked position is passed to the data fragment, so
     * the order of this list defines what positions 0 to 3 mean. httpResultDomain.currentCase must
     * be non-null because its actions are read to find the case-modify link.
     */
    protected void creatMenu(final PatientDataCaseDomain httpResultDomain) {
        List<String> menus = new ArrayList<String>();
        menus.add("更改患者归属");
        menus.add("更改患者标签");
        menus.add("更改患者就诊状态");
        menus.add("聊天设置");

        currentCase = httpResultDomain.currentCase;
        editCaseAction = RelUtil.getLinkDomian(currentCase.actions, RelUtil.DR_CASE_MODIFY);

        View popupWindow_view = inflater.inflate(R.layout.pop_patient_sort_medical_group, null, false);
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.update();
        // A touch that reaches the popup's root view dismisses the popup. Returning false leaves
        // the event unconsumed.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindowDissmiss();
                return false;
            }
        });
        pop_ListView = (ListView) popupWindow_view.findViewById(R.id.listView);
        pop_ListView.setDivider(null);
        pop_ListView.setAdapter(new MenuAdapter(menus));

        // iv_right_second only supplies the window token here; the popup is centred with no
        // offset.
        popupWindow.showAtLocation(iv_right_second, Gravity.CENTER, 0, 0);

        pop_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dataFragment != null ){
                    dataFragment.onTitleRightPopWindowItemClicked(position);
                }
                popupWindowDissmiss();
            }
        });
    }

    /**
     * Simple string adapter for the popup menu that hides the divider line under the last row.
     */
    class MenuAdapter extends BaseAdapter {

        List<String> list;

        public MenuAdapter(List<String> list) {
            this.list = list;
        }

        public void notifyDataSetChanged(List<String> list) {
            this.list = list;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list != null ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_patient_sort_by_group, null);
                viewHolder = new ViewHolder();
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_group_name.setText(list.get(position));
            // The line is made visible again first because a recycled row may have had it hidden.
            // With four entries, only position 3 (3 + 1 == 4) hides it.
            viewHolder.ic_filter_line.setVisibility(View.VISIBLE);
            if (position + 1 == list.size()) {
                viewHolder.ic_filter_line.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.tv_group_name)
            TextView tv_group_name;
            @ViewInject(R.id.ic_filter_line)
            View ic_filter_line;
        }

    }



	@Override
	protected void setUI() {

	}

	private void initListener() {
		rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switchPage(checkedId);
			}
		});
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				ViewTool.onHideInputSoftKeyboard(PatientDetailActivity.this);
				switchTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Maps a radio id to a page, moves the pager with animation and tells that fragment it is
	 * visible. An unrecognised id leaves currentPage unchanged but still notifies the current
	 * fragment.
	 */
	private void switchPage(int id) {
		switch (id) {
		case R.id.rb_first:
			iv_right.setVisibility(View.VISIBLE);
			viewpager.setCurrentItem(DATAFRAGMENT, true);
			currentPage = DATAFRAGMENT;
			break;
		case R.id.rb_second:
			iv_right.setVisibility(View.VISIBLE);
			viewpager.setCurrentItem(DYNAMICFRAGMENT, true);
			currentPage = DYNAMICFRAGMENT;
			break;
		case R.id.rb_third:
			iv_right.setVisibility(View.VISIBLE);
			viewpager.setCurrentItem(CHATFRAGMENT, true);
			currentPage = CHATFRAGMENT;
			break;
		}
		fragmentList.get(currentPage).onFragmentVisible(true);
	}

	/**
	 * Checking a radio button that is not already checked fires the group listener, which then
	 * runs switchPage, so the fragment can receive onFragmentVisible more than once for a single
	 * switch.
	 */
	private void switchTab(int currentPage) {
		switch (currentPage) {
		case DATAFRAGMENT:
			this.currentPage = DATAFRAGMENT;
			rb_first.setChecked(true);
			iv_right.setVisibility(View.VISIBLE);
			break;
		case DYNAMICFRAGMENT:
			this.currentPage = DYNAMICFRAGMENT;
			rb_second.setChecked(true);
			iv_right.setVisibility(View.VISIBLE);
			break;
		case CHATFRAGMENT:
			this.currentPage = CHATFRAGMENT;
			rb_third.setChecked(true);
			iv_right.setVisibility(View.VISIBLE);
			break;
		}
		fragmentList.get(this.currentPage).onFragmentVisible(true);
	}

	/**
	 * Only moves the pager; the tab and currentPage are then updated through onPageSelected and
	 * switchTab.
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		viewpager.setCurrentItem(this.currentPage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the current tab so that the visible fragment gets onFragmentVisible again when
		// the activity returns to the foreground.
		switchTab(currentPage);
	}

	@Override
	protected void loadInitData() {
	}


    private CasesDomain currentCase;

    private ActionDomain editCaseAction;

	/**
	 * The add order defines the page indices. The offscreen limit equals the fragment count (3),
	 * so every page stays loaded while the user switches between them.
	 */
	private void initFragment() {
		fragmentList = new ArrayList<BaseFragment>();
		fragmentList.clear();
		dataFragment = new PatientDataFragment();
		dynamicFragment = new PatientDynamicListFragment();
		chatNewFragment = new ChatFragment();
		fragmentList.add(dataFragment);
		fragmentList.add(dynamicFragment);
		fragmentList.add(chatNewFragment);

        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(),fragmentList);
        viewpager.setAdapter(mAdapter);
		viewpager.setOffscreenPageLimit(fragmentList.size());
	}

    /**
     * Tab bar visibility and pager swiping are switched together, so the pages can be reached by
     * swiping only while the tabs are shown.
     */
    public void setRadioGroupVisibility(boolean isAppear) {

        viewpager.setSlideable(isAppear);
        if (isAppear)
             rg_tab.setVisibility(View.VISIBLE);
        else
             rg_tab.setVisibility(View.GONE);
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
    }

    private void setPatientStatusData() {
    }

	/**
	 * Delegates to the fragment that matches the rel the activity was opened with. It returns null
	 * for any other rel, including DR_IM_GROUPONE_DETAIL.
	 */
	public ActionDomain getMyPageAction(String rel) {
		ActionDomain tempAction = null;
        LogHelper.i("seven","DR_CASE_DETAIL = dr.case.detail +++++  实际 rel = "+ baseAction.rel);
		if (RelUtil.DR_CASE_DETAIL.equals(baseAction.rel)) {
			tempAction =  dataFragment.getNextPageAction(rel);
		}else if(RelUtil.DR_CASE_DETAIL_FOR_CHAT.equals(baseAction.rel)){
			tempAction =  dataFragment.getNextPageAction(rel);
		}else if (RelUtil.DR_WORKLOG_GETCASEDYNAMIC.equals(baseAction.rel)) {
				tempAction =  dynamicFragment.getNextPageAction(rel);
		}else if (RelUtil.DR_IM_GROUPONE_DETAIL.equals(baseAction.rel)) {
		}
		return tempAction;
	}

	public ChatFragment getChatFragment() {
		return chatNewFragment;
	}

	public PatientDataFragment getDataFragment() {
		return dataFragment;
	}

	public PatientDynamicListFragment getListFragment() {
		return dynamicFragment;
	}

	/**
	 * Without an action the screen cannot load anything, so it shows a toast, finishes and returns
	 * false.
	 */
	@Override
	protected boolean intentData() {
		if (baseAction == null) {
			showTost("暂无接口");
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void jpushCallBack(Object obj, int m) {
	}

	/**
	 * Only RESULT_OK results that carry data are forwarded, and they go to both the data and chat
	 * fragments regardless of requestCode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (data != null) {
				dataFragment.onActivityResult(requestCode, resultCode, data);
                chatNewFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}



}
