/*
 * Runs one shot. exec tells the before listener and asks the CameraView for a picture in the
 * Options size. In the callback it optionally restarts the preview, then decodes the JPEG at the
 * Options scale and writes it to savePath in the Options format and quality. The after listener
 * runs only when the save succeeds; an IOException goes to the failed listener as its message
 * instead. Options fields are read when the callback runs, so changing them between exec and the
 * callback changes the saved file.
 */
package com.torsavel.postop.doctor.android.ui.widgets.Camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 快门: takes a picture with the CameraView and saves it to a file in the Options' size, scale,
 * format and quality, telling the listeners before the shot and after the save, or on failure.
 */
public class Shutter {

    private final CameraView cameraView;
    private final Options options;
    private BeforeShutterListener beforeShutterListener;
    private AfterShutterListener afterShutterListener;
    private ShutterFailedListener shutterFailedListener;

    /** context is the screen taking the picture; the stand-in camera needs nothing from it. */
    public Shutter(CameraView cameraView, Context context, Options options) {
        this.cameraView = cameraView;
        this.options = options;
    }

    public void setBeforeShutterListener(BeforeShutterListener beforeShutterListener) {
        this.beforeShutterListener = beforeShutterListener;
    }

    public void setAfterShutterListener(AfterShutterListener afterShutterListener) {
        this.afterShutterListener = afterShutterListener;
    }

    public void setShutterFailedListener(ShutterFailedListener shutterFailedListener) {
        this.shutterFailedListener = shutterFailedListener;
    }

    public void exec(final String savePath) {
        if (beforeShutterListener != null) {
            beforeShutterListener.beforeShutter();
        }
        // takePicture returns at once and runs the callback later from the view's message queue,
        // so exec returns before anything is saved.
        cameraView.takePicture(options.pictureSize.width, options.pictureSize.height,
                new CameraView.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] jpeg) {
                        // The preview restarts before the save is attempted, so it runs again even
                        // when the save then fails.
                        if (options.restartPreviewAfterShutter) {
                            cameraView.startPreview();
                        }
                        try {
                            save(jpeg, savePath);
                        } catch (IOException e) {
                            if (shutterFailedListener != null) {
                                shutterFailedListener.onFailed(e.getMessage());
                            }
                            return;
                        }
                        if (afterShutterListener != null) {
                            afterShutterListener.afterShutter();
                        }
                    }
                });
    }

    private void save(byte[] jpeg, String savePath) throws IOException {
        BitmapFactory.Options decode = new BitmapFactory.Options();
        // The decoder keeps roughly one of every n pixels per side: a scale of 4 on a 1600x1200
        // picture gives about 400x300. Zero or negative scales are raised to 1, which keeps the
        // full size.
        decode.inSampleSize = Math.max(1, options.calculateScale);
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, decode);
        // decodeByteArray returns null for bytes it cannot decode. Throwing here sends that case
        // down the same failed-listener path as a write error.
        if (bitmap == null) {
            throw new IOException("picture could not be decoded");
        }
        FileOutputStream out = new FileOutputStream(savePath);
        try {
            // compress reports failure by returning false rather than throwing, so the result is
            // turned into an IOException here.
            if (!bitmap.compress(options.pictureType.toFormat(), options.quality, out)) {
                throw new IOException("picture could not be written");
            }
        } finally {
            // Runs whether or not the write succeeded, so the file is closed and the bitmap freed
            // on both paths.
            out.close();
            bitmap.recycle();
        }
    }
}
