/*
 * Full-screen pager for looking through a list of photos passed in the intent, with page index and
 * count in the title. intentData reads the list and the start page and finishes at once if the
 * list is empty, and initUI then binds ImagePagerAdapter and moves to that page. The trash button
 * removes the current photo; back, the title listener and deleting the last photo return the
 * edited list as the result under EXTRA_CURRENT_PHOTOLIST, while the right-hand button hands the
 * list straight to the open CameraTakeingPicture activity. All of these share hasPhoto, and the
 * adapter reads it on every rebuild.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.domain.photo.PhotoInfo;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.home.CameraTakeingPicture;
import com.torsavel.postop.doctor.android.ui.widgets.MyViewPager;
import com.torsavel.postop.sdk.android.business.photo.CheckImageLoaderConfiguration;
import com.torsavel.postop.sdk.android.business.photo.RotateImageViewAware;
import com.torsavel.postop.sdk.android.business.photo.UniversalImageLoadTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;
import com.torsavel.postop.sdk.android.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择照片后预览
 */
public class PreviewActivity extends BaseFragmentActivity {
    /**
     * 照片集合
     */
    @ViewInject(R.id.viewpager)
    MyViewPager viewpager;
    /**
     * Holds the photos being previewed; changed in place by the trash button and sent back as the
     * activity result.
     */
    ArrayList<PhotoInfo> hasPhoto;
    private ImagePagerAdapter imageAdapter;
    /**
     * 当前那一页
     */
    @ViewInject(R.id.tv_title_info)
    TextView tv_title_info;

    /**
     * 第一次显示那一页
     */
    public static final String EXTRA_CURRENT_POSITION = "extra_current_position";
    public static final String EXTRA_CURRENT_PHOTOLIST = "extra_current_photolist";
    /**
     * Start page index from the intent, 0 if absent; used only for the first title and the first
     * setCurrentItem call.
     */
    int current_position = 0;
    @ViewInject(R.id.iv_trash)
    ImageView iv_trash;

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start so the image loader is configured before any page asks it to
        // display a file.
        CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewpager = null;
        // Releases the shared image loader's memory when this screen is destroyed.
        UniversalImageLoadTool.clear();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initTitle() {
        if (hasPhoto != null) {
            // The first title shows the start page as one-based, e.g. index 2 of 5 photos shows
            // "3/5".
            ViewTool.setTitileInfo(this, current_position + 1 + "/" + hasPhoto.size(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent();
                    in.putExtra(EXTRA_CURRENT_PHOTOLIST, hasPhoto);
                    setResult(RESULT_OK, in);
                    finish();
                }
            }, R.id.tv_title_info, R.id.iv_left);
        }
    }

    /**
     * 完成拍照,直接响应
     */
    @OnClick(R.id.tv_right_do)
    public void tv_rightOnClick(View v) {
        CameraTakeingPicture ctp =
            GoGoActivityManager.getActivityManager().getActivity(CameraTakeingPicture.class);
        // Nothing happens when no CameraTakeingPicture activity is found, and this screen then
        // stays open.
        if (ctp != null) {
            ctp.saveDataPhoto(hasPhoto);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Intent in = new Intent();
        in.putExtra(EXTRA_CURRENT_PHOTOLIST, hasPhoto);
        setResult(RESULT_OK, in);
        finish();
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pic_preview);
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

    @Override
    protected boolean intentData() {
        Intent in = getIntent();
        // The list is read from the "photos" extra, not from EXTRA_CURRENT_PHOTOLIST, which names
        // the returned result only.
        hasPhoto = (ArrayList)in.getSerializableExtra("photos");
        current_position = in.getIntExtra(EXTRA_CURRENT_POSITION, 0);
        boolean hastrash = in.getBooleanExtra("EXTRA_PHOTOS", false);
        if (hastrash) {
            iv_trash.setVisibility(View.VISIBLE);
        } else {
            iv_trash.setVisibility(View.GONE);
        }
        fragmentList = new ArrayList<Fragment>();
        if (hasPhoto == null || hasPhoto.size() == 0) {
            finish();
            // Returning false after finish tells the base class the intent held no photos to show.
            return false;
        }
        return true;

    }

    /**
     * 自定义适配器
     */
    public class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return hasPhoto.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View)object;
            if (view != null)
                container.removeView(view);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so after a deletion
            // each page is built again from the shortened hasPhoto.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView imageView = new PhotoView(ct);
            ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            String path = hasPhoto.get(position).path_file;
            if (path.startsWith("/")) {
                path = "file://" + path;
            }
            // RotateImageViewAware wraps the PhotoView and is given the same path, and the default
            // image is shown until the load finishes.
            UniversalImageLoadTool.disPlay(path, new RotateImageViewAware(imageView, path),
                R.drawable.iv_defalut_image);
            imageView.setLayoutParams(params);
            imageView.setId(position);
            container.addView(imageView, 0);
            return imageView;
        }
    }

    @OnClick(R.id.iv_trash)
    public void iv_trashOnClick(View v) {
        // With one photo left, removing it ends the preview and returns an empty list instead of
        // leaving an empty pager.
        if (hasPhoto.size() == 1) {
            hasPhoto.remove(0);
            Intent in = new Intent();
            in.putExtra(EXTRA_CURRENT_PHOTOLIST, hasPhoto);
            setResult(RESULT_OK, in);
            finish();
        } else {
            // Removes the photo the pager is showing, then rebuilds the pages and refreshes the
            // "n/total" title for the new count.
            hasPhoto.remove(viewpager.getCurrentItem());
            imageAdapter.notifyDataSetChanged();
            setCurrentItem();
        }
    }

    List<Fragment> fragmentList;

    @Override
    protected void initUI() {
        initTitle();
        imageAdapter = new ImagePagerAdapter();
        viewpager.setSlideable(true);
        viewpager.setAdapter(imageAdapter);
        // Keeps one page on each side of the current one, so only nearby photos stay loaded.
        viewpager.setOffscreenPageLimit(1);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                setCurrentItem();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewpager.setCurrentItem(current_position);
    }

    protected void setCurrentItem() {
        // Title counter from the pager's own index, one-based over the current list size, e.g.
        // index 0 of 4 photos shows "1/4".
        int currentItem = viewpager.getCurrentItem() + 1;
        int count = hasPhoto.size();
        tv_title_info.setText(currentItem + "/" + count);
    }
}
