/*
 * Handles the switch-account warning that AccountItemClickListener shows when no platform is
 * bound: confirm opens the user center through owner.owner, the bind button opens frame 122, and
 * cancel does nothing.
 */
package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.view.MarsViewManager;

    class SwitchAccountAlertListener implements UjMaterialAlertDialog.AlertDialogEvent
    {
        
        final AccountItemClickListener owner;

        SwitchAccountAlertListener(AccountItemClickListener owner)
        {
            this.owner = owner;
        }

        @Override
        public void onClickEvent(UjMaterialAlertDialog.ButtonType type)
        {
            switch (type)
            {
                case Positive:
                    owner.owner.openUserCenter();
                    break;
                case Negative:
                    {
                        // Uses openFrame, where the other frame changes in these listeners use
                        // replaceFrame.
                        MarsViewManager.getInstance().openFrame(122);
                        break;
                    }
                case Neutral:
                    break;
            }
        }
    }
