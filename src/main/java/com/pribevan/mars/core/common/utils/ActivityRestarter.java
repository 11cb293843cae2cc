/*
 * Restarts the app: reflection reads the current Activity from UnityPlayer's static field, a
 * thread relaunches the package's launch intent and kills the process, and the activity is
 * finished.
 */
package com.pribevan.mars.core.common.utils;

import android.app.Activity;

import java.lang.reflect.Field;

public class ActivityRestarter {
    private Field currentActivityField;
    private Class<?> unityPlayerClass;
    public Activity currentActivity;

    void resolveCurrentActivity() {
        try {
            unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            currentActivityField = unityPlayerClass.getField("currentActivity");
            // The argument is ignored for a static field; on failure the exception is only logged.
            currentActivity = (Activity) currentActivityField.get(unityPlayerClass);
        }catch (Exception e) {
            UjLog.LogInfo(e.toString());
        }
    }

    public void restartApplication() {
        resolveCurrentActivity();
        Thread thread = new RestartAppThread(this);
        thread.start();
        currentActivity.finish();
    }
}
