package com.torsavel.postop.doctor.android.ui.widgets.Labels;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives a TagFlowLayout one view per item. An item is drawn selected when setSelectedAllList(true)
 * was called or when it is in the list given to setSelectedTagsList. That list is kept, not
 * copied, so later changes the caller makes to it show on the next tap.
 */
public abstract class TagAdapter<T> {

	private final List<T> mTagDatas;
	private List<T> mSelectedList = new ArrayList<T>();
	private boolean mSelectedAll;

	public TagAdapter(List<T> datas) {
		mTagDatas = datas;
	}

	public void setSelectedTagsList(List<T> selectedList) {
		mSelectedList = selectedList == null ? new ArrayList<T>() : selectedList;
	}

	public void setSelectedAllList(boolean selectedAll) {
		mSelectedAll = selectedAll;
	}

	boolean isSelected(T t) {
		return mSelectedAll || mSelectedList.contains(t);
	}

	public int getCount() {
		return mTagDatas == null ? 0 : mTagDatas.size();
	}

	public T getItem(int position) {
		return mTagDatas.get(position);
	}

	public abstract View getView(FlowLayout parent, int position, T t);
}
