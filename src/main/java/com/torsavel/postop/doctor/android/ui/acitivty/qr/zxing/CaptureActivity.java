package com.torsavel.postop.doctor.android.ui.acitivty.qr.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.torsavel.postop.doctor.android.ui.acitivty.qr.zxing.camera.CameraManager;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码界面的基类: shows the camera preview on the subclass's surface and decodes its frames,
 * one at a time off the main thread, until a code is found; the result goes to handleResult.
 * Without a camera the viewfinder is hidden and only picked images (paseBitmap) can be read.
 */
@SuppressWarnings("deprecation") // camera APIs
public abstract class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private CameraManager cameraManager;
    private MultiFormatReader reader;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private Handler mainHandler;
    private boolean hasSurface;

    public abstract int getLayoutId();

    public abstract int getViewfinderViewId();

    public abstract int getSufaceViewId();

    /** Character set of the codes' text; null for zxing's guess. */
    public abstract String getCharset();

    /** Extra decode hints; null for none. */
    public abstract Map<DecodeHintType, ?> getDecodeHintType();

    /** "QR_CODE_MODE" reads QR codes only; any other value reads every format. */
    public abstract String getDecodeMode();

    /** A decoded result, or null when nothing was found. */
    public abstract void handleResult(Result result);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        cameraManager = new CameraManager();
        mainHandler = new Handler();
        reader = new MultiFormatReader();
        reader.setHints(buildHints());
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(getSufaceViewId())).getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        cameraManager.closeDriver();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        if (!hasSurface) {
            ((SurfaceView) findViewById(getSufaceViewId())).getHolder().removeCallback(this);
        }
        super.onPause();
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    private void initCamera(SurfaceHolder holder) {
        if (!cameraManager.openDriver(holder)) {
            View viewfinder = findViewById(getViewfinderViewId());
            if (viewfinder != null) {
                viewfinder.setVisibility(View.GONE);
            }
            return;
        }
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /** A preview frame (NV21): decoded on the decode thread; no code asks for the next frame. */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (decodeHandler == null || data == null) {
            return;
        }
        final Camera.Size size = camera.getParameters().getPreviewSize();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final Result result = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                        size.width, size.height, false), reader);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            handleDecode(result, null, 1.0f);
                        } else {
                            cameraManager.requestPreviewFrame(CaptureActivity.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * A code was read (from the camera, or from a picked image with its bitmap); scanning stops
     * and the result is handed on.
     */
    public void handleDecode(Result result, Bitmap barcode, float scaleFactor) {
        cameraManager.stopPreview();
        handleResult(result);
    }

    /** Reads a code from bitmap; null when there is none. */
    public static Result paseBitmap(Bitmap bitmap, Map<DecodeHintType, ?> hints) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        return decode(new RGBLuminanceSource(width, height, pixels), reader);
    }

    private static Result decode(LuminanceSource source, MultiFormatReader reader) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private Map<DecodeHintType, Object> buildHints() {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (getDecodeHintType() != null) {
            hints.putAll(getDecodeHintType());
        }
        if (getCharset() != null) {
            hints.put(DecodeHintType.CHARACTER_SET, getCharset());
        }
        if ("QR_CODE_MODE".equals(getDecodeMode())) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singleton(BarcodeFormat.QR_CODE));
        }
        return hints;
    }
}
