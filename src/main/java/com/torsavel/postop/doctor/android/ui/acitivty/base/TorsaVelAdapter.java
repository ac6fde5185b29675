/*
 * Generic list adapter that keeps a caller-supplied list and delegates every row view to an
 * IAdapterView callback. The callback has to be set before any row is drawn, while the list may be
 * set later because a null list counts as empty.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器：数据是 setList 给的列表，每一行由 IAdapterView 画出。
 */
public class TorsaVelAdapter<T> extends BaseAdapter {

	private List<T> list;
	private IAdapterView adapterView;

	public void setAdapterView(IAdapterView adapterView) {
		this.adapterView = adapterView;
	}

	/**
	 * The list is kept by reference; this class does not call notifyDataSetChanged, so callers
	 * that change the list do so themselves.
	 */
	public void setList(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		// Positions come from the list view, which asks only for indices below getCount, so a null
		// list is never indexed through here.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids are not stable when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return adapterView.getViewCallBack(position, convertView, parent);
	}
}
