/*
 * Activity with no layout that opens the system picker for an image, resolves the chosen URI to a
 * file path and passes the result to callbacks that FileChooserChromeClient stores statically.
 * onCreate starts the picker with a request code that depends on the API level. onActivityResult
 * makes the same API-level test to pick the matching callback type, clears the callbacks it used
 * and finishes. getPath maps document, content and file URIs to paths, and uses getDataColumn to
 * read the _data column.
 */
package com.pribevan.mars.view.frame;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.view.frame.chromeclient.cast.FileChooserChromeClient;

import java.io.File;

public class UJFileChooserActivity extends Activity
{
    /**
     * Returns null when no rule matches, including external-storage documents whose volume is not
     * primary.
     */
    private String getPath(Uri uri){
        int sdkVersion = Build.VERSION.SDK_INT;

        // DocumentsContract exists only from API 19, so the version is checked before it is used.
        if ((sdkVersion >= 19) && DocumentsContract.isDocumentUri(MarsMain.Instance().GetContext(), uri))
        {
            //For DocumentProvider.
            if(isExternalStorageDocument(uri))
            {
                //ExternalStorageProvider
                String docId = DocumentsContract.getDocumentId(uri);
                // Expects document ids of the form type:rest; for example, "primary:DCIM/a.jpg"
                // becomes the external storage directory plus "/DCIM/a.jpg".
                String[] split = docId.split(":");
                String type = split[0];
                if("primary".equalsIgnoreCase(type))
                {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
            else if(isDownloadsDocument(uri))
            {
                //DownloadsProvider
                String id = DocumentsContract.getDocumentId(uri);
                Uri contentUri;
                try
                {
                    contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                }
                catch (NumberFormatException e)
                {
                    return null;
                }
                return getDataColumn(contentUri, null, null);
            }
            else if(isMediaDocument(uri))
            {
                //MediaProvider
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];

                Uri contentUri = null;
                // For example, "image:17" selects the images table and queries the row whose _id
                // is 17.
                if("image".equals(type))
                {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                else if("video".equals(type))
                {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                else if("audio".equals(type))
                {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                return getDataColumn(contentUri, "_id=?", new String[]{split[1]});
            }
        }
        else if("content".equalsIgnoreCase(uri.getScheme()))
        {
            //MediaStore (and general)
            return getDataColumn(uri, null, null);
        }
        else if("file".equalsIgnoreCase(uri.getScheme()))
        {
            //File
            return uri.getPath();
        }

        // Document URIs that match no rule, and URIs with any other scheme, end here.
        return null;
    }

    /**
     * Returns the _data column of the first matching row, or null when the cursor is null or
     * empty.
     */
    private String getDataColumn(Uri uri,
                          String selection, String[] selectionArgs)
    {
        String path = null;
        String column = "_data";

        String[] projection = {
                column
        };

        Cursor cursor = null;
        try
        {
            cursor = MarsMain.Instance().GetContext().getContentResolver().query(uri, projection,
                    selection, selectionArgs, null);
            if(cursor != null && cursor.moveToFirst())
            {
                int index = cursor.getColumnIndexOrThrow(column);
                path = cursor.getString(index);
            }
        }finally
        {
            // The finally block closes the cursor even when the query or the column lookup throws.
            if(cursor != null)
            {
                cursor.close();
            }
        }

        return path;
    }

    //MediaProvider
    private boolean isMediaDocument(Uri uri)
    {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    //ExternalStorageProvider
    private boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    //DownloadsProvider
    private boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);


        // onCreate uses request code 100 on Lollipop and later and 1 before it, so each branch
        // sees only its own code.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if (requestCode == 100) {
                ValueCallback<Uri[]> callback = FileChooserChromeClient.getUriArrayCallback();
                if (callback == null) {
                    finish();
                    return;
                }

                // The result code is not checked here. A missing intent, a missing URI or an
                // unresolved path all send null to the callback.
                String filePath = ((data == null || data.getData() == null) ? null : getPath(data.getData()));
                if (filePath == null) {
                    callback.onReceiveValue(null);
                    finish();
                    return;
                }

                // The callback gets a file URI built from the resolved path, not the original
                // content URI.
                callback.onReceiveValue(new Uri[]{Uri.fromFile(new File(filePath))});
                FileChooserChromeClient.clearUriArrayCallback();
                FileChooserChromeClient.clearChooserIntent();
            }
        }
        else
        {
            if(requestCode == 1){

                ValueCallback<Uri> callback = FileChooserChromeClient.getSingleUriCallback();
                ValueCallback<String[]> stringArrayCallback = FileChooserChromeClient.getStringCallback();
                if(callback == null && stringArrayCallback == null)
                {
                    finish();
                    return;
                }

                // Before Lollipop a URI is used only with RESULT_OK and a non-null intent.
                Uri uri = ((data != null) && Activity.RESULT_OK == resultCode ? data.getData() : null);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && uri != null){
                    if (callback == null) {
                        if(stringArrayCallback != null){
                            stringArrayCallback.onReceiveValue(new String[]{getPath(uri)});
                        }
                    }
                    else {
                        uri = Uri.parse("file://" + getPath(uri));

                        callback.onReceiveValue(uri);
                    }
                }
                else{
                    // The check at the top ensures at least one callback is non-null, so
                    // stringArrayCallback is set whenever callback is null.
                    if (callback == null) {
                        stringArrayCallback.onReceiveValue(null);
                    }
                    else {
                        callback.onReceiveValue(uri);
                    }
                }

                // Both stored callbacks are cleared here, whichever one received the result.
                FileChooserChromeClient.clearStringCallback();
                FileChooserChromeClient.clearSingleUriCallback();
            }
        }
        // Every result that reaches this line closes the activity, including results with other
        // request codes.
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // GET_CONTENT with the openable category limits the picker to image content that can be
        // opened as a stream.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // The request code must match the branch of onActivityResult for this platform.
        startActivityForResult(intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 100 : 1);
    }

    @Override
    protected  void  onDestroy() {
        super.onDestroy();
    }
}
