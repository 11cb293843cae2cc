package com.pribevan.mars.view.frame.chromeclient.cast;

import android.webkit.PermissionRequest;

class PermissionRunnable implements Runnable {

    final FileChooserChromeClient outer;
    final PermissionRequest request;

    PermissionRunnable(FileChooserChromeClient outer, PermissionRequest request) {
        this.outer = outer;
        this.request = request;
    }

    @Override
    public void run() {
        // Grants every resource the page asked for, with no prompt to the user.
        request.grant(request.getResources());
    }
}
