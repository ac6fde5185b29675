/*
 * Implements OpenCameraInterface by returning whatever Camera.open() returns, with no other logic.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.qr.zxing.camera.open;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {

    @Override
    public Camera open() {
        return Camera.open();
    }

}
