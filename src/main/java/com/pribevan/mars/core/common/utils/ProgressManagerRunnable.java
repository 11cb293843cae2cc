/*
 * Wraps a reset of the shared WaitProgressManager instance in a Runnable so it can be scheduled.
 */
package com.pribevan.mars.core.common.utils;

class ProgressManagerRunnable implements Runnable
{
    final WaitProgressManager manager;

    ProgressManagerRunnable(WaitProgressManager manager)
    {
        this.manager = manager;
    }

    public void run()
    {
        WaitProgressManager.Instance().reset();
    }
}
