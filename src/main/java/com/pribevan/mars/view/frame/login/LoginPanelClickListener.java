/*
 * Back-button handler for the account login form: it pops to the previous frame when LoginMgr
 * already holds login info, and otherwise opens the platform login panel.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.platform.MarsPlatform;

class LoginPanelClickListener implements View.OnClickListener {
    final AccountLoginFrameView frame;

    LoginPanelClickListener(AccountLoginFrameView frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(View v) {
        if (LoginMgr.Instance().HasInfoForLogin())
        {
            com.pribevan.mars.view.MarsViewManager.getInstance().popFrame();
        }
        else
        {
            MarsPlatform.OpenLoginAccountPanel();
        }
    }
}
