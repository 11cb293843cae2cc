/*
 * Handles the guest-login dialog built by GuestLoginRunnable: Positive starts a one-click login
 * with argument 109, Neutral replaces the current frame with frame 114, and Negative does nothing.
 */
package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.view.MarsViewManager;

    class GuestLoginAlertListener implements UjMaterialAlertDialog.AlertDialogEvent
    {
        
        final GuestLoginRunnable owner;

        GuestLoginAlertListener(GuestLoginRunnable owner)
        {
            this.owner = owner;
        }

        @Override
        public void onClickEvent(UjMaterialAlertDialog.ButtonType type)
        {
            switch (type)
            {
                case Positive:
                    LoginMgr.Instance().LoginByOneClickV2(109);
                    break;
                case Negative:
                    // GuestLoginRunnable sets no negative button, so this case is not reached from
                    // that dialog.
                    break;
                case Neutral:
                    {
                        MarsViewManager.getInstance().replaceFrame(114);
                        break;
                    }
            }
        }
    }
