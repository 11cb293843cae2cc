/*
 * Fetches the server's area code list for the logged-in session and, when the reply arrives, hands
 * it to the TelephoneVerify singleton with the current SDK language, then tells the app callback
 * that waiting has cleared. getResponse builds the outgoing JSON, and onComplete reads the reply
 * from lastReplyData.
 */
package com.pribevan.mars.net.marsagent.cast.telephone;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.BatchReplyHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaCodeRequest extends BatchReplyHandler
{
    public AreaCodeRequest(int id)
    {
        super(id);
        // The command code set here is what getResponse writes as "cmd".
        this.requestCode = 123;
        this.fallbackReplyCode = 1231;
    }

    @Override
    public void onComplete()
    {
        try {
            // set server area code list
            TelephoneVerify.Instance().SetServerAreaCodeList(lastReplyData.getJSONObject("areaCodeList"));

            // set language code
            TelephoneVerify.Instance().SetLanguageCode(UjTools.GetSDKLanguage());

            // callback to app
            if (TelephoneVerify.Callback != null) {
                TelephoneVerify.Callback.onWaitingStateCleared();
            }
        } catch (JSONException e) {
            UjLog.LogErr(AreaCodeRequest.class.getSimpleName(), e);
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
            requestJson.put("language_code", UjTools.GetSDKLanguage());
        } catch (JSONException e) {
            UjLog.LogErr(AreaCodeRequest.class.getSimpleName(), e);
        }
        return getTransmitData(requestJson);
    }
}
