/*
 * Dialog-style pager that shows the photos passed in EXTRA_PHOTOS, one PreviewDialogPage per
 * photo, with an "n/total" counter in tv_page. intentData builds every page before initUI runs,
 * and MyPagerAdapter then only adds each page's root view to the pager or removes it. The start
 * index comes from EXTRA_NOWCURRENT, and nowCurrent then follows the selected page.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.domain.photo.PhotoInfo;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BasePage;
import com.torsavel.postop.doctor.android.ui.widgets.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择照片后预览
 */
public class PreviewDialogActivity extends BaseFragmentActivity {
    public static final String EXTRA_PHOTOS = "extra_photos";
    public static final String EXTRA_NOWCURRENT = "extra_nowCurrent";
    /**
     * 照片集合
     */
    @ViewInject(R.id.viewpager)
    MyViewPager viewpager;
    ArrayList<PhotoInfo> hasPhoto;

    /** ViewPager适配器 */
    private MyPagerAdapter mAdapter;

    /**
     * One page per photo, in list order, all built in intentData; the adapter always uses this
     * list and never hasPhoto.
     */
    List<BasePage> pageList;

    @ViewInject(R.id.tv_page)
    TextView tv_page;

    int nowCurrent;

    private void initTitle() {
        if (hasPhoto != null) {}
    }

    @Override
    protected boolean intentData() {
        Intent in = getIntent();
        hasPhoto = (ArrayList)in.getSerializableExtra(EXTRA_PHOTOS);
        nowCurrent = in.getIntExtra(EXTRA_NOWCURRENT, 0);
        if (hasPhoto == null || hasPhoto.size() == 0) {
            finish();
            // No photos means no pages: the activity closes and returns false before pageList is
            // built.
            return false;
        }
        pageList = new ArrayList<BasePage>();
        for (PhotoInfo photoInfo : hasPhoto) {
            pageList.add(new PreviewDialogPage(this, photoInfo));
        }
        return true;

    }

    /** ViewPager页卡总长度. */
    private int totalPage;

    /**
     * 初始化界面
     */
    @Override
    protected void initUI() {
        initTitle();
        totalPage = pageList.size();
        showPageNum();
        mAdapter = new MyPagerAdapter();
        viewpager.setSlideable(true);
        viewpager.setAdapter(mAdapter);
        // 设置缓存的页面数量
        viewpager.setOffscreenPageLimit(totalPage);
        // An index past the end starts from the first photo, e.g. 5 with 3 photos becomes 0 and
        // the counter is redrawn as "1/3".
        if (nowCurrent >= pageList.size()) {
            nowCurrent = 0;
            showPageNum();
        }
        // 设置当前显示标签页为从上个页面传入的那一页面
        viewpager.setCurrentItem(nowCurrent);
        // 页面监听事件
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                nowCurrent = position;
                showPageNum();
            }
        });
    }

    protected void showPageNum() {
        // The counter is one-based against the count saved in initUI, e.g. nowCurrent 1 of 3 shows
        // "2/3".
        tv_page.setText((nowCurrent + 1) + "/" + totalPage);
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo_preview_dialog);
    }

    @Override
    protected void setUI() {
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {

    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    /**
     * ViewPager适配器
     */
    public class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view to remove is looked up by position in pageList, because each page keeps the
            // same root view for its whole life.
            BasePage childAt = pageList.get(position);
            container.removeView(childAt.getRootView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BasePage childAt = pageList.get(position);
            container.addView(childAt.getRootView());
            return childAt.getRootView();
        }
    }
}
