/*
 * Drives a drag-and-drop RecyclerView for editing a course. The list holds an optional top header
 * with the course name, description and target-user fields, then a middle header with a summary of
 * the chosen actions and the rest time, then one row per training action of the course's first
 * period. Header edits and row edits write straight into the shared CourseDomain and that period's
 * action list, so callers read results from the course object rather than from the adapter. Row
 * positions map to list indexes by subtracting hasTopHeader() and one more for the middle header.
 * Drag and delete gestures go to the OnStartDragSwipeListener, while onItemMove and onItemDismiss
 * reorder or remove actions and raise the change flag.
 */
package com.torsavel.postop.doctor.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.TimerTool;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.domain.course.CourseDomain;
import com.torsavel.postop.doctor.android.domain.course.RehealthyTrainingClassDomain;
import com.torsavel.postop.doctor.android.domain.course.TrainingActionDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.course.ActionDetailActivity;
import com.torsavel.postop.doctor.android.ui.dialog.WheelDoubleLineNoLinkedDialog;
import com.torsavel.postop.doctor.android.ui.widgets.DragView.helper.ItemTouchHelperAdater;
import com.torsavel.postop.doctor.android.ui.widgets.DragView.helper.OnDragVHListener;
import com.torsavel.postop.doctor.android.ui.widgets.DragView.helper.OnStartDragSwipeListener;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;
import java.util.List;

public class CourseAssembleRecyclerDragAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> implements
		ItemTouchHelperAdater {


	/**
	 * Holds the most recent count-picker dialog; a new one replaces it on each tap of a row's
	 * count area.
	 */
	private WheelDoubleLineNoLinkedDialog wheelDialog;
	/**
	 * Set true by moves, removals and count picks whose values differ from the old ones; callers
	 * read and reset it through getIsChanged and setIsChanged.
	 */
	private boolean isChanged = false;
	/**
	 * Receives a row's holder when its drag handle is pressed or its delete icon is tapped.
	 */
	private final OnStartDragSwipeListener mItemDragSwipeListener;

	/**
	 * An index into this list is the adapter position minus hasTopHeader() minus one; with a top
	 * header, position 2 is index 0, and without one, position 1 is index 0.
	 */
	private List<TrainingActionDomain> mTrainingActionDomainList;

	private final Context context;
	private final BitmapUtils finalBitmap;
	private final CourseDomain mCourseDomain;
	private OnItemClickListener mItemClickListener;
	/**
	 * View types; the top header appears only when the course has an id, while the middle header
	 * is always present.
	 */
	public static final int TYPE_MAIN = 0; // 普通item
	public static final int TYPE_TOP_HEADER = 1; // 第一个header
	public static final int TYPE_MIDDLE_HEADER = 2; // 中间header

	public CourseAssembleRecyclerDragAdapter(Context context,
			CourseDomain CourseDomain,
			OnStartDragSwipeListener itemDragSwipeListener) {
		this.context = context;
		this.mCourseDomain = CourseDomain;
		if (mCourseDomain.periods.size() > 0) {
			if (mCourseDomain.periods.get(0).actions == null) {
				mCourseDomain.periods.get(0).actions = new ArrayList<TrainingActionDomain>();
			}
		}
		// The adapter holds the first period's own action list, not a copy (an empty list when
		// there is no period). Moves, removals and
		// count edits here change the course data directly. A missing list is replaced with an
		// empty ArrayList first, so later code can rely on a non-null list.
		this.mTrainingActionDomainList = mCourseDomain.periods.size() > 0
				? mCourseDomain.periods.get(0).actions
				: new ArrayList<TrainingActionDomain>();
		this.mItemDragSwipeListener = itemDragSwipeListener;
		// Loader used by every action row to show its image, built from the cache path and a
		// default drawable.
		finalBitmap = BitmapHelp.getBitmapUtils(
				context,
				PathUtil.XUTILS_CACHE,
				R.drawable.iv_defalut_image);
	}

	/**
	 * Re-points the adapter at the first period's current action list, for use after the course's
	 * periods have been replaced. It does nothing when there are no periods and does not notify
	 * the RecyclerView, so the caller must refresh it.
	 */
	public void updateList() {
		if (mCourseDomain.periods != null && mCourseDomain.periods.size() > 0) {
			mTrainingActionDomainList = mCourseDomain.periods.get(0).actions;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is the top header only when one exists. The middle header sits at position
		// hasTopHeader(), which is 1 with a top header and 0 without, and every later position is
		// an action row.
		int type;
		if (position == 0
				&& hasTopHeader() == 1) {
			type = TYPE_TOP_HEADER;
		} else if (position == hasTopHeader()) {
			type = TYPE_MIDDLE_HEADER;
		} else {
			type = TYPE_MAIN;
		}
		return type;
	}

	/**
	 * Returns 1 or 0 rather than a boolean because callers use it directly as a position offset; a
	 * course with a non-null courseId gets the top header.
	 */
	public int hasTopHeader() {
		return mCourseDomain.courseId!=null? 1 : 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// Header and row listeners are attached here, once per holder, so rebinding a recycled
		// holder does not stack extra listeners.
		RecyclerView.ViewHolder viewholder = null;
		switch (viewType) {
		case TYPE_TOP_HEADER:
			View topheaderview = LayoutInflater.from(
					parent.getContext()).inflate(
					R.layout.item_course_top_header, parent,
					false);
			TopHeaderHolder topHeaderHolder = new TopHeaderHolder(
					topheaderview);
			viewholder = topHeaderHolder;
			setTopHeaderEvent(topHeaderHolder);
			break;
		case TYPE_MIDDLE_HEADER:
			View middleHeaderview = LayoutInflater.from(
					parent.getContext()).inflate(
					R.layout.item_course_middle_header, parent,
					false);
			final MiddleHeaderHolder middleHeaderHolder = new MiddleHeaderHolder(middleHeaderview);
			// On losing focus, the rest time is clamped to 5..3600 seconds: "2" becomes "5",
			// "4000" becomes "3600", and empty or non-numeric text becomes "5". The finally block
			// then parses the field's final text into restTimePerAction.
			middleHeaderHolder.et_rest_time.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus){//失去焦点
						try {
							int num = Integer.parseInt(middleHeaderHolder.et_rest_time.getText()
									.toString());
							if(num<5){
								middleHeaderHolder.et_rest_time.setText("5");
							}else{
								if(num>3600){
									middleHeaderHolder.et_rest_time.setText("3600");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							middleHeaderHolder.et_rest_time.setText("5");
						}finally{
							mCourseDomain.restTimePerAction = Integer.parseInt(middleHeaderHolder.et_rest_time.getText()
									.toString());
						}
					}
				}
			});
			LogHelper.sys("middleHeaderHolder.et_rest_time--->" + middleHeaderHolder.et_rest_time.toString());
			viewholder = middleHeaderHolder;
			break;
		case TYPE_MAIN:
			View mainView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_course_assemble_main, parent,
							false);
			final MainHolder mainHolder = new MainHolder(mainView);
			setMainHolderListener(mainHolder);
			viewholder = mainHolder;
			break;
		}
		return viewholder;
	}

	/**
	 * Each watcher copies its field's text into the course on every edit. The setText calls in
	 * onBindViewHolder also fire these watchers, which write the same values back.
	 */
	private void setTopHeaderEvent(TopHeaderHolder topHeaderHolder) {
		topHeaderHolder.et_course_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				mCourseDomain.courseName = s.toString();

			}
		});
		topHeaderHolder.et_descripe.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				mCourseDomain.description = s.toString();
			}
		});
		topHeaderHolder.et_fitwho.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				mCourseDomain.targetUser = s.toString();
			}
		});
	}

	private void setMainHolderListener(final MainHolder mainHolder) {
		// Pressing the drag handle starts a drag through the listener; returning false leaves the
		// touch unconsumed.
		mainHolder.iv_drag.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				LogHelper.d("itemmove", "event---->");
				switch (MotionEventCompat.getActionMasked(ev)) {
				case MotionEvent.ACTION_DOWN:
					LogHelper.d("itemmove",
							"ACTION_DOWN---->" + ev.getRawY());
					mItemDragSwipeListener.onStartDrag(mainHolder);
					break;
				case MotionEvent.ACTION_MOVE:
					LogHelper.d("itemmove",
							"ACTION_MOVE---->" + ev.getRawY());
					break;
				}
				return false;
			}
		});
		// The delete icon does not remove the action itself; it hands the holder to the listener's
		// swipe start.
		mainHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mItemDragSwipeListener.onStartSwipe(mainHolder);
			}
		});
		// Opens the action detail screen with the whole action list wrapped in a
		// RehealthyTrainingClassDomain, plus the tapped action's index. indexOf matches by equals,
		// so the index is that of the first equal element.
		mainHolder.rl_assemble_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The holder's current adapter position is read at click time, not captured at
				// bind time, so the lookup still finds the right action after rows are moved or
				// removed.
				final TrainingActionDomain trainDomain = mTrainingActionDomainList
						.get(mainHolder.getAdapterPosition() - hasTopHeader()
								- 1);
				RehealthyTrainingClassDomain classDomain = new RehealthyTrainingClassDomain();
				classDomain.courseAction = (ArrayList<TrainingActionDomain>) mTrainingActionDomainList;
				Intent intent = new Intent(context, ActionDetailActivity.class);
				intent.putExtra("extra_current_class", classDomain);
				intent.putExtra("extra_current_position", classDomain.courseAction.indexOf(trainDomain));
				IntentTool.startActivity(CourseAssembleRecyclerDragAdapter.this.context, intent);
			}

		});
		// Opens a two-wheel picker for group count and repeats per group, preselected with the
		// entries the lookup maps hold for the action's current values.
		mainHolder.ll_total_num.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final TrainingActionDomain trainDomain = mTrainingActionDomainList
						.get(mainHolder.getAdapterPosition() - hasTopHeader()
								- 1);
				// The lookup maps are built lazily from the option collections and cached on the
				// action, where onBindViewHolder reuses them.
				if(trainDomain.linkedEachGroupKeepCollectionMap==null){
					trainDomain.linkedEachGroupKeepCollectionMap = trainDomain.toMap(trainDomain.eachGroupKeepCollection);
				}

				if(trainDomain.linkedGroupCountCollectionMap==null){
					// 设置组/节数
					trainDomain.linkedGroupCountCollectionMap = trainDomain.toMap(trainDomain.groupCountCollection);
				}
				wheelDialog = new WheelDoubleLineNoLinkedDialog(context,
						trainDomain.groupCountCollection,
						trainDomain.eachGroupKeepCollection,
						new WheelDoubleLineNoLinkedDialog.OnMySelectCompletedListener() {
					@Override
					public void selectComplete(
							TrainingActionDomain.KeyValueDomain first_object,
							TrainingActionDomain.KeyValueDomain second_object,
							int first, int second) {
						// The change flag is raised only when a value differs, so confirming the
						// same choice leaves it alone. The action stores the entries' values,
						// while the row shows their keys; for example, keys "3" and "10" give
						// "3x10".
						if(trainDomain.groupCount !=  first_object.value || trainDomain.repeatCountPerGroup != second_object.value){
							setIsChanged(true);
						}
						trainDomain.groupCount = first_object.value;
						trainDomain.repeatCountPerGroup = second_object.value;
						mainHolder.tv_total_num
						.setText(first_object.key + "x"
								+ second_object.key);
						// Position hasTopHeader() is the middle header, rebound so its action
						// count and total time reflect the new counts.
						notifyItemChanged(hasTopHeader()); // 代表更新了数据
					}
				} ,
				trainDomain.linkedGroupCountCollectionMap.get(trainDomain.groupCount),
				trainDomain.linkedEachGroupKeepCollectionMap.get(trainDomain.repeatCountPerGroup));
				wheelDialog.setDialogtitle(trainDomain.actionName);
			}
		});

	}

	private void decrease(EditText et_num, int position, int type) {
		Editable numString = et_num.getText();
		if (!TextUtils.isEmpty(numString)) {
			TrainingActionDomain train = mTrainingActionDomainList
					.get(position - hasTopHeader() - 1);
			try {
				int num = Integer.parseInt(numString.toString());
				if (type == 0) {
					if (num > train.groupCountMin) {
						num -= 1;
						et_num.setText("" + num);
						train.groupCount = num;
					}
				} else {
					if (num > train.repeatCountPerGroupMin) {
						num -= 1;
						et_num.setText("" + num);
						train.repeatCountPerGroup = num;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (type == 0) {
					et_num.setText("" + train.groupCountMin);
					train.groupCount = train.groupCountMin;
				} else {
					et_num.setText("" + train.repeatCountPerGroupMin);
					train.repeatCountPerGroup = train.repeatCountPerGroupMin;
				}
			}finally{
				notifyItemChanged(hasTopHeader()); // 代表更新了数据		
			}
		}
	}

	private void increase(EditText et_num, int position, int type) {
		Editable numString = et_num.getText();
		if (!TextUtils.isEmpty(numString)) {
			TrainingActionDomain train = mTrainingActionDomainList
					.get(position - hasTopHeader() - 1);
			try {
				int num = Integer.parseInt(numString.toString());
				if (type == 0) {
					if (num < train.groupCountMax) {
						num += 1;
						et_num.setText("" + num);
						train.groupCount = num;
					}
				} else {
					if (num < train.repeatCountPerGroupMax) {
						num += 1;
						et_num.setText("" + num);
						train.repeatCountPerGroup = num;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (type == 0) {
					et_num.setText("" + train.groupCountMax);
					train.groupCount = train.groupCountMax;
				} else {
					et_num.setText("" + train.repeatCountPerGroupMax);
					train.repeatCountPerGroup = train.repeatCountPerGroupMax;
				}
			}finally{
				notifyItemChanged(hasTopHeader()); // 代表更新了数据		
			}
		}
	}

	/**
	 * Shows either the total-time text or the hint, never both at once.
	 */
	private void setMiddleHint(MiddleHeaderHolder viewholder, boolean isShowHint) {
		viewholder.tv_total_time.setVisibility(!isShowHint ? View.VISIBLE
				: View.GONE);
		viewholder.tv_hint.setVisibility(!isShowHint ? View.GONE
				: View.VISIBLE);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder,
			int position) {
		if (holder instanceof TopHeaderHolder) {
			TopHeaderHolder viewholder = (TopHeaderHolder) holder;
			if (mCourseDomain != null) {
				viewholder.et_course_name.setText(mCourseDomain.courseName);
				viewholder.et_descripe.setText(mCourseDomain.description);
				viewholder.et_fitwho.setText(mCourseDomain.targetUser);
			}

		} else if (holder instanceof MiddleHeaderHolder) {
			MiddleHeaderHolder viewholder = (MiddleHeaderHolder) holder;
			// The total sums, for each action, repeats times per-repeat seconds times groups. The
			// per-repeat time is the video time, or 1 when keepType is 1; for example, videoTime
			// 10 with 3 repeats and 2 groups gives 60. TimerTool.getStandardMS then formats the
			// sum.
			if (mTrainingActionDomainList.size() > 0) {
				setMiddleHint(viewholder, false);
				int second = 0;
				for (TrainingActionDomain train : mTrainingActionDomainList) {
					long actionTime = train.videoTime;
					if(train.keepType==1){
						actionTime=1;
					}
					second += train.repeatCountPerGroup * actionTime * train.groupCount;
				}
				String finalTime = TimerTool.getStandardMS(second);
				viewholder.tv_total_time.setText("已选"
						+ mTrainingActionDomainList.size() + "个动作,总时长"
						+ finalTime);
			} else {
				// With no actions, the hint takes the place of the summary.
				setMiddleHint(viewholder, true);
			}
			// A rest time of 0 is not written into the field, so the field keeps its current text.
			if(mCourseDomain.restTimePerAction!=0){
				viewholder.et_rest_time.setText(""+mCourseDomain.restTimePerAction);
			}

		} else if (holder instanceof MainHolder) {
			// The same lazily built lookup maps as the count picker's are filled here if the row
			// is bound before the picker is ever opened.
			final TrainingActionDomain train = mTrainingActionDomainList
					.get(position - hasTopHeader() - 1);
			if(train.linkedEachGroupKeepCollectionMap==null){
				train.linkedEachGroupKeepCollectionMap = train.toMap(train.eachGroupKeepCollection);
			}

			if(train.linkedGroupCountCollectionMap==null){
				// 设置组/节数
				train.linkedGroupCountCollectionMap = train.toMap(train.groupCountCollection);
			}
			MainHolder mainholder = (MainHolder) holder;
			mainholder.tv_second.setText(train.keepTypeDesc);
			mainholder.tv_content_title.setText(train.actionName);
			mainholder.tv_instruments.setText(train.instrument);
			mainholder.tv_status_inf.setText(train.actionType);
			// The count label is set only when both current values have an entry in the lookup
			// maps; otherwise the label is left as it is.
			if(train.linkedGroupCountCollectionMap.get(train.groupCount)!=null && train.linkedEachGroupKeepCollectionMap.get(train.repeatCountPerGroup)!=null){
				mainholder.tv_total_num
				.setText(train.linkedGroupCountCollectionMap.get(Integer.valueOf(train.groupCount)).key
						+ "x"
						+ train.linkedEachGroupKeepCollectionMap.get(Integer.valueOf(train.repeatCountPerGroup)).key);
			}
			finalBitmap.display(mainholder.iv_icon, train.imageUrl);
		}
	}

	/**
	 * Action count, plus 0 or 1 for the top header, plus 1 for the middle header; three actions on
	 * a course with an id give 5.
	 */
	@Override
	public int getItemCount() {
		// 动作数 + 顶部header + 中间header
		return mTrainingActionDomainList.size() + hasTopHeader() + 1;
	}

	/**
	 * Removing before inserting at the target index puts the item exactly there. With a top header
	 * and actions [A,B,C] at positions 2..4, moving 2 to 4 removes index 0 to give [B,C], then
	 * inserts at index 2 to give [B,C,A]. The middle header is not refreshed because order changes
	 * neither its count nor its total.
	 */
	@Override
	public void onItemMove(int fromPosition, int toPosition) {
		TrainingActionDomain item = mTrainingActionDomainList
				.get(fromPosition - hasTopHeader() - 1);
		mTrainingActionDomainList.remove(fromPosition - hasTopHeader() - 1);
		mTrainingActionDomainList.add(toPosition - hasTopHeader() - 1, item);
		notifyItemMoved(fromPosition, toPosition);
		isChanged = true;
	}

	/**
	 * After the removal, the middle header is rebound so its count and total time drop; it
	 * switches to the hint once the last action is gone.
	 */
	@Override
	public void onItemDismiss(int position) {
		mTrainingActionDomainList.remove(position - hasTopHeader() - 1);
		notifyItemRemoved(position);
		notifyItemChanged(hasTopHeader()); // 代表更新了数据
		isChanged = true;
	}

	/**
	 * Returns false when the target holder is either header and true for action rows, refusing
	 * header slots as targets.
	 */
	@Override
	public boolean onItemMoveLimit(RecyclerView recyclerView,
			RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
		if (to instanceof TopHeaderHolder
				|| to instanceof MiddleHeaderHolder) {
			return false;
		}
		return true;
	}

	/**
	 * Likewise returns false for both header holders, so only action rows pass this check.
	 */
	@Override
	public boolean onItemSwipeLimit(RecyclerView.ViewHolder viewHolder,
			int direction) {
		if (viewHolder instanceof TopHeaderHolder
				|| viewHolder instanceof MiddleHeaderHolder) {
			return false;
		}
		return true;
	}

	public interface OnItemClickListener {

		void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

		boolean onItemLongClick(View view, RecyclerView.ViewHolder holder,
				int position);
	}

	/**
	 * Action row holder. onItemSelected raises the row and greys its background, and onItemFinish
	 * restores both.
	 */
	class MainHolder extends RecyclerView.ViewHolder implements
	OnDragVHListener {
		public TextView tv_second;
		public TextView tv_content_title;
		public TextView tv_status_inf;
		public TextView tv_instruments;
		public ImageView iv_delete;
		public ImageView iv_icon;
		public ImageView iv_drag;
		public ImageView iv_groups_decrease;
		public ImageView iv_groups_increase;
		public ImageView iv_times_decrease;
		public ImageView iv_times_increase;
		public EditText et_groups_num;
		public EditText et_times_num;
		private View mConvertView;
		private RelativeLayout ll_item_list;
		private View rl_assemble_content;
		private ImageView iv_total_num;
		private View ll_total_num;
		private TextView tv_total_num;

		public MainHolder(View itemView) {
			super(itemView);
			mConvertView = itemView;
			tv_content_title = (TextView) itemView
					.findViewById(R.id.tv_content_title);
			ll_item_list = (RelativeLayout) itemView
					.findViewById(R.id.ll_item_list);
			rl_assemble_content = itemView
					.findViewById(R.id.rl_assemble_content);
			tv_second = (TextView) itemView.findViewById(R.id.tv_second);
			tv_status_inf = (TextView) itemView.findViewById(R.id.tv_status_inf);
			tv_instruments = (TextView) itemView.findViewById(R.id.tv_instruments);

			iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
			iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
			iv_drag = (ImageView) itemView.findViewById(R.id.iv_drag);

			iv_groups_decrease = (ImageView) itemView.findViewById(R.id.iv_groups_decrease);
			iv_groups_increase = (ImageView) itemView.findViewById(R.id.iv_groups_increase);
			iv_times_decrease = (ImageView) itemView.findViewById(R.id.iv_times_decrease);
			iv_times_increase = (ImageView) itemView.findViewById(R.id.iv_times_increase);
			et_groups_num = (EditText) itemView.findViewById(R.id.et_groups_num);
			et_times_num = (EditText) itemView.findViewById(R.id.et_times_num);
			iv_total_num = (ImageView) itemView.findViewById(R.id.iv_total_num);
			ll_total_num = itemView.findViewById(R.id.ll_total_num);
			tv_total_num = (TextView) itemView.findViewById(R.id.tv_total_num);

		}

		public View getConvertView() {
			return mConvertView;
		}

		/**
		 * setElevation exists only from Lollipop onward, so older versions get just the grey
		 * background.
		 */
		@Override
		public void onItemSelected() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				ll_item_list.setElevation(20);
			}
			ll_item_list.setBackgroundColor(Color.parseColor("#ededed"));
		}

		@Override
		public void onItemFinish() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				ll_item_list.setElevation(0);
			}
			// Restores the row's normal selector background in place of the flat grey colour set
			// on selection.
			ll_item_list.setBackgroundResource(R.drawable.list_item_selector_xml);
		}
	}

	/**
	 * Holds the summary text, the empty-list hint and the rest-time field; the adapter attaches
	 * the rest-time focus listener when it creates the holder.
	 */
	class MiddleHeaderHolder extends RecyclerView.ViewHolder {
		public TextView tv_total_time;
		public TextView tv_hint;
		public EditText et_rest_time;
		private View mConvertView;

		public MiddleHeaderHolder(View itemView) {
			super(itemView);
			mConvertView = itemView;
			et_rest_time = (EditText) itemView.findViewById(R.id.et_rest_time);
			tv_total_time = (TextView) itemView
					.findViewById(R.id.tv_total_time);
			tv_hint = (TextView) itemView.findViewById(R.id.tv_hint);

		}

		public View getConvertView() {
			return mConvertView;
		}
	}

	/**
	 * Holds the three course text fields, whose watchers are attached by setTopHeaderEvent when
	 * the holder is created.
	 */
	public class TopHeaderHolder extends RecyclerView.ViewHolder {
		public EditText et_course_name;
		public EditText et_descripe;
		public EditText et_fitwho;
		private View mConvertView;

		public TopHeaderHolder(View itemView) {
			super(itemView);
			mConvertView = itemView;
			et_course_name = (EditText) itemView
					.findViewById(R.id.et_course_name);
			et_descripe = (EditText) itemView.findViewById(R.id.et_descripe);
			et_fitwho = (EditText) itemView.findViewById(R.id.et_fitwho);
		}

		public View getConvertView() {
			return mConvertView;
		}
	}

	/**
	 * 是否发生变动的标识
	 */
	public boolean getIsChanged() {
		return isChanged;
	}

	/**
	 * 是否发生变动的标识
	 */
	public void setIsChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}

	public void setOnItemClickListener(
			OnItemClickListener itemClickListener) {
		mItemClickListener = itemClickListener;
	}


}
