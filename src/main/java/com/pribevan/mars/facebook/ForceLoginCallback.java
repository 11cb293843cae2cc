/*
 * Background action that makes sure a valid Facebook session exists before it sends login data on.
 * onStarted either logs out and launches the login activity, or sets the shared status to 1 and
 * sends token and profile data to LoginMgr. doBackgroundAction blocks its thread, checking every
 * 10 ms, until FacebookConfig.loginStatus is no longer 0.
 */
package com.pribevan.mars.facebook;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;

class ForceLoginCallback implements FacebookManager.ActionCallback {

	ForceLoginCallback(FacebookManager helper, int platform, String[] permissions) {

		this.helper = helper;
		this.platform = platform;
		this.permissions = permissions;
	}
	
    @Override
    public void doBackgroundAction() {
            UjLog.LogErr("ForceLogin DoBackgroundAction");
            try
            {
                while (FacebookConfig.loginStatus == 0)
                    Thread.sleep(10L);
            }
            catch (Exception e) {
                UjLog.LogErr(ForceLoginCallback.class.getSimpleName(), e);
            }
    }
    
    @Override
    public void onStarted() {
        UjLog.LogErr("ForceLogin PreAction");
        // With an invalid token, the old session is cleared first so the login activity starts
        // fresh. The status is left for the login callbacks to set.
        if (!this.helper.isTokenValid()){
            this.helper.logOut();
            FacebookManager.getInstance().launchLoginActivity(permissions, platform);
        }
        else {
            FacebookConfig.loginStatus = 1;

            // The fields are comma-joined in the order token, id, name and 960x960 picture URI.
            // With no current profile, the last three are empty, giving "token,,,".
            String info = AccessToken.getCurrentAccessToken().getToken() + ","
                + (Profile.getCurrentProfile() != null ? Profile.getCurrentProfile().getId() : "") + ","
                + (Profile.getCurrentProfile() != null ? Profile.getCurrentProfile().getName() : "") + ","
                + (Profile.getCurrentProfile() != null ?
                        Profile.getCurrentProfile().getProfilePictureUri(960, 960).toString() : "");

            LoginMgr.Instance().RequestDispatcherSns(platform, info);
        }
    }
    
    @Override
    public void onFinished() {
        UjLog.LogErr("ForceLogin PostAction");
    }

    final FacebookManager helper;
    final int platform;
    final String[] permissions;
}
