/*
 * Activity with no layout that asks the system document picker for one image and passes the chosen
 * URI, unchanged, to the URI-array callback stored in FileChooserChromeClient. A cancelled or
 * failed pick shows a toast and sends null to that callback.
 */
package com.pribevan.mars.view.frame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.frame.chromeclient.cast.FileChooserChromeClient;

public class UJWebviewSelectPhotoActivity extends Activity
{

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the code that onCreate passes to startActivityForResult.
        if(requestCode == 1){

            ValueCallback<Uri[]> callback = FileChooserChromeClient.getUriArrayCallback();

            if (resultCode == Activity.RESULT_OK)
            {
                Uri uri = data.getData();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    // From KitKat the read permission is persisted, so the document URI stays
                    // readable after this activity finishes.
                    MarsMain.Instance().GetContext().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                if(callback == null)
                {
                    UjLog.LogErr("UJWebviewSelectPhotoActivity filePaths = null ");
                    return ;
                }
                else if(uri != null && uri.getPath().isEmpty())
                {
                    // A URI whose path is empty is logged and never delivered.
                    UjLog.LogErr("UJWebviewSelectPhotoActivity filePaths empty ");
                    return ;
                }
                else{
                    callback.onReceiveValue(new Uri[]{uri});
                }

                // The callbacks are cleared only after a successful delivery.
                FileChooserChromeClient.clearUriArrayCallback();
                FileChooserChromeClient.clearChooserIntent();
            }
            else
            {
                // Failures other than a cancel show a fixed English toast, while a cancel uses a
                // string resource.
                if(resultCode != Activity.RESULT_CANCELED ){
                    UjTools.SafeToast("Image Load Failed");
                }
                else{
                    UjTools.SafeToast(UjTools.GetStringResource("UjAlertDialogCancel"));
                }

                // On cancel or failure the pending callback, if any, receives null.
                if (callback != null)
                {
                    callback.onReceiveValue(null);
                }
            }

        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ACTION_OPEN_DOCUMENT returns document URIs, on which the persistable permission above
        // can be taken.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }
}
