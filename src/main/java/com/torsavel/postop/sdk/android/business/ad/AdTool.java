/*
 * Builds a self-advancing image carousel inside a given container. initAdView inflates ad_view,
 * adds one dot per image, and backs the ViewPager with an adapter that makes one ImageView per
 * image, loaded through ImageLoader. A page-change listener selects the matching dot and updates
 * the optional caption. While the view is attached, the shared main-thread handler runs next every
 * INTERVAL ms to advance and wrap the pager. Taps pass the image's action to the callback.
 */
package com.torsavel.postop.sdk.android.business.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsavel.postop.sdk.android.R;
import com.torsavel.postop.sdk.android.business.photo.CheckImageLoaderConfiguration;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.ImageDomain;

import java.util.List;

/**
 * 类名称：AdTool
 * 类描述：轮播广告 (layout ad_view): the images page by themselves every few seconds, a row of dots
 * marks the current one, and a tap hands the image's action to the callback.
 */
public class AdTool {
	/**
	 * Receives the tapped image's ActionDomain, called from that image's click listener on the UI
	 * thread.
	 */
	public interface AdOnClickCallBack {
		void setOnAdClickListener(ActionDomain action);
	}

	/**
	 * Delay in ms between automatic page turns, and before the first turn after the view attaches.
	 */
	private static final long INTERVAL = 4000;
	private final Context context;
	private final List<ImageDomain> images;
	private final AdOnClickCallBack callBack;
	/**
	 * Bound to the main looper so next runs on the UI thread, where the ViewPager may be changed.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set by initAdView and read by next, so the runnable must not run before initAdView.
	 */
	private ViewPager viewPager;

	public AdTool(Context context, List<ImageDomain> images, AdOnClickCallBack callBack) {
		this.context = context;
		this.images = images;
		this.callBack = callBack;
	}

	/**
	 * Fills container with the slides. textView, when given, shows the current image's text;
	 * pointRes is the dot drawable (its selected state marks the current image).
	 */
	public void initAdView(ViewGroup container, final TextView textView, int pointRes) {
		// ImageLoader must be initialized before the adapter calls displayImage.
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(context);
		View adView = LayoutInflater.from(context).inflate(R.layout.ad_view, container, false);
		viewPager = (ViewPager) adView.findViewById(R.id.ad_viewpager);
		final LinearLayout pointGroup = (LinearLayout) adView.findViewById(R.id.point_group);
		// 4 dp in pixels: at density 2.0 each dot gets 8 px on both sides.
		int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
		// Dots are added in image order, so dot i matches page i in onPageSelected.
		for (int i = 0; i < images.size(); i++) {
			ImageView point = new ImageView(context);
			point.setImageResource(pointRes);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, 0, margin, 0);
			pointGroup.addView(point, params);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup parent, int position) {
				final ImageDomain image = images.get(position);
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Loads image.src asynchronously into the new view.
				ImageLoader.getInstance().displayImage(image.src, imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With a null callBack, taps do nothing.
						if (callBack != null) {
							callBack.setOnAdClickListener(image.action);
						}
					}
				});
				parent.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup parent, int position, Object object) {
				// The view must be removed here because instantiateItem added it to the parent
				// itself.
				parent.removeView((View) object);
			}
		});
		ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < pointGroup.getChildCount(); i++) {
					pointGroup.getChildAt(i).setSelected(i == position);
				}
				// The bound check keeps a stale position from indexing past the list.
				if (textView != null && position < images.size()) {
					textView.setText(images.get(position).text);
				}
			}
		};
		viewPager.addOnPageChangeListener(listener);
		// Calling the listener by hand selects the first dot and caption, because the pager does
		// not report its initial page. With an empty list no dot exists and the caption is left
		// unchanged.
		listener.onPageSelected(0);
		// Pages turn only while the slides are on screen.
		adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// The first turn comes INTERVAL ms after attaching, and each run reposts itself.
				handler.postDelayed(next, INTERVAL);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Removing the callbacks ends the chain, so a detached pager is no longer
				// advanced.
				handler.removeCallbacks(next);
			}
		});
		container.addView(adView);
	}

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (images.size() > 1) {
				// The modulo wraps to the first page: with three images, page 2 goes to (2+1)%3 =
				// 0.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size());
			}
			// The runnable reposts unconditionally, so the loop keeps running until detach even
			// with zero or one image.
			handler.postDelayed(this, INTERVAL);
		}
	};
}
