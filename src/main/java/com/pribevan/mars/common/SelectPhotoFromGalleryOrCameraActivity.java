/*
 * Activity that lets the user pick an image from the gallery or take one with the camera, chosen
 * by the "type" extra, and returns it through SelectPhoto. The result arrives in onActivityResult
 * under request code 1 for the picker or 2 for the camera. The camera writes its photo to a temp
 * file whose path is kept in PHOTO_PATH and survives recreation through saved state. The image is
 * decoded, turned upright from its EXIF orientation, encoded as PNG and sent with its width and
 * height. Cancels send a null result, and errors report a short code before the activity finishes.
 */
package com.pribevan.mars.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.pribevan.mars.SelectPhoto.SelectPhoto;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class SelectPhotoFromGalleryOrCameraActivity extends Activity
{
    /**
     * Absolute path of the camera's output file, set by createImageFile and read back when request
     * code 2 returns; it is empty until a capture starts.
     */
    private String PHOTO_PATH = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            // Recreated while the picker or camera is still open; its result arrives in onActivityResult.
            PHOTO_PATH = savedInstanceState.getString("PHOTO_PATH", "");
            return;
        }

        Intent intent =  getIntent();
        int selectType = intent.getIntExtra("type", 0);
        // Any type value other than the CAMERA ordinal opens the gallery picker with request code
        // 1.
        if(selectType  == SelectPhoto.SelectPhotoType.CAMERA.ordinal())
            takePicture();
        else
        {
            Intent photoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoIntent.setType("image/*");
            startActivityForResult(photoIntent, 1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated activity can still find the camera file when the result for
        // request code 2 arrives.
        outState.putString("PHOTO_PATH", PHOTO_PATH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        Uri uri;
        int exifOrientation = ExifInterface.ORIENTATION_NORMAL;
        // Camera result: the photo is read from the file at PHOTO_PATH and not from the returned
        // intent, because EXTRA_OUTPUT made the camera write it there.
        if(requestCode == 2)
        {
            if(resultCode == RESULT_OK)
            {
                bitmap = BitmapFactory.decodeFile(PHOTO_PATH);
                uri = Uri.fromFile(new File(PHOTO_PATH));
                exifOrientation = readOrientation(uri);
            }
            else if(resultCode == RESULT_CANCELED)
            {
                SelectPhoto.sendResult(null);
                finish();
                return;
            }
            else
            {
                fail("3");
                return;
            }
        }
        else if(requestCode == 1)
        {
            if(resultCode == RESULT_OK)
            {
                // Gallery result: the chosen image's content URI is opened through the content
                // resolver and decoded.
                uri = data.getData();
                try
                {
                    InputStream is = new BufferedInputStream(MarsMain.Instance().GetContext().getContentResolver().openInputStream(uri));
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                }
                catch(IOException e)
                {
                    fail("2");
                }

                exifOrientation = readOrientation(uri);

            }
            else if(resultCode == RESULT_CANCELED)
            {
                SelectPhoto.sendResult(null);
                finish();
                return;
            }
            else
            {
                fail("3");
                return;
            }
        }
        // The bitmap is null here when decoding failed or the request code was neither 1 nor 2;
        // that case ends with failure code 4.
        if (null != bitmap)
        {
            // Applies the EXIF orientation so the sent image is upright; for example,
            // ORIENTATION_ROTATE_90 on a 4000x3000 photo yields a 3000x4000 bitmap. Transpose and
            // transverse values fall through unchanged.
            switch (exifOrientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotate(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotate(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotate(bitmap, 270);
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    bitmap = flipBitmap(bitmap, true, false);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    bitmap = flipBitmap(bitmap, false, true);
                    break;
                default:
                    break;
            }

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The "quality" extra defaults to 80 and is passed as the compression hint for the PNG
            // encoding.
            int nCompress = getIntent().getIntExtra("quality", 80);
            bitmap.compress(Bitmap.CompressFormat.PNG, nCompress, os);

            SelectPhoto.sendResult(os.toByteArray(), bitmap.getWidth(), bitmap.getHeight());
        }
        else
            fail("4");

        finish();
    }

    /**
     * 讀取 EXIF 方向
     *
     * @param uri                   圖片位置
     * @return                      EXIF 方向值
     */
    private int readOrientation(Uri uri)
    {
        // Orientation is read only on Android N and later; older versions return
        // ORIENTATION_NORMAL, and a read failure reports code 2 before returning the same value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            try
            {
                InputStream inputStream = MarsMain.Instance().GetContext().getContentResolver().openInputStream(uri);
                ExifInterface exifInterface = new ExifInterface(inputStream);
                inputStream.close();
                return exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }
            catch (IOException e)
            {
                UjLog.LogErr("錯誤");
                fail("2");
            }
        }
        return ExifInterface.ORIENTATION_NORMAL;
    }

    /**
     * 旋轉 Bitmap
     *
     * @param bitmap
     * @param degrees               角度（0到360）
     * @return      Bitmap        回傳旋轉後的 Bitmap
     */
    private Bitmap rotate(Bitmap bitmap, float degrees)
    {
        // Rotates about the origin; createBitmap then moves the result into its new bounds, and
        // filter true smooths the resampled pixels.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 翻轉 Bitmap
     *
     * @param bitmap
     * @param isHorizontal          是否水平翻轉
     * @param isVertical            是否垂直翻轉
     * @return                      Bitmap
     */
    public static Bitmap flipBitmap(Bitmap bitmap, boolean isHorizontal, boolean isVertical)
    {
        Matrix m = new Matrix();
        // A scale of -1 mirrors that axis; for example, a horizontal-only flip gives preScale(-1,
        // 1), which swaps left and right and keeps the size.
        m.preScale(isHorizontal ? -1 : 1, isVertical ? -1 : 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /**
     * Reports the code through SelectPhoto and closes the activity; the codes used are 1 for no
     * camera app, 2 for an I/O error, 3 for an unexpected result code and 4 for no bitmap.
     */
    private void fail(String msg)
    {
        SelectPhoto.notifyFailure(msg);
        finish();
    }

    @SuppressLint("QueryPermissionsNeeded")
    private void takePicture()
    {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null)
        {
            // Create the File where the photo should go
            File photoFile = null;
            try
            {
                photoFile = createImageFile();
            }
            catch (IOException ex)
            {
                // Error occurred while creating the File
                fail("2");
            }
            // Continue only if the File was successfully created
            if (photoFile != null)
            {
                // The authority is the package name plus ".fileprovider" and must match a
                // FileProvider declared for the app; the camera app writes the photo to this URI.
                Uri photoURI = FileProvider.getUriForFile(this,
                                                        MarsMain.Instance().GetContext().getPackageName() + ".fileprovider",
                                                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 2);
            }
        }
        else
            fail("1");
    }

    private File createImageFile() throws IOException
    {
        // Create an image file name
        String imageFileName = "takePictureCache";
        // App-specific external directory named by this type string; createTempFile puts random
        // digits between the prefix and the suffix, so each capture gets a new file.
        File storageDir = getExternalFilesDir("vnd.android.cursor.dir/image");
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".png",         /* suffix */
                storageDir      /* directory */
        );

        // Recorded here so that onActivityResult can find the file after the camera returns.
        PHOTO_PATH = image.getAbsolutePath();
        return image;
    }
}
