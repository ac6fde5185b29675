/*
 * Shows a swipeable, full-screen gallery of the PhotoInfo list passed in the intent, opening at a
 * given index, with a "current/total" title. intentData reads the list and index before initUI
 * builds ImagePagerAdapter, whose pages load each path through the shared BitmapUtils instance and
 * scale the bitmap to the window width. A tap closes the screen, and a long press offers to save
 * the image on a worker thread that reports back through mHandler. The top-right icon shares the
 * current image, while back and the title's left button return the list with RESULT_OK.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.chat.util.FileUtils;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.domain.photo.PhotoInfo;
import com.torsavel.postop.doctor.android.txim.utils.FinalBitmapUtil;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.widgets.MyViewPager;
import com.torsavel.postop.doctor.android.ui.widgets.photoview.PhotoView;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.business.photo.CheckImageLoaderConfiguration;
import com.torsavel.postop.sdk.android.business.photo.UniversalImageLoadTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.io.File;
import java.util.ArrayList;

/**
 * 单张照片预览--各个模块通用类
 *
 */
public class PreviewNormalActivity extends BaseFragmentActivity {
	/**
	 * The adapter reads hasPhoto directly, so its page count and paths always follow the list
	 * loaded in intentData.
	 */
	private ImagePagerAdapter imageAdapter;// 滑动加载器
	@ViewInject(R.id.viewpager)
	MyViewPager viewpager;// 滑动布局
	@ViewInject(R.id.tv_title_info)
	TextView tv_title_info;
	/**
	 * 预览图片数据
	 */
	public static final String EXTRA_CURRENT_POSITION = "extra_current_position";
	/**
	 * Key under which the list is returned in the result intent; the incoming list is read under
	 * SelectPhotoActivity.EXTRA_PHOTOS instead.
	 */
	public static final String EXTRA_CURRENT_PHOTOLIST = "extra_current_photolist";
	/**
	 * 保存网络图片到本地handler
	 */
	public final int HANDLER_SAVE_LOCAL_IMAGE = 13;

	@ViewInject(R.id.iv_right)
	ImageView iv_right;// 分享

	/**
	 * 从intent中获取的已选择图片
	 */
	ArrayList<PhotoInfo> hasPhoto;
	/**
	 * Zero-based index of the first page shown; the title shows it plus one, so index 0 of 5
	 * photos reads "1/5".
	 */
	int current_position = 0;
	/**
	 * Built when the activity is created, so handleMessage runs on the UI thread and may touch the
	 * dialog and toast; doSave posts here with msg.obj holding the saved file's path.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is dismissed before what is checked, so any message closes it.
			DismissDialog();
		if (msg.what == HANDLER_SAVE_LOCAL_IMAGE) {
				showTost("照片已保存至" + msg.obj.toString() + "文件");
			}
		};
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the loader configuration is checked again after the activity
		// comes back from the background.
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewpager = null;
		UniversalImageLoadTool.clear();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initTitle() {
	// intentData has already finished the activity when the list is null or empty, so this guard
	// only skips wiring in that case.
	if (hasPhoto != null) {
			ViewTool.setTitileInfo(this, (current_position + 1) + "/"
					+ hasPhoto.size(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent();
					// The list is sent back as it came in; nothing on this screen edits it.
					in.putExtra(EXTRA_CURRENT_PHOTOLIST, hasPhoto);
					PreviewNormalActivity.this.setResult(RESULT_OK, in);
					finish();
				}
			}, R.id.tv_title_info, R.id.iv_left);
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					shareSingleImage();
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// Matches the title's left button: the caller gets RESULT_OK with the list instead of the
		// default cancel.
		Intent in = new Intent();
		in.putExtra(EXTRA_CURRENT_PHOTOLIST, hasPhoto);
		PreviewNormalActivity.this.setResult(RESULT_OK, in);
		finish();
	}

	@Override
	protected boolean intentData() {
		Intent in = getIntent();
		hasPhoto = (ArrayList<PhotoInfo>) in
				.getSerializableExtra(SelectPhotoActivity.EXTRA_PHOTOS);
		current_position = in.getIntExtra(EXTRA_CURRENT_POSITION, 0);
		in.getBooleanExtra(SelectPhotoActivity.EXTRA_TRASH, false);
		// An absent or empty list closes the screen and reports false, so no pager is built over
		// zero photos.
		if (hasPhoto == null || hasPhoto.size() == 0) {
			finish();
			return false;
		}
		return true;
			}
	private OnPhotoClickListener mClickListener;

	@Override
	protected void initUI() {
		initTitle();
		// A tap just finishes without setting a result, while a long press only asks before
		// saving.
		mClickListener = new OnPhotoClickListener() {

			@Override
			public boolean onLongClickListener(final String path) {
				saveSingleImage(path);
				return true;
			}

			@Override
			public void onClickListener(String path) {
				PreviewNormalActivity.this.finish();
			}
		};

		imageAdapter = new ImagePagerAdapter();
		viewpager.setSlideable(true);
		viewpager.setAdapter(imageAdapter);
		// Keeps one page on each side alive; pages further away go through destroyItem and are
		// rebuilt by instantiateItem.
		viewpager.setOffscreenPageLimit(1);
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Each settled swipe rewrites the "n/total" title from the pager's current index.
				setCurrentItem();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// initTitle already wrote the title for this index, so the text is right even if no
		// page-change callback fires for the jump.
		viewpager.setCurrentItem(current_position);
	}

	/**
	 * 分享单张图片
	 */
	private void shareSingleImage() {
		int position = viewpager.getCurrentItem();
		PhotoInfo photo = hasPhoto.get(position);
		String imagePath = photo.path_file;
		Uri imageUri = null;
		// Remote images are shared from the bitmap disk cache; if the image is not cached yet the
		// method returns and nothing is shared. Other paths are used directly as local files.
		if (imagePath.startsWith("http://")
				|| imagePath.startsWith("https://")) {
			File file = FinalBitmapUtil.getInstance().getFinalIMBitmap()
					.getBitmapFileFromDiskCache(imagePath);
			if (file == null) {
				return;
			}
			imageUri = Uri.fromFile(file);
		} else {
			imageUri = Uri.fromFile(new File(imagePath));
		}
		LogHelper.d("share", "uri:" + imageUri);
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		shareIntent.setType("image/*");
		startActivity(Intent.createChooser(shareIntent, "分享到"));
	}

