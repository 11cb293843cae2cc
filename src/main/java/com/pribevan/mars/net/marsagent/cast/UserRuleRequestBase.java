/*
 * Fetches the current user-rule and privacy links and their update times, stores them in the
 * shared agreement and schedules the next check. The reply fills protected fields that subclasses
 * read after calling onComplete. Failures and error replies skip the update and go straight to
 * proceedAfterUserRule, so the login flow continues without new agreement data.
 */
package com.pribevan.mars.net.marsagent.cast;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.agreement.UJConfirmAgreement;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.MarsPrefs;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.view.MarsViewManager;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRuleRequestBase extends BatchReplyHandler {
    
    protected String userRuleUrl = "";
    protected String privacyUrl = "";
    protected Long userRuleTime = Long.valueOf("0");
    protected Long privacyTime = Long.valueOf("0");
    
    public UserRuleRequestBase(int replyCode) {
        super(replyCode);
        requestCode = 107;
        fallbackReplyCode = 108;
    }

    /**
     * Opens frame 111 when the agreement action asks for the user-center panel. Any other action
     * calls LoginByHashAccountId with the current new-account flag.
     */
    protected void proceedAfterUserRule(){
        switch(UJConfirmAgreement.getInstance().getAction()){
        case ACTION_AGREEMENT_OPEN_USER_CENTER_PANEL:
            MarsViewManager.getInstance().replaceFrame(111);
            break;
        default :
            boolean isNewAccount = LoginMgr.Instance().IsNewAccount();
            LoginMgr.Instance().LoginByHashAccountId(isNewAccount);            
            break;
        }
    }
    
    @Override
    public void onComplete() {
        UjLog.LogDebug("OnNetReply, args:" + Arrays.toString(formatArgs));

        // optString and optLong return "" and 0 for absent fields, so a reply without "time"
        // stores a time of 0.
        userRuleUrl = lastReplyData.optString("uURL");
        privacyUrl = lastReplyData.optString("pURL");
        userRuleTime = lastReplyData.optLong("time");
        privacyTime = lastReplyData.optLong("ptime");
        
        UJConfirmAgreement.getInstance().updateAgreement(userRuleTime, privacyTime, userRuleUrl, privacyUrl);
        
        // Times are in seconds: a request at second 1000 with an update constant of 60 stores 1060
        // as the next request time.
        Long requestTime = System.currentTimeMillis() / 1000;
        Long nextRequestTime = requestTime + MarsDefine.USER_RULE_AUTO_UPDATE_TIME;
        MarsPrefs.getInstance().setLong("Mars_UserRule_UpdateTime", nextRequestTime);
    }

    @Override
    public String getResponse() {
        JSONObject res = new JSONObject();
        try {
            UjLog.LogDebug("GetTransmitData");
            res.put("cmd", requestCode);
            res.put("session", "");
            res.put("id", UjTools.GetStringResource("gameid"));
            res.put("comp", UjTools.GetSDKCompany());
            res.put("lang", UjTools.GetSDKLanguage());
            res.put("option", UjTools.GetStringResource("AskUserRuleCheckOption"));
            res.put("p", LoginMgr.Instance().GetPlayerID());
        } catch (JSONException ex) {
            UjLog.LogErr(getClass().getSimpleName(), ex);
        }
        
        return getTransmitData(res);
    }
    
    @Override
    public void onFailure(String error) {
        // Unlike onComplete, this leaves the agreement and the stored next request time untouched.
        proceedAfterUserRule();
    }

    @Override
    public void onResponseError(String error, int command) {
        UjLog.LogDebug("OnResponseCodeError - ");
        proceedAfterUserRule();
    }
}
