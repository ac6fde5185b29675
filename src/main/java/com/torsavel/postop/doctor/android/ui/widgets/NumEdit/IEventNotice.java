/*
 * Receives a single string message through CallEvent.
 */
package com.torsavel.postop.doctor.android.ui.widgets.NumEdit;

/**
 * 类说明 预定wid的接口
 */
public interface IEventNotice {

	public abstract void CallEvent(String msg);
}
