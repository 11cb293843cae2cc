/*
 * Dialog listener for a sign-in result that succeeded but carried no account. On the positive
 * button it logs, shows a toast made of the RedisAuthError text, a colon and the status code, and
 * reports login failure to MarsMain with the code and a fixed reason. It then calls the activity's
 * signOut, which also finishes the activity. Other buttons do nothing.
 */
package com.pribevan.mars.GooglePlay;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.GooglePlatform;

class NullAccountDialogListener implements UjMaterialAlertDialog.AlertDialogEvent {
	final GoogleLoginProxyActivity activity;
    final String statusCode;
	
	NullAccountDialogListener(GoogleLoginProxyActivity activity, String statusCode) {
        this.activity = activity;
        this.statusCode = statusCode;
    }

	@Override
	public void onClickEvent(UjMaterialAlertDialog.ButtonType s) {
		if (s == UjMaterialAlertDialog.ButtonType.Positive) {
            // 還是視為登入失敗
            UjLog.LogErr("[GoogleLoginProxyActivity] GoogleSignInResult is success but signedInAccount is Null");
            UjTools.SafeToast(UjTools.GetStringResource("RedisAuthError") + ":" + statusCode);
            MarsMain.Instance().SendMessage("2", GooglePlatform.GOOGLE_LOGIN_FAIL_MSG, new String[]{statusCode, "GoogleSignInResult is success but signedInAccount is Null"});
            activity.signOut();
		}

	}
}
