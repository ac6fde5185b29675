/*
 * Declares a no-argument, no-result callback for the moment after the shutter is pressed.
 */
package com.torsavel.postop.doctor.android.ui.widgets.Camera;

/**
 * 快门按下后调用
 */
public interface AfterShutterListener {
    void afterShutter();
}
