/*
 * Contract for a component that reloads its data whenever refresh is called.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base;

public interface IRefresh {
	/**
	 * 刷新数据
	 */
	public void refresh();

}
