/*
 * Callback for the confirm dialog shown after a mail account is created; any button press replaces
 * the current view with frame 102.
 */
package com.pribevan.mars.net.marsagent.api.account;

import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.view.MarsViewManager;

class RegistDialogListener implements UjMaterialAlertDialog.AlertDialogEvent{
	RegistDialogListener( CreateMailAccountReply reply )
	{
		this.reply = reply;
	}
	
	@Override
	public void onClickEvent(UjMaterialAlertDialog.ButtonType buttonType) {
		MarsViewManager.getInstance().replaceFrame( 102 );
	}

	final CreateMailAccountReply reply;
}
