/*
 * Two callbacks, each carrying the ViewHolder whose drag or swipe is to start.
 */
package com.torsavel.postop.doctor.android.ui.widgets.DragView.helper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragSwipeListener {
    /**
     * Item开始拖曳
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
    /**
     * Item开始滑动删除
     */
    void onStartSwipe(RecyclerView.ViewHolder viewHolder);
}
