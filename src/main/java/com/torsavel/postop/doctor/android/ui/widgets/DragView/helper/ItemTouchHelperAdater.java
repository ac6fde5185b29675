package com.torsavel.postop.doctor.android.ui.widgets.DragView.helper;

import android.support.v7.widget.RecyclerView;

/**
 * Adapter-side hooks. onMove only reaches them when the RecyclerView's adapter itself implements
 * this interface. onSwiped uses the instance given to the callback's constructor.
 */
public interface ItemTouchHelperAdater {
	/***
	 * 指定 ViewHolder onItemMove移动时是否回调
	 * 
	 * @param source
	 *            当前移动的ViewHolder
	 * @param target
	 *            拖放到目标位置的ViewHolder
	 * */
	boolean onItemMoveLimit(RecyclerView recycleView,
            RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

	/***
	 * 当一个item被移动onItemMove
	 * 
	 * @param fromPosition
	 *            当前操作的Item位置
	 * @param toPosition
	 *            当前Item移动的新位置
	 * */
    void onItemMove(int fromPosition, int toPosition);

	/***
	 * 当一个item滑动移除
	 * 
	 * @param position
	 *            当前操作的Item位置
	 * */
    void onItemDismiss(int position);

	/***
	 * 指定 ViewHolder swipe滑动时是否回调
	 * 
	 * @param viewHolder
	 *            当前swipe的ViewHolder
	 * @param drag
	 *            swipe滑动方向
	 * */
	boolean onItemSwipeLimit(RecyclerView.ViewHolder viewHolder, int drag);
}
