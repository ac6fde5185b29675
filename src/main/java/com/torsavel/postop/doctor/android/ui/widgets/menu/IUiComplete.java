/*
 * A single no-argument callback; ArcMenu stores one through setUiComplete.
 */
package com.torsavel.postop.doctor.android.ui.widgets.menu;

public interface IUiComplete {
	void uiComplete();
}
