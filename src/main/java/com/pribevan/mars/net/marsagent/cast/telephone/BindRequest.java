/*
 * Submits a verification code to complete phone binding and applies the server's verdict.
 * getResponse sends the first format argument as the code with action 2. On status 0, onComplete
 * stores the pass time, marks the phone bound, clears the code expiry and pushes the new status,
 * then reports the status either way.
 */
package com.pribevan.mars.net.marsagent.cast.telephone;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class BindRequest extends BatchReplyHandler
{
    public BindRequest(int id)
    {
        super(id);
        this.requestCode = 90;
        this.fallbackReplyCode = 91;
    }

    @Override
    public void onComplete()
    {
        try {
            // Status arrives as a string. A non-numeric value throws NumberFormatException, which
            // this catch does not handle.
            int status = Integer.parseInt(lastReplyData.getString("status"));

            if (status == 0)
            {
                int passTime = Integer.parseInt(lastReplyData.getString("passTime"));
                TelephoneVerify.Instance().SetPassTime(passTime);
                TelephoneVerify.Instance().SetBindStatus(true);
                TelephoneVerify.Instance().SetVerifyCodeExpiryTime(0);
                TelephoneVerify.Instance().SendTelephoneVerifyStatus();
            }

            // Runs for every parsed status, so failures are reported too. A missing "status" or
            // "passTime" key jumps to the catch and skips this call.
            TelephoneVerify.Instance().SendBindResult(status);
        } catch (JSONException e) {
            UjLog.LogErr(BindRequest.class.getSimpleName(), e);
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
        String verifyCode = formatArgs[0];
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("cmd", this.requestCode);
            requestJson.put("session", LoginMgr.Instance().GetLoginSession());
            // StartBindRequest sends the same cmd with action 1, so action 2 is what sets this
            // message apart.
            requestJson.put("action", 2);
            requestJson.put("verifyCode", verifyCode);
        } catch (JSONException e) {
            UjLog.LogErr(BindRequest.class.getSimpleName(), e);
        }
        return getTransmitData(requestJson);
    }
}
