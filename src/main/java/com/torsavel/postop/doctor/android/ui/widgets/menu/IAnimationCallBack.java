/*
 * A single callback that ArcMenu passes to ArcLayout.switchState.
 */
package com.torsavel.postop.doctor.android.ui.widgets.menu;

public interface IAnimationCallBack {
	
	public void endAnimationCall();
}
