/*
 * Implements the exposure hook as a no-op, leaving the camera parameters untouched whatever
 * darkEnough is.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.qr.zxing.camera.exposure;

import android.hardware.Camera;

@SuppressWarnings("deprecation") // camera APIs
public final class DefaultExposureInterface implements ExposureInterface {

  @Override
  public void setExposure(Camera.Parameters parameters, boolean darkEnough) {
    // do nothing
  }

}
