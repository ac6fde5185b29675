/*
 * Maps one run of adapter positions over two lists. Position 0 is the first header, 1..n the
 * collected list (index position − 1), n + 1 the second header, and the rest the other list (index
 * position − n − 2). Every move between or within the lists edits them in place, notifies the
 * RecyclerView and sets isChanged, which only releaseChangeFlag clears. Edit mode is held in
 * isEditMode: showDeleteMarks updates holders already on screen, and onBindViewHolder sets the
 * mark on rows bound later. Drags start through OnStartDragSwipeListener and are limited by
 * onItemMoveLimit and onItemSwipeLimit.
 */
package com.torsavel.postop.doctor.android.ui.widgets.DragView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.domain.knowledge.KnowledgeTagDomain;
import com.torsavel.postop.doctor.android.ui.widgets.DragView.helper.ItemTouchHelperAdater;
import com.torsavel.postop.doctor.android.ui.widgets.DragView.helper.OnDragVHListener;
import com.torsavel.postop.doctor.android.ui.widgets.DragView.helper.OnStartDragSwipeListener;

import java.util.List;

/**
 * Category grid of the knowledge library: a header, the collected categories, a second header and
 * the other categories. A tap on a collected one goes to the OnItemClickListener with its index in
 * collectList; a tap on another one moves it to the end of collectList. A long press on a collected
 * one turns on edit mode (a "×" on each editable category) and starts dragging it; in edit mode a
 * tap on an editable one moves it back to the others. Categories with editable false never move.
 * Both lists are the caller's own and are changed in place; isChanged() tells whether they were.
 */
