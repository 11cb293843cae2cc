/*
 * Runs on its own thread: it shows an "Authing" progress message, waits the given delay, opens the
 * verification view that matches the login action and then hides the progress.
 */
package com.pribevan.mars.net.marsagent.cast;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.mail.MailVerify;
import com.pribevan.mars.mail.MoJoyMailVerify;

public class DelayedVerifyThread extends Thread
{
  private LoginMgr.ActionAfterLogin action;
  private long delayMillis;
  
  public DelayedVerifyThread(LoginMgr.ActionAfterLogin action, long delayMillis)
  {
    this.delayMillis = delayMillis;
    this.action = action;
  }
  
  @Override
  public void run()
  {
    super.run();
    
    WaitProgressManager.Instance().ShowProgressWithMessage(UjTools.GetStringResource("Authing"));
    
    // An interrupt only prints the trace and cuts the wait short; the view still opens.
    try {
      Thread.sleep(this.delayMillis);
    } catch (InterruptedException e) {
      e.printStackTrace();
    } 
    
    // Any action other than these three opens nothing but still reaches Dismiss. A null action
    // throws here and leaves the progress showing.
    switch (this.action)
    {
    case ACTION_VERTIFY_MOBILE: 
      TelephoneVerify.Instance().SwitchToView();
      break;
    case ACTION_VERIFY_EMAIL: 
      MailVerify.Instance().SwitchToView();
      break;
    case ACTION_MOJOY_VERIFY_EMAIL: 
      MoJoyMailVerify.Instance().SwitchToView();
      break;
    }
    WaitProgressManager.Instance().Dismiss(0);
  }
}
