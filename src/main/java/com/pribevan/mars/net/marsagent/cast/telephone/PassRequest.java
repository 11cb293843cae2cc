/*
 * Submits a verification code and applies the resulting pass state. getResponse sends the first
 * format argument as the code with action 2. On status 0, onComplete stores the pass time, clears
 * the code expiry and pushes status, then reports the status through SendRequestPassResult either
 * way. Unlike BindRequest, it leaves the bind flag untouched.
 */
package com.pribevan.mars.net.marsagent.cast.telephone;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class PassRequest extends BatchReplyHandler
{
    public PassRequest(int id)
    {
        super(id);
        this.requestCode = 92;
        this.fallbackReplyCode = 93;
    }

    @Override
    public void onComplete()
    {
        try {
            // Parsed from a string. A missing key is logged by the catch, but a non-numeric value
            // throws NumberFormatException past it.
            int status = Integer.parseInt(lastReplyData.getString("status"));
            if (status == 0)
            {
                int passTime = Integer.parseInt(lastReplyData.getString("passTime"));
                TelephoneVerify.Instance().SetPassTime(passTime);
                TelephoneVerify.Instance().SetVerifyCodeExpiryTime(0);
                TelephoneVerify.Instance().SendTelephoneVerifyStatus();
            }

            // Reached for any parsed status. If passTime is missing on success, the catch skips
            // this report.
            TelephoneVerify.Instance().SendRequestPassResult(status);
        } catch (JSONException e) {
            UjLog.LogErr(PassRequest.class.getSimpleName(), e);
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
            // VerifyCodeRequest shares this cmd but sends action 1. Action 2 marks this message as
            // the code submission.
            requestJson.put("action", 2);
            requestJson.put("verifyCode", verifyCode);
        } catch (JSONException e) {
            UjLog.LogErr(PassRequest.class.getSimpleName(), e);
        }
        return getTransmitData(requestJson);
    }
}
