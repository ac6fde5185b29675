/*
 * Declares a callback that receives a text message when opening the camera fails.
 */
package com.torsavel.postop.doctor.android.ui.widgets.Camera;

/**
 * 打开相机失败的回调。
 */
public interface CameraFailedListener {
    void onFailed(String message);
}
