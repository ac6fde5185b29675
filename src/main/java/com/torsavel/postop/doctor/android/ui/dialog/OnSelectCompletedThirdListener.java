/*
 * Callback that receives three selected strings, their three positions and a flag.
 */
package com.torsavel.postop.doctor.android.ui.dialog;

/**
 * 选择完成监听器
 */
public interface OnSelectCompletedThirdListener {
	public void selectComplete(String left,String first,String second,int index,int second_index,int third_index,boolean type);
}
