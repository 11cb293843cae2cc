/*
 * Builds and handles request 109 with action 3, which checks a telephone verification code and
 * logs in with it. On success it copies the account id, player id, new-account flag, an optional
 * password and a password version from the reply's "data" object into LoginMgr. It posts a result
 * of "1" on channel "11", then starts LoginByHashAccountId. On failure it increments the
 * platform's failed-verify counter and posts "0".
 */
package com.pribevan.mars.net.marsagent.api.account;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.platform.TelephoneLoginPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeLoginApi extends BatchReplyHandler
{
    public VerifyCodeLoginApi(int id) {
        super(id);
        // Same command and fallback codes as SendVerifyCodeApi; only the action value sent in
        // getResponse tells them apart.
        requestCode = 109;
        fallbackReplyCode = 110;
    }

    public void handleResponse()
    {
        try
        {
            int status = Integer.parseInt(lastReplyData.getString("status"));

            if (status == 0)
            {
                // The data object uses numbered keys: "0" account id, "1" player id, "2"
                // new-account flag, "3" password, "4" password version.
                JSONObject data = lastReplyData.getJSONObject("data");

                LoginMgr.Instance().SetAccountID(data.getString("0"));
                LoginMgr.Instance().SetPlayerID(data.getString("1"));
                LoginMgr.Instance().SetIsNewAccount(data.getString("2"));
                // The password is only stored when the reply gives a non-empty value.
                if (data.getString("3") != null && data.getString("3").isEmpty() == false)
                {
                    LoginMgr.Instance().SetOnClickPassword(data.getString("3"));
                }
                // Records the service URL this login was made against.
                LoginMgr.Instance().SetLoginedMarsUrl(NetworkDefine.URL_MARS_SERVICE);
                LoginMgr.Instance().SetSysAccount(data.getString("0"));
                LoginMgr.Instance().SetSysPlayerID(data.getString("1"));

                // Key "4" is written to both the session and the system password version.
                if (data.getString("4") != null)
                {
                    LoginMgr.Instance().SetPasswordVersion(data.getString("4"));
                    LoginMgr.Instance().SetSysPasswordVersion(data.getString("4"));
                }

                // New accounts set the static flag so a success frame is shown.
                if (LoginMgr.Instance().IsNewAccount())
                {
                    LoginMgr.ShowSuccessFrame = true;
                }

                // The result is posted before LoginByHashAccountId starts the follow-up login.
                MarsMain.Instance().SendMessage("11", TelephoneLoginPlatform.TELEPHONE_LOGIN_PLATFORM_VERIFY_MESSAGE_RESULT, new String[]{"1"});
                LoginMgr.Instance().LoginByHashAccountId(LoginMgr.Instance().IsNewAccount());
            }
            else
            {
                // Each failed verification adds one to the counter; SendVerifyCodeApi resets it to
                // 0 after a successful send.
                TelephoneLoginPlatform.Instance().SetVerifyMessageFailedCount(TelephoneLoginPlatform.Instance().GetVerifyMessageFailedCount() + 1);
                MarsMain.Instance().SendMessage("11", TelephoneLoginPlatform.TELEPHONE_LOGIN_PLATFORM_VERIFY_MESSAGE_RESULT, new String[]{"0"});
            }
        } catch (JSONException e) {
            UjLog.LogErr(VerifyCodeLoginApi.class.getSimpleName(), e);
        }
    }

    @Override
    public void onComplete() {
        handleResponse();
    }

    @Override
    public String getResponse()
    {
        String session = formatArgs[0];
        String verifyCode = formatArgs[1];
        String telephoneNumber = formatArgs[2];

        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("cmd", requestCode);
            jsonObject.put("session", session);
            jsonObject.put("action", 3);
            jsonObject.put("verifyCode", verifyCode);
            jsonObject.put("telephoneNumber", telephoneNumber);
            // The registration id is always the fixed string "NOREGID".
            jsonObject.put("regID", "NOREGID");
        }
        catch (JSONException e) {
            UjLog.LogErr(VerifyCodeLoginApi.class.getSimpleName(), e);
        }

        return getTransmitData(jsonObject);
    }

    @Override
    public void onFailure(String responseString) {

    }

    @Override
    public void onResponseError(String url, int statusCode) {

    }
}