public class RecyclerDragListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
		ItemTouchHelperAdater {

	/**
	 * Headers are built as a bare TextView and both item types as a framed TextView; only TYPE_MY
	 * gets the "×" and the drag handling.
	 */
	public static final int TYPE_MY = 0; // 已收藏
	public static final int TYPE_MY_HEADER = 1;
	public static final int TYPE_OTHER = 2; // 未收藏
	public static final int TYPE_OTHER_HEADER = 3;

	private final Context context;
	private final List<KnowledgeTagDomain> collectList;
	private final List<KnowledgeTagDomain> unCollectList;
	private final OnStartDragSwipeListener mItemDragSwipeListener;
	private OnItemClickListener mItemClickListener;
	private boolean isEditMode = false;
	/**
	 * Set by every move, including drags; only releaseChangeFlag resets it.
	 */
	private boolean isChanged = false;

	public RecyclerDragListAdapter(Context context, List<KnowledgeTagDomain> collectList,
			List<KnowledgeTagDomain> unCollectList, OnStartDragSwipeListener itemDragSwipeListener) {
		this.context = context;
		this.collectList = collectList;
		this.unCollectList = unCollectList;
		this.mItemDragSwipeListener = itemDragSwipeListener;
	}

	public interface OnItemClickListener {

		void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

		boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mItemClickListener = listener;
	}

	public boolean isChanged() {
		return isChanged;
	}

	public void releaseChangeFlag() {
		isChanged = false;
	}

	/** Leaves edit mode and takes the "×" off the categories on screen. */
	public void cleanEditMode(RecyclerView recyclerView) {
		isEditMode = false;
		showDeleteMarks(recyclerView);
	}

	/** Shows or hides the "×" of the collected categories on screen, as edit mode says. */
	private void showDeleteMarks(RecyclerView recyclerView) {
		// Only attached children are reached here; rows scrolled in later take the mark from
		// onBindViewHolder.
		for (int i = 0; i < recyclerView.getChildCount(); i++) {
			RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
			int position = holder.getAdapterPosition();
			// Only MyHolder positions run 1..n, so position − 1 is a valid collectList index.
			// Holders without a position, such as rows being removed, are skipped.
			if (holder instanceof MyHolder && position != RecyclerView.NO_POSITION) {
				((MyHolder) holder).tv_delete.setVisibility(
						isEditMode && collectList.get(position - 1).editable ? View.VISIBLE : View.GONE);
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 collected and 5 other categories: 0 is the header, 1–3 TYPE_MY, 4 the second
		// header and 5–9 TYPE_OTHER, matching a count of 10.
		if (position == 0) {
			return TYPE_MY_HEADER;
		} else if (position <= collectList.size()) {
			return TYPE_MY;
		} else if (position == collectList.size() + 1) {
			return TYPE_OTHER_HEADER;
		}
		return TYPE_OTHER;
	}

	@Override
	public int getItemCount() {
		// The + 2 is the two headers, which show even when both lists are empty.
		return collectList.size() + unCollectList.size() + 2;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		float density = context.getResources().getDisplayMetrics().density;
		if (viewType == TYPE_MY_HEADER || viewType == TYPE_OTHER_HEADER) {
			TextView title = new TextView(context);
			// Sizes are in dp scaled by density, so density 2 gives 20 px of left padding.
			title.setPadding((int) (10 * density), (int) (12 * density), 0, (int) (6 * density));
			title.setTextColor(0xFF333333);
			title.setText(viewType == TYPE_MY_HEADER ? "我的分类（长按拖动排序）" : "点击添加更多分类");
			title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return new HeaderHolder(title);
		}
		FrameLayout frame = new FrameLayout(context);
		frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (40 * density)));
		TextView name = new TextView(context);
		name.setGravity(Gravity.CENTER);
		name.setSingleLine(true);
		name.setTextColor(0xFF333333);
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(4 * density);
		background.setColor(viewType == TYPE_MY ? 0xFFF2F6FF : 0xFFF5F5F5);
		// The border is 1 dp wide and blue for collected categories, grey for others.
		background.setStroke((int) density, viewType == TYPE_MY ? 0xFF016FFF : 0xFFCCCCCC);
		name.setBackgroundDrawable(background);
		frame.addView(name, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Other categories get no "×", and a tap moves them whether or not edit mode is on.
		if (viewType == TYPE_OTHER) {
			final OtherHolder holder = new OtherHolder(frame, name);
			frame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// moveToMy checks for NO_POSITION itself before using the position.
					moveToMy(holder.getAdapterPosition());
				}
			});
			return holder;
		}
		TextView delete = new TextView(context);
		delete.setText("×");
		delete.setTextColor(Color.GRAY);
		delete.setVisibility(View.GONE);
		frame.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		final MyHolder holder = new MyHolder(frame, name, delete);
		frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				if (position == RecyclerView.NO_POSITION) {
					return;
				}
				// The same tap either moves the category back to the others (edit mode) or reports
				// its collectList index to the listener.
				if (isEditMode) {
					moveToOther(position);
				} else if (mItemClickListener != null) {
					mItemClickListener.onItemClick(v, holder, position - 1);
				}
			}
		});
		frame.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				int position = holder.getAdapterPosition();
				if (position == RecyclerView.NO_POSITION) {
					return false;
				}
				if (!isEditMode) {
					isEditMode = true;
					// The item view's parent is the RecyclerView, so every collected row on screen
					// shows its mark at once.
					showDeleteMarks((RecyclerView) v.getParent());
				}
				// A long press on a non-editable category still turns on edit mode but starts no
				// drag.
				if (collectList.get(position - 1).editable) {
					mItemDragSwipeListener.onStartDrag(holder);
				}
				// With no listener the press counts as handled; otherwise the listener's answer
				// decides.
				return mItemClickListener == null || mItemClickListener.onItemLongClick(v, holder, position - 1);
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof MyHolder) {
			MyHolder myHolder = (MyHolder) holder;
			KnowledgeTagDomain tag = collectList.get(position - 1);
			myHolder.tv_name.setText(tag.departmentName);
			// Recycled rows are reset to the current edit mode, so a reused view never keeps a
			// stale mark.
			myHolder.tv_delete.setVisibility(isEditMode && tag.editable ? View.VISIBLE : View.GONE);
		} else if (holder instanceof OtherHolder) {
			((OtherHolder) holder).tv_name.setText(unCollectList.get(position - collectList.size() - 2).departmentName);
		}
	}

	/** A tapped other category goes to the end of the collected ones. */
	private void moveToMy(int position) {
		if (position == RecyclerView.NO_POSITION) {
			return;
		}
		// Converts to the other-list index: with 3 collected, a tap at position 6 removes index 6
		// − 3 − 2 = 1, which then goes to the end of collectList.
		KnowledgeTagDomain tag = unCollectList.remove(position - collectList.size() - 2);
		collectList.add(tag);
		// A full refresh, because the row moves between lists and the second header shifts by one.
		notifyDataSetChanged();
		isChanged = true;
	}

	/** An editable collected category goes to the front of the others. */
	private void moveToOther(int position) {
		KnowledgeTagDomain tag = collectList.get(position - 1);
		// Non-editable categories stay where they are, with no refresh and no change flag.
		if (!tag.editable) {
			return;
		}
		collectList.remove(position - 1);
		unCollectList.add(0, tag);
		notifyDataSetChanged();
		isChanged = true;
	}

	@Override
	public boolean onItemMoveLimit(RecyclerView recycleView, RecyclerView.ViewHolder source,
			RecyclerView.ViewHolder target) {
		// Only editable collected categories trade places.
		if (!(source instanceof MyHolder) || !(target instanceof MyHolder)) {
			return false;
		}
		// The instanceof checks already exclude headers; the ≥ 0 test below also rejects
		// NO_POSITION, which becomes −2 here.
		int from = source.getAdapterPosition() - 1;
		int to = target.getAdapterPosition() - 1;
		return from >= 0 && to >= 0 && collectList.get(from).editable && collectList.get(to).editable;
	}

	@Override
	public void onItemMove(int fromPosition, int toPosition) {
		// Remove-then-insert shifts the rows in between: moving from 1 to 3 in [A, B, C] gives [B,
		// C, A].
		KnowledgeTagDomain tag = collectList.remove(fromPosition - 1);
		collectList.add(toPosition - 1, tag);
		notifyItemMoved(fromPosition, toPosition);
		isChanged = true;
	}

	@Override
	public void onItemDismiss(int position) {
		// A swipe is handled like an edit-mode tap: an editable category goes to the front of the
		// others and a non-editable one stays.
		moveToOther(position);
	}

	@Override
	public boolean onItemSwipeLimit(RecyclerView.ViewHolder viewHolder, int drag) {
		// Swiping is allowed only on collected rows while edit mode is on.
		return viewHolder instanceof MyHolder && isEditMode;
	}

	static class HeaderHolder extends RecyclerView.ViewHolder {
		HeaderHolder(View itemView) {
			super(itemView);
		}
	}

	static class OtherHolder extends RecyclerView.ViewHolder {
		final TextView tv_name;

		OtherHolder(View itemView, TextView name) {
			super(itemView);
			tv_name = name;
		}
	}

	static class MyHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
		final TextView tv_name;
		final TextView tv_delete;

		MyHolder(View itemView, TextView name, TextView delete) {
			super(itemView);
			tv_name = name;
			tv_delete = delete;
		}

		@Override
		public void onItemSelected() {
			// Enlarges and fades the row while it is dragged; onItemFinish puts back normal size
			// and opacity.
			itemView.setScaleX(1.1f);
			itemView.setScaleY(1.1f);
			itemView.setAlpha(0.8f);
		}

		@Override
		public void onItemFinish() {
			itemView.setScaleX(1f);
			itemView.setScaleY(1f);
			itemView.setAlpha(1f);
		}
	}
}
