/*
 * Fetches the phone verification status for the logged-in session and hands the reply to
 * TelephoneVerify.UpdateStatusData. The request carries only the command code and session.
 */
package com.pribevan.mars.net.marsagent.cast.telephone;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusRequest extends BatchReplyHandler
{
    public StatusRequest(int id)
    {
        super(id);
        this.requestCode = 88;
        this.fallbackReplyCode = 89;
    }

    @Override
    public void onComplete()
    {
        // The reply object is passed whole without any parsing here, so field checks happen in
        // UpdateStatusData.
        TelephoneVerify.Instance().UpdateStatusData(lastReplyData);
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
        } catch (JSONException e) {
            UjLog.LogErr(StatusRequest.class.getSimpleName(), e);
        }
        return getTransmitData(requestJson);
    }
}
