/*
 * Reacts to the rationale dialog shown before the permission request. Positive asks
 * PermissionManager for the required permissions and passes on the recorder's callbacks, so the
 * result reaches RecordPermissionCallbacks. Any other button shows a confirm-only explanation
 * whose UserCancelPermissionListener reports the cancellation.
 */
package com.pribevan.mars.recordofvoice;

import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;

class PermissionRationaleListener implements UjMaterialAlertDialog.AlertDialogEvent {

    final VoiceRecorder recorder;
    final PermissionManager.PermissionRequestCallbacks callbacks;

    PermissionRationaleListener(VoiceRecorder _recorder, PermissionManager.PermissionRequestCallbacks _callbacks) {
        recorder = _recorder;
        callbacks = _callbacks;
    }

    // 說明可能需要權限時使用者回應
    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType method) {
        switch (method) {
            case Positive:
                PermissionManager.Instance().RequestPermissions(
                        VoiceRecorder.requiredPermissions, callbacks, true);
                break;
            // Every non-Positive button lands here, not just Negative, so any dismissal leads to
            // the cancellation notice.
            default:
                UjMaterialAlertDialog alertDialog = UjMaterialAlertDialog.getInstance();
                String description = UjTools.GetStringResource("VoiceNeedPermission");
                UserCancelPermissionListener dialogEvent = new UserCancelPermissionListener(this);
                alertDialog.createOnlyConfirmPermissionDialog(description, dialogEvent).show();
                break;
        }
    }

}
