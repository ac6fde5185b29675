/*
 * Shows a paged list of courses whose first request comes from the ActionDomain passed in the
 * fragment arguments. Each request goes through Http2Service.doNewHttp with a request code: 100
 * for the first load, 101 for a refresh and 102 for the next page. handleHttpResult reads that
 * code to decide whether to replace courseList or append to it, then updates the adapter. The
 * adapter reads the fragment's courseList directly. The isLoadingHttp flag allows one request at a
 * time and is cleared at the end of every result.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.course.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.course.CourseListDomain;
import com.torsavel.postop.doctor.android.domain.http.service.course.HttpResultCourseListDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BaseListFragment;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.ArrayList;
import java.util.List;

public class CourseListFragment extends BaseListFragment {
	private CourseAdapter adapter;
	/**
	 * Next-page action taken from each response; null means the last response offered no further
	 * page.
	 */
	private ActionDomain nextAction;
	private List<CourseListDomain> courseList;
	private HttpResultCourseListDomain resultCourseListDomain;
	/**
	 * Set before each request and cleared only in handleHttpResult, so a load asked for while
	 * another is pending is dropped, not queued.
	 */
	protected boolean isLoadingHttp = false;

	@Override
	protected void loadInitData() {
		// No request can be built without baseAction, so a toast is shown and the progress
		// indicator is hidden.
		if (baseAction == null) {
			showTost("服务器异常,请稍后重试");
			setLoadProgerss(false);
		} else if (!isLoadingHttp) {
			isLoadingHttp = true;
			// Code 100 tells handleHttpResult to replace the list and to hide progress on a
			// transport error.
			Http2Service.doNewHttp(HttpResultCourseListDomain.class, baseAction, null, this, 100);
		}
	}

	@Override
	protected void loadMoreData() {
		// Paging stops once a response has given no nextAction.
		if (nextAction == null) {
			hasMoreData(false);
		} else if (!isLoadingHttp) {
			isLoadingHttp = true;
			// Code 102 makes the result append to courseList instead of replacing it.
			Http2Service.doNewHttp(HttpResultCourseListDomain.class, nextAction, null, this, 102);
		}

	}

	@Override
	protected void loadNewData() {
		if (baseAction == null) {
			showTost("服务器异常,请稍后重试");
			setLoadProgerss(false);
		} else if (!isLoadingHttp) {
			isLoadingHttp = true;
			// Code 101 replaces the list like 100, but on a transport error only the pull-refresh
			// state is completed.
			Http2Service.doNewHttp(HttpResultCourseListDomain.class, baseAction, null, this, 101);
		}
	}

	@Override
	protected boolean intentData() {
		isFirstAppear = true;
		// getArguments must be non-null and hold the action under CommUtil.EXTRA_ACTIONDOMAIN;
		// isFirstAppear makes the first onFragmentVisible start the initial load.
		baseAction = (ActionDomain) getArguments().getSerializable(CommUtil.EXTRA_ACTIONDOMAIN);
		return true;
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.activity_base_list_fragment, null);
		return viewRoot;
	}

	@Override
	protected void initUI() {
		super.initUI();
		// Runs after super.initUI so baseAction is set before any load can start.
		intentData();
	}

	@Override
	protected void setUI() {

		setAdapter();
		setProgerssDismiss();

	}

	private void setAdapter() {
		// A response without a list leaves courseList null, so it is replaced by an empty list for
		// the empty message and the adapter count.
		if (courseList == null)
			courseList = new ArrayList<CourseListDomain>();

		if (courseList.size() == 0) {
			showEmptyMessage("暂无课程");
		} else {
			hideEmptyMessage();
		}

		if (adapter == null) {
			// showCourseTag is evaluated only here, once per adapter, and later responses reuse
			// that choice.
			adapter = new CourseAdapter(getActivity(),showCourseTag());
			actualListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		actualListView.setDividerHeight(0);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions past the end of the current list are ignored.
				if (null != courseList && position < courseList.size()) {
					CourseListDomain domain = courseList.get(position);
					RelUtil.goActivityByAction(getActivity(), domain.courseDetialAction);
				}
			}
		});
	}
	/**
	 * True only when the href query has a "type" key with no value; e.g. "a?type=&b=2" splits into
	 * "type=" and "b=2", and "type=".split("=") yields just ["type"], so the length-1 branch
	 * returns true, while "a?type=02" returns false. An href with more than one "?" also gives
	 * false.
	 */
	private boolean showCourseTag(){
		boolean result = false;
		if(baseAction != null && !TextUtils.isEmpty(baseAction.href)){
			if(baseAction.href.contains("?")){
				String[] split = baseAction.href.split("\\?");
				if(split.length == 2){
					String str = split[1];
					String[] str_params = str.split("&+");
					if(str_params != null && str_params.length > 0){
						for(String s : str_params){
							String[] keyValue = s.split("=");
							if(keyValue != null && keyValue.length >= 2){
								if("type".equals(keyValue[0]) && TextUtils.isEmpty(keyValue[1])){
									return true;
								}
							}else if(keyValue != null && keyValue.length == 1){
								if("type".equals(keyValue[0])){
									return true;
								}
							}
						}
					}
				}
			}
		}
		return result;
	}
	@Override
	public void onFragmentVisible(boolean isUpdate) {
		// A pending refresh takes priority; otherwise the first load runs on the first appearance
		// or while no page has loaded successfully.
		if (needRefresh) {
			loadNewData();
			needRefresh = false;
		} else {
			if (isFirstAppear || resultCourseListDomain == null) {
				isFirstAppear = false;
				// Progress is shown first; loadInitData hides it again if baseAction is missing.
				setLoadProgerss(true);
				loadInitData();
			}
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Pull-down and pull-up states are completed for every result, success or not.
		onPullDownUpRefreshComplete();
		if (errCode == 0) {
			switch (what) {
			case 100:
			case 101:
				BaseDomain<HttpResultCourseListDomain> resultDomain = (BaseDomain<HttpResultCourseListDomain>) data;
				// apiStatus 0 with data is success; list and nextAction are replaced wholesale and
				// setUI rebinds.
				if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
					resultCourseListDomain = resultDomain.data;
					nextAction = resultCourseListDomain.nextAction;
					courseList = resultCourseListDomain.courseList;
					setUI();
				} else {
					setLoadProgerss(false);
				}
				break;
			case 102:
				BaseDomain<HttpResultCourseListDomain> moreDomain = (BaseDomain<HttpResultCourseListDomain>) data;
				if (moreDomain.apiStatus == 0 && moreDomain.data != null) {
					resultCourseListDomain = moreDomain.data;
					// courseList is non-null here, because reaching page 102 needs a prior
					// successful first page that passed through setAdapter. An empty page ends
					// paging but leaves nextAction unchanged.
					if (resultCourseListDomain.courseList != null && resultCourseListDomain.courseList.size() > 0) {
						courseList.addAll(resultCourseListDomain.courseList);
						adapter.notifyDataSetChanged();
						nextAction = resultCourseListDomain.nextAction;
					} else {
						hasMoreData(false);
					}
				} else {
					loadMoreError(true);
					showTostError(moreDomain.info);
				}
				break;
			}

		} else {
			// On a transport error, only codes 100 and 102 reset their own UI state before the
			// error is reported.
			if (100 == what) {
				setLoadProgerss(false);
			} else if (102 == what) {
				loadMoreError(true);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		// Cleared on every path so the next load can proceed.
		isLoadingHttp = false;
	}

	/**
	 * Reads the enclosing fragment's courseList, so changes there show after notifyDataSetChanged.
	 */
	protected class CourseAdapter extends BaseAdapter {
		private Context context;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;
		private int defImage;
		private boolean showTag;

		public CourseAdapter(Context ct, boolean showTag) {
			this.context = ct;
			this.showTag = showTag;
			defImage = R.drawable.iv_defalut_image;
			// The default image covers loading, empty and failed URLs, and images are cached on
			// disk but not in memory.
			options = new DisplayImageOptions.Builder().showImageOnLoading(defImage).showImageForEmptyUri(defImage)
					.showImageOnFail(defImage).cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
					.delayBeforeLoading(0).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.ALPHA_8).build();
		}

		@Override
		public int getCount() {
			return courseList != null ? courseList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return courseList != null && courseList.size() > position ? courseList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			CourseListDomain domain = courseList.get(position);
			// A recycled view without a holder tag is inflated fresh, and ViewUtils.inject fills
			// the holder fields from their @ViewInject ids.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ct, R.layout.item_course_layout, null);
				ViewUtils.inject(holder, convertView); // 注入view和事件
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 封面
			if (domain.coverImageUrl != null && !TextUtils.isEmpty(domain.coverImageUrl.src)) {
				ImageLoader.getInstance().displayImage(domain.coverImageUrl.src, holder.iv_course_img, options);
			} else {
				// Cancelling stops a pending load for a recycled row from overwriting the default
				// image.
				ImageLoader.getInstance().cancelDisplayTask(holder.iv_course_img);
				holder.iv_course_img.setImageResource(defImage);
			}
			// Text is cleared first because recycled rows keep the previous course's values.
			holder.tv_course_title.setText("");
			if (!TextUtils.isEmpty(domain.name)) {
				holder.tv_course_title.setText(domain.name);
			}
			holder.tv_course_subtitle.setText("");
			if (!TextUtils.isEmpty(domain.description)) {
				holder.tv_course_subtitle.setText(domain.description);
			}

			holder.tv_course_benifit.setText("");
			if (!TextUtils.isEmpty(domain.targetUser)) {
				holder.tv_course_benifit.setText(domain.targetUser);
			}
			int tagResourse = getCourseTagImg(domain.courseType);
			// Old tag drawables are removed for the same recycling reason before a new one may be
			// set.
			holder.tv_course_title.setCompoundDrawables(null, null, null, null);
			// A tag icon appears only when tags are enabled and the type maps to a drawable; e.g.
			// courseType "02" gives ic_sport.
			if (showTag && tagResourse != 0) {
				Drawable drawable = getActivity().getResources().getDrawable(tagResourse);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.tv_course_title.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			}
			return convertView;
		}

		/**
		 * Maps "01", "02" and "03" to icons; null or any other type gives 0, meaning no tag.
		 */
		private int getCourseTagImg(String type) {
			int tagImg = 0;
			if (type == null) {
				return tagImg;
			}
			switch (type) {
			case "02":
				tagImg = R.drawable.ic_sport;
				break;
			case "03":
				tagImg = R.drawable.ic_xinli;
				break;
			case "01":
				tagImg = R.drawable.ic_yingyang;
				break;
			}
			return tagImg;
		}

		private class ViewHolder {
			@ViewInject(R.id.tv_course_subtitle)
			TextView tv_course_subtitle;
			@ViewInject(R.id.iv_course_img)
			ImageView iv_course_img;
			@ViewInject(R.id.tv_course_title)
			TextView tv_course_title;

			@ViewInject(R.id.tv_course_benifit)
			TextView tv_course_benifit;

		}
	}

}
