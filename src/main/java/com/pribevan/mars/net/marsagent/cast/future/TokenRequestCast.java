/*
 * Requests a web billing token and, on a matching reply, opens a web page or hands its URL on.
 * getResponse reads eight to eleven positional arguments and sends them with the session, pass
 * key, game id and player id. It also copies the redirect number, set id, character id, nickname
 * and mode into static fields. handleTokenReply, run from onComplete, reads those statics back, so
 * request and reply share state across all instances. A second getResponse before the first reply
 * therefore overwrites the values that reply will use. A reply is acted on only if its status is
 * "0", its reply code is the token reply, and its game and player ids match the logged-in ones.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.view.MarsViewManager;

import org.json.JSONException;
import org.json.JSONObject;
import com.pribevan.mars.net.NetworkDefine;

public class TokenRequestCast extends BatchReplyHandler {

    /**
     * Static so the reply handler sees what the most recent getResponse stored; values carry over
     * from one instance to the next.
     */
    private static String redirectNo = "";
    private static String setId = "";
    private static String characterId = "";
    private static String nickname = "";
    /**
     * Defaults to 0, so a reply handled before any getResponse takes the web-view branch.
     */
    private static int ctype;

    public TokenRequestCast(int i) {
        super(i);
        this.requestCode = 86;
        this.fallbackReplyCode = 87;
    }

    public void handleTokenReply() {
        String errMsg = "";
        try {
            String status = this.lastReplyData.getString("status");
            // Any status other than the string "0" logs the optional errmsg and shows the generic
            // error toast; the URL is never used in that case.
            if (!status.equals("0")) {
                if (this.lastReplyData.has("errmsg")) {
                    errMsg = this.lastReplyData.getString("errmsg");
                }
                UjLog.LogErr("status = " + status + ", errMsg : " + errMsg);
                UjTools.SafeToast(UjTools.GetStringResource("ujwebconfirmerror"));
                return;
            }
            // All four fields are read before the reply code is checked, so a missing url or id
            // throws JSONException even when the reply code is unexpected.
            int reply = this.lastReplyData.getInt("reply");
            String gameId = this.lastReplyData.getString("gameid");
            String playerId = this.lastReplyData.getString("playerid");
            String url = this.lastReplyData.getString("url");
            switch (reply) {
                case NetworkDefine.UJWEB_BILLING_GETTOKEN_REPLY:
                    // compareTo returning nonzero means the strings differ; a mismatch in either
                    // id logs both values and stops without opening anything.
                    if (gameId.compareTo(LoginMgr.Instance().GetGameID()) != 0) {
                        UjLog.LogErr("NetworkDefine.UJWEB_BILLING_GETTOKEN_REPLY GameID not match.ID1 = " + gameId + ", ID2 = " + LoginMgr.Instance().GetGameID());
                        return;
                    } else if (playerId.compareTo(LoginMgr.Instance().GetPlayerID()) != 0) {
                        UjLog.LogErr("NetworkDefine.UJWEB_BILLING_GETTOKEN_REPLY PlayerID not match. reply playerID = " + playerId + ", current playerID : " + LoginMgr.Instance().GetPlayerID());
                        return;
                    } else {
                        // The parameter is joined with "&", so a returned url ending in "?t=abc"
                        // becomes "?t=abc&showtype=1".
                        String webUrl = url + "&showtype=1";
                        // 0 opens the web view, 1 hands the URL to the platform
                        switch (ctype) {
                            case 0:
                                // When both set id and character id are empty, the nickname is
                                // dropped too, and the frame gets three empty strings after the
                                // URL and redirect number; otherwise all three stored values are
                                // passed.
                                if (setId.equals("") && characterId.equals("")) {
                                    MarsViewManager.getInstance().openFrame(4, new Object[]{webUrl, redirectNo, "", "", ""});
                                    return;
                                } else {
                                    MarsViewManager.getInstance().openFrame(4, new Object[]{webUrl, redirectNo, setId, characterId, nickname});
                                    return;
                                }
                            case 1:
                                MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_GET_UJ_WEB_URL, new String[]{webUrl});
                                return;
                            // Any other mode value does nothing.
                            default:
                                return;
                        }
                    }
                // Reached for any reply code other than the billing token reply.
                default:
                    UjLog.LogErr("NetworkDefine.UJWEB_BILLING_GETTOKEN_REPLY ID not match.");
                    return;
            }
        } catch (JSONException e) {
            UjLog.LogErr(TokenRequestCast.class.getSimpleName(), e);
        }
    }

    @Override
    public void onComplete() {
        handleTokenReply();
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onResponseError(String message, int code) {

    }

    @Override
    public String getResponse() {
        String nicknameArg = this.formatArgs[0];
        String deviceType = this.formatArgs[1];
        String setIdArg = this.formatArgs[2];
        String language = this.formatArgs[3];
        String contentType = this.formatArgs[4];
        String redirectNoArg = this.formatArgs[5];
        String characterIdArg = this.formatArgs[6];
        // The mode used when the reply arrives comes from the eighth argument, while the request's
        // ctype field carries the fifth (contentType); the two are separate values.
        String ctypeArg = this.formatArgs[7];
        String itemId = "";
        String itemType = itemId;
        // Item id and type are sent only when both are present (ten or more arguments); with nine
        // arguments the ninth is ignored and both are sent as "".
        if (this.formatArgs.length >= 10) {
            itemId = this.formatArgs[8];
            itemType = this.formatArgs[9];
        }
        String countryCode = "";
        if (this.formatArgs.length >= 11) {
            countryCode = this.formatArgs[10];
        }
        // The statics are set before the JSON is built, so they change even if building the
        // request then fails.
        redirectNo = redirectNoArg;
        setId = setIdArg;
        characterId = characterIdArg;
        nickname = nicknameArg;
        // A non-numeric eighth argument throws NumberFormatException here, after four statics have
        // already been updated, and no request is produced.
        ctype = Integer.parseInt(ctypeArg);
        JSONObject response = new JSONObject();
        try {
            response.put("cmd", this.requestCode);
            response.put("session", LoginMgr.Instance().GetLoginSession());
            response.put("keys", LoginMgr.Instance().GetPassKey());
            response.put("gameid", LoginMgr.Instance().GetGameID());
            response.put("playerid", LoginMgr.Instance().GetPlayerID());
            response.put("nickname", nicknameArg);
            response.put("devicetype", deviceType);
            response.put("setid", setIdArg);
            response.put("lan", language);
            response.put("ctype", contentType);
            response.put("redirectno", redirectNoArg);
            response.put("characterID", characterIdArg);
            response.put("itemid", itemId);
            response.put("itemtype", itemType);
            response.put("countrycode", countryCode);
        } catch (JSONException e) {
            UjLog.LogErr(TokenRequestCast.class.getSimpleName(), e);
        }
        return getTransmitData(response);
    }
}
