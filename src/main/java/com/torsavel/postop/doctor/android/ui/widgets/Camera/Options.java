package com.torsavel.postop.doctor.android.ui.widgets.Camera;

/**
 * 拍照参数, read by Shutter: the size taken, the scale-down of the saved file (1 keeps the size,
 * 4 keeps a quarter of each side), its format and quality, and restarting the preview after it.
 * Focusing before the shot is kept for a real camera; the stand-in CameraView is always in focus.
 */
public class Options {
    PictureSize pictureSize = new PictureSize(1600, 1200);
    int calculateScale = 1;
    PictureType pictureType = PictureType.JPEG;
    int quality = 100;
    boolean execAutoFocusWhenShutter;
    boolean restartPreviewAfterShutter;

    public void setPictureSize(PictureSize pictureSize) {
        this.pictureSize = pictureSize;
    }

    public void setCalculateScale(int calculateScale) {
        this.calculateScale = calculateScale;
    }

    public void setPictureType(PictureType pictureType) {
        this.pictureType = pictureType;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setExecAutoFocusWhenShutter(boolean execAutoFocusWhenShutter) {
        this.execAutoFocusWhenShutter = execAutoFocusWhenShutter;
    }

    public void setRestartPreviewAfterShutter(boolean restartPreviewAfterShutter) {
        this.restartPreviewAfterShutter = restartPreviewAfterShutter;
    }
}
