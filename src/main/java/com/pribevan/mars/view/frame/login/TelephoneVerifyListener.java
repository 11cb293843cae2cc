/*
 * Receives TelephoneVerify callbacks for PhoneVerifyFrame, which installs it as the static
 * callback. Sending a code may first start SMSProxyActivity and then opens the code input frame. A
 * sent status refreshes the helper text, and a failed send may close all views. A cleared waiting
 * state rebuilds the area code adapter behind a progress message.
 */
package com.pribevan.mars.view.frame.login;

import android.content.Intent;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.common.SMSProxyActivity;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.platform.TelephoneVerifyPlatform;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.view.MarsViewManager;

class TelephoneVerifyListener implements TelephoneVerify.TelephoneVerifyCallback {

    final PhoneVerifyFrame owner;
    TelephoneVerifyListener(PhoneVerifyFrame owner){ this.owner = owner; }

    @Override
    public void onVerifyCodeSending() {
        // The proxy activity starts only when the frame's useSmsProxy flag is set; the code frame
        // opens either way.
        if (owner.useSmsProxy) {
            Intent intent = new Intent(MarsMain.Instance().GetActivity(), SMSProxyActivity.class);
            MarsMain.Instance().GetActivity().startActivity(intent);
        }

        owner.openVerifyCodeFrame();
    }

    @Override
    public void onStatusSent() {
        owner.refreshInputState();
    }

    @Override
    public void onBindFailed() {}

    @Override
    public void onBindSucceeded() {}

    @Override
    public void onVerifyCodeSendFailed() {
        // Same lock, login and view 123 check as refreshInputState, but without refreshing the
        // helper text or errors.
        if (TelephoneVerifyPlatform.Instance().GetLockStatus()) {
            if (LoginMgr.Instance().CheckLoginState()) {
                if (MarsViewManager.getInstance().getCurrentId() == 123) {
                    MarsViewManager.getInstance().closeAll();
                }
            }
        }
    }

    @Override
    public void onPhoneRejected() {}

    @Override
    public void onWaitingStateCleared() {
        WaitProgressManager.Instance().ShowProgressWithMessage(UjTools.GetStringResource("LoadingFinish"));
        // The adapter is rebuilt while the progress message shows, and dismissal is then requested
        // with 2000 as its delay argument.
        owner.setupAreaCodeAdapter();
        WaitProgressManager.Instance().Dismiss(2000);
    }
}
