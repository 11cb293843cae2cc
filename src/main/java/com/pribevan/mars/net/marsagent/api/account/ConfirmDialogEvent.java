/*
 * Confirm-dialog handler with two outcomes. The positive button replaces the frame with 105. Every
 * other button reports login success to the platform layer and sends view message 0.
 */
package com.pribevan.mars.net.marsagent.api.account;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.view.MarsViewManager;

class ConfirmDialogEvent implements UjMaterialAlertDialog.AlertDialogEvent {

    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType which) {
        switch(which) {
            case Positive:
                MarsViewManager.getInstance().replaceFrame(105);
                break;
            // Negative, neutral or any other non-positive button lands here.
            default:
                // Passes the access token, login session and pass key, in that order, with the
                // success message on channel "1".
                MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_SUCCESS, new String[]{LoginMgr.Instance().GetAccessToken(), LoginMgr.Instance().GetLoginSession(), LoginMgr.Instance().GetPassKey() } );
                MarsViewManager.getInstance().sendMessage(0, (String[]) null);
                break;
        }
    }
}
