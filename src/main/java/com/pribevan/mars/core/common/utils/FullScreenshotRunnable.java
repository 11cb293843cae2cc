/*
 * Calls UjTools.FullScreenshot with the fixed name "Mars" and the flag captured at construction.
 */
package com.pribevan.mars.core.common.utils;

class FullScreenshotRunnable implements Runnable {
    final boolean flag;
    FullScreenshotRunnable(boolean flag){
        this.flag = flag;
    }
    @Override
    public void run() {
        UjTools.FullScreenshot("Mars", flag);
    }
}
