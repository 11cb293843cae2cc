/*
 * Runs the base agreement update, then sends the agreement's JSON form to the platform.
 */
package com.pribevan.mars.net.marsagent.cast;

import com.pribevan.mars.agreement.UJConfirmAgreement;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.platform.MarsPlatform;

public class UserRuleInfoReply extends UserRuleRequestBase{

	public UserRuleInfoReply(int command) {
		super(command);
	}
	
	@Override
	public void onComplete()
	{
		// Must run first so the agreement is updated before it is serialized.
		super.onComplete();
		
		MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_REPLY_USER_RULE_INFO, new String[]{UJConfirmAgreement.getInstance().toJsonString()});
	}

}
