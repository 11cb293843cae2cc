/*
 * Handles the rationale dialog's buttons. The positive button asks PermissionManager again for the
 * rationale's permissions and callbacks, passing true; any other button sets the shared request
 * status to 0 without a request.
 */
package com.pribevan.mars.core;

import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;

class PermissionDialogListener implements UjMaterialAlertDialog.AlertDialogEvent {
    final PermissionRationaleRunnable rationale;

    PermissionDialogListener(PermissionRationaleRunnable _rationale) {
        rationale = _rationale;
    }

    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType buttonType) {
        if(buttonType == UjMaterialAlertDialog.ButtonType.Positive)  {
            final PermissionManager m = PermissionManager.Instance();
            m.RequestPermissions(rationale.permissions, rationale.callbacks, true);
        } else {
            //沒允許
            PermissionManager.PERMISSION_REQUEST_STATUS = 0;
        }
    }
}
