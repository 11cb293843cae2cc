/*
 * The stand-in of the game's web API (Mars_WebApi, GameAgent; see StandInServer). Requests are
 * "signedRequest=<sig>.<payload>" with {"class": "SharedWebApi\\GameSession", "method": ...,
 * "operator": "MarsSDK"}; the signature is checked against ServerConfig.webApiKeys. The reply is
 * the plain JSON {"SVRCB":{"0":{"reply", "code", ...}}}, "code" "0" on success:
 *   login        (cmd 48, SessionLoginRequest, GameAgent 1): "session" is the one-time token of
 *                the last login (reply 47 "0"); reply "49" with playerid, time, os
 *   getNickname  (GetNicknameRequest, 5): "playerId" (player or account id) -> playerId, nickname
 *   setNickname  (SetNicknameRequest, 4): "playerId", "nickname"
 *   getIsBind    (IsBindRequest, 6): "playerId" -> playerId, isBind "1"/"0", platform (ids, comma-joined)
 * Failure codes: "1" bad signature, "2" unknown player, "3" unknown method, "4" token not valid,
 * "5" bad parameter.
 */
package standin.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class WebApi {
    private WebApi() {}

    static final String CODE_OK = "0";
    static final String CODE_BAD_SIGNATURE = "1";
    static final String CODE_UNKNOWN_PLAYER = "2";
    static final String CODE_UNKNOWN_METHOD = "3";
    static final String CODE_INVALID_TOKEN = "4";
    static final String CODE_BAD_PARAMETER = "5";

    static void install(StandInServer server) {
        server.addWebApiMethod("login", (rq, item) -> login(server.store(), rq, item));
        server.addWebApiMethod("getNickname", (rq, item) -> getNickname(server.store(), rq, item));
        server.addWebApiMethod("setNickname", (rq, item) -> setNickname(server.store(), server.config(), rq, item));
        server.addWebApiMethod("getIsBind", (rq, item) -> getIsBind(server.store(), rq, item));
    }

    /** The game server hands over the token; it is used up, and names the player and login. */
    static void login(Store store, JSONObject request, JSONObject item) throws Exception {
        item.put("reply", "49");
        Store.Account account = store.accountByAccessToken(request.optString("session", ""));
        if (account == null) {
            item.put("code", CODE_INVALID_TOKEN);
            return;
        }
        account.accessToken = null;
        item.put("code", CODE_OK);
        item.put("playerid", account.playerId);
        item.put("time", Long.toString(account.loginTime));
        item.put("os", account.os);
    }

    static void getNickname(Store store, JSONObject request, JSONObject item) throws Exception {
        item.put("reply", "getNickname");
        Store.Account account = store.accountByAnyId(request.optString("playerId", ""));
        if (account == null) {
            item.put("code", CODE_UNKNOWN_PLAYER);
            return;
        }
        item.put("code", CODE_OK);
        item.put("playerId", account.playerId);
        item.put("nickname", account.nickname);
    }

    static void setNickname(Store store, ServerConfig config, JSONObject request, JSONObject item) throws Exception {
        item.put("reply", "setNickname");
        Store.Account account = store.accountByAnyId(request.optString("playerId", ""));
        String nickname = request.optString("nickname", "").trim();
        if (account == null) {
            item.put("code", CODE_UNKNOWN_PLAYER);
            return;
        }
        if (nickname.isEmpty() || nickname.length() > config.maxNicknameLength) {
            item.put("code", CODE_BAD_PARAMETER);
            return;
        }
        account.nickname = nickname;
        item.put("code", CODE_OK);
        item.put("playerId", account.playerId);
        item.put("nickname", nickname);
    }

    static void getIsBind(Store store, JSONObject request, JSONObject item) throws Exception {
        item.put("reply", "getIsBind");
        Store.Account account = store.accountByAnyId(request.optString("playerId", ""));
        if (account == null) {
            item.put("code", CODE_UNKNOWN_PLAYER);
            return;
        }
        List<String> platforms = new ArrayList<>();
        for (Integer id : account.bindings.keySet()) {
            platforms.add(Integer.toString(id));
        }
        item.put("code", CODE_OK);
        item.put("playerId", account.playerId);
        item.put("isBind", platforms.isEmpty() ? "0" : "1");
        item.put("platform", String.join(",", platforms));
    }
}
