/*
 * Forwards photo-selection calls to the SelectPhoto singleton without holding state itself, so any
 * number of bridges share whatever SelectPhoto stores.
 */
package com.pribevan.mars.bridge;

import com.pribevan.mars.SelectPhoto.PhotoSelectable;
import com.pribevan.mars.SelectPhoto.SelectPhoto;

public class SelectPhotoBridge implements PhotoSelectable {

    public boolean HasCamera() {
        return SelectPhoto.getInstance().hasCamera();
    }

    /**
     * Only passes quality to setQuality; no camera or gallery is opened by this method.
     */
    public void SelectPhoto(float quality) {
        SelectPhoto.getInstance().setQuality(quality);
    }

    public void SelectPhotoFromCamera(float quality) {
        SelectPhoto.getInstance().pickFromCamera(quality);
    }

    public void SelectPhotoFromGallery(float quality) {
        SelectPhoto.getInstance().pickFromLibrary(quality);
    }
}
