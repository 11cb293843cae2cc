/*
 * Opens RequestExtendedPermissionActivity from the game's main activity. It passes the request
 * type and permission names as the "type" and "permission" extras. That activity treats type 1 as
 * read permissions and type 2 as publish permissions.
 */
package com.pribevan.mars.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.pribevan.mars.core.MarsMain;

class PermissionRequestRunnable implements Runnable {

	PermissionRequestRunnable(FacebookManager helper, int type, String[] permissions) {
		this.helper = helper;
		this.type = type;
		this.permissions = permissions;
	}

	@Override
	public void run() {
		Intent intent = new Intent(MarsMain.Instance().GetActivity(),
				RequestExtendedPermissionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putStringArray("permission", permissions);
		intent.putExtras(bundle);
		MarsMain.Instance().GetActivity().startActivity(intent);
	}	
	
	final FacebookManager helper;
	final int type;
	final String[] permissions;	
}
