/*
 * Builds and shows a UjAlertDialog's dialog from the stored theme, type, message and event. Below
 * Lollipop it uses the framework AlertDialog and stores it in platformDialog; otherwise it uses
 * the AppCompat builder and stores it in supportDialog. Both paths title the dialog with the app
 * name and icon, copy the activity's system UI flags, mark the window not focusable and show it.
 * The button and cancel listeners call back through this runnable's event.
 */
package com.pribevan.mars.core.common.utils;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;

import com.pribevan.mars.core.MarsMain;

class ShowAlertDialogRunnable implements Runnable{
	final int themeId;
	final UjAlertDialog.Type type;
	final String message;
	final UjAlertDialog.Event event;
	final UjAlertDialog dialog;
	/**
	 * Values are copied into final fields, so listeners still reach event and message after
	 * ConfirmOnlyListener clears the UjAlertDialog's own fields.
	 */
	ShowAlertDialogRunnable(UjAlertDialog ujAlertDialog,int Id,UjAlertDialog.Type Type,String message,UjAlertDialog.Event event){
		this.dialog = ujAlertDialog;
		this.themeId = Id;
		this.type = Type;
		this.message = message;
		this.event = event;
	}
	@Override
	public void run() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            AlertDialog.Builder builder =  new AlertDialog.Builder(MarsMain.Instance().GetActivity(), themeId);//設定相對話框
            // Any type other than ConfirmOnly or ConfirmWithCancel gets neither message nor
            // buttons, only title and icon.
            if(type == UjAlertDialog.Type.ConfirmOnly){
                //如果是confim only的話，設定對話框內容與下方只有一個按鈕
                builder.setMessage(message)
                        .setPositiveButton(UjTools.GetStringResource("UjAlertDialogConfirm"), new OkClickListener(this));
            }
            else if(type == UjAlertDialog.Type.ConfirmWithCancel){
                //如果是yes or no的話，設定對話框內容與下方會有2個按鈕，負責yes和no
                builder.setMessage(message)
                        .setPositiveButton(UjTools.GetStringResource("UjAlertDialogConfirm"), new ConfirmButtonListener(this))
                        .setNegativeButton(UjTools.GetStringResource("UjAlertDialogCancel"), new CancelButtonListener(this));
            }
            builder.setCancelable(true);//該對話框可以取消
            // Cancelling the dialog is routed to ResetCancelListener, separate from the button
            // listeners.
            builder.setOnCancelListener(new ResetCancelListener(this));
            try {
                builder.setTitle(UjTools.GetApplicationName(MarsMain.Instance().GetContext()));//設定標題
                // If getApplicationIcon throws NameNotFoundException, the title is already set and
                // only the icon and the log line are skipped.
                builder.setIcon(MarsMain.Instance().GetContext().getPackageManager().getApplicationIcon(MarsMain.Instance().GetContext().getPackageName()));
                UjLog.LogInfo(MarsMain.Instance().GetContext().getPackageName() + " icon: " + MarsMain.Instance().GetContext().getPackageManager().getDefaultActivityIcon().getCurrent().toString());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // create builds the window without showing it, so the flags below apply before show.
            dialog.platformDialog = builder.create();
            // Copying system UI visibility keeps the activity's fullscreen or immersive state
            // while the dialog is up.
            dialog.platformDialog.getWindow().getDecorView().setSystemUiVisibility(MarsMain.Instance().GetActivity().getWindow().getDecorView().getSystemUiVisibility());
            // FLAG_NOT_FOCUSABLE stops the dialog taking window focus from the activity; its
            // buttons still receive touches.
            dialog.platformDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.platformDialog.show();//顯示該對話框
        }else{
            androidx.appcompat.app.AlertDialog.Builder builder =  new androidx.appcompat.app.AlertDialog.Builder(MarsMain.Instance().GetActivity(), themeId);
            if(type == UjAlertDialog.Type.ConfirmOnly){
                //如果是confim only的話，設定對話框內容與下方只有一個按鈕
                builder.setMessage(message);
                builder.setPositiveButton(UjTools.GetStringResource("UjAlertDialogConfirm"), new ConfirmOnlyListener(this));
            }
            else if(type == UjAlertDialog.Type.ConfirmWithCancel){
                //如果是yes or no的話，設定對話框內容與下方會有2個按鈕，負責yes和no
                builder.setMessage(message);
                builder.setPositiveButton(UjTools.GetStringResource("UjAlertDialogConfirm"), new ConfirmClickListener(this));
                builder.setNegativeButton(UjTools.GetStringResource("UjAlertDialogCancel"), new CancelClickListener(this));
            }
            builder.setCancelable(true);//該對話框可以取消
            builder.setOnCancelListener(new DialogCancelListener(this));
            try {
                builder.setTitle(UjTools.GetApplicationName(MarsMain.Instance().GetContext()));//設定標題
                builder.setIcon(MarsMain.Instance().GetContext().getPackageManager().getApplicationIcon(MarsMain.Instance().GetContext().getPackageName()));
                UjLog.LogInfo(MarsMain.Instance().GetContext().getPackageName() + " icon: " + MarsMain.Instance().GetContext().getPackageManager().getDefaultActivityIcon().getCurrent().toString());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            dialog.supportDialog = builder.create();
            dialog.supportDialog.getWindow().getDecorView().setSystemUiVisibility(MarsMain.Instance().GetActivity().getWindow().getDecorView().getSystemUiVisibility());
            dialog.supportDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // Only this branch sets the cutout mode, letting the dialog extend into short-edge
            // display cutouts on API 28 and later.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                dialog.supportDialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            dialog.supportDialog.show();//顯示該對話框
        }
	}
}
