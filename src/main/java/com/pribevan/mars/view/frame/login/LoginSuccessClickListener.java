package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.MarsPlatform;

/**
 * Sends token, session and pass key to the host as a success message, then either runs the pending
 * post-login action after popping this frame, or closes the view when no action is pending.
 */
class LoginSuccessClickListener implements View.OnClickListener
{
    final PermissionFrame frame;

    LoginSuccessClickListener(PermissionFrame frame) { this.frame = frame; }

    @Override
    public void onClick(View v)
    {
        MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_SUCCESS
                , new String[]{
                        LoginMgr.Instance().GetAccessToken()
                        , LoginMgr.Instance().GetLoginSession()
                        , LoginMgr.Instance().GetPassKey()});
        UjTools.SafeToast(UjTools.GetStringResource("LoginSuccess"));
        if(LoginMgr.Instance().GetActionAfterLogin() != LoginMgr.ActionAfterLogin.ACTION_NONE)
        {
            // Pops only when a previous frame exists, so the last frame on the stack is never
            // popped.
            if(com.pribevan.mars.view.MarsViewManager.getInstance().hasPrevious()){
                com.pribevan.mars.view.MarsViewManager.getInstance().popFrame();
            }
            com.pribevan.mars.net.marsagent.api.account.HashedAccountLogin.handleActionAfterLogin();
        }else
        {
            com.pribevan.mars.view.MarsViewManager.getInstance().sendMessage(0, (String[]) null);
        }
    }
}
