/*
 * Asks the server to issue a verification code using a request that carries no phone number, only
 * the session, action 1 and the SDK language. onComplete handles the reply the way
 * StartBindRequest does. It stores the expiry time and pushes status only on status 0, then
 * reports the status and platform error code to HandleVerifyCodeResult.
 */
package com.pribevan.mars.net.marsagent.cast.telephone;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.BatchReplyHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeRequest extends BatchReplyHandler
{
    public VerifyCodeRequest(int id)
    {
        super(id);
        // PassRequest uses the same cmd but sends action 2. The action 1 sent in getResponse tells
        // the two apart.
        this.requestCode = 92;
        this.fallbackReplyCode = 93;
    }

    @Override
    public void onComplete()
    {
        try {
            int status = Integer.parseInt(lastReplyData.getString("status"));
            // A missing platformCode becomes an empty string instead of throwing.
            String errorCode = lastReplyData.has("platformCode") ? lastReplyData.getString("platformCode") : "";
            if (status == 0)
            {
                // On success the expiry key must be present. If it is missing, the catch skips the
                // result report, and a non-numeric value throws NumberFormatException past the
                // catch.
                int verifyCodeExpiryTime = Integer.parseInt(lastReplyData.getString("verifyCodeExpiryTime"));
                TelephoneVerify.Instance().SetVerifyCodeExpiryTime(verifyCodeExpiryTime);
                TelephoneVerify.Instance().SendTelephoneVerifyStatus();
            }

            TelephoneVerify.Instance().HandleVerifyCodeResult(status, errorCode);
        } catch (JSONException e) {
            UjLog.LogErr(VerifyCodeRequest.class.getSimpleName(), e);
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
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("cmd", this.requestCode);
            requestJson.put("session", LoginMgr.Instance().GetLoginSession());
            requestJson.put("action", 1);
            requestJson.put("language_code", UjTools.GetSDKLanguage());
        } catch (JSONException e) {
            UjLog.LogErr(VerifyCodeRequest.class.getSimpleName(), e);
        }
        return getTransmitData(requestJson);
    }
}
