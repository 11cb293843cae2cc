/*
 * Builds and handles request 126, which deletes the account and player given as format arguments.
 * handleResponse takes one of three paths. A failed status carrying a "phase" shows a confirm-only
 * dialog whose button is handled by AccountDeletedListener. A failure without a phase goes to the
 * shared status-error handler. Success notifies the platform layer, clears login info and sends
 * view message 0. Transport failures reset the after-login action to none.
 */
package com.pribevan.mars.net.marsagent.api.account;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.net.marsagent.MarsAgentResponseHandler;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.view.MarsViewManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAccountApi extends BatchReplyHandler
{
    private boolean pending = false;
    String accountId;
    String playerId;

    public DeleteAccountApi(int id) {
        super(id);
        // 126 is sent as "cmd"; 1261 is the base handler's fallback reply code.
        requestCode = 126;
        fallbackReplyCode = 1261;
    }

    public void handleResponse()
    {
        try
        {
            int status = Integer.parseInt(lastReplyData.getString("status"));

            if (status != 0)
            {
                // The phase field selects the dialog path; without it the generic error handling
                // is used.
                if(lastReplyData.has("phase")) {
                    int phase = Integer.parseInt(lastReplyData.getString("phase"));
                    UjMaterialAlertDialog.AlertDialogEvent missingPwEvent = new AccountDeletedListener(this, status, phase);

                    // Builds the text as resource text, then status in parentheses, then phase,
                    // e.g. status 3 and phase 2 give "<delete_account_failed>(3)-2".
                    String msg = String.format("%s(%s)-%s", UjTools.GetStringResource("delete_account_failed"), String.valueOf(status), String.valueOf(phase));
                    UjMaterialAlertDialog ujDialog = UjMaterialAlertDialog.getInstance();
                    // The title is empty; the listener receives this handler plus status and
                    // phase.
                    ujDialog.createOnlyConfirmDialog("", msg, missingPwEvent).show();
                }
                else {
                    MarsAgentResponseHandler.handleStatusError(lastReplyData);
                }
            }
            else

            {
                // Sent before ClearMarsInfoForLogin so GetPlayerID is read while the login state
                // is still set; status here is always 0.
                MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_ACCOUNT_DELETED, new String[]{String.valueOf(status), LoginMgr.Instance().GetPlayerID()});
                LoginMgr.Instance().ClearMarsInfoForLogin();
                MarsViewManager.getInstance().sendMessage(0, (String[]) null);
            }
        } catch (JSONException e) {
            UjLog.LogErr(DeleteAccountApi.class.getSimpleName(), e);
        }
    }

    @Override
    public void onComplete() {
        handleResponse();
    }

    @Override
    public String getResponse()
    {
        // Stored in fields as well as sent; formatArgs must hold the account id then the player
        // id.
        accountId = formatArgs[0];
        playerId = formatArgs[1];

        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("cmd", requestCode);
            jsonObject.put("session", LoginMgr.Instance().GetLoginSession());
            jsonObject.put("accountId", accountId);
            jsonObject.put("playerId", playerId);
        }
        catch (JSONException e)
        {
            UjLog.LogErr(DeleteAccountApi.class.getSimpleName(), e);
        }

        return getTransmitData(jsonObject);
    }

    @Override
    public void onFailure(String responseString) {
        // Both network failure callbacks reset the pending after-login action to ACTION_NONE.
        LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_NONE);
    }

    @Override
    public void onResponseError(String url, int statusCode) {
        LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_NONE);
    }
}
