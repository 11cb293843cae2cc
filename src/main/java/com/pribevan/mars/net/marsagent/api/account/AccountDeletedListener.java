/*
 * Callback for the confirm dialog that reports an account deletion: it sends the account type,
 * current player ID and delete code, clears login data, then sends view message 0.
 */
package com.pribevan.mars.net.marsagent.api.account;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.view.MarsViewManager;

class AccountDeletedListener implements UjMaterialAlertDialog.AlertDialogEvent {
	final DeleteAccountApi holder;
	final int accountType;
	final int deleteCode;
	
	AccountDeletedListener( DeleteAccountApi holder, int accountType, int deleteCode )
	{
		this.holder = holder;
		this.accountType = accountType;
		this.deleteCode = deleteCode;
	}
	@Override
	public void onClickEvent(UjMaterialAlertDialog.ButtonType buttonType) {
		// The player ID is read before ClearMarsInfoForLogin runs below, so the message carries
		// the ID that is about to be cleared.
		MarsMain.Instance().SendMessage( "1", MarsPlatform.MARS_PLATFORM_MSG_ACCOUNT_DELETED, 
				 new String[]{ String.valueOf( accountType ), LoginMgr.Instance().GetPlayerID(), String.valueOf( deleteCode ) } );
		LoginMgr.Instance().ClearMarsInfoForLogin();
		MarsViewManager.getInstance().sendMessage(0, (String[]) null);
	}
}
