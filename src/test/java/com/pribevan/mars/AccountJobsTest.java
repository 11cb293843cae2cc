package com.pribevan.mars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.platform.MobileMailPlatform;
import com.pribevan.mars.view.MarsViewManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.server.ServerConfig;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The library's own account jobs (jobs.md 3-8, 13, 22, 29, 31-34, 38-43, 69), each from the call the
 * game makes to the message the engine gets, answered by the stand-in server from its store.
 */
public class AccountJobsTest extends StartedPluginTest {
    private static final String MAIL = "ann@example.com";

    /** The library's account state lives in singletons; every job starts signed out. */
    @Before
    public void signedOut() {
        // Clearing the login can itself post a message ("1","10"), so the message queue is cleared
        // last.
        LoginMgr.Instance().ClearMarsInfoForLogin();
        LoginMgr.Instance().SetIsUJLoginUI(false);
        clearMessages();
    }

    /**
     * Logs in as a new guest and returns the server's record for that player. The session in the
     * success message must match the stored one, and messages are cleared so the caller waits only
     * on its own.
     */
    private Store.Account guestLogin() throws InterruptedException {
        LoginMgr.Instance().LoginByOneClick();
        String[] ok = waitForMessage("1", "1");
        Store.Account account = server.store().account(LoginMgr.Instance().GetPlayerID());
        assertEquals(account.session, ok[1]);
        clearMessages();
        return account;
    }

    /**
     * A mail login posts both the mail result ("9","1") and the general login success ("1","1").
     * Both are waited for before clearing, so neither one satisfies a later wait.
     */
    private void createAndLogInMail(String password) throws InterruptedException {
        MobileMailPlatform.CreateEmailAccount(MAIL, password);
        assertArrayEquals(new String[]{"CreateAccount", "1"}, waitForMessage("9", "1"));
        clearMessages();
        MobileMailPlatform.LoginEmailAccount(MAIL, password);
        assertArrayEquals(new String[]{"Login", "1"}, waitForMessage("9", "1"));
        waitForMessage("1", "1");
        clearMessages();
    }

    @Test
    public void guestLoginMakesADeviceAccount() throws Exception {
        LoginMgr.Instance().LoginByOneClick();

        String[] ok = waitForMessage("1", "1");
        List<Store.Account> accounts = server.store().accounts();
        assertEquals(1, accounts.size());
        Store.Account account = accounts.get(0);
        // The login success carries the access token, the session and the pass key, in that order.
        assertArrayEquals(new String[]{account.accessToken, account.session, account.passKey}, ok);
        assertEquals(account.playerId, LoginMgr.Instance().GetPlayerID());
        assertEquals(LoginMgr.Instance().GetDeviceID(), account.deviceId);
        assertTrue(LoginMgr.Instance().IsNewAccount());
    }

    @Test
    public void storedAccountLogsInAgain() throws Exception {
        Store.Account account = guestLogin();
        String firstSession = account.session;
        assertTrue(LoginMgr.Instance().HasInfoForLogin());

        LoginMgr.Instance().LoginByHashAccountId();

        String[] ok = waitForMessage("1", "1");
        assertEquals(1, server.store().accounts().size());
        // Logging in again issues a new session, and the server's record now holds that one.
        assertNotEquals(firstSession, ok[1]);
        assertEquals(account.session, ok[1]);
        assertFalse(LoginMgr.Instance().IsNewAccount());
    }

    @Test
    public void playerIdAndPasswordLogIn() throws Exception {
        String playerId = guestLogin().playerId;
        LoginMgr.Instance().ModifyMarsPassword("Hero2024", "Hero2024");
        // ("1","5") is the password-change result. The local login is then dropped, so only the
        // player id and password can log back in.
        waitForMessage("1", "5");
        LoginMgr.Instance().ClearMarsInfoForLogin();
        clearMessages();

        LoginMgr.Instance().LoginByPlayerIDWithPassword(playerId, "Hero2024");

        String[] ok = waitForMessage("1", "1");
        assertEquals(server.store().account(playerId).session, ok[1]);
        assertEquals(playerId, LoginMgr.Instance().GetPlayerID());
        // The password used to log in is kept as the quick-login password.
        assertEquals("Hero2024", LoginMgr.Instance().GetOneClickPassword());
    }

