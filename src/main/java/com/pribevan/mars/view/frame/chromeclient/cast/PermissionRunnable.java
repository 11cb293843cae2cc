/*
 * Turns a WebView permission request into a user prompt: running it shows a dialog whose text is a
 * localized string followed by the requesting origin, and the pressed button settles the request.
 */
package com.pribevan.mars.view.frame.chromeclient.cast;

import android.webkit.PermissionRequest;

import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;

class PermissionRunnable implements Runnable {

    final FileChooserChromeClient outer;
    final PermissionRequest request;

    PermissionRunnable(FileChooserChromeClient outer, PermissionRequest request) {
        this.outer = outer;
        this.request = request;
    }

    @Override
    public void run() {
        // The player decides: the page's origin gets what it asks for on confirm, and is refused
        // on cancel.
        String message = UjTools.GetStringResource("webview_permission_content") + request.getOrigin();
        UjMaterialAlertDialog.getInstance().createPermissionDialog(message, new UjMaterialAlertDialog.AlertDialogEvent() {
            @Override
            public void onClickEvent(UjMaterialAlertDialog.ButtonType which) {
                // Any button other than Positive denies, and a grant passes back exactly the
                // resources the page listed, none added or dropped.
                if (which == UjMaterialAlertDialog.ButtonType.Positive)
                    request.grant(request.getResources());
                else
                    request.deny();
            }
        }).show();
    }
}
