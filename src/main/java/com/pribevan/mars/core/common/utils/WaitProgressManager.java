/*
 * Reference-counted wait overlay. Each ShowMessage or ShowProgressWithMessage pushes its caller
 * onto callStack, arms a timeout and posts a UI runnable. Each Dismiss pops one entry, and when
 * none remain it schedules the hide after a delay clamped between 500 ms and the request timeout.
 * Two dialogs are built from the same layout, primary and secondary; ProgressDialogSetup creates
 * them on the UI thread. reset drops all pending entries, shuts down the scheduler and closes both
 * dialogs.
 */
package com.pribevan.mars.core.common.utils;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.net.NetworkDefineBase;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WaitProgressManager
{
    private static WaitProgressManager instance = null;
    public static WaitProgressManager Instance()
    {
        if(instance == null)
            instance = new WaitProgressManager();
        return instance;
    }

    // Primary
    String progressMessage = "";

    /**
     * Inflated in the constructor; the dialog fields are filled later by ProgressDialogSetup.
     */
    View primaryView = null;
    Dialog primaryDialog = null;
    LinearLayout primaryProgressLayout = null;
    TextView primaryMessage = null;
    LinearLayout primaryWaitLayout = null;
    TextView primaryWaitMessage = null;

    /**
     * Two-thread scheduler made lazily by scheduleTimeout or a show call; reset shuts it down and
     * nulls it.
     */
    ScheduledExecutorService executor = null;
    /**
     * Delayed hide scheduled when the last entry is popped; a new show cancels it so the overlay
     * stays up.
     */
    private ScheduledFuture<?> hideTask = null;
    /**
     * Re-armed on every show and cancelled when the stack empties, so only the latest show's
     * timeout can fire.
     */
    private ScheduledFuture<?> timeoutTask = null;
    /**
     * One entry per show not yet matched by a Dismiss; its size is the nesting depth. Dismiss pops
     * the last entry whatever the caller, so entries serve only for counting and logging.
     */
    private ArrayList<String> callStack = new ArrayList<>();

    // Secondary
    View secondaryView = null;
    Dialog secondaryDialog = null;
    LinearLayout secondaryProgressLayout = null;
    TextView secondaryMessage = null;
    LinearLayout secondaryWaitLayout = null;
    TextView secondaryWaitMessage = null;

    WaitProgressManager()
    {
        // Primary
        primaryView = MarsMain.Instance().LayoutInflater().inflate(MarsMain.Instance().GetContext().getResources().getIdentifier("uj_wait_dialog", "layout", MarsMain.Instance().GetContext().getPackageName()), null);
        // Ids are looked up by resource name, so the layout must define these four ids.
        primaryProgressLayout = primaryView.findViewById(UjTools.GetResourceId("id", "wait_progress"));
        primaryMessage = primaryView.findViewById(UjTools.GetResourceId("id", "wait_progress_message"));
        primaryWaitLayout = primaryView.findViewById(UjTools.GetResourceId("id", "wait_a_moment"));
        primaryWaitMessage = primaryView.findViewById(UjTools.GetResourceId("id", "wait_a_moment_message"));

        // The overlay view takes no focus, in line with the non-focusable dialog windows.
        primaryView.setFocusable(false);
        primaryView.setFocusableInTouchMode(false);

        // Secondary
        secondaryView = MarsMain.Instance().LayoutInflater().inflate(MarsMain.Instance().GetContext().getResources().getIdentifier("uj_wait_dialog", "layout", MarsMain.Instance().GetContext().getPackageName()), null);
        secondaryProgressLayout = secondaryView.findViewById(UjTools.GetResourceId("id", "wait_progress"));
        secondaryMessage = secondaryView.findViewById(UjTools.GetResourceId("id", "wait_progress_message"));
        secondaryWaitLayout = secondaryView.findViewById(UjTools.GetResourceId("id", "wait_a_moment"));
        secondaryWaitMessage = secondaryView.findViewById(UjTools.GetResourceId("id", "wait_a_moment_message"));

        secondaryView.setFocusable(false);
        secondaryView.setFocusableInTouchMode(false);

        // Dialogs are built later on the UI thread, so they do not exist yet when the constructor
        // returns.
        MarsMain.Instance().GetActivity().runOnUiThread(new ProgressDialogSetup(this));
    }

    /**
     * Callable from any thread; it empties the stack and closes both dialogs in one go.
     */
    final void reset()
    {
        if (executor != null) {
            // shutdown stops new scheduling, but ScheduledThreadPoolExecutor by default still runs
            // delayed tasks already queued, and hideTask and timeoutTask are not cancelled here.
            executor.shutdown();
            executor = null;
        }

        // Each entry still pending is logged as a warning before being discarded.
        for(int i=0; i<callStack.size(); i++)
            UjLog.LogWarn("pop " + callStack.get(i));
        callStack.clear();
        // The flag clear is queued for the UI thread, while the dismisses below run at once on the
        // calling thread.
        MarsMain.Instance().GetActivity().runOnUiThread(new ClearManagerFlagRunnable(this));

        if(primaryDialog != null && primaryDialog.isShowing())
            primaryDialog.dismiss();

        if(secondaryDialog != null && secondaryDialog.isShowing())
            secondaryDialog.dismiss();
    }

    /**
     * false cancels a pending timeout, interrupting it if it is running; true replaces any earlier
     * timeout with a new one that runs ProgressManagerRunnable after
     * NETWORK_UJMSDK_REQUEST_TIMEOUT ms, creating the executor if needed.
     */
    private void scheduleTimeout(boolean enable) {
        if (enable == false) {
            if (timeoutTask != null && !timeoutTask.isDone()) {
                timeoutTask.cancel(true);
            }
        }
        else {
            if (executor == null) {
                executor = Executors.newScheduledThreadPool(2);
            }
            if (timeoutTask != null) {
                timeoutTask.cancel(true);
            }
            timeoutTask = executor.schedule(new ProgressManagerRunnable(this), NetworkDefineBase.NETWORK_UJMSDK_REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
        }
    }

    public void CheckCurrentProgress()
    {
        // The check itself runs on the UI thread through ToggleWaitDialogRunnable.
        MarsMain.Instance().GetActivity().runOnUiThread(new ToggleWaitDialogRunnable(this));
    }

    public void Dismiss(int ms)
    {
        // A Dismiss without a matching show, or after reset, does nothing.
        if (callStack.size() <= 0) {
            return;
        }
        callStack.remove(callStack.size() - 1);
        // Still nested: the overlay stays up and any pending hide is cancelled.
        if (callStack.size() > 0) {
            if (hideTask != null && !hideTask.isDone()) {
                hideTask.cancel(true);
            }
        }
        else {
            // Last entry popped: the timeout is cancelled and the delay clamped, so Dismiss(0)
            // hides after 500 ms and a delay above the timeout constant is cut to it.
            scheduleTimeout(false);
            if (ms < 500) {
                ms = 500;
            }
            else if (ms > NetworkDefineBase.NETWORK_UJMSDK_REQUEST_TIMEOUT) {
                ms = NetworkDefineBase.NETWORK_UJMSDK_REQUEST_TIMEOUT;
            }
            // The executor is non-null here, because a non-empty stack means a show ran since the
            // last reset, and that call created it.
            hideTask = executor.schedule(new UpdateWaitProgressRunnable(this), ms, TimeUnit.MILLISECONDS);
        }
        UjLog.LogWarn("call stack list count = " + callStack.size());
    }

    /**
     * Finds the first frame named ShowMessage and records the frame after it, its caller. If
     * Foo.load calls this, "Foo.load" is pushed.
     */
    public void ShowMessage(String progressMessage)
    {
        // Record the caller of this method
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        for(int i=0; i<elements.length; i++) {
            if (elements[i].getMethodName().equals("ShowMessage")) {
                callStack.add(elements[i + 1].getClassName() + "." + elements[i + 1].getMethodName());
                break;
            }
        }

        // Stored before the UI runnable is posted, so that runnable can read it.
        this.progressMessage = progressMessage;

        // Arms the timeout, then cancels a pending hide, so a show that comes right after the last
        // Dismiss keeps the overlay open.
        scheduleTimeout(true);
        if (hideTask != null && !hideTask.isDone()) {
            hideTask.cancel(true);
        }

        if (executor == null) {
            executor = Executors.newScheduledThreadPool(2);
        }
        MarsMain.Instance().GetActivity().runOnUiThread(new ShowWaitDialogRunnable(this));
    }

    /**
     * Same bookkeeping as ShowMessage, but the frame scan matches this method's own name and a
     * different UI runnable is posted.
     */
    public void ShowProgressWithMessage(String progressMessage)
    {
        // Record the caller of this method
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        for(int i=0; i<elements.length; i++) {
            if (elements[i].getMethodName().equals("ShowProgressWithMessage")) {
                callStack.add(elements[i + 1].getClassName() + "." + elements[i + 1].getMethodName());
                break;
            }
        }

        this.progressMessage = progressMessage;

        scheduleTimeout(true);
        if (hideTask != null && !hideTask.isDone()) {
            hideTask.cancel(true);
        }

        if (executor == null) {
            executor = Executors.newScheduledThreadPool(2);
        }
        // Posts ShowWaitProgressRunnable where ShowMessage posts ShowWaitDialogRunnable; that is
        // the only difference between the two methods.
        MarsMain.Instance().GetActivity().runOnUiThread(new ShowWaitProgressRunnable(this));
    }
}
