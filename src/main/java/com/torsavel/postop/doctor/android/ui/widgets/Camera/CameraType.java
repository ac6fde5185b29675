/*
 * Selects which camera CameraView imitates; BACK and FRONT give pictures of different colours.
 */
package com.torsavel.postop.doctor.android.ui.widgets.Camera;

/**
 * 前置/后置摄像头
 */
public enum CameraType {
    BACK, FRONT
}
