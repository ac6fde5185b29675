/*
 * Declares a single hook for adjusting camera exposure parameters, given a darkEnough flag.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.qr.zxing.camera.exposure;

import android.hardware.Camera;

@SuppressWarnings("deprecation") // camera APIs
public interface ExposureInterface {
  public void setExposure(Camera.Parameters parameters, boolean darkEnough);
}
