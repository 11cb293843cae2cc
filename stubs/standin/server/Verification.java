/*
 * The stand-in server's phone and e-mail verification (see StandInServer). Wire command -> reply,
 * with the library class that sends and reads it (agent command in brackets):
 *   88  -> 89    phone status                          telephone.StatusRequest           (25)
 *   90  -> 91    action 1: SMS a code to the number     telephone.StartBindRequest        (26)
 *                action 2: check it, bind the phone     telephone.BindRequest             (27)
 *   92  -> 93    action 1: SMS a code to the bound phone telephone.VerifyCodeRequest      (28)
 *                action 2: check it, grant the pass     telephone.PassRequest             (29)
 *   123 -> 1231  area codes in the SDK language         telephone.AreaCodeRequest         (83)
 *   128 -> 1281  the SMS a number would get (test)      telephone.SendSmsRequest          (84)
 *   109 -> 110   phone login: action 1 robot code       RobotCheckReply                   (34)
 *                action 2: SMS a login code             SendVerifyCodeApi                 (35)
 *                action 3: check it, log in             VerifyCodeLoginApi                (36)
 *   122 -> 1221  mail status                            mail.MailStatusRequest            (80)
 *   121 -> 1211  action 1: mail a code, action 2: bind  mail.MailVerifyCodeRequest / MailBindRequest (81/82)
 *   130 -> 1301  MoJoy mail status                      mailverify.MailVerifyStatusRequest (112)
 *   129 -> 1291  action 1: mail a code, action 2: bind  mailverify.MailVerifyCodeRequest / MailVerifyBindRequest (113/114)
 *   131 -> 1311  the mail a code would go out in (test) mail.MailTestRequest              (85)
 * The settings (reply 12) also carry the area codes, the number corrections and the number rules
 * (addNumberData), which the client checks numbers with before it sends them.
 *
 * The server sends the SMS and the mails: the text goes to the store's outboxes (smsOutbox,
 * outbox), where a test reads the code as a person reads their phone. A code is six digits (a
 * mail code also has a prefix the mail and the client show before it); it is good once, until it
 * expires, and only for the number or address it was sent to. Wrong codes count per player
 * ("bindFailCount", "bindFailHistory"); at ServerConfig.verifyMaxFailures the player is locked
 * for verifyLockSeconds ("dailyLock", "bindFailTime"), and after
 * verifyFailuresBeforeLockForever in all for good ("lockForever"). A bind code that expires
 * unused counts as a failure too, as the client counts it. Replies after a failure carry the
 * status item (89, 1221, 1301) first, so the client's counts and locks follow the server's.
 *
 * Status codes (TelephoneVerifyPlatform, MailVerifyPlatform): 0 done, 1 fail limit reached /
 * malformed address, 2 number or address bound to another player, 3 player already has one,
 * 4 mail daily lock, 5 SMS not sent ("platformCode" says why), 6 wrong, used or expired code,
 * 7 no phone bound (pass) / mail locked for good, 8 a code is still pending. Phone login
 * (SendVerifyCodeApi): 0 sent, 1 robot code wrong, 4 daily SMS limit, 5 SMS not sent, 8 the
 * number's player is locked for good; VerifyCodeLoginApi: 0 and "data", 6 refused (a login
 * code goes after verifyMaxFailures wrong tries).
 */
