/*
 * Asks Facebook for extra read or publish permissions in a short-lived activity. onCreate sets the
 * app id and starts the profile and token trackers. It then reads the type, the permission list
 * and an optional isLogin flag from the intent. It starts the matching login request with
 * RequestPermissionCallback registered. onActivityResult forwards the result and finishes; if the
 * activity is destroyed first, onDestroy sends a cancelled result to the manager and logs out.
 */
package com.pribevan.mars.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.FacebookSdk;
import com.facebook.ProfileTracker;
import com.pribevan.mars.core.common.utils.UjLog;

import java.util.Arrays;

public class RequestExtendedPermissionActivity extends Activity {
    CallbackManager callbackManager;
    AccessTokenTracker accessTokenTracker;
    ProfileTracker profileTracker;
    private static RequestExtendedPermissionActivity instance;
    private Boolean resultReceived = false;
    /**
     * Defaults to false and changes only when the intent carries an "isLogin" extra.
     */
    boolean isLogin = false;

    /**
     * Returns the last activity created. If none has been created, it builds a bare object outside
     * the Android lifecycle.
     */
    public static RequestExtendedPermissionActivity getInstance() {
        if (instance == null) {
            instance = new RequestExtendedPermissionActivity();
        }
        return instance;
    }

    public void initFacebookSdk() {
        try {
            FacebookSdk.setApplicationId(FacebookConfig.appId);
            this.profileTracker = new ProfileChangeTracker(this);
            this.accessTokenTracker = new ExtendedAccessTokenTracker(this);
            if (!this.profileTracker.isTracking()) {
                this.profileTracker.startTracking();
            }
            if (!this.accessTokenTracker.isTracking()) {
                this.accessTokenTracker.startTracking();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UjLog.LogInfo("Inited_FacebookSDK");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UjLog.LogInfo("RequestExtendedPermissionActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
        this.resultReceived = true;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        UjLog.LogInfo("Facebook ExtendedPermission Activity onCreate");

        // instance was just set to this activity, so this initializes this activity's own
        // trackers.
        getInstance().initFacebookSdk();
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when "type" is missing. Any type other than 1 or 2 starts no request
        // but still registers the callback, leaving the activity open with no dialog.
        int type = bundle.getInt("type");
        String[] permissions = bundle.getStringArray("permission");
        if (bundle.containsKey("isLogin"))
            this.isLogin = bundle.getBoolean("isLogin");

        this.callbackManager = CallbackManager.Factory.create();

        if (permissions == null) {
            UjLog.LogErr("Facebook Login Need Permissions");
        } else {
            UjLog.LogInfo("permissions : " + Arrays.toString(permissions));
            if (type == 1)
                // request read permissions
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(permissions));
            else if(type == 2)
                // request publish permissions
                LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList(permissions));

            LoginManager.getInstance().registerCallback(this.callbackManager, new RequestPermissionCallback(this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.accessTokenTracker.stopTracking();
        this.profileTracker.stopTracking();

        // resultReceived is set only in onActivityResult, so finishing or backing out before the
        // SDK replies takes this branch.
        if (!this.resultReceived) {
            //cancel operation
            this.callbackManager.onActivityResult(64206, 0, null);
            
            //When request extended permissions activity is cancelled,
            //should log out from current facebook login session.
            FacebookManager.getInstance().logOut();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