    @Test
    public void accountOfAPlayerIdLogsIn() throws Exception {
        Store.Account account = guestLogin();
        // Only the local login is dropped. The account id must come back from the server before
        // LoginByHashAccountId can use it.
        LoginMgr.Instance().ClearMarsInfoForLogin();

        LoginMgr.Instance().RequestHashedAccountIdByPlayerId(account.playerId);
        // The account id arrives asynchronously, so it is polled for rather than read once.
        waitUntil("the account id of the player", () -> account.accountId.equals(LoginMgr.Instance().GetAccountID()));
        LoginMgr.Instance().LoginByHashAccountId();

        String[] ok = waitForMessage("1", "1");
        assertEquals(account.session, ok[1]);
    }

    @Test
    public void mailAccountIsCreatedAndLogsIn() throws Exception {
        MobileMailPlatform.CreateEmailAccount("Ann@Example.com", "Mailpw123");
        assertArrayEquals(new String[]{"CreateAccount", "1"}, waitForMessage("9", "1"));
        assertTrue(server.store().mailAccount(MAIL).checkPassword("Mailpw123"));
        clearMessages();

        MobileMailPlatform.LoginEmailAccount(MAIL, "Mailpw123");

        assertArrayEquals(new String[]{"Login", "1"}, waitForMessage("9", "1"));
        String[] ok = waitForMessage("1", "1");
        // 19 is the mail binding's platform id, the same one the bind message ("1","4") reports
        // below.
        Store.Account player = server.store().boundTo(19, server.store().mailAccount(MAIL).gameAccount);
        assertEquals(player.session, ok[1]);
        assertEquals(player.playerId, LoginMgr.Instance().GetPlayerID());
        assertEquals(MAIL, MobileMailPlatform.GetMobileMailAccount());
    }

    @Test
    public void mailPasswordIsChangedAndReset() throws Exception {
        createAndLogInMail("Mailpw123");

        MobileMailPlatform.ModifyEmailAccountPassword(MAIL, "Mailpw123", "Mailpw456");
        assertArrayEquals(new String[]{"ModifyPassword", "1"}, waitForMessage("9", "1"));
        assertTrue(server.store().mailAccount(MAIL).checkPassword("Mailpw456"));
        clearMessages();

        MobileMailPlatform.ForgotEmailAccountPassword(MAIL);
        assertArrayEquals(new String[]{"ForgotPassword", "1"}, waitForMessage("9", "1"));
        List<Store.OutMail> outbox = server.store().outbox();
        String body = outbox.get(outbox.size() - 1).body;
        // The new password is the text after " is now " (8 characters long) up to, but not
        // including, the mail's last character.
        String mailed = body.substring(body.indexOf(" is now ") + 8, body.length() - 1);
        clearMessages();

        MobileMailPlatform.LoginEmailAccount(MAIL, mailed);
        assertArrayEquals(new String[]{"Login", "1"}, waitForMessage("9", "1"));
    }

    @Test
    public void mailAccountIsBoundAndUnbound() throws Exception {
        Store.Account account = guestLogin();
        MobileMailPlatform.CreateEmailAccount(MAIL, "Mailpw123");
        waitForMessage("9", "1");

        MobileMailPlatform.BindEmailAccount(MAIL, "Mailpw123");
        assertArrayEquals(new String[]{account.playerId, "19"}, waitForMessage("1", "4"));
        assertTrue(MobileMailPlatform.IsBindEmail());
        assertTrue(LoginMgr.Instance().IsBindAnyPlatform());
        String gameAccount = server.store().mailAccount(MAIL).gameAccount;
        // The bind list is JSON. The mail binding sits under "_UJ_MM_" and holds the server's game
        // account for the mail address.
        assertEquals(gameAccount, new JSONObject(LoginMgr.Instance().GetBindPlatformListString()).getString("_UJ_MM_"));
        LoginMgr.Instance().GetIsBind(account.playerId);
        // GetIsBindResult is filled when the web API answers, so it is polled for.
        waitUntil("the web API's bind state", () -> "1".equals(LoginMgr.Instance().GetIsBindResult));
        assertEquals("19", LoginMgr.Instance().GetIsBindPlatform);

        MobileMailPlatform.UnBindEmailAccount(MAIL, "Mailpw123");
        waitForMessage("1", "21");
        assertFalse(MobileMailPlatform.IsBindEmail());
        // bindings is the server's record of the account, so the unbinding must show there as
        // well.
        assertTrue(account.bindings.isEmpty());
    }

