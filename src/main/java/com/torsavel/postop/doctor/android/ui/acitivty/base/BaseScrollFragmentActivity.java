/*
 * Base for activities whose content is a pull-to-refresh scroll view. After the base onCreate,
 * which already ran initView and initUI, it binds the scroll view from a fixed id, enables both
 * pull directions and registers the activity as the listener. Pulls call loadNewData or
 * loadMoreData directly, with no load-more state to reset. Subclasses end a pull with one of the
 * complete methods.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base;

import android.os.Bundle;
import android.widget.ScrollView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshBase;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseScrollFragmentActivity<T> extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener{
	/*scrollView*/
	public PullToRefreshScrollView mPullRefreshScrollView;
	/** 刷新视图 */
	protected ScrollView actualScrollView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs after super.onCreate, so mPullRefreshScrollView is still null inside initView
		// and initUI.
		initScrollView();
	}

	
	private void initScrollView() {
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
	    if (mPullRefreshScrollView == null)
	       throw new NullPointerException("mPullRefreshScrollView can not empty");
	    
	    // Turns on pulling in both directions. closePullUpRefresh and closePullDownRefresh can
	    // later switch each one off.
	    mPullRefreshScrollView.setAwaysPullUpDownEnable(true);
	    actualScrollView = mPullRefreshScrollView.getRefreshableView();
	    mPullRefreshScrollView.setOnRefreshListener(this);
	 }
	 
	 /** 上拉下拉刷新完毕 */ 
   protected void onPullDownUpRefreshComplete() {
       if (mPullRefreshScrollView != null) {
    	   mPullRefreshScrollView.onPullDownRefreshComplete();
    	   mPullRefreshScrollView.onPullUpRefreshComplete();
    	   mPullRefreshScrollView.setLastUpdatedLabel(getTime());
       }
   }
   
   /** 下拉刷新完毕 */ 
   protected void onPullDownRefreshComplete() {
       if (mPullRefreshScrollView != null) {
    	   mPullRefreshScrollView.onPullDownRefreshComplete();
       }
   }
   /** 上拉刷新完毕 */ 
   protected void onPullUpLoadComplete() {
       if (mPullRefreshScrollView != null) {
    	   mPullRefreshScrollView.onPullUpRefreshComplete();
       }
   }
   
   /** 关闭上拉刷新 */
   protected void closePullUpRefresh() {
       if (mPullRefreshScrollView != null) {
    	   mPullRefreshScrollView.setPullLoadEnabled(false);
    	   mPullRefreshScrollView.setAutoLoadOnBottomEnabled(false);
       }
   }
   /** 关闭下拉刷新 */
   protected void closePullDownRefresh() {
       if (mPullRefreshScrollView != null) {
    	   mPullRefreshScrollView.setPullRefreshEnabled(false);
       }
   }
	 
	 
	 protected String getTime() {
			SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
					Locale.CHINA);
			return format.format(new Date());
	}
	 
	@Override
	public void onPullDownToRefresh() {
		loadNewData();
	}

	@Override
	public void onPullUpToRefresh() {
		loadMoreData();
	}
	
	/**
	 * 加载新数据
	 */
   protected abstract void loadNewData();
   
   
   /**
    * 加载更多数据
    */
  protected abstract void loadMoreData();

}
