/*
 * Dialog listener for a failed sign-in. On the positive button it sends the login-failure message
 * with the status code and message captured when the dialog was built. Unlike
 * NullAccountDialogListener it does not sign out, because onActivityResult has already done so.
 */
package com.pribevan.mars.GooglePlay;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.platform.GooglePlatform;

class SignInFailDialogListener implements UjMaterialAlertDialog.AlertDialogEvent {
    final GoogleLoginProxyActivity activity;
    final String statusCode;
    final String statusMessage;

    SignInFailDialogListener(GoogleLoginProxyActivity activity, String statusCode, String statusMessage) {
        this.activity = activity;
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType s) {
        if (s == UjMaterialAlertDialog.ButtonType.Positive) {
            MarsMain.Instance().SendMessage("2", GooglePlatform.GOOGLE_LOGIN_FAIL_MSG, new String[]{statusCode, statusMessage});
        }
    }
}
