/*
 * Singleton "Now Loading..." overlay whose views are built and changed only by runnables posted to
 * the UI thread. The constructor posts the setup, so the view and dialog fields stay null until
 * that runs. The message setters only store strings and never redraw anything themselves.
 * Dismissal can happen at once or after a delay on a timer thread.
 */
package com.pribevan.mars.core.common.utils;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribevan.mars.core.MarsMain;

import java.util.Timer;
import java.util.TimerTask;

public class WaitProgress
{
    private static WaitProgress instance = null;
    public static WaitProgress Instance()
    {
        if(instance == null)
            instance = new WaitProgress();
        return instance;
    }

    /**
     * Default text, replaced by SetProgressMessage.
     */
    String progressMessage = "Now Loading...";
    String warningMessage = "";
    /**
     * Set true by SetWarningMessage; nothing in this class sets it back.
     */
    boolean warningShown = false;
    View progressView = null;
    Dialog progressDialog = null;
    LinearLayout progressLayout = null;
    TextView progressText = null;
    LinearLayout waitLayout = null;
    TextView waitText = null;

    WaitProgress()
    {
        // Any thread may create the instance; the setup always runs later on the UI thread.
        MarsMain.Instance().GetActivity().runOnUiThread(new InitWaitProgressRunnable(this));
    }

    public void ShowProgress()
    {
        MarsMain.Instance().GetActivity().runOnUiThread(new WaitProgressShowRunnable(this));
    }

    public void HideProgress()
    {
        MarsMain.Instance().GetActivity().runOnUiThread(new WaitProgressTextRunnable(this));
    }

    public void SetProgressMessage(String message)
    {
        // Stores the text only; nothing is shown until a UI runnable runs.
        progressMessage = message;
    }

    public void SetWarningMessage(String warning)
    {
        warningMessage = warning;
        warningShown = true;
    }

    public void DelayDismissProgress(long delay)
    {
        // A new daemon timer thread per call, so a pending dismiss never keeps the process alive.
        Timer timer = new Timer(true);
        timer.schedule(new DismissTimerTask(), delay);
    }

    public void DismissProgress()
    {
        // The flag clear is queued for the UI thread, while the dismiss below runs at once on the
        // calling thread, which may be the timer thread.
        MarsMain.Instance().GetActivity().runOnUiThread(new ClearWaitProgressFlagRunnable(this));
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private class DismissTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            WaitProgress.Instance().DismissProgress();
        }
    }
}
