package com.pribevan.mars.common;

/**
 * Releases the virtual display, detaches the image listener and closes the reader, then
 * unregisters the projection callback.
 */
class ScreenCaptureReleaser implements Runnable
{
    final ProjectionProxyActivity.ProjectionCallback callback;

    ScreenCaptureReleaser(ProjectionProxyActivity.ProjectionCallback _callback) { callback = _callback; }

    @Override
    public void run()
    {
        if (callback.activity.virtualDisplay != null) callback.activity.virtualDisplay.release();
        if (callback.activity.imageReader != null) callback.activity.imageReader.setOnImageAvailableListener(null, null);
        if (callback.activity.imageReader != null) callback.activity.imageReader.close();
        // mediaProjection is not null-checked here, unlike the other fields.
        callback.activity.mediaProjection.unregisterCallback(callback);
    }
}
