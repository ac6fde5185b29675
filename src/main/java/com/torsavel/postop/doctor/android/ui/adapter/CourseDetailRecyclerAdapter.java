/*
 * Shows one mixed list of objects in a RecyclerView as three kinds of row: a course header,
 * collapsible period rows and training-action rows. getItemViewType picks the row kind from each
 * element's runtime class. onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * casts the same element back to fill the views. Taps on period rows go to the
 * SectionStateChangeListener given at construction, which decides how the list changes. Taps on
 * action rows go to the OnItemClickListener, which has to be set through setOnItemClickListener
 * before any action row is tapped. Header and action images load through a single BitmapUtils
 * built in the constructor.
 */
package com.torsavel.postop.doctor.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.domain.course.CourseDomain;
import com.torsavel.postop.doctor.android.domain.course.CoursePeriodDomain;
import com.torsavel.postop.doctor.android.domain.course.TrainingActionDomain;
import com.torsavel.postop.doctor.android.ui.adapter.recycleradapter.SectionStateChangeListener;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;

import java.util.List;

public class CourseDetailRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final Context context;
	/**
	 * The caller's list is kept by reference, not copied. It may mix CourseDomain,
	 * CoursePeriodDomain and TrainingActionDomain elements in any order.
	 */
	private List<Object> mActionList;
	private OnItemClickListener mItemClickListener;
	private SectionStateChangeListener mSectionStateChangeListener;//定义回调接口对象
	/**
	 * Built once per adapter with the xUtils cache path and a default placeholder image. Header
	 * and action rows both load through it.
	 */
	private final BitmapUtils finalBitmap;


	/**
	 * Codes returned by getItemViewType and switched on in onCreateViewHolder.
	 */
	public static final int TYPE_MAIN = 0;
	public static final int TYPE_COURSE_HEADER = 1;
	public static final int TYPE_COURSE_SECTION = 2;

	public CourseDetailRecyclerAdapter(Context context, List<Object> mList,SectionStateChangeListener sectionStateChangeListener) {
		this.context=context;
		mActionList=mList;
		mSectionStateChangeListener = sectionStateChangeListener;
		finalBitmap= BitmapHelp.getBitmapUtils(context, PathUtil.XUTILS_CACHE, R.drawable.iv_defalut_image);
	}

	@Override
	public int getItemViewType(int position){
		// CoursePeriodDomain is checked first, then CourseDomain. Any other element maps to
		// TYPE_MAIN and is later cast to TrainingActionDomain, so the list must hold only these
		// three types.
		return mActionList.get(position) instanceof CoursePeriodDomain ? TYPE_COURSE_SECTION : mActionList.get(position) instanceof CourseDomain ? TYPE_COURSE_HEADER : TYPE_MAIN;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Stays null only for a viewType outside the three constants, which getItemViewType does
		// not return.
		RecyclerView.ViewHolder holder=null;
		View view;
		switch (viewType){
			case TYPE_COURSE_HEADER:
				view=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_detail_header, parent,false);
				holder = new CourseHeaderViewHolder(view);
				break;
			case 	TYPE_COURSE_SECTION:
				view=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_detail_section, parent,false);
				holder=new CourseSectionViewHolder(view);
				break;
			case TYPE_MAIN:
				view=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_detail_main, parent,false);
				final CourseDetailViewHolder courseDetailViewHolder = new CourseDetailViewHolder(view);
				// Attached once when the holder is created rather than on each bind. It therefore
				// reads getAdapterPosition at click time, which gives the holder's current
				// position after recycling or list changes.
				courseDetailViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mItemClickListener.onItemClick(v, courseDetailViewHolder, courseDetailViewHolder.getAdapterPosition());
					}
				});
				holder=courseDetailViewHolder;
				break;
		}
		return holder;

	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof  CourseHeaderViewHolder){
			CourseHeaderViewHolder courseHeaderViewHolder = (CourseHeaderViewHolder) holder;
			// The cast relies on getItemViewType having chosen the header type for this same
			// element.
			final CourseDomain course = (CourseDomain) mActionList.get(position);
			courseHeaderViewHolder.tv_course_name.setText(course.courseName);
			courseHeaderViewHolder.tv_descripe.setText(course.description);
			courseHeaderViewHolder.tv_fitwho.setText(course.targetUser);

			// Appends the unit and shrinks it to 0.6 of the text size while the digits stay full
			// size. For example, actionCount 12 gives "12个", and the span covers index 2 to 3.
			String count = course.actionCount+"个";
			SpannableString countSpannableString = new SpannableString(count);
			int countIndex = count.indexOf("个");
			RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.6f);
			countSpannableString.setSpan(relativeSizeSpan,countIndex,countIndex+1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			courseHeaderViewHolder.tv_action_num.setText(countSpannableString);

			// totalTime must be non-null. For each of the four unit characters that is present,
			// only its first occurrence is shrunk to 0.6 size. For example, "1时30分" shrinks index
			// 1 (时) and index 4 (分).
			String time = course.totalTime;
			SpannableString timeSpannableString = new SpannableString(time);
			if (time.contains("天")){
				int index = time.indexOf("天");
				RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
				timeSpannableString.setSpan(sizeSpan,index,index+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			if (time.contains("分")){
				int index = time.indexOf("分");
				RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
				timeSpannableString.setSpan(sizeSpan,index,index+1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			if (time.contains("秒")){
				int index = time.indexOf("秒");
				RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
				timeSpannableString.setSpan(sizeSpan,index,index+1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			if (time.contains("时")){
				int index = time.indexOf("时");
				RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
				timeSpannableString.setSpan(sizeSpan,index,index+1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			courseHeaderViewHolder.tv_time.setText(timeSpannableString);
			// Loads the header image URL into the header container view.
			finalBitmap.display(courseHeaderViewHolder.rl_course_header,course.detailUrl);
		}else if (holder instanceof CourseSectionViewHolder){
			final CourseSectionViewHolder courseSectionViewHolder = (CourseSectionViewHolder) holder;
			final CoursePeriodDomain section = (CoursePeriodDomain) mActionList.get(position);
			// When the rotate flag is set, the arrow is animated: an open section goes from 0 to
			// 180 and a closed one from 180 to 0. Otherwise the angle is set directly, 180 for
			// open and 0 for closed, so recycled rows show the right angle without animating.
			if (section.isRotate()){
				if (section.isOpen()){
					section.setRotateReverse(section.isRotate());
					courseSectionViewHolder.iv_period_right_button.setRotation(0);
					courseSectionViewHolder.iv_period_right_button.getRotation();
					rotateImage(R.anim.rotate_course_l_to_r_180,courseSectionViewHolder,180);
				}else{
					section.setRotateReverse(section.isRotate());
					courseSectionViewHolder.iv_period_right_button.setRotation(180);
					courseSectionViewHolder.iv_period_right_button.getRotation();
					rotateImage(R.anim.rotate_course_l_to_r_180,courseSectionViewHolder,0);
				}
			}else {
				if (section.isOpen()){
					courseSectionViewHolder.iv_period_right_button.setRotation(180);
				}else{
					courseSectionViewHolder.iv_period_right_button.setRotation(0);
				}
			}
			courseSectionViewHolder.tv_period_title.setText(section.periodName);
			courseSectionViewHolder.tv_period_duration.setText(section.periodTime);

			// A new listener is set on every bind so it captures this row's section. The open
			// state is read at click time, but position is the value from bind time.
			courseSectionViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSectionStateChangeListener.onSectionStateChanged(section,section.isOpen(),position);
				}
			});
		}else if (holder instanceof CourseDetailViewHolder){
				// The cast relies on getItemViewType having mapped this element to TYPE_MAIN.
				TrainingActionDomain train = (TrainingActionDomain) mActionList.get(position);
				CourseDetailViewHolder courseDetailViewHolder=(CourseDetailViewHolder)holder;
				// For example, restTime 30 gives "休息30秒". The label is set visible again
				// explicitly because a recycled holder may have been set GONE.
				if (train.isShowRestTime){
					courseDetailViewHolder.tv_rest_time.setVisibility(View.VISIBLE);
					courseDetailViewHolder.tv_rest_time.setText("休息"+train.restTime+"秒");
				}else{
					courseDetailViewHolder.tv_rest_time.setVisibility(View.GONE);
				}
				courseDetailViewHolder.tv_second.setText(train.keepTypeDesc);
				courseDetailViewHolder.tv_content_title.setText(train.actionName);
				courseDetailViewHolder.tv_instruments.setText(train.instrument);
				courseDetailViewHolder.tv_status_inf.setText(train.actionType);
				courseDetailViewHolder.tv_times.setText(train.actionGageSummary);
				finalBitmap.display(courseDetailViewHolder.iv_icon,train.imageUrl);
		}
	}

	/**
	 * Plays the animation resource on the arrow. When it ends, the animation is cleared and the
	 * view's rotation property is set to endDegrees, so the arrow keeps the final angle. Only
	 * 0 and 180 are handled; any other value skips that final setRotation.
	 */
	private void rotateImage(final int id,final CourseSectionViewHolder holder,final float endDegrees) {
		// Loaded fresh on each call, so every animated bind gets its own Animation and listener.
		final Animation anim = AnimationUtils.loadAnimation(context,id);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (endDegrees == 180) {
					holder.iv_period_right_button.clearAnimation();
					holder.iv_period_right_button.invalidate();
					holder.iv_period_right_button.setRotation(180);
				} else if (endDegrees == 0) {
					holder.iv_period_right_button.clearAnimation();
					holder.iv_period_right_button.invalidate();
					holder.iv_period_right_button.setRotation(0);
				}

			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		holder.iv_period_right_button.setAnimation(anim);
		holder.iv_period_right_button.startAnimation(anim);// 开始动画
	}

	@Override
	public int getItemCount() {
		// The list must be non-null.
		return mActionList.size();
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener){
		this.mItemClickListener=itemClickListener;
	}

	// 定义监听回调接口
	public interface OnItemClickListener {
		/**
		 * Called by the click listener that onCreateViewHolder sets on each action row, with the
		 * holder's current adapter position.
		 */
		void onItemClick(View v, RecyclerView.ViewHolder holder, int position);
		boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position);
	}

	/**
	 * Holder for action rows. It keeps its root view so onCreateViewHolder can attach the row
	 * click listener.
	 */
	class CourseDetailViewHolder extends RecyclerView.ViewHolder{
		private View mConvertView;
		public TextView tv_content_title;
		public ImageView iv_icon;
		private RelativeLayout ll_item_list;
		public TextView tv_second;
		public TextView tv_status_inf;
		public TextView tv_instruments;
		public TextView tv_times;
		public TextView tv_rest_time;

		public CourseDetailViewHolder(View itemView) {
			super(itemView);
			this.mConvertView=itemView;
			tv_content_title = (TextView) itemView.findViewById(R.id.tv_content_title);
			ll_item_list = (RelativeLayout) itemView.findViewById(R.id.ll_item_list);
			tv_second = (TextView) itemView.findViewById(R.id.tv_second);
			tv_status_inf = (TextView) itemView.findViewById(R.id.tv_status_inf);
			tv_instruments = (TextView) itemView.findViewById(R.id.tv_instruments);
			tv_times = (TextView) itemView.findViewById(R.id.tv_times);
			iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
			tv_rest_time = (TextView) itemView.findViewById(R.id.tv_rest_time);
		}
		public View getConvertView(){
			return mConvertView;
		}
	}

	/**
	 * Holder for period rows. Its root view gets a new click listener on each bind.
	 */
	class CourseSectionViewHolder extends RecyclerView.ViewHolder{
		private View mConvertView;
		public TextView tv_period_title;
		public TextView tv_period_duration;
		public ImageView iv_period_right_button;
		public CourseSectionViewHolder(View itemView) {
			super(itemView);
			this.mConvertView=itemView;
			tv_period_title= (TextView) itemView.findViewById(R.id.tv_period_title);
			tv_period_duration= (TextView) itemView.findViewById(R.id.tv_period_duration);
			iv_period_right_button = (ImageView) itemView.findViewById(R.id.iv_period_right_button);
		}
		public View getConvertView(){
			return mConvertView;
		}
	}

	public class CourseHeaderViewHolder extends RecyclerView.ViewHolder {
		public View rl_course_header;
		public TextView tv_time;
		public TextView tv_action_num;
		public TextView tv_descripe;
		public TextView tv_fitwho;
		public TextView tv_course_name;
		public View bg_view;

		public CourseHeaderViewHolder(View itemView) {
			super(itemView);
			rl_course_header =  itemView.findViewById(R.id.rl_course_header);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);
			tv_action_num = (TextView) itemView.findViewById(R.id.tv_action_num);
			tv_descripe = (TextView) itemView.findViewById(R.id.tv_descripe);
			tv_fitwho = (TextView) itemView.findViewById(R.id.tv_fitwho);
			tv_course_name = (TextView) itemView.findViewById(R.id.tv_course_name);
			bg_view = itemView.findViewById(R.id.bg_view);
			// Both views are given the window width and two thirds of it as height. Division
			// happens before multiplication, so width 1080 gives 360*2 = 720, and width 1000 gives
			// 333*2 = 666.
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(MyViewTool.getWindow().width, MyViewTool.getWindow().width / 3 * 2);
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(MyViewTool.getWindow().width,MyViewTool.getWindow().width/3*2);
			rl_course_header.setLayoutParams(linearParams);
			bg_view.setLayoutParams(relativeParams);
		}
		/**
		 * Returns RecyclerView's itemView, which is the root passed to the constructor.
		 */
		public View getConvertView(){
			return itemView;
		}
	}

	}
