/*
 * Builds and handles request 36, which binds a platform account to the logged-in player.
 * getResponse packs the four format arguments into one comma-joined "data" field alongside the
 * session. onComplete then parses lastReplyData. A non-zero status goes to the shared status-error
 * handler. On success, the code stores the returned bind list in LoginMgr, notifies the platform
 * layer and refreshes the login UI if it is showing.
 */
package com.pribevan.mars.net.marsagent.api.account;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.net.marsagent.MarsAgentResponseHandler;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.view.MarsViewManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPlatformApi extends BatchReplyHandler {

    public BindPlatformApi(int id) {
        super(id);
        // 36 is the command sent as "cmd"; 37 is the reply code the base handler falls back to.
        requestCode = 36;
        fallbackReplyCode = 37;
    }

    private void onPlatformBound(int platformCode)
    {
    }

    @Override
    public String getResponse() {

        // formatArgs must hold at least four entries in this order: platform code, platform
        // account, country code, telephone; fewer throws an index exception before any JSON is
        // built.
        String PlatformCode = formatArgs[0];
        String PlatformAccount = formatArgs[1];
        String countryCode = formatArgs[2];
        String tel = formatArgs[3];

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", requestCode);
            jsonObject.put("session", LoginMgr.Instance().GetLoginSession());
            // The server receives one comma-separated string, e.g. "A,B,C,D"; a comma inside any
            // argument would shift the fields.
            jsonObject.put("data", PlatformCode + "," + PlatformAccount + "," + countryCode + "," + tel);
        } catch (JSONException e) {
            UjLog.LogErr(BindPlatformApi.class.getSimpleName(), e);
        }
        return getTransmitData(jsonObject);
    }

    @Override
    public void onComplete() {
        handleResponse();
    }

    @Override
    public void onFailure(String responseString) {

    }

    @Override
    public void onResponseError(String url, int statusCode) {

    }

    public void handleResponse() {

        try {
            // Status arrives as a string; a non-numeric value throws NumberFormatException, which
            // the JSONException catch does not handle.
            int status = Integer.parseInt(lastReplyData.getString("status"));

            if (status != 0) {
                MarsAgentResponseHandler.handleStatusError(lastReplyData);
            } else {
                // An id mismatch is only logged; the bind is still treated as successful and the
                // remaining steps run.
                if (!LoginMgr.Instance().GetAccountID().equals(lastReplyData.getString("0"))) {
                    UjLog.LogErr("AccountId not match");
                }

                if (!LoginMgr.Instance().GetPlayerID().equals(lastReplyData.getString("1"))) {
                    UjLog.LogErr("PlayerId not match");
                }

                UjTools.SafeToast(UjTools.GetStringResource("BindSuccess"));
                int platformCode = lastReplyData.getInt("2");
                // needRestart is read but only reaches the log line below.
                int needRestart = lastReplyData.getInt("3");
                this.onPlatformBound(platformCode);

                JSONObject bindPlatformList;
                // The list arrives as a JSON string in field "5"; a missing key falls back to an
                // empty object.
                if (lastReplyData.isNull("5")) {
                    bindPlatformList = new JSONObject();
                } else {
                    bindPlatformList = new JSONObject(lastReplyData.getString("5"));
                }

                // The same parsed object is stored as both the session and the system bind list.
                LoginMgr.Instance().SetBindPlatformList(bindPlatformList);
                LoginMgr.Instance().SetSysBindPlatformList(bindPlatformList);

                // Sends the bind-success message on channel "1", carrying the player id and the
                // bound platform code as a string.
                MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_BIND_SUCCESS, new String[]{LoginMgr.Instance().GetPlayerID(), Integer.toString(platformCode)});

                // The view is only messaged while LoginMgr reports the login UI is active.
                if (LoginMgr.Instance().IsLoginUI()) {
                    MarsViewManager.getInstance().sendMessage(1, (String[]) null);
                }

                UjLog.LogInfo("Platform " + platformCode + " Is Bind, need restart? " + needRestart);
            }
        } catch (JSONException e) {
            UjLog.LogErr(BindPlatformApi.class.getSimpleName(), e);
        }
    }

}
