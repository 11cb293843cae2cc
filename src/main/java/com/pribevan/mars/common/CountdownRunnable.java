/*
 * Runs one countdown tick on the UI thread: it lowers the activity's remaining SMS wait seconds,
 * redraws the progress dialog with the new count, and at zero ends the wait.
 */
package com.pribevan.mars.common;

import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgressManager;

class CountdownRunnable implements Runnable
{
    final CountdownTask t;

    CountdownRunnable(CountdownTask _t) { t = _t; }

    @Override
    public void run()
    {
        // 一定要在主线程上执行
        t.activity.smsWaitSecondsLeft--;
        String msg = UjTools.GetStringResource("phone_waiting_sms") + " ... " + t.activity.smsWaitSecondsLeft;

        WaitProgressManager.Instance().Dismiss(0);
        WaitProgressManager.Instance().ShowProgressWithMessage(msg);

        // Checked after the message is shown, so a count of 1 becomes 0 and shows "... 0" before
        // the activity finishes and the timer task is cancelled.
        if(t.activity.smsWaitSecondsLeft <= 0)
        {
            t.activity.onFinish();
            t.cancel();
        }
    }
}
