/*
 * Shows a titled list dialog of photo source options on the app's activity, giving the click
 * listener access to its stored options and quality.
 */
package com.pribevan.mars.SelectPhoto;

import android.app.AlertDialog;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;

class PhotoSourceDialogRunnable implements Runnable {

    final SelectPhoto owner;
    final CharSequence[] options;
    final float quality;

    PhotoSourceDialogRunnable(SelectPhoto owner, CharSequence[] options, float quality) {
        this.owner = owner;
        this.options = options;
        this.quality = quality;
    }

    public void run() {
        // The dialog is built from the activity, so run must execute on the UI thread, as
        // selectPhoto arranges with runOnUiThread.
        AlertDialog.Builder builder = new AlertDialog.Builder(MarsMain.Instance().GetActivity());
        String title = UjTools.GetStringResource("select_photo_alert_title");

        builder.setTitle(title);
        builder.setItems(options, new PhotoSourceClickListener(this));
        builder.show();
    }
}
