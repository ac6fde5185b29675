/*
 * Connects RecyclerView's ItemTouchHelper to the ItemTouchHelperAdater and IItemTouchChange
 * interfaces. It sets which directions an item may be dragged, forwards accepted moves and swipes
 * to an adapter, and relays selection and clear events to the IItemTouchChange object. Long-press
 * drag and swipe both stay off until their setters turn them on. Moves go to the RecyclerView's
 * current adapter, while swipes go to the adapter passed to the constructor.
 */
package com.torsavel.postop.doctor.android.ui.widgets.DragView.helper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.torsavel.postop.sdk.android.business.log.LogHelper;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback
{

	/**
	 * Receives swipes, so it must be non-null by the time a swipe reaches onSwiped.
	 */
	private final ItemTouchHelperAdater mAdapter;
	/**
	 * Both flags start false, so neither long-press drag nor swipe happens until the setters are
	 * called.
	 */
	private boolean mIsLongPressDrag;
	private boolean mIsSwipeEnabled;
	/**
	 * Must be non-null, because clearView and onSelectedChanged call it without a check.
	 */
	private final IItemTouchChange mItemTouchChange;

	@Override
	public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder)
	{
		int dragFlags;
		int swipeFlags;
		final RecyclerView.LayoutManager layoutManager = recyclerView
				.getLayoutManager();
		/** GirdView */
		if (layoutManager instanceof GridLayoutManager
				|| layoutManager instanceof StaggeredGridLayoutManager)
		{
			// Grids allow drag in all four directions; the swipe directions are 0 in both this
			// branch and the list branch.
			dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
					| ItemTouchHelper.UP | ItemTouchHelper.DOWN;
			swipeFlags = 0;
		}
		/** ListView */
		else
		{
			// Any other layout manager, including none, is treated as a vertical list and can only
			// be dragged up and down.
			dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
			swipeFlags = 0;
		}
		return makeMovementFlags(dragFlags, swipeFlags);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target)
	{

		// Items of different view types never swap; returning false tells ItemTouchHelper that the
		// move did not happen.
		if (source.getItemViewType() != target.getItemViewType())
		{
			return false;
		}
		LogHelper.d("itemmove", "onMove1");
		// The move is offered to whatever adapter the RecyclerView holds at this moment, not to
		// mAdapter. It is skipped if that adapter does not implement ItemTouchHelperAdater.
		if (recyclerView.getAdapter() instanceof ItemTouchHelperAdater)
		{
			ItemTouchHelperAdater listener = (ItemTouchHelperAdater) recyclerView
					.getAdapter();
			if (listener.onItemMoveLimit(recyclerView, source, target))
			{
				// Adapter positions, not layout positions, are passed; for example, dragging the
				// third item over the fifth gives onItemMove(2, 4).
				listener.onItemMove(source.getAdapterPosition(),
						target.getAdapterPosition());
			}
		}
		// Always false, so ItemTouchHelper does not call onMoved; the reorder reaches the adapter
		// only through onItemMove.
		return false;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
	{
		LogHelper.d("itemmove", "onSwiped");
		// The adapter can veto the swipe based on its direction; when it does, nothing is
		// dismissed.
		if (mAdapter.onItemSwipeLimit(viewHolder, direction))
		{
			mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
		}
	}

	public SimpleItemTouchHelperCallback(IItemTouchChange itemTouchChange,
			ItemTouchHelperAdater mAdapter)
	{
		super();
		this.mItemTouchChange = itemTouchChange;
		this.mAdapter = mAdapter;
	}

	public void setLongPressDragEnabled(boolean isLongPressDrag)
	{
		this.mIsLongPressDrag = isLongPressDrag;
	}

	public void setSwipeEnabled(boolean isSwipeEnabled)
	{
		this.mIsSwipeEnabled = isSwipeEnabled;
	}

	@Override
	public boolean isLongPressDragEnabled()
	{
		return mIsLongPressDrag;
	}

	@Override
	public boolean isItemViewSwipeEnabled()
	{
		return mIsSwipeEnabled;
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
	{
		// 当回到正常状态时你可以清理你在onSelectedChanged(int)方法里使用的操作
		super.clearView(recyclerView, viewHolder);
		// Runs after the base class has reset the view, whereas onSelectedChanged notifies before
		// the base class acts.
		mItemTouchChange.clearView(recyclerView, viewHolder);
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
	{
		mItemTouchChange.onSelectedChanged(viewHolder, actionState);
		super.onSelectedChanged(viewHolder, actionState);
	}
}