    @Test
    public void quickAccountPasswordIsChanged() throws Exception {
        Store.Account account = guestLogin();

        MarsPlatform.ModifyMarsPassword(LoginMgr.Instance().GetOneClickPassword(), "Newpass77");

        // On success ("1","5") carries "0" and the new password.
        assertArrayEquals(new String[]{"0", "Newpass77"}, waitForMessage("1", "5"));
        assertTrue(account.checkPassword("Newpass77"));
        // The library keeps the server's new password version, as a string.
        assertEquals(Integer.toString(account.passwordVersion), LoginMgr.Instance().GetPasswordVersion());
    }

    @Test
    public void nicknameIsSetAndRead() throws Exception {
        Store.Account account = guestLogin();

        LoginMgr.Instance().CheckRequestSetNickname(account.accountId, "Hero");
        // Both the server's nickname and the local FLAG_SET_NICKNAME bit must be set before the
        // test moves on.
        waitUntil("the nickname on the server", () -> "Hero".equals(account.nickname)
                && (LoginMgr.Instance().GetSwitchFlags() & MarsDefine.FLAG_SET_NICKNAME) != 0);
        // Emptied first so the wait below passes only once GetNickname has filled it from the
        // server.
        LoginMgr.Nickname = "";
        LoginMgr.Instance().GetNickname(account.playerId);

        waitUntil("the nickname from the web API", () -> "Hero".equals(LoginMgr.Nickname));
    }

    @Test
    public void switchingAccountClearsTheLogin() throws Exception {
        String firstPlayer = guestLogin().playerId;

        LoginMgr.Instance().ClearMarsInfoForLogin();

        // Clearing the login alone posts ("1","10").
        waitForMessage("1", "10");
        assertFalse(LoginMgr.Instance().HasInfoForLogin());
        assertEquals(LoginMgr.LoginState.NOT_LOGIN, LoginMgr.Instance().GetLoginState());
        // A guest login after clearing makes a different player rather than returning the first
        // one.
        assertNotEquals(firstPlayer, guestLogin().playerId);
    }

    @Test
    public void deletedAccountIsGone() throws Exception {
        String playerId = guestLogin().playerId;

        LoginMgr.Instance().RequestResetAccount();

        // ("1","28") carries "0" and the deleted player's id. The server no longer has that
        // account.
        assertArrayEquals(new String[]{"0", playerId}, waitForMessage("1", "28"));
        assertNull(server.store().account(playerId));
        assertFalse(LoginMgr.Instance().HasInfoForLogin());
    }

    @Test
    public void loginStateIsReported() throws Exception {
        assertFalse(LoginMgr.Instance().CheckLoginState());
        Store.Account account = guestLogin();

        assertEquals(LoginMgr.LoginState.LOGIN_SUCCESS, LoginMgr.Instance().GetLoginState());
        assertTrue(LoginMgr.Instance().CheckLoginState());
        assertFalse(LoginMgr.Instance().IsBindAnyPlatform());
        LoginMgr.Instance().GetIsBind(account.playerId);
        waitUntil("the web API's bind state", () -> "0".equals(LoginMgr.Instance().GetIsBindResult));
    }

    @Test
    public void sessionIsHandedToTheGameServer() throws Exception {
        Store.Account account = guestLogin();
        assertEquals(account.accessToken, LoginMgr.Instance().GetAccessToken());

        LoginMgr.SendSessionToGameServer();

        // The server nulls the token once it is used. The library then reports an empty access
        // token.
        waitUntil("the web API to use up the token", () -> account.accessToken == null);
        assertEquals("", LoginMgr.Instance().GetAccessToken());
    }

