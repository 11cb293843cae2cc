/*
 * The stand-in server's in-memory store (see StandInServer): players, their logins and bound
 * platforms, mail accounts, and what the client uploads. Nothing survives a restart. The server
 * runs every request while holding this object's lock; callers from outside (tests) use the
 * synchronized accessors.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    /** One platform account bound to a player. */
    public static final class Binding {
        public final int platformId;
        public final String uid;
        public String displayName;
        public String photoUrl;

        Binding(int platformId, String uid, String displayName, String photoUrl) {
            this.platformId = platformId;
            this.uid = uid;
            this.displayName = displayName;
            this.photoUrl = photoUrl;
        }
    }

    /** One player (the library's account id and player id). */
    public static final class Account {
        /** The hashed account id the client keeps and sends back at login. */
        public final String accountId;
        public final String playerId;
        public final long createdAt;
        /** The device that last signed in. */
        public String deviceId;
        private String passwordSalt;
        private String passwordHash;
        /** Bumped by every password change; a login with an older one is refused (code 32). */
        public int passwordVersion = 1;
        public final Map<Integer, Binding> bindings = new LinkedHashMap<>();
        public String nickname = "";
        /** Current login: session, pass key, one-time access token for the game server, DSS key. */
        public String session;
        public String passKey;
        public String accessToken;
        public String dssSessionKey;
        public long loginTime;
        public int os;
        /** Whether a login (command 44) has completed; the first one reports the account as new. */
        public boolean everLoggedIn;
        /** Custom protocol (batch 999) parameters last sent, and how often, per protocol index. */
        public final Map<Integer, JSONArray> customParams = new HashMap<>();
        public final Map<Integer, Integer> customCounts = new HashMap<>();

        Account(String accountId, String playerId, String deviceId, long createdAt) {
            this.accountId = accountId;
            this.playerId = playerId;
            this.deviceId = deviceId;
            this.createdAt = createdAt;
        }

        public boolean hasPassword() {
            return passwordHash != null;
        }

        public boolean checkPassword(String password) {
            return passwordHash != null && password != null
                    && passwordHash.equals(WireCodec.sha256Hex(passwordSalt + ":" + password));
        }

        /** The bind list the client keeps: bind key -> platform user id. */
        public JSONObject bindList(ServerConfig config) {
            JSONObject list = new JSONObject();
            for (Binding b : bindings.values()) {
                try {
                    list.put(config.platform(b.platformId).bindKey, b.uid);
                } catch (Exception ignored) {
                }
            }
            return list;
        }
    }

    /** One e-mail account (MobileMail): its own password and the game account id the server gave it. */
    public static final class MailAccount {
        public final String mail;
        public final String gameAccount;
        private String passwordSalt;
        private String passwordHash;
        /** The device of the last successful mail login and when; lets that device sign in with platform 19. */
        public String ticketDevice;
        public long ticketTime;

        MailAccount(String mail, String gameAccount) {
            this.mail = mail;
            this.gameAccount = gameAccount;
        }

        public boolean checkPassword(String password) {
            return password != null && passwordHash.equals(WireCodec.sha256Hex(passwordSalt + ":" + password));
        }
    }

    /** A mail the server "sent" (activation, password reset), kept for whoever reads the outbox. */
    public static final class OutMail {
        public final String to;
        public final String subject;
        public final String body;

        OutMail(String to, String subject, String body) {
            this.to = to;
            this.subject = subject;
            this.body = body;
        }
    }

    /** A text message the server "sent" (verification codes), kept for whoever reads the outbox. */
    public static final class OutSms {
        public final String to;
        public final String body;

        OutSms(String to, String body) {
            this.to = to;
            this.body = body;
        }
    }

    private final ServerConfig config;
    private final SecureRandom random = new SecureRandom();
    private final String accountIdSecret;
    private long accountSequence = 0;
    private long gameAccountSequence = 0;
    private long clientLogSequence = 0;

    private final Map<String, Account> accountsByPlayerId = new LinkedHashMap<>();
    private final Map<String, Account> accountsBySession = new HashMap<>();
    /** device id -> player id of the guest (one-click) account made for that device */
    private final Map<String, String> guestByDevice = new HashMap<>();
    /** "platformId:uid" -> player id */
    private final Map<String, String> playerByPlatformUid = new HashMap<>();
    private final Map<String, MailAccount> mailAccounts = new LinkedHashMap<>();
    /** device id -> SDK language the settings were last sent in */
    private final Map<String, Integer> settingsLanguageByDevice = new HashMap<>();
    private final List<JSONObject> clientLogs = new ArrayList<>();
    private final List<OutMail> outbox = new ArrayList<>();
    /** Orders, web tokens and the players' Google keys (Billing). */
    public final Billing.Ledger billing = new Billing.Ledger();
    private final List<OutSms> smsOutbox = new ArrayList<>();
    /** Phone and mail verification, phone login (Verification); used under the server's lock. */
    final Verification.Ledger verification = new Verification.Ledger();
    /** Apple users and their authorization codes (SignIn); used under the server's lock. */
    final SignIn.Ledger signIn = new SignIn.Ledger();
    /** DSS uploads (Media): download key -> the file's bytes. */
    private final Map<String, byte[]> dssFiles = new LinkedHashMap<>();

    Store(ServerConfig config) {
        this.config = config;
        this.accountIdSecret = token(16);
    }

    /** Random lower-case hex of the given byte count. */
    synchronized String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return WireCodec.hex(b);
    }

    /** A password the library accepts (letters and digits, both present). */
    synchronized String newGuestPassword() {
        String letters = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
        String digits = "23456789";
        String all = letters + digits;
        StringBuilder sb = new StringBuilder();
        sb.append(letters.charAt(random.nextInt(letters.length())));
        sb.append(digits.charAt(random.nextInt(digits.length())));
        while (sb.length() < config.guestPasswordLength) {
            sb.append(all.charAt(random.nextInt(all.length())));
        }
        return sb.toString();
    }

    // Accounts ---------------------------------------------------------------------------------

    synchronized Account createAccount(String deviceId) {
        String playerId;
        do {
            accountSequence++;
            playerId = config.playerIdPrefix + config.environmentDigit
                    + String.format("%0" + config.playerIdSequenceDigits + "d", accountSequence);
        } while (accountsByPlayerId.containsKey(playerId));
        String accountId = WireCodec.sha256Hex("account:" + playerId + ":" + accountIdSecret).substring(0, 32);
        Account account = new Account(accountId, playerId, deviceId == null ? "" : deviceId, now());
        accountsByPlayerId.put(playerId, account);
        return account;
    }

    public synchronized Account account(String playerId) {
        return playerId == null ? null : accountsByPlayerId.get(playerId);
    }

    /** By player id, or else by account id (the web API is handed either). */
    public synchronized Account accountByAnyId(String id) {
        Account a = account(id);
        if (a != null || id == null) {
            return a;
        }
        for (Account each : accountsByPlayerId.values()) {
            if (each.accountId.equals(id)) {
                return each;
            }
        }
        return null;
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(accountsByPlayerId.values());
    }

    public synchronized Account accountBySession(String session) {
        return session == null ? null : accountsBySession.get(session);
    }

    public synchronized Account accountByAccessToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Account a : accountsByPlayerId.values()) {
            if (token.equals(a.accessToken)) {
                return a;
            }
        }
        return null;
    }

    /** For the DSS (voice/image) servers, which receive the key as "DSSSession". */
    public synchronized Account accountByDssSessionKey(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        for (Account a : accountsByPlayerId.values()) {
            if (key.equals(a.dssSessionKey)) {
                return a;
            }
        }
        return null;
    }

    synchronized void setPassword(Account account, String password) {
        account.passwordSalt = token(8);
        account.passwordHash = WireCodec.sha256Hex(account.passwordSalt + ":" + password);
    }

    /** A new login: new session and pass key (the old session stops working), token, DSS key. */
    synchronized void startSession(Account account, String deviceId, int os) {
        if (account.session != null) {
            accountsBySession.remove(account.session);
        }
        account.session = token(16);
        account.passKey = token(8);
        account.accessToken = token(16);
        account.dssSessionKey = token(12);
        account.loginTime = now();
        account.os = os;
        account.deviceId = deviceId;
        accountsBySession.put(account.session, account);
    }

    synchronized String newDssSessionKey(Account account) {
        account.dssSessionKey = token(12);
        return account.dssSessionKey;
    }

    synchronized Account guestOf(String deviceId) {
        String playerId = guestByDevice.get(deviceId);
        return playerId == null ? null : accountsByPlayerId.get(playerId);
    }

    synchronized void setGuest(String deviceId, Account account) {
        guestByDevice.put(deviceId, account.playerId);
    }

    public synchronized Account boundTo(int platformId, String uid) {
        String playerId = playerByPlatformUid.get(platformId + ":" + uid);
        return playerId == null ? null : accountsByPlayerId.get(playerId);
    }

    synchronized void bind(Account account, int platformId, String uid, String name, String photo) {
        unbind(account, platformId);
        account.bindings.put(platformId, new Binding(platformId, uid, name, photo));
        playerByPlatformUid.put(platformId + ":" + uid, account.playerId);
    }

    synchronized void unbind(Account account, int platformId) {
        Binding old = account.bindings.remove(platformId);
        if (old != null) {
            playerByPlatformUid.remove(platformId + ":" + old.uid);
        }
    }

    /** Removes the player, its login, its bindings and its guest device entry. */
    synchronized void delete(Account account) {
        for (Integer platformId : new ArrayList<>(account.bindings.keySet())) {
            unbind(account, platformId);
        }
        if (account.session != null) {
            accountsBySession.remove(account.session);
        }
        guestByDevice.values().remove(account.playerId);
        accountsByPlayerId.remove(account.playerId);
    }

    // Mail accounts ----------------------------------------------------------------------------

    public synchronized MailAccount mailAccount(String mail) {
        return mail == null ? null : mailAccounts.get(mail.trim().toLowerCase());
    }

    synchronized MailAccount createMailAccount(String mail, String password) {
        String gameAccount;
        do {
            gameAccountSequence++;
            gameAccount = config.gameAccountPrefix
                    + String.format("%0" + config.gameAccountSequenceDigits + "d", gameAccountSequence);
        } while (mailByGameAccount(gameAccount) != null);
        MailAccount m = new MailAccount(mail.trim().toLowerCase(), gameAccount);
        setMailPassword(m, password);
        mailAccounts.put(m.mail, m);
        return m;
    }

    synchronized MailAccount mailByGameAccount(String gameAccount) {
        for (MailAccount m : mailAccounts.values()) {
            if (m.gameAccount.equals(gameAccount)) {
                return m;
            }
        }
        return null;
    }

    synchronized void setMailPassword(MailAccount m, String password) {
        m.passwordSalt = token(8);
        m.passwordHash = WireCodec.sha256Hex(m.passwordSalt + ":" + password);
    }

    synchronized void sendMail(String to, String subject, String body) {
        outbox.add(new OutMail(to, subject, body));
    }

    public synchronized List<OutMail> outbox() {
        return new ArrayList<>(outbox);
    }

    synchronized void sendSms(String to, String body) {
        smsOutbox.add(new OutSms(to, body));
    }

    public synchronized List<OutSms> smsOutbox() {
        return new ArrayList<>(smsOutbox);
    }

    // Settings and logs ------------------------------------------------------------------------

    /** The language the settings were last sent in to this device, or null. */
    synchronized Integer settingsLanguage(String deviceId) {
        return settingsLanguageByDevice.get(deviceId);
    }

    synchronized void setSettingsLanguage(String deviceId, int language) {
        settingsLanguageByDevice.put(deviceId, language);
    }

    /** Keeps the entry and returns its number. */
    synchronized long addClientLog(JSONObject entry) {
        clientLogs.add(entry);
        while (clientLogs.size() > config.maxClientLogs) {
            clientLogs.remove(0);
        }
        return ++clientLogSequence;
    }

    public synchronized List<JSONObject> clientLogs() {
        return Collections.unmodifiableList(new ArrayList<>(clientLogs));
    }

    // DSS files ---------------------------------------------------------------------------------

    synchronized void putDssFile(String key, byte[] data) {
        dssFiles.put(key, data);
    }

    /** The bytes uploaded under the download key, or null. */
    public synchronized byte[] dssFile(String key) {
        return key == null ? null : dssFiles.get(key);
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }
}
