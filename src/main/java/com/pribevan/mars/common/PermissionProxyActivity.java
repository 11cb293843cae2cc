/*
 * Runs an Android runtime permission request on behalf of other code and reports the outcome. The
 * starting intent carries either one "permission" string or a "permissions" array; onCreate asks
 * for them under request code 1 and sets PermissionManager.PERMISSION_REQUEST_STATUS to 2 until
 * onDestroy puts it back to 0. When the system answers, each permission is sorted into granted,
 * permanently denied or rationale lists, and the groups are sent both to PermissionManager and to
 * MarsMain with codes 1, 2 and 0. The activity finishes after every result, whatever the request
 * code.
 */
package com.pribevan.mars.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjLog;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionProxyActivity extends Activity {

    /**
     * Filled from the "IsNative" extra in onCreate; stays false when the extra is absent.
     */
    boolean isNative = false;
    //use for getIntent()
    //boolean: "IsNative"

    //permissionRequest result(total)
    ArrayList<String> grantedPermissions;
    //permissionRequest result
    ArrayList<String> deniedPermissions;
    //permissionRequest result
    ArrayList<String> rationalePermissions;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UjLog.LogInfo("[PermissionProxyActivity] onActivityResult");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the request is sent, so it reads 2 for the whole time this activity is alive.
        PermissionManager.PERMISSION_REQUEST_STATUS = 2;

        /*---single request---*/
        if(getIntent().getExtras().containsKey("permission")) {
            ActivityCompat.requestPermissions(this, new String[]{getIntent().getExtras().getString("permission")}, 1);
        }
        /*---multiple request---*/
        else if(getIntent().getExtras().containsKey("permissions")){
            String[] permissionsToRequest = getIntent().getExtras().getStringArray("permissions");
            if(permissionsToRequest == null){
                UjLog.LogErr("[PermissionProxyActivity] NG, permissions is null");
            }
            else{
                // Request code 1 must match the case handled in onRequestPermissionsResult,
                // otherwise the results fall to default and nothing is reported.
                ActivityCompat.requestPermissions(this, permissionsToRequest, 1);
            }
        }

        if(getIntent().getExtras().containsKey("IsNative")){
            isNative = getIntent().getExtras().getBoolean("IsNative");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the flag on any destroy, including when the activity closes before a result
        // arrives.
        PermissionManager.PERMISSION_REQUEST_STATUS = 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        UjLog.LogWarn("[onRequestPermissionsResult] requested permissions:" + Arrays.toString(permissions) + " , grantResults : " + Arrays.toString(grantResults));

        // New lists per callback, so results of an earlier request never leak into this one.
        grantedPermissions = new ArrayList<>();
        deniedPermissions = new ArrayList<>();
        rationalePermissions = new ArrayList<>();

        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                for (int i = 0; i < permissions.length; ++i) {
                    String permission = permissions[i];

                    // Below SDK 23 a denial lands in no list at all, so neither the denied nor the
                    // rationale message below reports it.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED){
                        UjLog.LogInfo("[onRequestPermissionsResult] PermissionManager.REQUEST_ANDROID_PERMISSION :" + permission);
                        grantedPermissions.add(permission);
                    }
                    /*---if deny---*/
                    else if(grantResults[i] == PackageManager.PERMISSION_DENIED
                            && Build.VERSION.SDK_INT >= 23){
                        //if check no more show
                        if (!shouldShowRequestPermissionRationale(permission)) {
                            // When no rationale should be shown after a denial, the permission is
                            // treated as permanently denied.
                            deniedPermissions.add(permission);
                        }
                        else{
                            rationalePermissions.add(permission);
                        }
                    }
                }

                /*---all permission ok---*/
                if(grantedPermissions.size() == permissions.length){
                    // Reached only when every permission was granted; a cancelled request with
                    // empty arrays also lands here (0 equals 0) and sends code 1 with an empty
                    // array.
                    String[] permissionGranted = new String[grantedPermissions.size()];
                    for (int index = 0; index < grantedPermissions.size(); ++index) {
                        permissionGranted[index] = grantedPermissions.get(index);
                    }
                    PermissionManager.Instance().SendMessageToPermissionManager(1, permissionGranted);
                    MarsMain.Instance().SendMessage("0", "1", permissionGranted);
                }
                /*---otherwise---*/
                else {
                    // With a partial grant the granted ones are not reported; e.g. three
                    // permissions with two granted and one permanently denied send only code 2
                    // with that one name. Codes 2 and 0 may both be sent for the same request.
                    if(deniedPermissions.size() > 0) {
                        String[] permissionDenied = new String[deniedPermissions.size()];
                        for (int index = 0; index < deniedPermissions.size(); ++index) {
                            permissionDenied[index] = deniedPermissions.get(index);
                        }
                        PermissionManager.Instance().SendMessageToPermissionManager(2, permissionDenied);
                        MarsMain.Instance().SendMessage("0", "2", permissionDenied);
                    }
                    if(rationalePermissions.size() > 0){
                        String[] permissionRationale = new String[rationalePermissions.size()];
                        for (int index = 0; index < rationalePermissions.size(); ++index) {
                            permissionRationale[index] = rationalePermissions.get(index);
                        }
                        // Code 0 carries the permissions that were denied but can still be asked
                        // for again.
                        PermissionManager.Instance().SendMessageToPermissionManager(0, permissionRationale);
                        MarsMain.Instance().SendMessage("0", "0", permissionRationale);
                    }
                }

                break;
            }
            default:
            {
                // Other request codes report nothing, but the activity still finishes below.
                break;
            }
        }


        //close
        finish();
    }
}
