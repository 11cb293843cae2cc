/*
 * Switches a WaitProgress into its waiting state by reversing the layout visibilities that
 * WaitProgressShowRunnable sets, then fills in the wait text.
 */
package com.pribevan.mars.core.common.utils;

import android.widget.TextView;

class WaitProgressTextRunnable implements Runnable
{
    final WaitProgress progress;

    WaitProgressTextRunnable(WaitProgress progress)
    {
        this.progress = progress;
    }

    public void run()
    {
        if (progress.progressLayout != null)
        {
            progress.progressLayout.setVisibility(4);
        }
        if (progress.waitLayout != null)
        {
            progress.waitLayout.setVisibility(0);
        }
        if (progress.waitText != null)
        {
            TextView view = progress.waitText;
            // A pending warning is shown only once: the flag is cleared here, so the next run
            // falls back to the "Waiting" string resource.
            if (progress.warningShown)
            {
                progress.warningShown = false;
                view.setText(progress.warningMessage);
            }
            else
            {
                view.setText(UjTools.GetStringResource("Waiting"));
            }
        }
    }
}