    @Test
    public void termsAreAgreedBeforeTheFirstLogin() throws Exception {
        ServerConfig config = server.config();
        // The V2 guest login asks for the terms first, so no login success comes until they are
        // agreed.
        LoginMgr.Instance().LoginByOneClickV2();

        String[] update = waitForMessage("1", "19");
        // The update message carries the terms time, the privacy time, the terms URL and the
        // privacy URL, in that order.
        assertEquals(Long.toString(config.termsUpdatedAt), update[0]);
        assertEquals(Long.toString(config.privacyUpdatedAt), update[1]);
        assertTrue(update[2].startsWith(server.baseUrl() + StandInServer.PAGES_PATH + "terms_"));
        assertTrue(update[3].startsWith(server.baseUrl() + StandInServer.PAGES_PATH + "privacy_"));
        assertNull(findMessage("1", "1"));
        waitUntil("the terms screen", () -> MarsViewManager.getInstance().getCurrentId() == 115);
        Dialog screen = MarsViewManager.getInstance().getDialog();
        View agree = screen.findViewById(UjTools.GetResourceId("id", "readme_ask_agree"));
        WebView page = screen.findViewById(UjTools.GetResourceId("id", "webview"));
        // The terms page and then the privacy page are each loaded and agreed in turn.
        for (String url : new String[]{update[2], update[3]}) {
            // No browser engine here: the test tells the screen the page it asked for has loaded.
            assertEquals(url, shadowOf(page).getLastLoadedUrl());
            shadowOf(page).getWebViewClient().onPageFinished(page, url);
            assertFalse(agree.isEnabled());
            // Runs the main looper past the agreement countdown. The agree button is enabled only
            // after it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(MarsDefine.AGREEMENT_COUNTDOWN + 1));
            assertTrue(agree.isEnabled());
            Thread.sleep(1100); // the screen drops a second click within a second
            agree.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The new guest account's id and password are shown; starting the game ends the login.
        waitUntil("the new account's screen", () -> MarsViewManager.getInstance().getCurrentId() == 110);
        Store.Account account = server.store().account(LoginMgr.Instance().GetPlayerID());
        TextView shownId = screen.findViewById(UjTools.GetResourceId("id", "accountValue"));
        assertEquals(account.playerId, shownId.getText().toString());
        // Still no login success: the account screen's Start Game button ends the login.
        assertNull(findMessage("1", "1"));
        screen.findViewById(UjTools.GetResourceId("id", "btnStartGame")).performClick();

        String[] ok = waitForMessage("1", "1");
        assertEquals(account.session, ok[1]);
        // The password kept locally is the new account's real password.
        assertTrue(account.checkPassword(LoginMgr.Instance().GetOneClickPassword()));
        MarsPlatform.RequestUserRuleInfo();
        JSONObject info = new JSONObject(waitForMessage("1", "26")[0]);
        assertEquals(config.termsUpdatedAt, info.getLong("userRuleUpdateTime"));
        assertEquals(update[3], info.getString("privacyURL"));
        // The terms page of the settings' list for this language opens on request.
        MarsPlatform.OpenReadmePanel();
        waitUntil("the terms page", () -> MarsViewManager.getInstance().getCurrentId() == 120);
        WebView terms = MarsViewManager.getInstance().getDialog().findViewById(UjTools.GetResourceId("id", "webview"));
        assertEquals(update[2], shadowOf(terms).getLastLoadedUrl());
    }

    @Test
    public void serversEnvironmentAndDeviceIds() throws Exception {
        StandInServer other = new StandInServer(0).start();
        other.config().fanPages = Arrays.asList(new ServerConfig.FanPage("Twitter", "other", "https://twitter.com/other"));
        String home = LoginMgr.Instance().GetServiceURL();
        try {
            // Switching the service URL posts ("1","22") and loads that server's settings, so the
            // fan-page URLs become its list.
            LoginMgr.Instance().SetServiceURL(other.serviceUrl());
            waitForMessage("1", "22");
            assertEquals(other.serviceUrl(), LoginMgr.Instance().GetServiceURL());
            // Key 1 is Twitter's index in the fan-page menu types.
            assertEquals(Collections.singletonMap(1, "https://twitter.com/other"), MarsDefines.getFanPageUrls());
            String deviceId = LoginMgr.Instance().GetDeviceID();
            LoginMgr.Instance().LoginByOneClick();
            waitForMessage("1", "1");
            // The device id stays the same across servers, and the first server gets no account.
            assertEquals(deviceId, other.store().account(LoginMgr.Instance().GetPlayerID()).deviceId);
            assertTrue(server.store().accounts().isEmpty());
        } finally {
            // Done in finally so later tests reach the first server even if an assertion above
            // fails.
            LoginMgr.Instance().SetServiceURL(home);
            other.stop();
        }
        assertEquals("Trunk", MarsPlatform.GetEnvironment());
        // No Play services: no advertising id, so the device id is the stored UUID.
        assertEquals("", MarsPlatform.GetAdvertisingId());
        assertFalse(MarsPlatform.IsEnabledAdvertisingId());
        // Scoped storage (SDK 35): the shared system data is off even when the game asks for it.
        MarsPlatform.UseSystemData(true);
        try {
            MarsPlatform.SetValue_SystemSetting("Shared", "value");
            assertEquals("", MarsPlatform.GetValue_SystemSetting("Shared"));
            assertFalse(LoginMgr.Instance().CheckUseSysAccount());
        } finally {
            // Switched back off in finally so later tests do not inherit the setting.
            MarsPlatform.UseSystemData(false);
        }
    }

    @Test
    public void customProtocolsReachTheGame() throws Exception {
        Store.Account account = guestLogin();

        MarsPlatform.AdditionalMarsProtocol(7, new String[]{"a", "b"});
        JSONObject mars = new JSONObject(waitForMessage("1", "9")[0]);
        // Here protocol 7 gets reply 71, and protocol 8 below gets reply 81.
        assertEquals(71, mars.getInt("reply"));
        assertEquals(account.playerId, mars.getString("playerId"));
        assertEquals("[\"a\",\"b\"]", mars.getJSONArray("params").toString());
        clearMessages();

        MarsPlatform.AdditionalGameProtocol(7, new String[]{"c"});
        JSONObject game = new JSONObject(waitForMessage("1", "9")[0]);
        // The game protocol call sees the previous call's params, and a count of 2 calls so far.
        assertEquals("[\"a\",\"b\"]", game.getJSONArray("previous").toString());
        assertEquals(2, game.getInt("count"));
        clearMessages();

        MarsPlatform.AdditionalApiProtocol(8, new String[0]);
        assertEquals(81, new JSONObject(waitForMessage("1", "9")[0]).getInt("reply"));
    }

    @Test
    public void refusedInputsEndInTheirErrors() throws Exception {
        Store.Account account = guestLogin();

        // An empty new password, checked by the server.
        LoginMgr.Instance().ModifyMarsPassword("", "");
        assertArrayEquals(new String[]{"71003"}, waitForMessage("1", "2"));
        clearMessages();
        // A malformed mail address and player id are refused before anything is sent.
        MobileMailPlatform.CreateEmailAccount("ann.example.com", "Mailpw123");
        LoginMgr.Instance().LoginByPlayerIDWithPassword("12", "Mailpw123");
        // A wrong mail password and an unknown mail account.
        MobileMailPlatform.CreateEmailAccount(MAIL, "Mailpw123");
        waitForMessage("9", "1");
        MobileMailPlatform.LoginEmailAccount(MAIL, "Mailpw999");
        // -9 is a wrong password for a known mail account. -8 below is an unknown mail account.
        assertEquals("-9", waitForMessage("9", "2")[1]);
        clearMessages();
        MobileMailPlatform.LoginEmailAccount("bob@example.com", "Mailpw123");
        assertEquals("-8", waitForMessage("9", "2")[1]);
        // A wrong password and an unknown player.
        LoginMgr.Instance().LoginByPlayerIDWithPassword(account.playerId, "Wrong1234");
        // The second field is 2 for a known player with a wrong password and 1 for an unknown
        // player.
        assertArrayEquals(new String[]{"41004", "2"}, waitForMessage("1", "2"));
        clearMessages();
        LoginMgr.Instance().LoginByPlayerIDWithPassword("1009999999", "Wrong1234");
        assertArrayEquals(new String[]{"41004", "1"}, waitForMessage("1", "2"));
        clearMessages();
        // Another login took the pass key: the game is told to log in again.
        account.passKey = "taken";
        // The pass key no longer matches, so this authorised call is refused with ("1","23").
        LoginMgr.Instance().SetNickname(account.accountId, "Hero");
        assertArrayEquals(new String[]{"19"}, waitForMessage("1", "23"));
        // After the relogin notice the library counts itself logged out.
        assertFalse(LoginMgr.Instance().CheckLoginState());
        clearMessages();
        // The password was changed elsewhere: the stored login is refused.
        account.passwordVersion++;
        // The local password version is now behind the server's, so the stored login is refused
        // with "32" in ("1","6").
        LoginMgr.Instance().LoginByHashAccountId();
        assertArrayEquals(new String[]{"32"}, waitForMessage("1", "6"));
    }
}
