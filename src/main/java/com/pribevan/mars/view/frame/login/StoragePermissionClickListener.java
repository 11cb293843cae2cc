/*
 * On tap, passes the external storage read and write permissions to the frame's dispatchStrings
 * when ENABLE_EXTERNAL_STORAGES is on, or an empty array when it is off.
 */
package com.pribevan.mars.view.frame.login;

import android.Manifest;
import android.view.View;

import com.pribevan.mars.MarsDefine;

class StoragePermissionClickListener implements View.OnClickListener
{
    final PermissionFrame frame;

    StoragePermissionClickListener(PermissionFrame frame) { this.frame = frame; }

    @Override
    public void onClick(View v)
    {
        // Stays empty unless external storage is enabled, so dispatchStrings may receive an
        // empty array.
        String[] permissions = {};
        if(MarsDefine.ENABLE_EXTERNAL_STORAGES){
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
        frame.dispatchStrings(permissions);
    }
}
