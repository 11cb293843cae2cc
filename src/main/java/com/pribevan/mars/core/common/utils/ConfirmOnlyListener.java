/*
 * Handles the single confirm button: clears the UjAlertDialog's message, event and type, then
 * calls OnConfirm on the event copy held by the runnable.
 */
package com.pribevan.mars.core.common.utils;

import android.content.DialogInterface;

class ConfirmOnlyListener implements DialogInterface.OnClickListener {

	final ShowAlertDialogRunnable owner;
	ConfirmOnlyListener(ShowAlertDialogRunnable asarOwner){
		this.owner = asarOwner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.dialog.message = "";
		owner.dialog.event = null;
		owner.dialog.type = null;
		owner.event.OnConfirm();
	}
}
