/*
 * Builds the two full-screen wait dialogs for a WaitProgressManager and stores them in its
 * primaryDialog and secondaryDialog fields. The manager's constructor posts it to the UI thread,
 * so both fields stay null until it runs, which is why the manager checks them for null before
 * dismissing. Each dialog wraps the view the manager already inflated, and both get identical
 * window settings.
 */
package com.pribevan.mars.core.common.utils;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pribevan.mars.core.MarsMain;

class ProgressDialogSetup implements Runnable {

    final WaitProgressManager manager;

    ProgressDialogSetup(WaitProgressManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // A translucent, title-less, full-screen theme; the view inflated by the manager becomes
        // the whole content.
        manager.primaryDialog = new Dialog(MarsMain.Instance().GetContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        manager.primaryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        manager.primaryDialog.setContentView(manager.primaryView);
        // Back presses cannot close the overlay; only the manager's own dismiss calls remove it.
        manager.primaryDialog.setCancelable(false);
        manager.primaryDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // ARGB colour: black with alpha 0xcc, so the activity stays faintly visible behind the
        // overlay.
        manager.primaryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xcc000000));
        // Copies the activity's system UI visibility flags so showing the dialog keeps the same
        // status and navigation bar state.
        manager.primaryDialog.getWindow().getDecorView().setSystemUiVisibility(MarsMain.Instance().GetActivity().getWindow().getDecorView().getSystemUiVisibility());
        // The window never takes input focus, so key input and focus stay with the activity.
        manager.primaryDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // From Android 9 the window may draw into display cutouts on the short edges, matching a
        // full-screen activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            manager.primaryDialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        // Same setup as above, applied to the second view.
        manager.secondaryDialog = new Dialog(MarsMain.Instance().GetContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        manager.secondaryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        manager.secondaryDialog.setContentView(manager.secondaryView);
        manager.secondaryDialog.setCancelable(false);
        manager.secondaryDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        manager.secondaryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xcc000000));
        manager.secondaryDialog.getWindow().getDecorView().setSystemUiVisibility(MarsMain.Instance().GetActivity().getWindow().getDecorView().getSystemUiVisibility());
        manager.secondaryDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            manager.secondaryDialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }
}
