/*
 * Timer callback that hands each tick to the activity's UI thread, where the shared countdown
 * field is changed.
 */
package com.pribevan.mars.common;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final SMSProxyActivity activity;

    CountdownTask(SMSProxyActivity _activity) { activity = _activity; }

    @Override
    public void run()
    {
        activity.runOnUiThread(new CountdownRunnable(this));
    }
}
