package com.torsavel.postop.doctor.android.ui.acitivty.qr.zxing.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.torsavel.postop.doctor.android.ui.acitivty.qr.zxing.camera.open.OpenCameraManager;

import java.io.IOException;

/**
 * Holds the back camera while the scanner shows: opens it onto the preview surface, starts and
 * stops the preview and hands single preview frames to the decoder. A device with no usable
 * camera leaves getCamera() null.
 */
@SuppressWarnings("deprecation") // camera APIs
public final class CameraManager {

    private Camera camera;
    private boolean previewing;

    /** Opens the camera onto holder, portrait; false when there is no camera to open. */
    public synchronized boolean openDriver(SurfaceHolder holder) {
        if (camera == null) {
            try {
                camera = new OpenCameraManager().build().open();
            } catch (RuntimeException e) {
                camera = null;
            }
            if (camera == null) {
                return false;
            }
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            closeDriver();
            return false;
        }
        camera.setDisplayOrientation(90);
        return true;
    }

    public synchronized Camera getCamera() {
        return camera;
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** The next preview frame goes to callback, once. */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }
}
