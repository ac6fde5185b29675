/*
 * A GridView that owns its adapter, reads items from a replaceable list and asks an IAdapterView
 * callback to build each cell. onMeasure grants a huge AT_MOST height, so the grid measures itself
 * to fit every row rather than scrolling within a fixed height.
 */
package com.torsavel.postop.doctor.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.torsavel.postop.doctor.android.ui.acitivty.base.IAdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格控件
 * 
 * 
 */
public class UnScrollGridViewWithAdapter extends GridView {

	GridViewAdapter adapter;
	List<Object> list;
	IAdapterView callbackView;

	public UnScrollGridViewWithAdapter(Context context) {
		super(context);
		init();

	}

	public void init() {
		list = new ArrayList<Object>();

		adapter = new GridViewAdapter();
		this.setAdapter(adapter);
	}

	public void setCallBackView(IAdapterView adapterview) {
		this.callbackView = adapterview;
	}

	/**
	 * 设置数据源
	 * 
	 * @param newList
	 */

	public <T> void setList(List<T> newList) {
		// Only swaps the reference; call setDataChanged afterwards so the adapter re-reads the new
		// list.
		this.list = (List<Object>) newList;
	}

	public List<Object> getList() {
		return list;
	}

	/**
	 * 更新数据
	 */
	public void setDataChanged() {
		this.adapter.notifyDataSetChanged();
	}

	public UnScrollGridViewWithAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by two because MeasureSpec keeps the mode in the top two bits,
		// leaving 30 bits for the size.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * 适配器
	 * 
	 */
	class GridViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int postion) {
			return list.get(postion);
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(int postion, View oldView, ViewGroup arg2) {
			if (callbackView != null) {
				// Cells come only from the callback set by setCallBackView.
				return callbackView.getViewCallBack(postion, oldView, arg2);
			}
			return null;
		}
	}
}
