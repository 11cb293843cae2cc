/*
 * Starts phone binding by sending a phone number and asking for a verification code. getResponse
 * sends the first format argument as telephoneNumber with action 1 and the SDK language.
 * onComplete stores the code expiry time and pushes status only on status 0. It then passes the
 * status and any platform error code to HandleVerifyCodeResult.
 */
package com.pribevan.mars.net.marsagent.cast.telephone;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.BatchReplyHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class StartBindRequest extends BatchReplyHandler
{
    public StartBindRequest(int id)
    {
        super(id);
        this.requestCode = 90;
        this.fallbackReplyCode = 91;
    }

    @Override
    public void onComplete()
    {
        try {
    		UjLog.LogDebug("RequestStartTelephoneBind");
            int status = Integer.parseInt(lastReplyData.getString("status"));
            // platformCode is optional. When it is absent an empty string is passed on, so
            // HandleVerifyCodeResult never receives null for it.
            String errorCode = lastReplyData.has("platformCode") ? lastReplyData.getString("platformCode") : "";

            if (status == 0)
            {
                // Required only on success. A missing key throws, is logged, and skips
                // HandleVerifyCodeResult, so no result is reported.
                int verifyCodeExpiryTime = Integer.parseInt(lastReplyData.getString("verifyCodeExpiryTime"));
                TelephoneVerify.Instance().SetVerifyCodeExpiryTime(verifyCodeExpiryTime);
                TelephoneVerify.Instance().SendTelephoneVerifyStatus();
            }

            TelephoneVerify.Instance().HandleVerifyCodeResult(status, errorCode);
        } catch (JSONException e) {
            UjLog.LogErr(StartBindRequest.class.getSimpleName(), e);
        }
    }

    @Override
    public void onFailure(String err)
    {

    }

    @Override
    public void onResponseError(String resp, int resultCode)
    {

    }

    @Override
    public String getResponse()
    {
        String phoneNumberLocalNoSpace = formatArgs[0];
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("cmd", this.requestCode);
            requestJson.put("session", LoginMgr.Instance().GetLoginSession());
            // BindRequest sends the same cmd with action 2. Action 1 here marks the phone number
            // step.
            requestJson.put("action", 1);
            requestJson.put("telephoneNumber", phoneNumberLocalNoSpace);
            requestJson.put("language_code", UjTools.GetSDKLanguage());
        } catch (JSONException e) {
            UjLog.LogErr(StartBindRequest.class.getSimpleName(), e);
        }
        return getTransmitData(requestJson);
    }
}
