package com.pribevan.mars.facebook;

import com.pribevan.mars.core.common.utils.UjLog;

/**
 * Checks the permissions (granted ones release the wait at once, missing ones open the
 * extended-permission activity), then waits for loginStatus to leave 0.
 */
class PermissionRequestAction implements FacebookManager.ActionCallback {

	PermissionRequestAction(FacebookManager helper, int platform, String[] permissions) {

		this.helper = helper;
		this.platform = platform;
		this.permissions = permissions;
	}

    @Override
    public void doBackgroundAction() {
            try
            {
                // Polls every 10 ms and blocks this thread until loginStatus leaves 0; there is no
                // timeout.
                while (FacebookConfig.loginStatus == 0)
                    Thread.sleep(10L);
            }
            catch (Exception e) {
                UjLog.LogErr(PermissionRequestAction.class.getSimpleName(), e);
            }
    }

    @Override
    public void onStarted() {
        // The check started here is what ends the wait in doBackgroundAction.
        helper.checkPermissions(platform, permissions);
    }

    @Override
    public void onFinished() {
    }

    final FacebookManager helper;
    final int platform;
    final String[] permissions;
}
