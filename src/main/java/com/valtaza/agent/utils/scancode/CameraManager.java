package com.valtaza.agent.utils.scancode;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The camera of the scan screen: opens the back camera on a SurfaceHolder, runs its preview, and
 * hands one preview frame or one auto-focus result at a time to a Handler. cropWidth and
 * cropHeight size the middle part of a frame that is decoded.
 */
public final class CameraManager {
    /** Delay before an auto-focus result is handed on, so focusing runs about every 1.5 s. */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    public static int cropWidth;
    public static int cropHeight;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Point screenResolution;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    /** Creates the shared manager once; later calls keep the first one. */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    /** The shared manager, or null before init. */
    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No back camera");
            }
            camera.setPreviewDisplay(holder);
            // The screen is held in portrait: the preview is turned to match it.
            camera.setDisplayOrientation(90);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public Point getScreenResolution() {
        return screenResolution;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.cancelAutoFocus();
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Sends the next preview frame to handler as message: obj the YUV bytes, arg1/arg2 its width and height. */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing && handler != null) {
            camera.setOneShotPreviewCallback((data, cam) -> {
                Camera.Size size = cam.getParameters().getPreviewSize();
                handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
            });
        }
    }

    /** Focuses once, then sends message (obj: whether it focused) to handler after the interval. */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            camera.autoFocus((success, cam) ->
                    handler.sendMessageDelayed(handler.obtainMessage(message, success), AUTO_FOCUS_INTERVAL_MS));
        }
    }

    /**
     * The luminance of the middle cropWidth x cropHeight part of a frame (the whole frame where
     * the crop is unset or larger than the frame).
     */
    public CroppedLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        int w = cropWidth > 0 && cropWidth <= width ? cropWidth : width;
        int h = cropHeight > 0 && cropHeight <= height ? cropHeight : height;
        return new CroppedLuminanceSource(data, width, height, (width - w) / 2, (height - h) / 2, w, h);
    }

    public void openLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void offLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
