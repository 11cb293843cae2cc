/*
 * Singleton wrapper around a Material alert builder. A createAlert variant must run first: it
 * makes a new builder with a style found by name and stores the click callback. The button setters
 * then attach listeners that report a ButtonType to that callback. show builds a dialog from the
 * builder and displays it. dismiss, isShowing and recreate act on the last dialog built. Calling a
 * setter or show before any createAlert dereferences a null builder.
 */
package com.pribevan.mars.core.common.utils;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.pribevan.mars.core.MarsMain;

public class UjMaterialAlertDialog
{
    /**
     * Resolved by name through getIdentifier in createAlert, so each must match a style resource
     * in the app package.
     */
    public static final String NOCENTER_STYLE = "MarsWidget.Light.Dialog.NoCenter";
    public static final String DANGER_STYLE = "MarsWidget.Light.Dialog.Danger";
    public static final String DEFAULT_STYLE = "MarsWidget.Light.Dialog";

    public enum ButtonType
    {
        Neutral,
        Negative,
        Positive
    }

    public interface AlertDialogEvent
    {
        void onClickEvent(ButtonType which);
    }

    MaterialAlertDialogBuilder builder = null;
    androidx.appcompat.app.AlertDialog dialog = null;
    /**
     * Captured by each button listener when its setter runs, so a later createAlert does not
     * change listeners already attached.
     */
    AlertDialogEvent callback = null;

    private static UjMaterialAlertDialog instance;
    public static UjMaterialAlertDialog getInstance()
    {
        if (instance == null)
            instance = new UjMaterialAlertDialog();
        return instance;
    }

    /**
     * Each listener carries this wrapper, the callback and the button kind it reports.
     */
    private DialogInterface.OnClickListener createClickListener(AlertDialogEvent callback, ButtonType which)
    {
        return new AlertMaterialClickListener(this, callback, which);
    }

    public UjMaterialAlertDialog createAlert(String title, String message, AlertDialogEvent callback)
    {
        return createAlert(title, message, DEFAULT_STYLE, callback);
    }

    /**
     * Each call discards the previous builder; earlier button and cancelable settings do not carry
     * over.
     */
    public UjMaterialAlertDialog createAlert(String title, String message, String style, AlertDialogEvent callback)
    {
        int identifyId = MarsMain.Instance().GetContext().getResources().getIdentifier(style, "style", MarsMain.Instance().GetContext().getPackageName());
        // Must be set before the button setters, which read this field when building their
        // listeners.
        this.callback = callback;
        builder = new MaterialAlertDialogBuilder(MarsMain.Instance().GetContext(), identifyId);

        builder.setTitle(title);
        builder.setMessage(message);

        return this;
    }

    /**
     * Cancel is placed on the neutral button, so the callback receives Neutral, not Negative, for
     * it.
     */
    public UjMaterialAlertDialog createDefaultDialog(String title, String message, AlertDialogEvent callback)
    {
        createAlert(title, message, callback)
            .setPositiveButton(UjTools.GetStringResource("UjAlertDialogConfirm"))
            .setNeutralButton(UjTools.GetStringResource("UjAlertDialogCancel"));
        return this;
    }

    /**
     * Uses NOCENTER_STYLE and a single positive button.
     */
    public UjMaterialAlertDialog createOnlyConfirmDialog(String title, String message, AlertDialogEvent callback)
    {
        createAlert(title, message, NOCENTER_STYLE, callback)
            .setPositiveButton(UjTools.GetStringResource("UjAlertDialogConfirm"));
        return this;
    }

    /**
     * Title comes from the "PermissionError" string resource; one confirm button.
     */
    public UjMaterialAlertDialog createOnlyConfirmPermissionDialog(String message, AlertDialogEvent callback)
    {
        createOnlyConfirmDialog(UjTools.GetStringResource("PermissionError"), message, callback);
        return this;
    }

    /**
     * Same "PermissionError" title, with confirm and cancel buttons as in createDefaultDialog.
     */
    public UjMaterialAlertDialog createPermissionDialog(String message, AlertDialogEvent callback)
    {
        createDefaultDialog(UjTools.GetStringResource("PermissionError"), message, callback);
        return this;
    }

    /**
     * Changes the builder only; a dialog already built is unaffected until show builds a new one.
     */
    public UjMaterialAlertDialog setCancelable(boolean cancelable)
    {
        builder.setCancelable(cancelable);
        return this;
    }

    public UjMaterialAlertDialog setIcon(Drawable icon)
    {
        builder.setIcon(icon);
        return this;
    }

    public UjMaterialAlertDialog setNegativeButton(String message)
    {
        // The listener reports Negative to the callback stored by the last createAlert.
        builder.setNegativeButton(message, createClickListener(callback, ButtonType.Negative));
        return this;
    }

    public UjMaterialAlertDialog setNeutralButton(String message)
    {
        builder.setNeutralButton(message, createClickListener(callback, ButtonType.Neutral));
        return this;
    }

    public UjMaterialAlertDialog setPositiveButton(String message)
    {
        builder.setPositiveButton(message, createClickListener(callback, ButtonType.Positive));
        return this;
    }

    /**
     * Each call builds a new dialog from the current builder and replaces the dialog field; a
     * dialog built earlier is not dismissed here.
     */
    public void show()
    {
        dialog = builder.create();     // create

        // Matches the activity's system UI visibility before showing, so system bars keep their
        // state.
        dialog.getWindow().getDecorView().setSystemUiVisibility(MarsMain.Instance().GetActivity().getWindow().getDecorView().getSystemUiVisibility());
        dialog.show();
    }

    public void dismiss()
    {
        // Guarded so calling it with no dialog or a closed one does nothing.
        if (isShowing())
            dialog.dismiss();
    }

    public boolean isShowing()
    {
        if (dialog != null)
            return dialog.isShowing();
        else
            return false;
    }

    /**
     * Rebuilds and shows through show only when a dialog was built before and is now closed; does
     * nothing otherwise.
     */
    public void recreate()
    {
        if (dialog != null && !isShowing())
            show();
    }
}
