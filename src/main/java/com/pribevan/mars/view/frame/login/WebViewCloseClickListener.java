/*
 * Click handler for the web view frame's close button; closing goes through MarsViewManager, and
 * the stored frame reference is not used for it.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.view.MarsViewManager;

    class WebViewCloseClickListener implements View.OnClickListener
    {
        
        final WebViewFrame owner;

        WebViewCloseClickListener(WebViewFrame owner)
        {
            this.owner = owner;
        }

        @Override
        public void onClick(View view)
        {
            // Sends message 0, which closes the view, with no string arguments.
            MarsViewManager.getInstance().sendMessage(0, (String[]) null);
        }
    }
