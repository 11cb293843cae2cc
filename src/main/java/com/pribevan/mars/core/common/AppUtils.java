/*
 * Checks whether another app package is installed on the device and, if it is not, shows a long
 * toast asking the user to install it.
 */
package com.pribevan.mars.core.common;

import android.content.pm.PackageManager;
import android.widget.Toast;

import com.pribevan.mars.core.MarsMain;

public class AppUtils {
    public static void warnIfNotInstalled(final String packageName) {
        boolean isInstalled = isAppInstalled(packageName);
        if (!isInstalled) {
            // Toasts must be shown from the UI thread, so the warning is posted there and may
            // appear after this method returns.
            MarsMain.Instance().GetActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(
                            MarsMain.Instance().GetActivity(),
                            "This service requires " + packageName + " to be installed. Please install it at the marketplace",
                            Toast.LENGTH_LONG
                    ).show();
                }
            });
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for an unknown package, and that is the only
     * outcome mapped to false.
     */
    public static boolean isAppInstalled(String packageName) {
        boolean installed = true;
        try {
            PackageManager packageManager = MarsMain.Instance().GetActivity().getPackageManager();
            packageManager.getApplicationInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
