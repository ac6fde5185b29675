/*
 * Receives the selection and clear-view events that SimpleItemTouchHelperCallback relays from
 * ItemTouchHelper.
 */
package com.torsavel.postop.doctor.android.ui.widgets.DragView.helper;

import android.support.v7.widget.RecyclerView;

/***
 * 拖动帮助类 回调
 * 
 * 
 */
public interface IItemTouchChange {

	public void onSelectedChanged(
			android.support.v7.widget.RecyclerView.ViewHolder viewHolder,
			int actionState);

	public void clearView(RecyclerView recyclerView,
			android.support.v7.widget.RecyclerView.ViewHolder viewHolder);
}
