/*
 * The stand-in server's player accounts (see StandInServer). Wire command -> reply, with the
 * library class that sends and reads it:
 *   40  -> 42    guest (one-click) login, v1             OneClickLoginReply          (agent cmd 2)
 *   69  -> 42    guest login with password, v2           OneClickPasswordLoginReply  (3)
 *   44  -> 47    login with the stored ids               HashedAccountLogin          (1)
 *   43  -> 45    account id of a player id               DeviceLoginReply            (4)
 *   41  -> 42    platform login, v1                      PlatformLoginReply          (5)
 *   72  -> 42    platform login, v2 (13 = id+password)   FacebookLoginReply          (8)
 *   36  -> 37    bind a platform account                 BindPlatformApi             (7)
 *   38  -> 39    unbind a platform account               PlatformUnbind              (18)
 *   70  -> 71    change the player's password            PasswordModify              (14)
 *   101 -> 102   set the nickname                        NicknameRequest             (16)
 *   126 -> 1261  delete the account                      DeleteAccountApi            (111)
 *   94  -> 95    new DSS (voice/image) session key       SessionKeyRequest           (30)
 * Refusals use the codes the handlers read: "status" 41001-41005 (41004 with platformErrorCode),
 * 36001-36011 and 71001-71003 (MarsAgentResponseHandler.handleStatusError), or a reply-56 item
 * (handleReplyError): 17/19 session or pass key (re-login), 22 unknown player, 23 ids don't
 * match, 24 player id format, 32 password changed elsewhere.
 */
package standin.server;

import org.json.JSONObject;

import java.util.Arrays;

final class Accounts {
    private Accounts() {}

    static final String STATUS_OK = "0";
    static final int STATUS_INPUT_PARAMS_ERROR = 41001;
    static final int STATUS_PARAM_COUNT_ERROR = 41002;
    static final int STATUS_GET_ACCOUNT_ID_FAIL = 41003;
    static final int STATUS_PLATFORM_ERROR = 41004;
    /** platformErrorCode values of 41004 */
    static final int PLATFORM_NO_ACCOUNT = 1;
    static final int PLATFORM_WRONG_PASSWORD = 2;
    static final int PLATFORM_PARAM_ERROR = 4;
    static final int PLATFORM_AUTH_FAIL = 5;

    static final int STATUS_BIND_PARAMS_ERROR = 36001;
    static final int STATUS_BIND_COUNT_ERROR = 36002;
    static final int STATUS_ALREADY_BIND = 36003;
    static final int STATUS_UNKNOWN_BIND_OPTION = 36004;
    static final int STATUS_ALREADY_BIND_OTHER = 36007;
    static final int STATUS_UNBIND_UID_NOT_MATCH = 36009;
    static final int STATUS_NOT_BIND = 36010;
    static final int STATUS_ALREADY_BIND_OTHER_SNS = 36011;

    static final int STATUS_PASSWORD_FORMAT_INVALID = 71001;
    static final int STATUS_PASSWORD_NOT_MATCH = 71002;
    static final int STATUS_PASSWORD_IS_EMPTY = 71003;

    static final int ERROR_PLAYER_ID_NOT_FOUND = 22;
    static final int ERROR_PLAYER_ID_INVALID = 23;
    static final int ERROR_PLAYER_ID_FORMAT = 24;
    static final int ERROR_PASSWORD_VERSION = 32;

    static final int PLATFORM_ONECLICK = 9;
    static final int PLATFORM_MARS = 13;
    static final int PLATFORM_MAIL = 19;

    static void install(StandInServer server) {
        server.addMarsCommand(40, (rq, rp) -> oneClick(rq, rp, false));
        server.addMarsCommand(69, (rq, rp) -> oneClick(rq, rp, true));
        server.addMarsCommand(44, Accounts::login);
        server.addMarsCommand(43, Accounts::accountOfPlayer);
        server.addMarsCommand(41, (rq, rp) -> platformLogin(rq, rp, false));
        server.addMarsCommand(72, (rq, rp) -> platformLogin(rq, rp, true));
        server.addMarsCommand(36, Accounts::bind);
        server.addMarsCommand(38, Accounts::unbind);
        server.addMarsCommand(70, Accounts::changePassword);
        server.addMarsCommand(101, Accounts::setNickname);
        server.addMarsCommand(126, Accounts::delete);
        server.addMarsCommand(94, Accounts::dssSessionKey);
    }

