/*
 * Callback that receives one selected name and its integer value.
 */
package com.torsavel.postop.doctor.android.ui.dialog;

/**
 * 选择完成监听器
 */
public interface OnSelectCompletedSingleLineListener {
	public void selectComplete(String name,int value);
}
