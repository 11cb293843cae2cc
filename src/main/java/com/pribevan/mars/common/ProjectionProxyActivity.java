/*
 * Captures the screen through MediaProjection. On first start it shows the system consent dialog;
 * when the user accepts, startCapture starts a looper thread that supplies handler, sizes an
 * ImageReader to the display's real pixel size and mirrors the screen into it through a virtual
 * display. Frames reach ScreenshotSaver on that handler; onCaptureFinished posts ProjectionStopper
 * and closes the activity, and ProjectionCallback posts ScreenCaptureReleaser when the projection
 * stops. image_2_bitmap turns an RGBA frame into a Bitmap of the image's own size.
 */
package com.pribevan.mars.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.pribevan.mars.core.common.utils.UjLog;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Asks for screen-capture consent once when it first starts, then mirrors the screen into an
 * ImageReader.
 */
public class ProjectionProxyActivity extends Activity {
    private int width;
    private int height;
    private int densityDpi;
    /**
     * Ties the consent intent to its result in onActivityResult.
     */
    private final int captureRequestCode = 100;

    private MediaProjectionManager projectionManager;
    private Display display;
    /**
     * Assigned by ProjectionLooperThread, not here; startCapture and the callbacks post to it, so
     * it must be set before they run.
     */
    Handler handler;

    VirtualDisplay virtualDisplay;
    ImageReader imageReader;
    ImageListener listener;

    MediaProjection mediaProjection;

    boolean captured = false;
    /**
     * Kept apart from captured because onStart runs again when the consent dialog closes; without
     * it the dialog would be requested over and over.
     */
    boolean consentRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
    }

    /**
     * Capture is requested in onStart, once per activity instance.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!consentRequested) {
            consentRequested = true;
            ScreenCapture();
        }
    }

    class ProjectionCallback extends MediaProjection.Callback {
        final ProjectionProxyActivity activity = ProjectionProxyActivity.this;

        private ProjectionCallback() {
        }

        @Override
        public void onStop() {
            // Release is posted to handler rather than run on the calling thread, so it happens on
            // the same looper as the capture callbacks.
            handler.post(new ScreenCaptureReleaser(this));
        }
    }


    public interface ImageListener {

    }


    public void setListener(ImageListener listener) {
        this.listener = listener;
    }


    public void ScreenCapture() {
        startActivityForResult(projectionManager.createScreenCaptureIntent(),captureRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 文档上获取MediaProjection Token的方式
        if (Activity.RESULT_OK == resultCode && captureRequestCode == requestCode) {
            // Capture starts only with RESULT_OK, request code 100 and a non-null projection;
            // otherwise the activity stays open with nothing captured.
            mediaProjection = projectionManager.getMediaProjection(resultCode, data);

            if (mediaProjection != null)
                startCapture();
        }
    }

    @SuppressLint("WrongConstant")
    private void startCapture() {
        // The sleep gives ProjectionLooperThread time to start; handler is used afterwards and is
        // assigned by that thread.
        ProjectionLooperThread ref = new ProjectionLooperThread(this);
        ref.start();

        try {
            Thread.sleep(500);
            captured = true;
        } catch (InterruptedException e) { }

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();

        /* 获取Display Metrics的方式 */
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes areas such as the system bars, so the capture covers the full
        // display rather than the app window.
        display.getRealMetrics(metrics);
        densityDpi =  metrics.densityDpi;


        UjLog.LogErr("metrics.widthPixels is " + metrics.widthPixels) ;
        UjLog.LogErr("metrics.heightPixels is " + metrics.heightPixels) ;

        width = metrics.widthPixels;
        height = metrics.heightPixels;

        // With maxImages 2 the reader holds at most two frames at once, so each acquired Image
        // must be closed before more can be acquired.
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888,2);
        // The virtual display is named with createFileName and its callbacks run on handler.
        virtualDisplay = mediaProjection.createVirtualDisplay(
                createFileName(),
                width, height, densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                imageReader.getSurface(), null, handler);
        imageReader.setOnImageAvailableListener(new ScreenshotSaver(this), handler);
        mediaProjection.registerCallback(new ProjectionCallback(), handler);
    }

    /**
     * Clears captured and stops the projection on the looper thread before closing the activity.
     */
    final void onCaptureFinished() {
        captured = false;
        Log.d("WOW", "Screen captured");
        handler.post(new ProjectionStopper(this));
        finish();
    }




    public static Bitmap image_2_bitmap(Image image, Bitmap.Config config) {
        int width = image.getWidth();
        int height = image.getHeight();
        final Image.Plane[] planes = image.getPlanes();
        final ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        // Rows may be wider than width * pixelStride; e.g. width 1080, pixelStride 4 and rowStride
        // 4352 give rowPadding 32 and actualWidth 1080 + 32 / 4 = 1088.
        int rowPadding = rowStride - pixelStride * width;
        Log.d("WOW", "pixelStride:" + pixelStride + ". rowStride:" + rowStride + ". rowPadding" + rowPadding);
        int actualWidth = width + rowPadding / pixelStride;
        Bitmap bitmap = Bitmap.createBitmap(actualWidth, height, config);
        // The buffer is copied whole into the padded bitmap, then cropped back to width by height
        // so the padding columns are dropped.
        bitmap.copyPixelsFromBuffer(buffer);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);

        return bitmap;

    }

    final String createFileName() {
        final Date date = new Date();
        // The name is "Mars@" plus the local date and time in yyyy-MM-dd_hh:mm:ss and ".jpg"; hh
        // is a 12-hour clock, so morning and evening times give the same name.
        return "Mars" + String.format("@%s.jpg", new SimpleDateFormat(
                "yyyy-MM-dd_hh:mm:ss", Locale.getDefault()).format(date));
    }
}
