/*
 * Builds the wait progress dialog for a WaitProgress without showing it. It inflates the
 * uj_wait_dialog layout and stores its progress and wait layouts and texts in the WaitProgress. It
 * then wraps the view in a full-screen translucent Dialog that keeps the activity's system UI
 * state.
 */
package com.pribevan.mars.core.common.utils;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribevan.mars.core.MarsMain;

class InitWaitProgressRunnable implements Runnable {
	final WaitProgress progress;
	InitWaitProgressRunnable(WaitProgress progress){
		this.progress = progress;
	}
	@Override
	public void run() {
		// getIdentifier looks the layout up by name at run time and returns 0 when no such
		// resource exists.
		int wait_progress_layout_id = MarsMain.Instance().GetContext().getResources().getIdentifier("uj_wait_dialog", "layout", MarsMain.Instance().GetContext().getPackageName());
		progress.progressView = MarsMain.Instance().LayoutInflater().inflate(
				wait_progress_layout_id, null);
		// The casts assume these ids are a LinearLayout and TextView in the layout; other view
		// types throw ClassCastException.
		progress.progressLayout = (LinearLayout) progress.progressView.findViewById(UjTools.GetResourceId("id", "wait_progress"));
		progress.progressText = (TextView) progress.progressView.findViewById(UjTools.GetResourceId("id", "wait_progress_message"));
		progress.waitLayout = (LinearLayout) progress.progressView.findViewById(UjTools.GetResourceId("id", "wait_a_moment"));
		progress.waitText = (TextView) progress.progressView.findViewById(UjTools.GetResourceId("id", "wait_a_moment_message"));
		progress.progressView.setFocusable(false);
		progress.progressView.setFocusableInTouchMode(false);
		progress.progressDialog = new Dialog(MarsMain.Instance().GetContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		progress.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress.progressDialog.setContentView(progress.progressView);
		// Not cancelable, so back cannot dismiss it; the owner must close it.
		progress.progressDialog.setCancelable(false);
		progress.progressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
			progress.progressDialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
		// 半透明黑色背景
		progress.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xCC000000));
		// Copying the activity's system UI flags keeps hidden bars hidden while the dialog is up.
		progress.progressDialog.getWindow().getDecorView().setSystemUiVisibility(MarsMain.Instance().GetActivity().getWindow().getDecorView().getSystemUiVisibility());
		// Not focusable, so showing the dialog does not take window focus from the activity.
		progress.progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}
}
