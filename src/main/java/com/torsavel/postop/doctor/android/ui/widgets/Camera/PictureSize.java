/*
 * Fixed pixel size. Shutter passes its width and height to CameraView.takePicture as the size of
 * the generated picture.
 */
package com.torsavel.postop.doctor.android.ui.widgets.Camera;

/**
 * 照片尺寸 in pixels.
 */
public class PictureSize {
    public final int width;
    public final int height;

    public PictureSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
