/*
 * Handles the explanation dialog shown before storage permission is requested. A positive click
 * asks PermissionManager for DSSManager's storage permissions and passes the stored callbacks to
 * receive the outcome. Any other click opens a confirm-only notice whose listener reports the
 * cancellation.
 */
package com.pribevan.mars.DSS;

import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;

class PermissionDialogListener implements UjMaterialAlertDialog.AlertDialogEvent {
    final DSSManager manager;
    final PermissionManager.PermissionRequestCallbacks callbacks;

    PermissionDialogListener(DSSManager manager, PermissionManager.PermissionRequestCallbacks callbacks) {
        this.manager = manager;
        this.callbacks = callbacks;
    }



    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType result) {
        if (result == UjMaterialAlertDialog.ButtonType.Positive) {
            PermissionManager.Instance().RequestPermissions(DSSManager.storagePermissions, callbacks, true);
        } else {
            // Declining here does not request permission at all, so no playback starts.
            com.pribevan.mars.DSS.CancelVoicePermissionListener cancelListener = new CancelVoicePermissionListener(this);
            String context = UjTools.GetStringResource("VoicePlayNeedPermission");
            UjMaterialAlertDialog.getInstance().createOnlyConfirmPermissionDialog(context, cancelListener).show();
        }
    }
}
