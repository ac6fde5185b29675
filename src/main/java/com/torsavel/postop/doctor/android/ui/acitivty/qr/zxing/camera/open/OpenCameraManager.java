package com.torsavel.postop.doctor.android.ui.acitivty.qr.zxing.camera.open;

/**
 * Gives the way the camera is opened on this platform.
 */
public final class OpenCameraManager {

    public OpenCameraInterface build() {
        return new DefaultOpenCameraInterface();
    }

}
