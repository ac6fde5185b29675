/*
 * Callback that receives two selected strings and both of their positions.
 */
package com.torsavel.postop.doctor.android.ui.dialog;

/**
 * 选择完成监听器
 */
public interface OnSelectCompletedSecondListener {
	public void selectComplete(String left,String right,int index,int second_index);
}
