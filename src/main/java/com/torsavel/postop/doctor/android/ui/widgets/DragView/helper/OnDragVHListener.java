/*
 * A pair of no-argument callbacks that mark when an item's interaction starts and when it ends.
 */
package com.torsavel.postop.doctor.android.ui.widgets.DragView.helper;

public interface OnDragVHListener {
    /**
     * Item被选中时
     */
    void onItemSelected();

    /**
     * Item完成拖拽移动或者滑动移除时
     */
    void onItemFinish();
}
