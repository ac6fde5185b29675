/*
 * Declares a no-argument, no-result callback for the moment before the shutter is pressed.
 */
package com.torsavel.postop.doctor.android.ui.widgets.Camera;

/**
 * 快门按下前调用
 */
public interface BeforeShutterListener {
    void beforeShutter();
}
