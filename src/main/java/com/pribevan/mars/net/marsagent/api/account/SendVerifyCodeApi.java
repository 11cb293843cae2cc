/*
 * Builds and handles request 109 with action 2, which asks the server to send a verification code
 * to a telephone number. handleResponse updates TelephoneLoginPlatform by status. Success stores
 * the code's expiry time and message count and resets the failed-verify counter. Status 4 sets the
 * message count to 20. Statuses 5, 8 and 9 show a toast. Every status that parses is then posted
 * on channel "11" with the platform code.
 */
package com.pribevan.mars.net.marsagent.api.account;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.platform.TelephoneLoginPlatform;

import org.json.JSONException;
import org.json.JSONObject;

// 發送驗證碼
public class SendVerifyCodeApi extends BatchReplyHandler
{
    public SendVerifyCodeApi(int id)
    {
        super(id);
        requestCode = 109;
        fallbackReplyCode = 110;
    }

    public void handleResponse()
    {
        try
        {
            // Defaults to empty so the result message and toast still work when the reply has no
            // platformCode.
            String platformCode = "";
            if (lastReplyData.has("platformCode"))
            {
                platformCode = lastReplyData.getString("platformCode");
            }
            int status = Integer.parseInt(lastReplyData.getString("status"));

            switch (status)
            {
                case 0:
                {
                    // The reply's expiry is a duration in seconds added to the current time, e.g.
                    // now 1000 plus expiry 300 gives 1300.
                    long expiry = UjTools.GetSystemSeconds() + Long.parseLong(lastReplyData.getString("expiry"));
                    int messageCount = Integer.parseInt(lastReplyData.getString("messageCount"));

                    TelephoneLoginPlatform.Instance().SetVerifyCodeExpiry(expiry);
                    TelephoneLoginPlatform.Instance().SetMessageCount(messageCount);
                    // A successful send resets the counter that VerifyCodeLoginApi increments on
                    // each failed verification.
                    TelephoneLoginPlatform.Instance().SetVerifyMessageFailedCount(0);
                    break;
                }
                case 4:
                {
                    TelephoneLoginPlatform.Instance().SetMessageCount(20);
                    break;
                }
                case 5:
                {
                    // Appends the platform code in parentheses only when present, e.g. "X7" gives
                    // "(X7)".
                    String codeMsg = "";
                    if (!platformCode.isEmpty())
                    {
                        codeMsg = "(" + platformCode + ")";
                    }
                    UjTools.SafeToast(UjTools.GetStringResource("phone_verify_send_message_failed_prompt") + codeMsg);
                    break;
                }
                case 8:
                {
                    UjTools.SafeToast(UjTools.GetStringResource("MailAPI_AccountLock"));
                    break;
                }
                case 9:
                {
                    UjTools.SafeToast(UjTools.GetStringResource("account_is_rest"));
                    break;
                }
            }
            // Reached for every status, including ones without a case, since the switch has no
            // default.
            MarsMain.Instance().SendMessage("11", TelephoneLoginPlatform.TELEPHONE_LOGIN_PLATFORM_SEND_MESSAGE_RESULT, new String[]{"" + status, platformCode});
        } catch (JSONException e) {
            UjLog.LogErr(SendVerifyCodeApi.class.getSimpleName(), e);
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
            // Action 2 separates this send request from the verification request, which uses the
            // same command 109 with action 3.
            jsonObject.put("action", 2);
            jsonObject.put("verifyCode", verifyCode);
            jsonObject.put("telephoneNumber", telephoneNumber);
            // The SDK language is passed along with the request.
            jsonObject.put("language_code", UjTools.GetSDKLanguage());
        }
        catch (JSONException e) {
            UjLog.LogErr(SendVerifyCodeApi.class.getSimpleName(), e);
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