package standin.server;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Verification {
    private Verification() {}

    static final int OK = 0;
    static final int FAIL_LIMIT_REACHED = 1;
    static final int MAIL_MALFORMED = 1;
    static final int BOUND_TO_OTHER = 2;
    static final int ALREADY_BOUND = 3;
    static final int MAIL_DAILY_LOCK = 4;
    static final int SMS_NOT_SENT = 5;
    static final int CODE_REFUSED = 6;
    static final int PHONE_NOT_BOUND = 7;
    static final int MAIL_LOCKED_FOREVER = 7;
    static final int CODE_PENDING = 8;

    static final int LOGIN_ROBOT_CODE_WRONG = 1;
    static final int LOGIN_DAILY_LIMIT = 4;
    static final int LOGIN_ACCOUNT_LOCKED = 8;

    static final String PLATFORM_CODE_BAD_NUMBER = "E_NUMBER_FORMAT";

    /** One pending code: where it went, what it is, until when, what it is for. */
    static final class Code {
        final String to;
        final String prefix;
        final String code;
        final long expiresAt;
        final boolean forPass;
        int failures;

        Code(String to, String prefix, String code, long expiresAt, boolean forPass) {
            this.to = to;
            this.prefix = prefix;
            this.code = code;
            this.expiresAt = expiresAt;
            this.forPass = forPass;
        }
    }

    /** One player's phone or mail verification. */
    static final class Record {
        String bound;
        int failCount;
        int failHistory;
        long lockedUntil;
        boolean lockedForever;
        long passUntil;
        Code pending;
    }

    /** A device's phone login: its robot code and the login code last sent. */
    static final class Login {
        String robotCode;
        Code pending;
    }

    /** All of it; one per store. */
    static final class Ledger {
        final Map<String, Record> phones = new HashMap<>();
        final Map<String, Record> mails = new HashMap<>();
        final Map<String, Record> moJoyMails = new HashMap<>();
        /** number -> player id, address -> player id */
        final Map<String, String> phoneOwners = new HashMap<>();
        final Map<String, String> mailOwners = new HashMap<>();
        final Map<String, String> moJoyMailOwners = new HashMap<>();
        final Map<String, Login> logins = new HashMap<>();
        /** number -> {day, SMS sent that day} */
        final Map<String, long[]> smsPerDay = new HashMap<>();
    }

    static void install(StandInServer server) {
        server.addMarsCommand(88, Verification::phoneStatus);
        server.addMarsCommand(90, Verification::phoneBind);
        server.addMarsCommand(92, Verification::phonePass);
        server.addMarsCommand(123, Verification::areaCodes);
        server.addMarsCommand(128, Verification::smsContent);
        server.addMarsCommand(109, Verification::phoneLogin);
        server.addMarsCommand(122, (rq, rp) -> mailStatus(rq, rp, false));
        server.addMarsCommand(121, (rq, rp) -> mailBind(rq, rp, false));
        server.addMarsCommand(130, (rq, rp) -> mailStatus(rq, rp, true));
        server.addMarsCommand(129, (rq, rp) -> mailBind(rq, rp, true));
        server.addMarsCommand(131, Verification::mailContent);
    }

    // Shared rules ------------------------------------------------------------------------------

    static Record record(Map<String, Record> records, Store.Account account) {
        return records.computeIfAbsent(account.playerId, k -> new Record());
    }

    /**
     * Brings the record to now: a lock that ran out is lifted with its count, a code that ran out
     * is dropped (a bind code that expired unused counts as a failure, as the client counts it).
     */
    static void refresh(Record r, ServerConfig config, long now) {
        if (r.lockedUntil != 0 && now >= r.lockedUntil) {
            r.lockedUntil = 0;
            r.failCount = 0;
        }
        if (r.pending != null && now >= r.pending.expiresAt) {
            if (!r.pending.forPass && r.bound == null) {
                fail(r, config, now);
            }
            r.pending = null;
        }
    }

    static boolean locked(Record r) {
        return r.lockedForever || r.lockedUntil != 0;
    }

    /**
     * One more failure; at the limit the lock starts. The code stays pending (the lock keeps it
     * from being used), so the client, which counts a pending code that runs out as one more
     * failure, counts it when it runs out, as this server does.
     */
    static void fail(Record r, ServerConfig config, long now) {
        r.failCount++;
        r.failHistory++;
        if (r.failCount >= config.verifyMaxFailures) {
            r.lockedUntil = now + config.verifyLockSeconds;
        }
        if (r.failHistory >= config.verifyFailuresBeforeLockForever) {
            r.lockedForever = true;
        }
    }

    /** Whether the code answers the pending one (right, and for what it was sent for). */
    static boolean matches(Code pending, String code, boolean forPass) {
        return pending != null && pending.forPass == forPass && pending.code.equals(code);
    }

    static long remaining(long until, long now) {
        return Math.max(0, until - now);
    }

    static String digits(Store store, int count) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < count) {
            sb.append(Long.toString(Long.parseLong(store.token(4), 16) % 10));
        }
        return sb.toString();
    }

    static String letters(Store store, int count) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ";
        StringBuilder sb = new StringBuilder();
        while (sb.length() < count) {
            sb.append(alphabet.charAt((int) (Long.parseLong(store.token(4), 16) % alphabet.length())));
        }
        return sb.toString();
    }

    // Numbers -----------------------------------------------------------------------------------

    /** Region whose area code comes first for an SDK language, or null. */
    static String languageRegion(int language) {
        switch (language) {
            case 6:
            case 41:
                return "TW";
            case 40:
                return "CN";
            case 22:
                return "JP";
            case 23:
                return "KR";
            default:
                return null;
        }
    }

    /** Region -> area code, the language's own region first, then the configured order. */
    static JSONObject areaCodeList(ServerConfig config, int language) throws Exception {
        JSONObject list = new JSONObject();
        String first = languageRegion(language);
        if (first != null && config.areaCodes.containsKey(first)) {
            list.put(first, config.areaCodes.get(first));
        }
        for (Map.Entry<String, String> e : config.areaCodes.entrySet()) {
            if (!e.getKey().equals(first)) {
                list.put(e.getKey(), e.getValue());
            }
        }
        return list;
    }

    /** Settings reply 12: areaCodeList, reviseFormatList, verifyPhoneNumberRule. */
    static void addNumberData(JSONObject settings, ServerConfig config, int language) throws Exception {
        settings.put("areaCodeList", areaCodeList(config, language));
        settings.put("reviseFormatList", new JSONObject(config.numberCorrections));
        JSONObject rules = new JSONObject();
        for (Map.Entry<Integer, List<String>> e : config.numberPrefixesByLength.entrySet()) {
            rules.put(Integer.toString(e.getKey()), numbered(e.getValue()));
        }
        rules.put("99", numbered(config.areaCodes.values()));
        settings.put("verifyPhoneNumberRule", rules);
    }

    private static JSONObject numbered(Iterable<String> values) throws Exception {
        JSONObject o = new JSONObject();
        int i = 0;
        for (String v : values) {
            o.put(Integer.toString(i++), v);
        }
        return o;
    }

    /** The rule the settings hand the client: a known length, starting with one of its prefixes or an area code. */
    static boolean validNumber(ServerConfig config, String number) {
        List<String> prefixes = config.numberPrefixesByLength.get(number.length());
        if (prefixes == null || !number.matches("\\+[0-9]+")) {
            return false;
        }
        for (String p : prefixes) {
            if (number.startsWith(p)) {
                return true;
            }
        }
        for (String p : config.areaCodes.values()) {
            if (number.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    /** Region of a number by its area code (longest match), or null. */
    static String regionOf(ServerConfig config, String number) {
        String region = null;
        int length = 0;
        for (Map.Entry<String, String> e : config.areaCodes.entrySet()) {
            if (number.startsWith(e.getValue()) && e.getValue().length() > length) {
                region = e.getKey();
                length = e.getValue().length();
            }
        }
        return region;
    }

    static String smsText(ServerConfig config, String code, int language) {
        String tag = ServerConfig.languageTag(language);
        return String.format(config.smsTemplates.getOrDefault(tag, config.smsTemplates.get("en")), code);
    }

    /** Texts the code to the number; false (nothing sent) when the number can't take one. */
    static boolean sendSms(StandInServer.MarsRequest request, String number, String code) {
        if (!validNumber(request.config(), number)) {
            return false;
        }
        request.store().sendSms(number, smsText(request.config(), code, request.body.optInt("language_code", 10)));
        return true;
    }

    // Phone verification ------------------------------------------------------------------------

    /** Reply 89 for the player. */
    static void phoneStatusItem(StandInServer.Reply reply, Record r, long now) throws Exception {
        JSONObject item = reply.item(89);
        item.put("status", "0");
        item.put("bind", r.bound != null ? "1" : "0");
        item.put("boundPhoneNumber", r.bound != null ? r.bound : "");
        item.put("bindFailCount", Integer.toString(r.failCount));
        item.put("bindFailTime", Long.toString(r.lockedForever ? 0 : remaining(r.lockedUntil, now)));
        item.put("bindFailHistory", Integer.toString(r.failHistory));
        item.put("verifyCodeExpiryTime", Long.toString(r.pending != null ? remaining(r.pending.expiresAt, now) : 0));
        item.put("passTime", Long.toString(remaining(r.passUntil, now)));
        item.put("dailyLock", r.lockedUntil != 0 ? "1" : "0");
        item.put("lockForever", r.lockedForever ? "1" : "0");
    }

    static void phoneStatus(StandInServer.MarsRequest request, StandInServer.Reply reply) throws Exception {
        Store.Account account = request.server.authenticate(request, reply);
        if (account == null) {
            return;
        }
        long now = Store.now();
        Record r = record(request.store().verification.phones, account);
        refresh(r, request.config(), now);
        phoneStatusItem(reply, r, now);
    }

    /** Action 1 "telephoneNumber": SMS a bind code. Action 2 "verifyCode": bind the number it went to. */
    static void phoneBind(StandInServer.MarsRequest request, StandInServer.Reply reply) throws Exception {
        Store.Account account = request.server.authenticate(request, reply);
        if (account == null) {
            return;
        }
        ServerConfig config = request.config();
        Ledger ledger = request.store().verification;
        long now = Store.now();
        Record r = record(ledger.phones, account);
        refresh(r, config, now);
        if (r.bound != null) {
            reply.item(91).put("status", Integer.toString(ALREADY_BOUND));
            return;
        }
        if (locked(r)) {
            phoneStatusItem(reply, r, now);
            reply.item(91).put("status", Integer.toString(FAIL_LIMIT_REACHED));
            return;
        }
        if (request.body.optInt("action") == 1) {
            String number = request.body.optString("telephoneNumber", "").trim();
            String owner = ledger.phoneOwners.get(number);
            if (owner != null && !owner.equals(account.playerId) && request.store().account(owner) != null) {
                reply.item(91).put("status", Integer.toString(BOUND_TO_OTHER));
            } else if (r.pending != null) {
                reply.item(91).put("status", Integer.toString(CODE_PENDING));
            } else {
                String code = digits(request.store(), 6);
                if (!sendSms(request, number, code)) {
                    reply.item(91).put("status", Integer.toString(SMS_NOT_SENT)).put("platformCode", PLATFORM_CODE_BAD_NUMBER);
                    return;
                }
                r.pending = new Code(number, "", code, now + config.phoneCodeSeconds, false);
                reply.item(91).put("status", "0").put("verifyCodeExpiryTime", Long.toString(config.phoneCodeSeconds));
            }
            return;
        }
        String code = request.body.optString("verifyCode", "");
        if (!matches(r.pending, code, false)) {
            if (r.pending != null) {
                fail(r, config, now);
            }
            phoneStatusItem(reply, r, now);
            reply.item(91).put("status", Integer.toString(CODE_REFUSED));
            return;
        }
        String number = r.pending.to;
        String owner = ledger.phoneOwners.get(number);
        r.pending = null;
        if (owner != null && !owner.equals(account.playerId) && request.store().account(owner) != null) {
            reply.item(91).put("status", Integer.toString(BOUND_TO_OTHER));
            return;
        }
        r.bound = number;
        r.failCount = 0;
        r.passUntil = now + config.phonePassSeconds;
        ledger.phoneOwners.put(number, account.playerId);
        reply.item(91).put("status", "0").put("passTime", Long.toString(config.phonePassSeconds));
    }

    /** Action 1: SMS a pass code to the bound phone. Action 2 "verifyCode": grant the pass. */
    static void phonePass(StandInServer.MarsRequest request, StandInServer.Reply reply) throws Exception {
        Store.Account account = request.server.authenticate(request, reply);
        if (account == null) {
            return;
        }
        ServerConfig config = request.config();
        long now = Store.now();
        Record r = record(request.store().verification.phones, account);
        refresh(r, config, now);
        if (r.bound == null) {
            reply.item(93).put("status", Integer.toString(PHONE_NOT_BOUND));
            return;
        }
        if (locked(r)) {
            phoneStatusItem(reply, r, now);
            reply.item(93).put("status", Integer.toString(FAIL_LIMIT_REACHED));
            return;
        }
        if (request.body.optInt("action") == 1) {
            if (r.pending != null) {
                reply.item(93).put("status", Integer.toString(CODE_PENDING));
                return;
            }
            String code = digits(request.store(), 6);
            if (!sendSms(request, r.bound, code)) {
                reply.item(93).put("status", Integer.toString(SMS_NOT_SENT)).put("platformCode", PLATFORM_CODE_BAD_NUMBER);
                return;
            }
            r.pending = new Code(r.bound, "", code, now + config.phoneCodeSeconds, true);
            reply.item(93).put("status", "0").put("verifyCodeExpiryTime", Long.toString(config.phoneCodeSeconds));
            return;
        }
        if (!matches(r.pending, request.body.optString("verifyCode", ""), true)) {
            if (r.pending != null) {
                fail(r, config, now);
            }
            phoneStatusItem(reply, r, now);
            reply.item(93).put("status", Integer.toString(CODE_REFUSED));
            return;
        }
        r.pending = null;
        r.failCount = 0;
        r.passUntil = now + config.phonePassSeconds;
        reply.item(93).put("status", "0").put("passTime", Long.toString(config.phonePassSeconds));
    }

    /** Reply 1231: "areaCodeList" in the request's "language_code". */
    static void areaCodes(StandInServer.MarsRequest request, StandInServer.Reply reply) throws Exception {
        if (request.server.authenticate(request, reply) == null) {
            return;
        }
        JSONObject item = reply.item(1231);
        item.put("status", "0");
        item.put("areaCodeList", areaCodeList(request.config(), request.body.optInt("language_code", 10)));
    }

    /**
     * Reply 1281: what a code SMS to "telephoneNumber" would say ("msg"), in the language of the
     * number's region ("lan"), and the number ("0000" when it can't take an SMS); nothing is sent.
     */
    static void smsContent(StandInServer.MarsRequest request, StandInServer.Reply reply) throws Exception {
        ServerConfig config = request.config();
        String number = request.body.optString("telephoneNumber", "").trim();
        int language = request.body.optInt("language_code", 10);
        String region = regionOf(config, number);
        for (int candidate : new int[] {6, 40, 22, 23}) {
            if (languageRegion(candidate).equals(region)) {
                language = candidate;
            }
        }
        boolean valid = validNumber(config, number);
        JSONObject item = reply.item(1281);
        item.put("status", "0");
        item.put("mode", config.messageMode);
        item.put("msg", smsText(config, "000000", language));
        item.put("lan", ServerConfig.languageTag(language));
        item.put("telephoneNumber", valid ? number : "0000");
    }

    // Phone login -------------------------------------------------------------------------------

    /**
     * "session" is the device. Action 1: a new robot code ("verifyCode") for the device. Action 2
     * "verifyCode" (the robot code), "telephoneNumber": SMS a login code ("expiry" seconds,
     * "messageCount" sent to the number today). Action 3 "verifyCode", "telephoneNumber": log in
     * to the player the number is bound to, or to a new player it gets bound to; "data" "0"
     * account id, "1" player id, "2" new, "3" the new player's password, "4" password version.
     */
    static void phoneLogin(StandInServer.MarsRequest request, StandInServer.Reply reply) throws Exception {
        ServerConfig config = request.config();
        Store store = request.store();
        Ledger ledger = store.verification;
        String device = request.session();
        long now = Store.now();
        JSONObject item = reply.item(110);
        if (device.isEmpty()) {
            item.put("status", Integer.toString(Accounts.STATUS_INPUT_PARAMS_ERROR));
            return;
        }
        Login login = ledger.logins.computeIfAbsent(device, k -> new Login());
        int action = request.body.optInt("action");
        String number = request.body.optString("telephoneNumber", "").trim();
        if (action == 1) {
            login.robotCode = digits(store, 6);
            login.pending = null;
            item.put("status", "0").put("verifyCode", login.robotCode);
            return;
        }
        String owner = ledger.phoneOwners.get(number);
        Store.Account account = store.account(owner);
        if (action == 2) {
            if (login.robotCode == null || !login.robotCode.equals(request.body.optString("verifyCode", ""))) {
                item.put("status", Integer.toString(LOGIN_ROBOT_CODE_WRONG));
                return;
            }
            if (account != null && record(ledger.phones, account).lockedForever) {
                item.put("status", Integer.toString(LOGIN_ACCOUNT_LOCKED));
                return;
            }
            long day = now / 86400L;
            long[] sent = ledger.smsPerDay.computeIfAbsent(number, k -> new long[] {day, 0});
            if (sent[0] != day) {
                sent[0] = day;
                sent[1] = 0;
            }
            if (sent[1] >= config.loginSmsPerDay) {
                item.put("status", Integer.toString(LOGIN_DAILY_LIMIT));
                return;
            }
            String code = digits(store, 6);
            if (!sendSms(request, number, code)) {
                item.put("status", Integer.toString(SMS_NOT_SENT)).put("platformCode", PLATFORM_CODE_BAD_NUMBER);
                return;
            }
            sent[1]++;
            login.pending = new Code(number, "", code, now + config.phoneCodeSeconds, false);
            item.put("status", "0");
            item.put("expiry", Long.toString(config.phoneCodeSeconds));
            item.put("messageCount", Long.toString(sent[1]));
            return;
        }
        Code pending = login.pending;
        if (pending != null && now >= pending.expiresAt) {
            pending = login.pending = null;
        }
        if (pending == null || !pending.to.equals(number) || !pending.code.equals(request.body.optString("verifyCode", ""))) {
            if (pending != null && ++pending.failures >= config.verifyMaxFailures) {
                login.pending = null;
            }
            item.put("status", Integer.toString(CODE_REFUSED));
            return;
        }
        login.pending = null;
        boolean isNew = account == null;
        String password = "";
        if (isNew) {
            account = store.createAccount(device);
            password = store.newGuestPassword();
            store.setPassword(account, password);
            record(ledger.phones, account).bound = number;
            ledger.phoneOwners.put(number, account.playerId);
        }
        item.put("status", "0");
        item.put("data", new JSONObject()
                .put("0", account.accountId)
                .put("1", account.playerId)
                .put("2", isNew ? "1" : "0")
                .put("3", password)
                .put("4", Integer.toString(account.passwordVersion)));
    }

    // Mail verification -------------------------------------------------------------------------

    static void mailStatusItem(StandInServer.Reply reply, Record r, long now, boolean moJoy) throws Exception {
        JSONObject item = reply.item(moJoy ? 1301 : 1221);
        item.put("status", "0");
        item.put("bind", r.bound != null ? "1" : "0");
        item.put("bindMail", r.bound != null ? r.bound : "");
        item.put("bindFailCount", Integer.toString(r.failCount));
        item.put("bindFailTime", Long.toString(r.lockedForever ? 0 : remaining(r.lockedUntil, now)));
        item.put("bindFailHistory", Integer.toString(r.failHistory));
        item.put("verifyCodeExpiryTime", Long.toString(r.pending != null ? remaining(r.pending.expiresAt, now) : 0));
        item.put("dailyLock", r.lockedUntil != 0 ? "1" : "0");
        item.put("lockForever", r.lockedForever ? "1" : "0");
    }

    static void mailStatus(StandInServer.MarsRequest request, StandInServer.Reply reply, boolean moJoy) throws Exception {
        Store.Account account = request.server.authenticate(request, reply);
        if (account == null) {
            return;
        }
        Ledger ledger = request.store().verification;
        long now = Store.now();
        Record r = record(moJoy ? ledger.moJoyMails : ledger.mails, account);
        refresh(r, request.config(), now);
        mailStatusItem(reply, r, now, moJoy);
    }

    /** Action 1 "mail": mail a prefixed code. Action 2 "verifyCode": bind the address it went to. */
    static void mailBind(StandInServer.MarsRequest request, StandInServer.Reply reply, boolean moJoy) throws Exception {
        Store.Account account = request.server.authenticate(request, reply);
        if (account == null) {
            return;
        }
        ServerConfig config = request.config();
        Ledger ledger = request.store().verification;
        Map<String, String> owners = moJoy ? ledger.moJoyMailOwners : ledger.mailOwners;
        int replyCode = moJoy ? 1291 : 1211;
        long now = Store.now();
        Record r = record(moJoy ? ledger.moJoyMails : ledger.mails, account);
        refresh(r, config, now);
        if (r.bound != null) {
            reply.item(replyCode).put("status", Integer.toString(ALREADY_BOUND));
            return;
        }
        if (r.lockedForever) {
            mailStatusItem(reply, r, now, moJoy);
            reply.item(replyCode).put("status", Integer.toString(MAIL_LOCKED_FOREVER));
            return;
        }
        if (locked(r)) {
            mailStatusItem(reply, r, now, moJoy);
            reply.item(replyCode).put("status", Integer.toString(MAIL_DAILY_LOCK)).put("dailyLock", "1").put("lockForever", "0");
            return;
        }
        if (request.body.optInt("action") == 1) {
            String mail = request.body.optString("mail", "").trim().toLowerCase();
            String owner = owners.get(mail);
            if (!MailAccounts.MAIL.matcher(mail).matches()) {
                reply.item(replyCode).put("status", Integer.toString(MAIL_MALFORMED));
            } else if (owner != null && !owner.equals(account.playerId) && request.store().account(owner) != null) {
                reply.item(replyCode).put("status", Integer.toString(BOUND_TO_OTHER));
            } else {
                String prefix = letters(request.store(), 4);
                String code = digits(request.store(), 6);
                r.pending = new Code(mail, prefix, code, now + config.mailCodeSeconds, false);
                request.store().sendMail(mail, mailSubject(config, moJoy), mailBody(config, prefix, code, config.mailCodeSeconds));
                reply.item(replyCode).put("status", "0")
                        .put("verifyCodeExpiryTime", Long.toString(config.mailCodeSeconds))
                        .put("prefix", prefix);
            }
            return;
        }
        if (!matches(r.pending, request.body.optString("verifyCode", ""), false)) {
            if (r.pending != null) {
                fail(r, config, now);
            }
            mailStatusItem(reply, r, now, moJoy);
            reply.item(replyCode).put("status", Integer.toString(CODE_REFUSED));
            return;
        }
        String mail = r.pending.to;
        String owner = owners.get(mail);
        r.pending = null;
        if (owner != null && !owner.equals(account.playerId) && request.store().account(owner) != null) {
            reply.item(replyCode).put("status", Integer.toString(BOUND_TO_OTHER));
            return;
        }
        r.bound = mail;
        r.failCount = 0;
        owners.put(mail, account.playerId);
        reply.item(replyCode).put("status", "0");
    }

    static String mailSubject(ServerConfig config, boolean moJoy) {
        return (moJoy ? config.moJoyMailSender : config.mailSender) + ": your verification code";
    }

    static String mailBody(ServerConfig config, String prefix, String code, long seconds) {
        return "Your verification code is " + prefix + "-" + code + ". It is good for " + (seconds / 60)
                + " minutes. If you did not ask for it, ignore this mail.";
    }

    /** Reply 1311: the verification mail ("subtitle", "msg") for "type" 1 (mail) or 2 (MoJoy); nothing is sent. */
    static void mailContent(StandInServer.MarsRequest request, StandInServer.Reply reply) throws Exception {
        if (request.server.authenticate(request, reply) == null) {
            return;
        }
        ServerConfig config = request.config();
        boolean moJoy = "2".equals(request.body.optString("type"));
        JSONObject item = reply.item(1311);
        item.put("status", "0");
        item.put("mode", config.messageMode);
        item.put("subtitle", mailSubject(config, moJoy));
        item.put("msg", mailBody(config, "ABCD", "000000", config.mailCodeSeconds));
    }
}