	/**
	 * 单张图片
	 * 
	 * @param path
	 *            图片路径
	 */
	public void saveSingleImage(final String path) {
		// The save only starts when the dialog's single button is clicked.
		DialogHelper.getCenterOneButtonDialog(ct, "保存到本地",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doSave(path, HANDLER_SAVE_LOCAL_IMAGE);
					}
				});
	}

	/**
	 * 开启线程保存图片
	 * 
	 * @param url
	 * @param what
	 */
	private void doSave(final String url, final int what) {
		// The copy runs off the UI thread; only a non-null URI sends a message to mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri uri = FileUtils.saveImageToDCIM(url);
				if (uri != null) {
					Message handleMessage = Message.obtain();
					handleMessage.obj = uri.getPath();
					LogHelper.i("path", uri.getPath());
					handleMessage.what = what;
					mHandler.sendMessage(handleMessage);
				}
			}
		}).start();
	}

	/**
	 * 页签改变事件
	 */
	protected void setCurrentItem() {
		// One-based for display: index 2 of 4 photos shows "3/4".
		int currentItem = viewpager.getCurrentItem() + 1;
		int count = hasPhoto.size();
		tv_title_info.setText(currentItem + "/" + count);
	}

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
			// Each page object is the view itself (isViewFromObject compares identity), so
			// removing it from the container is all the teardown needed.
			View view = (View) object;
			if (view != null) {
				container.removeView(view);
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes notifyDataSetChanged rebuild all pages rather
			// than reuse them.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new PhotoView is made for each page; nothing is recycled between positions.
			PhotoView view = new PhotoView(ct);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			String path = hasPhoto.get(position).path_file;
			if (path.startsWith("/")) {
				path = "file://" + path;
			}
			BitmapUtils finalIMBitmap = FinalBitmapUtil.getInstance()
					.getFinalIMBitmap();
			finalIMBitmap.display(view, path,
					new DefaultBitmapLoadCallBack<PhotoView>() {

						@Override
						public void onLoadCompleted(PhotoView container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							// The bitmap is scaled before super.onLoadCompleted puts it in the
							// view.
							bitmap = matchWindowWidth(bitmap);
							super.onLoadCompleted(container, uri, bitmap,
									config, from);
						}

						@Override
						public void onLoadFailed(PhotoView container,
								String uri, Drawable drawable) {
							super.onLoadFailed(container, uri, drawable);
						}

					});
			view.setLayoutParams(params);
			view.setId(position);
			view.enableRotate();
			view.enable();
			final String finalPath = path;
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return mClickListener.onLongClickListener(finalPath);
				}
			});
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mClickListener.onClickListener(finalPath);
				}
			});

			// Inserted at index 0; the pager identifies pages through the returned object, not
			// their child order.
			container.addView(view, 0);
			return view;
		}

	}

	/**
	 * 图片单击事件接口
	 * 
	 */
	public interface OnPhotoClickListener {
		/**
		 * Its return value becomes the long-click result; true marks the event as handled.
		 */
		public boolean onLongClickListener(String path);

		public void onClickListener(String path);
	}

	@Override
	protected void loadInitData() {
	}

	@NonNull
	private Bitmap matchWindowWidth(Bitmap bitmap) {
		// Null passes through unchanged, so a failed decode skips scaling.
		if (bitmap == null) {
			return null;
		} else {
			LogHelper.d("bitmap", "getHeight--->" + bitmap.getHeight());
			LogHelper.d("bitmap", "getWidth--->" + bitmap.getWidth());
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int newWidth = MyViewTool.getWindow().width;
			// 设置想要的大小
			// 计算缩放比例
			float scaleWidth = ((float) newWidth) / width;
			// Both factors use the width ratio, so the aspect ratio is kept: 540x960 on a
			// 1080-wide window scales by 2.0 to 1080x1920.
			float scaleHeight = ((float) newWidth) / width;
			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			// 得到新的图片
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
			LogHelper.d("bitmap", "newbmgetHeight--->" + bitmap.getHeight());
			LogHelper.d("bitmap", "newbmgetWidth--->" + bitmap.getWidth());
			return bitmap;
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The layout must hold viewpager, tv_title_info and iv_right so the @ViewInject fields are
		// bound.
		setContentView(R.layout.activity_pic_preview_normal);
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

}
