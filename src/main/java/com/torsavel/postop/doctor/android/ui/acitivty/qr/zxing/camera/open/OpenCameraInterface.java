/*
 * Single method contract that returns an opened Camera to its caller.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.qr.zxing.camera.open;

import android.hardware.Camera;

public interface OpenCameraInterface {
    Camera open();
}
