package com.pribevan.mars.bridge;

import com.pribevan.mars.SelectPhoto.PhotoSelectable;
import com.pribevan.mars.SelectPhoto.SelectPhoto;

/**
 * Every method forwards to the SelectPhoto singleton.
 */
public class SelectPhotoBridge implements PhotoSelectable {

    public boolean HasCamera() {
        return SelectPhoto.getInstance().hasCamera();
    }

    /**
     * Opens the gallery/camera chooser (the gallery directly when the device has no camera).
     */
    public void SelectPhoto(float quality) {
        SelectPhoto.getInstance().selectPhoto(quality);
    }

    public void SelectPhotoFromCamera(float quality) {
        SelectPhoto.getInstance().pickFromCamera(quality);
    }

    public void SelectPhotoFromGallery(float quality) {
        SelectPhoto.getInstance().pickFromLibrary(quality);
    }
}