    /**
     * The device's guest account ("session" is the device id), made on first use with a password
     * (v2). Reply 42: platformId 9, "0" account id, "1" player id, "2" new, v2 also "3" the
     * password (only when just made) and "4" the password version.
     */
    static void oneClick(StandInServer.MarsRequest request, StandInServer.Reply reply, boolean withPassword) throws Exception {
        Store store = request.store();
        String device = request.session();
        JSONObject item = reply.item(42);
        item.put("platformId", Integer.toString(PLATFORM_ONECLICK));
        if (device.isEmpty()) {
            item.put("status", Integer.toString(STATUS_INPUT_PARAMS_ERROR));
            return;
        }
        Store.Account account = store.guestOf(device);
        boolean isNew = account == null;
        String password = "";
        if (isNew) {
            account = store.createAccount(device);
            store.setGuest(device, account);
            password = store.newGuestPassword();
            store.setPassword(account, password);
        }
        item.put("status", STATUS_OK);
        item.put("0", account.accountId);
        item.put("1", account.playerId);
        item.put("2", isNew ? "1" : "0");
        if (withPassword) {
            item.put("3", password);
            item.put("4", Integer.toString(account.passwordVersion));
        }
    }

    /**
     * Login with what the client stored: "session" the device id, "0" account id, "1" player id,
     * "pwd_version". A new session, pass key and one-time token replace the player's previous
     * ones (that session then gets 17). Reply 74 (bound platforms' names) and 47: "0" token,
     * "1" session, "2" pass key, "3" bind list (JSON text), "5" DSS session key, "6" new account.
     */
    static void login(StandInServer.MarsRequest request, StandInServer.Reply reply) throws Exception {
        Store store = request.store();
        String accountId = request.body.optString("0", "");
        String playerId = request.body.optString("1", "");
        Store.Account account = store.account(playerId);
        if (account == null) {
            reply.error(ERROR_PLAYER_ID_NOT_FOUND, "player " + playerId + " not found");
            return;
        }
        if (!account.accountId.equals(accountId)) {
            reply.error(ERROR_PLAYER_ID_INVALID, "account id does not belong to player " + playerId);
            return;
        }
        if (!Integer.toString(account.passwordVersion).equals(request.body.optString("pwd_version", ""))) {
            reply.error(ERROR_PASSWORD_VERSION, "password version " + account.passwordVersion);
            return;
        }
        boolean firstLogin = !account.everLoggedIn;
        store.startSession(account, request.session(), request.body.optInt("os", 0));
        account.everLoggedIn = true;

        JSONObject sns = new JSONObject();
        ServerConfig config = request.config();
        for (Store.Binding b : account.bindings.values()) {
            sns.put(config.platform(b.platformId).bindKey, new JSONObject()
                    .put("uid", b.uid).put("displayName", b.displayName).put("photoURL", b.photoUrl));
        }
        if (sns.length() > 0) {
            reply.item(74).put("bindSnsData", sns);
        }

        JSONObject item = reply.item(47);
        item.put("status", STATUS_OK);
        item.put("0", account.accessToken);
        item.put("1", account.session);
        item.put("2", account.passKey);
        item.put("3", account.bindList(config).toString());
        item.put("5", account.dssSessionKey);
        item.put("6", firstLogin ? "1" : "0");
    }

    /** "session" is a player id; reply 45: "0" account id, "1" player id, "2" "0", "3" its device. */
    static void accountOfPlayer(StandInServer.MarsRequest request, StandInServer.Reply reply) throws Exception {
        String playerId = request.session();
        if (!playerId.matches("[0-9]{4,20}")) {
            reply.error(ERROR_PLAYER_ID_FORMAT, "player id format");
            return;
        }
        Store.Account account = request.store().account(playerId);
        if (account == null) {
            reply.error(ERROR_PLAYER_ID_NOT_FOUND, "player " + playerId + " not found");
            return;
        }
        JSONObject item = reply.item(45);
        item.put("status", STATUS_OK);
        item.put("0", account.accountId);
        item.put("1", account.playerId);
        item.put("2", "0");
        item.put("3", account.deviceId);
    }

