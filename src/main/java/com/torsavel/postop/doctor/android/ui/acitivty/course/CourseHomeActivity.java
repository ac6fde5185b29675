/*
 * Shows the course categories as a row of tabs above a pager that holds one CourseListFragment per
 * category. The activity's request, tagged 100, returns the category actions; setUI then builds
 * the tabs, hooks up the pager, creates the fragments and selects the tab at
 * currentCouseTypeLocation. The tabs are CheckBoxes kept as a single-choice group by hand:
 * checking one clears the rest, scrolls it to the centre and moves the pager, while swiping the
 * pager checks the matching tab. Each tab's index and scroll offset are stored in its action's
 * additional map and read back when the tab is checked.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.course;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.domain.http.service.course.HttpResultCourseHomeDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.course.fragment.CourseListFragment;
import com.torsavel.postop.doctor.android.ui.adapter.ViewPagerAdapter;
import com.torsavel.postop.doctor.android.ui.widgets.MyViewPager;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseHomeActivity extends BaseFragmentActivity {

	private HttpResultCourseHomeDomain resultCouseHomeDomain;

	// 类型位置
	private int currentCouseTypeLocation;

	/*
	 * 参与滚动的条目的存储器
	 */
	List<CheckBox> radio_viewList;

	/*
	 * 滚动条目的横坐标和条目对象的KV对
	 */
	private static final String SCROLLTOX = "scrollToX";

	/*
	 * 存储页面位置参数的key
	 */
	private static final String POSITION = "position";

	@ViewInject(R.id.viewpager)
	private MyViewPager viewpager;
	@ViewInject(R.id.hs_tabs)
	private HorizontalScrollView hs_tabs;
	@ViewInject(R.id.ll_tabs)
	private LinearLayout ll_tabs;
	private List<BaseFragment> courseListFragments;

	private ViewPagerAdapter viewPagerAdapter;

	public static final String EXTRA_COURSE_TYPE = "extra_course_type";

	private ActionDomain currentAction;

	private List<ActionDomain> actions;

	@Override
	protected boolean intentData() {
		// Unlike the detail screen, a missing action does not close the screen here; loadInitData
		// reports it instead.
		baseAction = (ActionDomain) getIntent().getSerializableExtra(
				CommUtil.EXTRA_ACTIONDOMAIN);
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_course_home);

	}

	@Override
	protected void initUI() {
		initTitle();
		setLoadProgerss(true);
		loadInitData();
	}

	/**
	 * 设置布局默认参数
	 * */
	private LinearLayout.LayoutParams getTabsParams(int listSize) {
		// Tabs share the window width, with at most four fitting the window: at width 1080, three
		// tabs get 360 each and six get 270 each, the extra ones reached by scrolling. An empty
		// list keeps MATCH_PARENT, which also avoids dividing by zero.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		int windowWidth = ViewTool.getWidth(this);
		if (listSize > 0) {
			layoutParams = new LinearLayout.LayoutParams(listSize > 4 ? (windowWidth / 4)
					: (windowWidth / listSize),
					LinearLayout.LayoutParams.MATCH_PARENT);
		}
		return layoutParams;
	}

	/**
	 * 设置Tabs
	 * */
	protected void setCousesTabList(List<ActionDomain> listDomains) {
		if (listDomains != null && listDomains.size() > 0) {
			radio_viewList = new ArrayList<CheckBox>();
			ll_tabs.removeAllViews();
			// A single category needs no tab bar, so the scroller is hidden.
			if (listDomains.size() < 2){
				hs_tabs.setVisibility(View.GONE);
			}
			LinearLayout.LayoutParams params = getTabsParams(listDomains.size());

			for (int i = 0; i < listDomains.size(); i++) {
				ActionDomain action = listDomains.get(i);
				final CheckBox view = (CheckBox)View.inflate(ct, R.layout.item_course_tab_block, null);
				view.setText(action.text);
				view.setChecked(false);

				// Replaces any earlier additional map on the action and records the tab index
				// under POSITION; SCROLLTOX is added after all tabs exist.
				action.additional = new HashMap<String, String>();
				action.additional.put(POSITION, (i + ""));
				view.setTag(action);

				view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						ActionDomain tempAction = (ActionDomain) view.getTag();
						if (tempAction != null) {
							// Checking selects this tab: its index and scroll offset come from the
							// stored map, the other boxes are cleared and the pager follows.
							// currentAction is set before the boxes are cleared so the unchecked
							// branch recognises this tab.
							if (isChecked){
								currentAction = tempAction;
								currentCouseTypeLocation = Integer.valueOf(tempAction.additional.get("position"));
								int scrollToX = Integer.valueOf(tempAction.additional.get(SCROLLTOX));
								hs_tabs.smoothScrollTo(scrollToX, 0);
								setAllRadioBtnFlase();
								view.setChecked(true);
								switchViewPage(currentCouseTypeLocation);
							}else {
								// When the unchecked tab has the same non-empty href as
								// currentAction it is checked again, so neither a tap nor
								// setAllRadioBtnFlase leaves the selected tab off.
								if (currentAction == null || TextUtils.isEmpty(currentAction.href) || !currentAction.href.equals(tempAction.href)){
								}else{
									view.setChecked(true);
								}
							}
						}
					}
				});
				view.setLayoutParams(params);
				radio_viewList.add(view);
				ll_tabs.addView(view);
			}

			// Each offset puts the tab's centre at the window centre: the tab's left x minus (half
			// window minus half tab). With halfWidth 540 and tabs 270 wide, tab 0 gets -405 and
			// tab 3 gets 810 - 405 = 405.
			int currentItemX = 0;
			int halfWidth = MyViewTool.getWindow().width / 2;
			//设置每一项滚动的位移参数
			for (CheckBox checkBox :radio_viewList){
				ActionDomain tabAction = (ActionDomain) checkBox.getTag();
				tabAction.additional.put(SCROLLTOX, (currentItemX - (halfWidth
						- params.width / 2)) + "");
				currentItemX += params.width;
			}
		}
	}

	protected void setAllRadioBtnFlase() {
		if (radio_viewList != null && radio_viewList.size() > 0) {
			for (int i = 0; i < radio_viewList.size(); i++) {
				CheckBox cb_tab = radio_viewList.get(i);
				if (cb_tab != null) {
					cb_tab.setChecked(false);
				}
			}
		}
	}
	@Override
	protected void loadInitData() {
		// Without a request action no call is made; the loading view is turned off after the error
		// toast.
		if (baseAction == null) {
            this.showTost("服务器异常请稍后重试");
			setLoadProgerss(false);
		} else {
			Http2Service.doNewHttp(HttpResultCourseHomeDomain.class,
					baseAction, null, this, 100);
		}
	}

	private void initTitle() {
		String title = "康复课程";
		// Falls back to the fixed title when the action has no text.
		if (baseAction != null && TextUtils.isEmpty(baseAction.text) == false)
			title = baseAction.text;
		MyViewTool.setTitileInfo(CourseHomeActivity.this, title, null);
	}

	@Override
	protected void setUI() {
		if (resultCouseHomeDomain == null) {
			setLoadProgerss(false);
		} else {
			initListener();
			initFragment();
			// currentCouseTypeLocation starts at 0, so the first type is selected initially, once
			// the pager has made its fragments.
			viewpager.post(new Runnable() {
				@Override
				public void run() {
					switchTab(currentCouseTypeLocation);
				}
			});
		}
	}

	private void initListener() {
		// Tabs are built before the pager listener, which checks the tab with the index of each
		// page swiped to.
		setCousesTabList(resultCouseHomeDomain.actions);

		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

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

	private void switchViewPage(int position){
		// The pager is moved only when position is below its child count. The fragment is notified only
		// when position is within the fragment list.
		if (position < viewpager.getChildCount())
			viewpager.setCurrentItem(position, true);
		if (courseListFragments != null && position < courseListFragments.size()){
			courseListFragments.get(position).onFragmentVisible(true);
		}
	}

	private  void switchTab(int currentPage){

		// Pages past the end of the tab list skip the check but still reach switchViewPage.
		if (radio_viewList != null && radio_viewList.size() > 0 && currentPage < radio_viewList.size()){
			radio_viewList.get(currentPage).setChecked(true);
		}
		switchViewPage(currentPage);
	}

	protected void initFragment() {
		courseListFragments = new ArrayList<BaseFragment>();
		// One fragment per category action, in tab order, so a tab index and a page index name the
		// same category.
		actions = resultCouseHomeDomain.actions;
		CourseListFragment fragment;
		for (ActionDomain action :actions) {
			fragment = new CourseListFragment();
			fragment.addParams(CommUtil.EXTRA_ACTIONDOMAIN, action);
			courseListFragments.add(fragment);
		}
		viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
				courseListFragments);
		viewpager.setAdapter(viewPagerAdapter);
        viewpager.setOffscreenPageLimit(courseListFragments.size());//这样滑动viewpage时切换的速度会更快，因为已经缓存了，因为默认的是1个当前的页面
		viewpager.setSlideable(true);
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// The dialog is closed first and the progress view is dismissed at the end, whatever the
		// result.
		DismissDialog();
		if (errCode == 0) {
			switch (what) {
			case 100:
				BaseDomain<HttpResultCourseHomeDomain> resultDomain = (BaseDomain<HttpResultCourseHomeDomain>) data;
				// Only a reply with status 0 and data builds the screen; otherwise the loading
				// view is turned off and the server message is shown.
				if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
					resultCouseHomeDomain = resultDomain.data;
					setUI();
				} else {
					setLoadProgerss(false);
					showTost(resultDomain.info);
				}
				break;
			default:
				break;
			}
		} else {
			setLoadProgerss(false);
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		setProgerssDismiss();
	}

}
