/*
 * Receives CheckBoxTag taps: event type 0 for the tag and 1 for its close icon.
 */
package com.torsavel.postop.doctor.android.ui.widgets.checkTag;

import android.view.View;

public interface ICheckBoxTagEvent
{
    void callBackEvent(int eventtype,View v);
}
