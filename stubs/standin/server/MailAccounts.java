/*
 * The stand-in server's e-mail accounts (MobileMail, see StandInServer). Wire command -> reply:
 *   80 -> 801  create          CreateMailAccountReply    (agent cmd 102)
 *   82 -> 821  log in          MobileMailLoginApi        (101), then platform 19 via 72 or 36
 *   83 -> 831  forgot password ForgotPasswordReply       (104)
 *   84 -> 841  change password MobileMailPasswordModify  (103, needs a live session)
 * Each reply carries "status" "0" and the mail API's "code" (AgentResultCodes, read by
 * MailApiErrorHandler): "1" done, "-7" not a mail address, "-8" no such account, "-9" wrong
 * password, "-12" password format, "-13" account exists. Mails the server "sends" go to the
 * store's outbox.
 */
package standin.server;

import org.json.JSONObject;

import java.util.regex.Pattern;

final class MailAccounts {
    private MailAccounts() {}

    static final String CODE_OK = "1";
    static final String CODE_WRONG_ACCOUNT_FORMAT = "-7";
    static final String CODE_ACCOUNT_NOT_EXIST = "-8";
    static final String CODE_WRONG_PASSWORD = "-9";
    static final String CODE_WRONG_PASSWORD_FORMAT = "-12";
    static final String CODE_ACCOUNT_EXIST = "-13";

    /** Close to android.util.Patterns.EMAIL_ADDRESS, which the client checks with. */
    static final Pattern MAIL = Pattern.compile(
            "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    static void install(StandInServer server) {
        server.addMarsCommand(80, MailAccounts::create);
        server.addMarsCommand(82, MailAccounts::login);
        server.addMarsCommand(83, MailAccounts::forgot);
        server.addMarsCommand(84, MailAccounts::modify);
    }

    private static JSONObject result(StandInServer.Reply reply, int replyCode, String code) throws Exception {
        JSONObject item = reply.item(replyCode);
        item.put("status", Accounts.STATUS_OK);
        item.put("code", code);
        return item;
    }

    /** "mobilemailaccount", "mobilemailpassword"; the account gets a game account id and a welcome mail. */
    static void create(StandInServer.MarsRequest request, StandInServer.Reply reply) throws Exception {
        String mail = request.body.optString("mobilemailaccount", "").trim();
        String password = request.body.optString("mobilemailpassword", "");
        if (!MAIL.matcher(mail).matches()) {
            result(reply, 801, CODE_WRONG_ACCOUNT_FORMAT);
        } else if (!password.matches(request.config().passwordPattern)) {
            result(reply, 801, CODE_WRONG_PASSWORD_FORMAT);
        } else if (request.store().mailAccount(mail) != null) {
            result(reply, 801, CODE_ACCOUNT_EXIST);
        } else {
            Store.MailAccount account = request.store().createMailAccount(mail, password);
            request.store().sendMail(account.mail, "Your account",
                    "Your account " + account.mail + " (" + account.gameAccount + ") is ready.");
            result(reply, 801, CODE_OK);
        }
    }

    /**
     * Checks the password; on success "gameaccount" is the account's game account id, and the
     * device (the request's session) may sign in or bind with platform 19 for a while.
     */
    static void login(StandInServer.MarsRequest request, StandInServer.Reply reply) throws Exception {
        String mail = request.body.optString("mobilemailaccount", "").trim();
        Store.MailAccount account = request.store().mailAccount(mail);
        if (!MAIL.matcher(mail).matches()) {
            result(reply, 821, CODE_WRONG_ACCOUNT_FORMAT);
        } else if (account == null) {
            result(reply, 821, CODE_ACCOUNT_NOT_EXIST);
        } else if (!account.checkPassword(request.body.optString("mobilemailpassword", ""))) {
            result(reply, 821, CODE_WRONG_PASSWORD);
        } else {
            account.ticketDevice = request.session();
            account.ticketTime = Store.now();
            result(reply, 821, CODE_OK).put("gameaccount", account.gameAccount);
        }
    }

    /** Replaces the password with a new random one and mails it. */
    static void forgot(StandInServer.MarsRequest request, StandInServer.Reply reply) throws Exception {
        String mail = request.body.optString("mobilemailaccount", "").trim();
        Store.MailAccount account = request.store().mailAccount(mail);
        if (!MAIL.matcher(mail).matches()) {
            result(reply, 831, CODE_WRONG_ACCOUNT_FORMAT);
        } else if (account == null) {
            result(reply, 831, CODE_ACCOUNT_NOT_EXIST);
        } else {
            String password = request.store().newGuestPassword();
            request.store().setMailPassword(account, password);
            request.store().sendMail(account.mail, "Password reset",
                    "The password of " + account.mail + " is now " + password + ".");
            result(reply, 831, CODE_OK);
        }
    }

    /** Needs a live session; "mobilemailpassword" must be right, "newmobilemailpassword" well formed. */
    static void modify(StandInServer.MarsRequest request, StandInServer.Reply reply) throws Exception {
        if (request.server.authenticate(request, reply) == null) {
            return;
        }
        String mail = request.body.optString("mobilemailaccount", "").trim();
        String newPassword = request.body.optString("newmobilemailpassword", "");
        Store.MailAccount account = request.store().mailAccount(mail);
        if (account == null) {
            result(reply, 841, CODE_ACCOUNT_NOT_EXIST);
        } else if (!account.checkPassword(request.body.optString("mobilemailpassword", ""))) {
            result(reply, 841, CODE_WRONG_PASSWORD);
        } else if (!newPassword.matches(request.config().passwordPattern)) {
            result(reply, 841, CODE_WRONG_PASSWORD_FORMAT);
        } else {
            request.store().setMailPassword(account, newPassword);
            result(reply, 841, CODE_OK);
        }
    }
}
