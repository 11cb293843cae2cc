/*
 * Runs DSSManager's storage permission check once CheckPermissionAndPlay posts it to the UI
 * thread.
 */
package com.pribevan.mars.DSS;

class StoragePermissionTask implements Runnable {
    final DSSManager manager;

    StoragePermissionTask(DSSManager manager) {
        this.manager = manager;
    }



    @Override
    public void run() {
        manager.GetStoragePermission();
    }
}
