/*
 * Builds and handles request 82, a login using a mobile mail account and password. getResponse
 * keeps the account from its format arguments so handleResponse can store it once the reply
 * arrives. Status 0 passes the reply's "code" to MailApiErrorHandler. Only the shared success code
 * continues: it saves the account, updates the login UI and requests dispatcher command 19 with
 * the game account and mail account. Any other status goes to the shared status-error handler.
 */
package com.pribevan.mars.net.marsagent.api.account;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.net.marsagent.AgentResultCodes;
import com.pribevan.mars.net.marsagent.MarsAgentResponseHandler;
import com.pribevan.mars.net.marsagent.MailApiErrorHandler;
import com.pribevan.mars.platform.MobileMailPlatform;
import com.pribevan.mars.view.MarsViewManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileMailLoginApi extends BatchReplyHandler
{
    String apiCode = "";
    String gameAccount = "";
    private String mobileMailAccount = "";
    private String mobileMailPassword = "";

    public MobileMailLoginApi(int id)
    {
        super(id);
        requestCode = 82;
        fallbackReplyCode = 821;
    }

    public void handleResponse()
    {
        try
        {
            // Status is parsed from a string; a non-numeric value is not caught by the
            // JSONException handler.
            int status = Integer.parseInt(lastReplyData.getString("status"));

            if (status == 0) // 成功
            {
                apiCode = lastReplyData.getString("code");
                UjLog.LogInfo("API Reply Code : " + apiCode);

                // Called for every code, success included, before the success check below.
                MailApiErrorHandler.handleMailResult(MobileMailPlatform.LOGIN , apiCode);

                if(apiCode.equals(AgentResultCodes.successCode)) // 登入成功
                {
                    // Throws JSONException if "gameaccount" is absent, skipping the remaining
                    // success steps.
                    gameAccount = lastReplyData.getString("gameaccount");
                    UjLog.LogInfo("登入成功 UJ_id : " + gameAccount);

                    // The account saved here is the one captured in getResponse, not a value from
                    // the reply.
                    LoginMgr.Instance().SetMobileMailAccount(mobileMailAccount);
                    LoginMgr.Instance().SetSysMobileMailAccount(mobileMailAccount);

                    if (LoginMgr.Instance().IsLoginUI())
                    {
                      MarsViewManager.getInstance().sendMessage(0, (String[]) null);
                    }

                    // The argument is "gameAccount,mailAccount", e.g. "G1,acct".
                    LoginMgr.Instance().RequestDispatcherSns(19, "" + gameAccount + "," + mobileMailAccount);

                } // 登入成功

            }
            else  // 其他錯誤
            {
                MarsAgentResponseHandler.handleStatusError(lastReplyData);
            }

        } catch (JSONException e) {
            // Parsing errors are only printed; no state is changed and no failure is reported.
            e.printStackTrace();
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
        // formatArgs must hold session, mail account and password in that order.
        mobileMailAccount = formatArgs[1];
        mobileMailPassword = formatArgs[2];

        UjLog.LogInfo("MailAccount : " + mobileMailAccount);

        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("cmd", requestCode);
            jsonObject.put("session", session);
            jsonObject.put("mobilemailaccount", mobileMailAccount);
            jsonObject.put("mobilemailpassword", mobileMailPassword);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return getTransmitData(jsonObject);
    }

    @Override
    public void onFailure(String responseString) {

    }

    @Override
    public void onResponseError(String url, int statusCode) {

    }
}//class
