/*
 * Listens for frames from an ImageReader and, only while the activity's captured flag is set,
 * turns the newest frame into a bitmap. It writes the bitmap as a JPEG into the shared image
 * collection through MediaStore, then tells the activity the capture is done. Frames that arrive
 * while the flag is clear are not acquired. I/O exceptions are only printed, so on those paths the
 * activity is not notified.
 */
package com.pribevan.mars.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 保存截圖到系統相簿
 */
class ScreenshotSaver implements ImageReader.OnImageAvailableListener
{
    final ProjectionProxyActivity activity;

    ScreenshotSaver(ProjectionProxyActivity _activity) { activity = _activity; }

    @Override
    public void onImageAvailable(final ImageReader r)
    {
        if (activity.captured)
        {
            try
            {
                UjLog.LogErr("test");
                // Takes the most recent frame and drops older queued ones; it is null when no new
                // frame is ready, and then nothing is saved.
                final Image i = r.acquireLatestImage();
                if (i != null)
                {
                    final Bitmap b = ProjectionProxyActivity.image_2_bitmap(i, Bitmap.Config.ARGB_8888);
                    // Closed right after conversion to hand the buffer back to the reader, which
                    // holds only a limited number of images at once.
                    i.close();
                    ContentResolver contentResolver = MarsMain.Instance().GetContext().getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, activity.createFileName());
                    // Android Q 以上指定相簿中的相對路徑
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    {
                        // On Android Q and later this places the file under Pictures/ScreenShots/
                        // in the gallery.
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, String.format("%s/%s/",
                                                                                        Environment.DIRECTORY_PICTURES, "ScreenShots"));
                    }
                    Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    OutputStream outputStream = contentResolver.openOutputStream(uri);
                    if (outputStream == null)
                    {
                        throw new IOException("Failed to get output stream.");
                    }
                    else
                    {
                        // Quality 100 asks for the highest JPEG quality; the stream is closed
                        // before the activity is notified.
                        b.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.close();
                        activity.onCaptureFinished();
                    }
                }
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
