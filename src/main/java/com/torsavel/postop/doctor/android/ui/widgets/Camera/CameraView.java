package com.torsavel.postop.doctor.android.ui.widgets.Camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the camera preview (the camera is a device, and none is here): a plain view that
 * draws a grey field, lighter with the torch on, and that answers takePicture with a generated
 * JPEG of the asked size (a solid colour with the time written on it), handed to the callback
 * after the view's message queue, as a camera would. Focus modes and the camera type are only
 * kept.
 */
public class CameraView extends android.view.View {

    /** Receives the JPEG bytes of a picture. */
    public interface PictureCallback {
        void onPictureTaken(byte[] jpeg);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraType cameraType = CameraType.BACK;
    private String focusMode;
    private String previewFocus;
    private boolean torch;
    private boolean previewing = true;
    private CameraFailedListener cameraFailedListener;

    public CameraView(Context context) {
        super(context);
    }

    public void setFocusMode(String focusMode) {
        this.focusMode = focusMode;
    }

    public void setCameraPreviewFocus(String previewFocus) {
        this.previewFocus = previewFocus;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    /** Kept for a camera that fails to open; this one always opens. */
    public void setCameraFailedListener(CameraFailedListener cameraFailedListener) {
        this.cameraFailedListener = cameraFailedListener;
    }

    public void setCameraTorch(boolean torch) {
        this.torch = torch;
        invalidate();
    }

    public void startPreview() {
        previewing = true;
        invalidate();
    }

    /** Stops the preview and hands back a generated picture of width x height pixels. */
    public void takePicture(final int width, final int height, final PictureCallback callback) {
        previewing = false;
        invalidate();
        post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(cameraType == CameraType.BACK ? 0xFF5B7FA6 : 0xFF7FA65B);
                Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
                text.setColor(Color.WHITE);
                text.setTextSize(height / 10f);
                canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                        width / 20f, height / 2f, text);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                bitmap.recycle();
                callback.onPictureTaken(out.toByteArray());
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(!previewing ? 0xFF222222 : torch ? 0xFF888888 : 0xFF555555);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
        canvas.drawText("相机预览", getWidth() / 2f, getHeight() / 2f, paint);
    }
}
