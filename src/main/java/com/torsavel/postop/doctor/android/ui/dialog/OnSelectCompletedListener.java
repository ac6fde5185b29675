/*
 * Callback for two-wheel pickers that receives the chosen first and second items and both wheel
 * positions.
 */
package com.torsavel.postop.doctor.android.ui.dialog;

import com.torsavel.postop.doctor.android.domain.base.SelectWheelDomain;

/**
 * 选择完成监听器
 */
public interface OnSelectCompletedListener {
	public void selectComplete(SelectWheelDomain left,SelectWheelDomain right,int index,int second_index);
}
