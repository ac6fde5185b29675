/*
 * Adds spacing to RecyclerView items: each item gets mSpace pixels above and to its right and none
 * to the left or below, whatever its position.
 */
package com.torsavel.postop.doctor.android.ui.adapter.recycleradapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpace;
    private int mColumn;

    public SpaceItemDecoration(int space, int column) {
        this.mSpace = space;
        this.mColumn = column;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        parent.getChildAdapterPosition(view);
        outRect.left = 0;
        outRect.bottom = 0;
        outRect.top = mSpace;
        outRect.right = mSpace;
    }
}
