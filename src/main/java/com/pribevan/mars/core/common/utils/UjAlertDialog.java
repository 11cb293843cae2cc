/*
 * Singleton front for a confirm or confirm-and-cancel alert. Create stores the message, callback
 * and type, then posts a ShowAlertDialogRunnable to the UI thread with a style from UjTools. The
 * stored values let DoRecreate rebuild the same alert later. On API 21 and up the other methods
 * check supportDialog, below that platformDialog; neither field is set in this class.
 */
package com.pribevan.mars.core.common.utils;

import android.app.AlertDialog;
import android.os.Build;

import com.pribevan.mars.core.MarsMain;

public class UjAlertDialog
{
    androidx.appcompat.app.AlertDialog supportDialog = null;
    AlertDialog platformDialog = null;

    String message;
    Event event;
    Type type;

    private static UjAlertDialog instance = null;
    /**
     * Created lazily on first call; later calls return the same object, whose fields hold the last
     * alert.
     */
    public static UjAlertDialog Instance()
    {
        if(instance == null)
            instance = new UjAlertDialog();
        return instance;
    }

    public void Create(String message, Event event) {
        Create(message, event, Type.ConfirmWithCancel);
    }

    public void Create(String message, Event event, Type type)
    {
        // Saved before posting so DoRecreate can replay exactly this alert.
        this.message = message;
        this.event = event;
        this.type = type;

        int style = UjTools.GetAlertDialogStyle();
        MarsMain.Instance().GetActivity().runOnUiThread(new ShowAlertDialogRunnable(this, style, type, message, event));
    }

    /**
     * Only acts when the alert for this API level is showing: dismisses it, then calls Create
     * again with the stored values; otherwise returns and shows nothing.
     */
    public void DoRecreate()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (null != supportDialog && supportDialog.isShowing()) {
                supportDialog.dismiss();
            } else {
                return;
            }
            Create(message, event, type);
        }
        else {
            if (null != platformDialog && platformDialog.isShowing()) {
                platformDialog.dismiss();
            } else {
                return;
            }
            Create(message, event, type);
        }
    }

    /**
     * Dismisses whether or not the dialog is showing; the stored message and callback are kept.
     */
    public void DoDismiss()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (null != supportDialog) {
                supportDialog.dismiss();
            }
        }
        else {
            if (null != platformDialog) {
                platformDialog.dismiss();
            }
        }
    }

    /**
     * False until a dialog object exists for this API level.
     */
    public boolean IsShowing()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (null != supportDialog) {
                return supportDialog.isShowing();
            }
        }
        else {
            if (null != platformDialog) {
                return platformDialog.isShowing();
            }
        }
        return false;
    }

    public interface Event {
        void OnConfirm();
        void OnCancel();
    }
    public enum Type
    {
        ConfirmOnly,
        ConfirmWithCancel
    }
}
