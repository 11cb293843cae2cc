/*
 * Shows a WaitProgress dialog in its progress state: it sets window flags on the main activity,
 * fills in the message, and sets opposite visibilities on the progress and wait layouts.
 */
package com.pribevan.mars.core.common.utils;

import com.pribevan.mars.core.MarsMain;

class WaitProgressShowRunnable implements Runnable
{
    final WaitProgress progress;

    WaitProgressShowRunnable(WaitProgress progress)
    {
        this.progress = progress;
    }

    public void run()
    {
        MarsMain.Instance().GetActivity().getWindow().setFlags(16, 16);
        // The text and layout views are optional and are touched only when non-null, while
        // progressDialog is shown unconditionally.
        if (progress.progressText != null)
        {
            progress.progressText.setText(progress.progressMessage);
        }
        progress.progressDialog.show();
        if (progress.progressLayout != null)
        {
            progress.progressLayout.setVisibility(0);
        }
        if (progress.waitLayout != null)
        {
            progress.waitLayout.setVisibility(4);
        }
    }
}
