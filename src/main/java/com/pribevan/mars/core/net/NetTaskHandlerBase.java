/*
 * Holds one network request's parameters and outcome flags, and turns each outcome into a call on
 * a subclass hook. The handle methods are the entry points. Each one dismisses the wait dialog
 * only when showProgress or showMessage has cleared silent, and each calls its matching abstract
 * hook: onComplete, onFailure or onResponseError. The failure flags must be set before
 * handleFailure runs, because they choose its log lines and the message it shows.
 */
package com.pribevan.mars.core.net;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgressManager;

import java.net.HttpURLConnection;

public abstract class NetTaskHandlerBase {
    public String tag = "";
    /**
     * Default request code; the constructor always overwrites it with its argument.
     */
    public int requestCode = 1002;
    public int commandId;
    public String url;
    public String[] formatArgs;
    public String message;
    public int byteCount;

    /**
     * Text logged beside each failure flag in handleFailure; empty until assigned.
     */
    public String exception = "";
    public int lastStatus = -1;
    public boolean timedOut = false;
    public boolean malformedUrl = false;
    public boolean ioError = false;
    public boolean interrupted = false;
    /**
     * Not counted by hasError; in handleFailure it selects the second timeout message only when
     * timedOut is false.
     */
    public boolean readTimedOut = false;

    public String responseText;

    // true while no progress or message dialog has been shown for this request
    public boolean silent = true;

    public NetTaskHandlerBase(int code) {
        requestCode = code;
    }

    protected void onServiceError() {
        UjLog.LogWarn("OnServiceError, cmd = " + commandId);
    }

    public abstract String getResponse();
    public abstract void onComplete();
    public abstract void onFailure(String errCause);
    public abstract void onResponseError(String url, int code);

    public void onDownloadProgress(HttpURLConnection connection) {
        UjLog.LogWarn("Please overwrite OnDownloadProcess, When extends NetTaskHandlerBase");
    }

    public void showProgress(String message) {
        // Clearing silent makes the later handle calls dismiss the dialog.
        silent = false;
        WaitProgressManager.Instance().ShowProgressWithMessage(message);
    }

    public void showMessage(String message) {
        silent = false;
        WaitProgressManager.Instance().ShowMessage(message);
    }

    /**
     * Returns defValue when index is at or past the end of formatArgs; a null
     * formatArgs throws.
     */
    public String argOrDefault(int index, String defValue) {
        return index < formatArgs.length ? formatArgs[index] : defValue;
    }

    public boolean hasError() {
        return timedOut || malformedUrl || ioError || interrupted;
    }

    public void handleComplete() {
        if(silent == false) {
            WaitProgressManager.Instance().Dismiss(0);
        }
        onComplete();
    }

    public void handleFailure(String errCause ) {
        // The subclass hook runs before any logging or dialog handling, whereas handleComplete and
        // handleResponseError dismiss the dialog before calling their hooks.
        onFailure(errCause);
        if(timedOut) {
            UjLog.LogErr("!!!!! timeOut Error, cmd = " + commandId);
            UjLog.LogErr("!!!!! exception = " + exception);
        }

        if(malformedUrl) {
            UjLog.LogErr("!!!!! malFormedURL Error, cmd = " + commandId);
            UjLog.LogErr("!!!!! exception = " + exception);
        }

        if(ioError) {
            UjLog.LogErr("!!!!! ioException Error, cmd = " + commandId);
            UjLog.LogErr("!!!!! exception = " + exception);
        }

        if(interrupted) {
            UjLog.LogErr("!!!!! interrupted Error, cmd = " + commandId);
            UjLog.LogErr("!!!!! exception = " + exception);
        }

        // With timedOut and readTimedOut both true, only the "(1)" message appears; with neither
        // set, the dialog is just dismissed.
        if(!silent) {
            WaitProgressManager.Instance().Dismiss(0);
            if (timedOut)
            {
                WaitProgressManager.Instance().ShowMessage(UjTools.GetStringResource("RequestHttpConnectTimeout") + "(" + 1 + ")");
                WaitProgressManager.Instance().Dismiss(3000);
            }
            else if (readTimedOut)
            {
                WaitProgressManager.Instance().ShowMessage(UjTools.GetStringResource("RequestHttpConnectTimeout") + "(" + 2 + ")");
                WaitProgressManager.Instance().Dismiss(3000);
            }
        }
    }

    public void handleResponseError(String urlStr, int code) {
        UjLog.LogErr("!!!!! ResponseCode Error, cmd = " + commandId + ", code = " + code + ", url = "+ urlStr);
        // A 502 response is toasted whatever silent holds, so it appears even for requests that
        // never showed a dialog.
        if (code == 502)
        {
            UjTools.SafeToast(UjTools.GetStringResource("ServerIsBusy") + " : " + code);
        }

        if(!silent) {
            WaitProgressManager.Instance().Dismiss(0);
        }
        onResponseError(urlStr, code);
    }

    public void handleDownloadProgress(HttpURLConnection connection) {
        onDownloadProgress(connection);
    }
}
