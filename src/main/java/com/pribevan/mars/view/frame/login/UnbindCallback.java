package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;

    /**
     * Answer of the unbind confirmation: confirming unbinds the platform that was tapped.
     */
    class UnbindCallback implements UjMaterialAlertDialog.AlertDialogEvent
    {

        final PlatformTouchListener owner;
        final int platformID;

        UnbindCallback(PlatformTouchListener owner, int platformID)
        {
            this.owner = owner;
            this.platformID = platformID;
        }

        @Override
        public void onClickEvent(UjMaterialAlertDialog.ButtonType type)
        {
            // Any other button does nothing, so dismissing the dialog keeps the binding.
            if (type == UjMaterialAlertDialog.ButtonType.Positive)
            {
                // Uses the platform id captured when the dialog was built.
                owner.adapter.owner.doUnBindPlatform(platformID);
            }
        }
    }
