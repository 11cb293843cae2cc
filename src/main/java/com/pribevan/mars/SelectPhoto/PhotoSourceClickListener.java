/*
 * Handles a choice in the photo source list by comparing the tapped label with the options array,
 * which must hold gallery, camera and cancel at indexes 0, 1 and 2.
 */
package com.pribevan.mars.SelectPhoto;

import android.content.DialogInterface;

class PhotoSourceClickListener implements DialogInterface.OnClickListener {

    final PhotoSourceDialogRunnable photoSourceDialogRunnable;

    PhotoSourceClickListener(PhotoSourceDialogRunnable photoSourceDialogRunnable) {
        this.photoSourceDialogRunnable = photoSourceDialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        CharSequence[] options = photoSourceDialogRunnable.options;
        // Comparison is by content, so any label matching neither index 2 nor index 0 opens the
        // camera.
        if (options[i].equals(options[2])) { // cancel button
            SelectPhoto.sendResult(null);
        } else if (options[i].equals(options[0])) { // choose from gallery
            SelectPhoto.getInstance().pickFromLibrary(photoSourceDialogRunnable.quality);
        } else { // choose from camera
            SelectPhoto.getInstance().pickFromCamera(photoSourceDialogRunnable.quality);
        }
    }
}