    /** A platform user as the token names it. */
    static final class PlatformUser {
        final int platformId;
        final String uid;
        final String name;
        final String photo;

        PlatformUser(int platformId, String uid, String name, String photo) {
            this.platformId = platformId;
            this.uid = uid;
            this.name = name;
            this.photo = photo;
        }
    }

    /**
     * The user a platform token names (ServerConfig.PlatformInfo). E-mail accounts (19,
     * "gameaccount,mail") count only when that device logged in with the mail account lately;
     * Apple's (23) token is a one-time authorization code from the sign-in page (SignIn).
     * Returns null after setting the refusal's status on item.
     */
    static PlatformUser platformUser(StandInServer.MarsRequest request, int platformId, String device,
                                     String[] token, JSONObject item) throws Exception {
        ServerConfig.PlatformInfo info = request.config().platform(platformId);
        String whole = String.join(",", token);
        String uid = info.uidField < 0 ? whole : field(token, info.uidField);
        if (uid.isEmpty()) {
            platformError(item, PLATFORM_PARAM_ERROR);
            return null;
        }
        if (platformId == SignIn.PLATFORM_APPLE) {
            String sub = SignIn.redeemAppleCode(request, uid);
            if (sub == null) {
                platformError(item, PLATFORM_AUTH_FAIL);
                return null;
            }
            return new PlatformUser(platformId, sub, "", "");
        }
        if (platformId == PLATFORM_MAIL) {
            Store.MailAccount mail = request.store().mailByGameAccount(uid);
            if (mail == null || !mail.mail.equalsIgnoreCase(field(token, 1))) {
                platformError(item, PLATFORM_NO_ACCOUNT);
                return null;
            }
            if (!device.equals(mail.ticketDevice)
                    || Store.now() - mail.ticketTime > request.config().mailLoginTicketSeconds) {
                platformError(item, PLATFORM_AUTH_FAIL);
                return null;
            }
            return new PlatformUser(platformId, uid, mail.mail, "");
        }
        return new PlatformUser(platformId, uid, field(token, info.nameField), field(token, info.photoField));
    }

    private static String field(String[] parts, int index) {
        return index >= 0 && index < parts.length ? parts[index] : "";
    }

    private static void platformError(JSONObject item, int platformErrorCode) throws Exception {
        item.put("status", Integer.toString(STATUS_PLATFORM_ERROR));
        item.put("platformErrorCode", Integer.toString(platformErrorCode));
    }

    /**
     * "session" is "device,platformId,1,NOREGID,token...". Platform 13's token is "playerId,
     * password" and signs in to that player. Any other platform user signs in to the player it is
     * bound to, or to a new player bound to it. Reply 42: "0" account id, "1" player id, "2" new,
     * v2 also "3" the password typed for 13 ("" otherwise) and "5" the password version.
     */
    static void platformLogin(StandInServer.MarsRequest request, StandInServer.Reply reply, boolean v2) throws Exception {
        Store store = request.store();
        String[] parts = request.session().split(",", -1);
        JSONObject item = reply.item(42);
        if (parts.length < 5) {
            item.put("status", Integer.toString(STATUS_PARAM_COUNT_ERROR));
            return;
        }
        String device = parts[0];
        int platformId;
        try {
            platformId = Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            item.put("status", Integer.toString(STATUS_INPUT_PARAMS_ERROR));
            return;
        }
        item.put("platformId", Integer.toString(platformId));
        String[] token = Arrays.copyOfRange(parts, 4, parts.length);

        Store.Account account;
        boolean isNew = false;
        String password = "";
        if (platformId == PLATFORM_MARS) {
            account = store.account(field(token, 0));
            if (account == null) {
                platformError(item, PLATFORM_NO_ACCOUNT);
                return;
            }
            password = token.length > 1 ? String.join(",", Arrays.copyOfRange(token, 1, token.length)) : "";
            if (!account.checkPassword(password)) {
                platformError(item, PLATFORM_WRONG_PASSWORD);
                return;
            }
        } else {
            PlatformUser user = platformUser(request, platformId, device, token, item);
            if (user == null) {
                return;
            }
            account = store.boundTo(platformId, user.uid);
            if (account == null) {
                account = store.createAccount(device);
                store.bind(account, platformId, user.uid, user.name, user.photo);
                isNew = true;
            } else {
                Store.Binding b = account.bindings.get(platformId);
                if (!user.name.isEmpty()) {
                    b.displayName = user.name;
                }
                if (!user.photo.isEmpty()) {
                    b.photoUrl = user.photo;
                }
            }
        }
        item.put("status", STATUS_OK);
        item.put("0", account.accountId);
        item.put("1", account.playerId);
        item.put("2", isNew ? "1" : "0");
        if (v2) {
            item.put("3", password);
            item.put("5", Integer.toString(account.passwordVersion));
        }
    }

