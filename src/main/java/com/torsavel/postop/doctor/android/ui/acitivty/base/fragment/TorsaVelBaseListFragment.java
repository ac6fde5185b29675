/*
 * Generic list fragment built on BaseListFragment. After the parent initUI, it creates an empty
 * list and a TorsaVelAdapter, links the adapter back to this fragment as its IAdapterView, and
 * attaches it to actualListView. Subclasses fill baselist and call setDataChanged.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base.fragment;

import com.torsavel.postop.doctor.android.ui.acitivty.base.IAdapterView;
import com.torsavel.postop.doctor.android.ui.acitivty.base.TorsaVelAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class TorsaVelBaseListFragment<T> extends BaseListFragment implements IAdapterView {

	protected TorsaVelAdapter<T> adapter;
	protected List<T> baselist;

	@Override
	public void setAdapter(boolean hasmore) {
		super.setAdapter(hasmore);
	}

	/**
	 * 将baselist交给适配器并刷新列表
	 * */
	protected void setDataChanged() {
		// The list is handed over again before notifying, so the adapter also picks up a baselist
		// that a subclass has replaced rather than modified.
		adapter.setList(baselist);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initUI() {
		// The parent setup runs first, and initAdapter then uses the actualListView inherited from
		// BaseListFragment.
		super.initUI();
		initAdapter();
	}

	void initAdapter(){
		baselist = new ArrayList<T>();
		adapter = new TorsaVelAdapter<T>();
		adapter.setAdapterView(this);
		adapter.setList(baselist);
		actualListView.setAdapter(adapter);
	}
}
