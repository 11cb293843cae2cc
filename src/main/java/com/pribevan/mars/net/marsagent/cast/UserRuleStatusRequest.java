/*
 * After the base class records the server's agreement times, compares them with the times saved
 * for the logged-in player. If either document is newer, it opens the readme panel for it;
 * otherwise it continues through proceedAfterUserRule. Each document is checked only when its ask
 * option is enabled.
 */
package com.pribevan.mars.net.marsagent.cast;

import com.pribevan.mars.agreement.UJConfirmAgreement;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.cast.AccountPrefs;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.MarsPlatform;

public class UserRuleStatusRequest extends UserRuleRequestBase{

	public UserRuleStatusRequest(int command) {
		super(command);
	}
	
	@Override
	public void onComplete()
    {
        super.onComplete();

        // Without saved login info both values stay 0, so any positive server time counts as
        // newer.
        Long lastUserRuleTime = Long.valueOf("0");
        Long lastPrivacyTime = Long.valueOf("0");
        
        //if user has login , read user update time
        if(LoginMgr.Instance().HasInfoForLogin()){
        
			UjLog.LogDebug("AskUserRuleStatusBase , platform : " + UJConfirmAgreement.getInstance().getMode());
			
			String userId = LoginMgr.Instance().GetPlayerID();
			lastUserRuleTime = AccountPrefs.getInstance(userId).getUserRuleUpdateTime(Long.valueOf("0"));
			lastPrivacyTime = AccountPrefs.getInstance(userId).getPrivacyUpdateTime(Long.valueOf("0"));
        }
        
        // For example, a server time of 200 against a saved 150, with asking enabled, sets the
        // flag; equal times do not.
        boolean needToUpdateUserRule = UjTools.IsAskUserRuleEnabled() && userRuleTime > lastUserRuleTime;
        boolean needToUpdatePrivacy =  UjTools.IsAskPrivacyEnabled() && privacyTime > lastPrivacyTime;
        
        if(needToUpdateUserRule || needToUpdatePrivacy){
            
        	MarsPlatform.OpenReadmePanel(needToUpdateUserRule, needToUpdatePrivacy, userRuleUrl, privacyUrl);
        	
        	UjLog.LogInfo("UserRule has been update, OpenReadme.");
            
            try {
            	MarsMain.Instance().SendMessage(
            			"1", 
            			MarsPlatform.MARS_PLATFORM_MSG_USER_RULE_NEED_UPDATE, 
            			new String[]{String.valueOf(userRuleTime),String.valueOf(privacyTime), userRuleUrl, privacyUrl});
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // Returning here means proceedAfterUserRule is not called from this reply.
            return;
        }
        
        proceedAfterUserRule();
    }

}