    /** Fills "0" account id, "1" player id, "2" platform, "3" restart (0), "5" bind list text. */
    private static void bindResult(JSONObject item, Store.Account account, int platformId, ServerConfig config) throws Exception {
        item.put("status", STATUS_OK);
        item.put("0", account.accountId);
        item.put("1", account.playerId);
        item.put("2", platformId);
        item.put("3", 0);
        item.put("5", account.bindList(config).toString());
    }

    /**
     * "data" is "device,platformId,bindMode,token...". Modes 0 and 2 (what the library sends)
     * bind a platform user no other player has; mode 1 also takes it from the player who has it.
     */
    static void bind(StandInServer.MarsRequest request, StandInServer.Reply reply) throws Exception {
        Store.Account account = request.server.authenticate(request, reply);
        if (account == null) {
            return;
        }
        Store store = request.store();
        String[] parts = request.body.optString("data", "").split(",", -1);
        JSONObject item = reply.item(37);
        if (parts.length < 4) {
            item.put("status", Integer.toString(STATUS_BIND_COUNT_ERROR));
            return;
        }
        int platformId;
        int mode;
        try {
            platformId = Integer.parseInt(parts[1]);
            mode = Integer.parseInt(parts[2]);
        } catch (NumberFormatException e) {
            item.put("status", Integer.toString(STATUS_BIND_PARAMS_ERROR));
            return;
        }
        if (mode < 0 || mode > 2) {
            item.put("status", Integer.toString(STATUS_UNKNOWN_BIND_OPTION));
            return;
        }
        if (platformId == PLATFORM_MARS || platformId == PLATFORM_ONECLICK) {
            item.put("status", Integer.toString(STATUS_BIND_PARAMS_ERROR));
            return;
        }
        PlatformUser user = platformUser(request, platformId, parts[0], Arrays.copyOfRange(parts, 3, parts.length), item);
        if (user == null) {
            return;
        }
        Store.Account holder = store.boundTo(platformId, user.uid);
        if (holder == account) {
            item.put("status", Integer.toString(STATUS_ALREADY_BIND));
            return;
        }
        if (account.bindings.containsKey(platformId)) {
            item.put("status", Integer.toString(STATUS_ALREADY_BIND_OTHER_SNS));
            return;
        }
        if (holder != null) {
            if (mode != 1) {
                item.put("status", Integer.toString(STATUS_ALREADY_BIND_OTHER));
                return;
            }
            store.unbind(holder, platformId);
        }
        store.bind(account, platformId, user.uid, user.name, user.photo);
        bindResult(item, account, platformId, request.config());
    }

