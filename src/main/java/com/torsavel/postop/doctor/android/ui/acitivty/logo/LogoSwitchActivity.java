/*
 * Shows a three-page intro carousel with login and register buttons, and advances it by one page
 * every five seconds. intentData creates viewpageList and initUI fills it, so initUI relies on
 * intentData having run first; initFragmentUI then attaches an adapter that reports
 * Integer.MAX_VALUE pages and maps each position onto the three views by modulo. A Handler message
 * loop drives the auto-advance, touches on the pager pause and resume it, and each page change
 * recolours one of three dot indicators. Two back presses within two seconds finish all activities
 * and end the process, and onDestroy stops the loop and clears the shared first-start flag.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.logo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.login.RegistActivity;
import com.torsavel.postop.doctor.android.ui.widgets.MyViewPager;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;

public class LogoSwitchActivity extends BaseFragmentActivity {

	List<Fragment> fragmentList;
	/**
	 * Holds the three inflated page views that the adapter reuses for every position; its size is
	 * the modulo divisor in instantiateItem and initFragmentUI, so it must not be empty by then.
	 */
	ArrayList<View> viewpageList;

	@ViewInject(R.id.viewpager)
	MyViewPager viewpager;
	@ViewInject(R.id.tv_login)
	View tv_login;
	@ViewInject(R.id.tv_regist)
	View tv_regist;
	@ViewInject(R.id.iv_poion_01)
	ImageView iv_poion_01;
	@ViewInject(R.id.iv_poion_02)
	ImageView iv_poion_02;
	@ViewInject(R.id.iv_poion_03)
	ImageView iv_poion_03;

	private static final int HANDLER_AD_RUNNING_START = 11;
	private static final long DELAY_MILLIS = 5000;
	/**
	 * Gates re-posting in the handler; once onDestroy clears it, a pending message still runs once
	 * but posts no successor, which ends the loop.
	 */
	private boolean isRunning = true;

	MyPagerAdapter mAdapter;

	@Override
	protected void loadInitData() {

	}

	@Override
	protected void initView(Bundle savedInstanceState) {

		setContentView(R.layout.activity_logoswitch);
	}

	@Override
	protected boolean intentData() {

		viewpageList = new ArrayList<View>();

		// Set while this screen exists and reset to false in onDestroy.
		CommUtil.IS_FIRST_START = true;
		return true;
	}

	@Override
	protected void initUI() {

		setViewPage(R.drawable.aboutus_logo, R.drawable.logoswitch_bottom_01, 0);
		setViewPage(R.drawable.aboutus_logo, R.drawable.logoswitch_bottom_02, 1);
		setViewPage(R.drawable.aboutus_logo, R.drawable.logoswitch_bottom_03, 2);
		initFragmentUI();
		tv_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				MyViewTool.toLogin(ct);
			}
		});
		tv_regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				IntentTool.startActivity(LogoSwitchActivity.this,
						RegistActivity.class);
			}
		});
	}

	@Override
	protected void setUI() {

	}

	/**
	 * Only one HANDLER_AD_RUNNING_START message is meant to be pending: each one moves the pager
	 * forward one item and posts the next five seconds later.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_AD_RUNNING_START:
				if (isRunning) {
					viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
					handler.sendEmptyMessageDelayed(HANDLER_AD_RUNNING_START,
							DELAY_MILLIS);
				}
				break;

			default:
				break;
			}
		}
	};

	private void setViewPage(int top_id, int bottom_id, int index) {
		View pageView = inflater.inflate(R.layout.fragment_logoswitch, null);
		ImageView iv_top = (ImageView) pageView.findViewById(R.id.iv_top);
		ImageView iv_bottom = (ImageView) pageView.findViewById(R.id.iv_bottom);

		int width = MyViewTool.getWindow().width;
		// Keeps the bottom image at an 852:720 height-to-width ratio with integer division, e.g.
		// width 1080 gives 1080*852/720 = 1278 pixels high.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 852 / 720);
		iv_bottom.setLayoutParams(params);
		iv_top.setImageResource(top_id);
		iv_bottom.setImageResource(bottom_id);
		viewpageList.add(pageView);
	}

	/**
	 * Resets all three dots to grey at 6dp, with half-width margins on each side, then enlarges
	 * the selected one to red at 8dp; an index outside 0 to 2 leaves every dot grey.
	 */
	private void setPoint(int index) {
		int width = ViewTool.dip2px(ct, 6);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		params.setMargins(width / 2, 0, width / 2, 0);
		params.gravity = Gravity.CENTER;
		iv_poion_01.setBackgroundResource(R.drawable.shape_round_grey_bg);
		iv_poion_01.setLayoutParams(params);
		iv_poion_02.setBackgroundResource(R.drawable.shape_round_grey_bg);
		iv_poion_02.setLayoutParams(params);
		iv_poion_03.setBackgroundResource(R.drawable.shape_round_grey_bg);
		iv_poion_03.setLayoutParams(params);

		width = ViewTool.dip2px(ct, 8);
		params = new LinearLayout.LayoutParams(width, width);
		params.setMargins(width / 2, 0, width / 2, 0);
		if (index == 0) {
			iv_poion_01.setBackgroundResource(R.drawable.shape_round_red_bg);
			iv_poion_01.setLayoutParams(params);
		} else if (index == 1) {
			iv_poion_02.setBackgroundResource(R.drawable.shape_round_red_bg);
			iv_poion_02.setLayoutParams(params);
		} else if (index == 2) {
			iv_poion_03.setBackgroundResource(R.drawable.shape_round_red_bg);
			iv_poion_03.setLayoutParams(params);
		}

	}

	private void initFragmentUI() {
		mAdapter = new MyPagerAdapter();

		viewpager.setSlideable(true);
		viewpager.setAdapter(mAdapter);
		viewpager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Down and move cancel the pending advance so the timer does not flip the page
					// during a drag; up re-posts it, and returning false lets the pager still
					// handle the swipe.
					handler.removeMessages(HANDLER_AD_RUNNING_START);
					break;
				case MotionEvent.ACTION_UP:
					handler.sendEmptyMessageDelayed(HANDLER_AD_RUNNING_START,
							DELAY_MILLIS);
					break;
				case MotionEvent.ACTION_MOVE:
					handler.removeMessages(HANDLER_AD_RUNNING_START);
					break;
				default:
					break;
				}
				return false;
			}
		});
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				// Positions are unbounded, so modulo 3 maps them onto the three dots in the same
				// order as the page views.
				setPoint(position % 3);
			}
		});
		// start in the middle of the endless adapter so the user can swipe both ways
		viewpager
				.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2
						% viewpageList.size());
		// The item set above is 1073741823 - 1073741823 % 3 = 1073741823, which maps to page 0, so
		// the carousel opens on the first page; the first advance fires five seconds later.
		handler.sendEmptyMessageDelayed(HANDLER_AD_RUNNING_START, DELAY_MILLIS);
	}

	public class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the view itself, as returned by instantiateItem.
			return view == object;
		}

		/**
		 * Nothing is removed here; a view is instead detached from its old parent when
		 * instantiateItem reuses it.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int now_position = position % viewpageList.size();

			View childAt = viewpageList.get(now_position);
			// Because only three views serve every position, a requested view may still be
			// attached for another position, and addView throws if a child already has a parent.
			if (childAt.getParent() != null) {
				((ViewGroup) childAt.getParent()).removeView(childAt);
			}
			container.addView(childAt);
			return childAt;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& keyEvent.getRepeatCount() == 0) {
			// exitTime starts at 0, so the first back press always shows the toast and records the
			// time; a second press within 2000 ms takes the exit branch.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showTost("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				GoGoActivityManager.getActivityManager().finishAllActivity();
				super.onKeyDown(keyCode, keyEvent);
				// Ends the process after all tracked activities are finished.
				System.exit(0);
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, keyEvent);
		}
		return result;
	}

	/**
	 * Time of the last back press that showed the exit toast.
	 */
	private long exitTime = 0;

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
		CommUtil.IS_FIRST_START = false;
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
	}

}
