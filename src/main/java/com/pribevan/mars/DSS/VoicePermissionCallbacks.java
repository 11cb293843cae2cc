/*
 * Receives the outcome of the storage permission request for voice playback. On confirmation it
 * plays the key that DSSManager holds as pendingFile. On cancellation it shows a confirm-only
 * notice whose click reports the cancellation. On denial it shows a dialog that offers to open the
 * permission settings.
 */
package com.pribevan.mars.DSS;

import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;

class VoicePermissionCallbacks
        implements PermissionManager.PermissionRequestCallbacks {
    final DSSManager manager;

    VoicePermissionCallbacks(DSSManager manager) {
        this.manager = manager;
    }



    @Override
    public void OnCancel(String[] permissions) {
        UjLog.LogInfo("permission request OnCancel");
        manager.permissionCancelled = false;
        com.pribevan.mars.DSS.CancelPermissionDialogListener listener = new CancelPermissionDialogListener(this);
        String context = UjTools.GetStringResource("VoicePlayNeedPermission");
        UjMaterialAlertDialog.getInstance().createOnlyConfirmPermissionDialog(context, listener).show();
    }

    @Override
    public void OnConfirm(String[] permissions) {
        UjLog.LogInfo("permission request OnConfirm");
        // Relies on CheckPermissionAndPlay having set pendingFile before the permission flow
        // began.
        manager.DownloadAndPlayFile(manager.pendingFile);
    }

    @Override
    public void OnDenied(String[] permissions) {
        OpenPermissionSettingListener dialogEvent = new OpenPermissionSettingListener(this);
        String context = UjTools.GetStringResource("VoicePlayPermissionGet");
        UjMaterialAlertDialog.getInstance().createPermissionDialog(context, dialogEvent).show();
    }
}
