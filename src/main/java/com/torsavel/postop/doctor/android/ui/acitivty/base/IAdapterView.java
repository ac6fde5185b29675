package com.torsavel.postop.doctor.android.ui.acitivty.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * 自定义adapter中 View获取接口
 * 
 */
public interface IAdapterView {
	/**
	 * 替换原adapter getView()方法接口
	 * 可通过argument0 position得到某一项数据详情
	 */
	public View getViewCallBack(int argument0, View argument1, ViewGroup argument2);
}
