/*
 * Declares a callback that receives a text message when getting a picture through the shutter
 * fails.
 */
package com.torsavel.postop.doctor.android.ui.widgets.Camera;

/**
 * 通过快门获取图片出错时的回调
 */
public interface ShutterFailedListener {
    void onFailed(String message);
}
