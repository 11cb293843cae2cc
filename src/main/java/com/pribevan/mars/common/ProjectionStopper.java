/*
 * Runnable that stops the activity's media projection, and does nothing while none is set.
 */
package com.pribevan.mars.common;

class ProjectionStopper implements Runnable
{
    final ProjectionProxyActivity activity;

    ProjectionStopper(ProjectionProxyActivity _activity) { activity = _activity; }

    @Override
    public void run()
    {
        if (activity.mediaProjection != null) activity.mediaProjection.stop();
    }
}
