/*
 * Background thread that prepares a Looper, stores a Handler bound to it on the activity, then
 * runs work posted to it until the looper quits.
 */
package com.pribevan.mars.common;

import android.os.Handler;
import android.os.Looper;

class ProjectionLooperThread extends Thread
{
    final ProjectionProxyActivity activity;

    ProjectionLooperThread(ProjectionProxyActivity _activity) { activity = _activity; }

    @Override
    public void run()
    {
        Looper.prepare();
        activity.handler = new Handler();
        Looper.loop();
    }
}