    /** "data" is "platformId,token..."; the token must name the platform user that is bound. */
    static void unbind(StandInServer.MarsRequest request, StandInServer.Reply reply) throws Exception {
        Store.Account account = request.server.authenticate(request, reply);
        if (account == null) {
            return;
        }
        String[] parts = request.body.optString("data", "").split(",", -1);
        JSONObject item = reply.item(39);
        if (parts.length < 2) {
            item.put("status", Integer.toString(STATUS_BIND_COUNT_ERROR));
            return;
        }
        int platformId;
        try {
            platformId = Integer.parseInt(parts[0]);
        } catch (NumberFormatException e) {
            item.put("status", Integer.toString(STATUS_BIND_PARAMS_ERROR));
            return;
        }
        Store.Binding binding = account.bindings.get(platformId);
        if (binding == null) {
            item.put("status", Integer.toString(STATUS_NOT_BIND));
            return;
        }
        PlatformUser user = platformUser(request, platformId, account.deviceId, Arrays.copyOfRange(parts, 1, parts.length), item);
        if (user == null) {
            return;
        }
        if (!user.uid.equals(binding.uid)) {
            item.put("status", Integer.toString(STATUS_UNBIND_UID_NOT_MATCH));
            return;
        }
        request.store().unbind(account, platformId);
        bindResult(item, account, platformId, request.config());
    }

    /**
     * "password" is the new password and "confirmPassword" its repeat (PasswordModifyFrame). The
     * version goes up, so other devices' stored logins get code 32. Reply 71: "password",
     * "pwd_version".
     */
    static void changePassword(StandInServer.MarsRequest request, StandInServer.Reply reply) throws Exception {
        Store.Account account = request.server.authenticate(request, reply);
        if (account == null) {
            return;
        }
        String password = request.body.optString("password", "");
        String confirm = request.body.optString("confirmPassword", "");
        JSONObject item = reply.item(71);
        if (password.isEmpty() || confirm.isEmpty()) {
            item.put("status", Integer.toString(STATUS_PASSWORD_IS_EMPTY));
            return;
        }
        if (!password.matches(request.config().passwordPattern)) {
            item.put("status", Integer.toString(STATUS_PASSWORD_FORMAT_INVALID));
            return;
        }
        if (!password.equals(confirm)) {
            item.put("status", Integer.toString(STATUS_PASSWORD_NOT_MATCH));
            return;
        }
        request.store().setPassword(account, password);
        account.passwordVersion++;
        item.put("status", STATUS_OK);
        item.put("password", password);
        item.put("pwd_version", Integer.toString(account.passwordVersion));
    }

    /** Reply 102, status "0" when the nickname (1 to maxNicknameLength characters) is kept. */
    static void setNickname(StandInServer.MarsRequest request, StandInServer.Reply reply) throws Exception {
        Store.Account account = request.server.authenticate(request, reply);
        if (account == null) {
            return;
        }
        String nickname = request.body.optString("nickname", "").trim();
        JSONObject item = reply.item(102);
        if (nickname.isEmpty() || nickname.length() > request.config().maxNicknameLength) {
            item.put("status", Integer.toString(STATUS_INPUT_PARAMS_ERROR));
            return;
        }
        account.nickname = nickname;
        item.put("status", STATUS_OK);
        item.put("nickname", nickname);
    }

    /** "accountId" and "playerId" must be the session's player, which is then removed. Reply 1261. */
    static void delete(StandInServer.MarsRequest request, StandInServer.Reply reply) throws Exception {
        Store.Account account = request.server.authenticate(request, reply);
        if (account == null) {
            return;
        }
        JSONObject item = reply.item(1261);
        if (!account.accountId.equals(request.body.optString("accountId"))
                || !account.playerId.equals(request.body.optString("playerId"))) {
            item.put("status", Integer.toString(STATUS_GET_ACCOUNT_ID_FAIL));
            return;
        }
        request.store().delete(account);
        item.put("status", STATUS_OK);
        item.put("playerId", account.playerId);
    }

    /** Reply 95: a new DSS session key for the session's player. */
    static void dssSessionKey(StandInServer.MarsRequest request, StandInServer.Reply reply) throws Exception {
        Store.Account account = request.server.authenticate(request, reply);
        if (account == null) {
            return;
        }
        JSONObject item = reply.item(95);
        item.put("status", STATUS_OK);
        item.put("sessionKey", request.store().newDssSessionKey(account));
    }
}
