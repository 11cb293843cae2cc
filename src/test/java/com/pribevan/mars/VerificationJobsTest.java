package com.pribevan.mars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pribevan.mars.TelephoneLogin.TelephoneLogin;
import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.bridge.BridgeController;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.mail.MailVerify;
import com.pribevan.mars.mail.MoJoyMailVerify;
import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.platform.MailVerifyPlatform;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.platform.MoJoyPlatform;
import com.pribevan.mars.platform.TelephoneVerifyPlatform;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.Store;

/**
 * Phone login, phone verify and bind, the phone pass, mail and MoJoy mail verify and bind, as a
 * Unity game calls them (BridgeController), on a logged-in plugin, and the server's test hooks.
 * The codes are read back from the stand-in's outboxes, where the SMS and mails it "sent" are.
 */
public class VerificationJobsTest extends StartedPluginTest {
    private static final String PHONE = "+886912345678";
    private static final String MAIL = "player@example.com";

    /** The verification state lives in singletons; every job starts with them new, as in a new process. */
    @Before
    public void newVerificationSingletons() {
        // These statics would otherwise carry codes, fail counts and locks from one test into the
        // next.
        ReflectionHelpers.setStaticField(TelephoneLogin.class, "instance", null);
        ReflectionHelpers.setStaticField(TelephoneVerify.class, "instance", null);
        ReflectionHelpers.setStaticField(MailVerify.class, "instance", null);
        ReflectionHelpers.setStaticField(MoJoyMailVerify.class, "instance", null);
    }


    /** The code in the last SMS to the number (six digits). */
    private String smsCode(String number) {
        // Newest first, because earlier SMS to the same number hold older codes. assertTrue fails
        // the test when the body has no six-digit run.
        List<Store.OutSms> sms = server.store().smsOutbox();
        for (int i = sms.size() - 1; i >= 0; i--) {
            if (sms.get(i).to.equals(number)) {
                Matcher m = Pattern.compile("\\d{6}").matcher(sms.get(i).body);
                assertTrue(m.find());
                return m.group();
            }
        }
        throw new AssertionError("no SMS to " + number);
    }

    /** The prefix and the code in the last mail to the address ("ABCD-123456"). */
    private String[] mailCode(String address) {
        List<Store.OutMail> mails = server.store().outbox();
        for (int i = mails.size() - 1; i >= 0; i--) {
            if (mails.get(i).to.equals(address)) {
                // The first run of capitals, a hyphen and six digits in the newest mail:
                // "ABCD-000000" gives {"ABCD", "000000"}.
                Matcher m = Pattern.compile("([A-Z]+)-(\\d{6})").matcher(mails.get(i).body);
                assertTrue(m.find());
                return new String[] {m.group(1), m.group(2)};
            }
        }
        throw new AssertionError("no mail to " + address);
    }

    @Test
    public void phoneLogin() throws Exception {
        logInAsGuest();
        String guest = LoginMgr.Instance().GetPlayerID();
        TelephoneLogin login = BridgeController.TelephoneLoginPlatformInstance();

        assertEquals(0, login.StartTelephoneLogin());
        assertArrayEquals(new String[] {"1"}, waitForMessage("11", "1"));
        assertEquals(0, login.RequestSendMessage(login.GetIAmNotARobot(), PHONE));
        // The second argument is empty, and it is still counted because the split keeps trailing
        // fields.
        assertArrayEquals(new String[] {"0", ""}, waitForMessage("11", "2"));
        // Cleared so that the 11/3 and 1/1 waited for below can only come from this verification.
        clearMessages();
        assertEquals(0, login.VerifyMessage(smsCode(PHONE)));
        assertArrayEquals(new String[] {"1"}, waitForMessage("11", "3"));
        waitForMessage("1", "1");
        // The phone login switches away from the guest, so the player id changes.
        assertNotEquals(guest, LoginMgr.Instance().GetPlayerID());

        TelephoneVerify verify = BridgeController.TelephoneVerifyInstance();
        verify.RequestTelephoneVerifyStatus();
        // The account reached by phone login already has that number bound.
        assertEquals("1", waitForMessage("7", "1")[0]);
        assertEquals(PHONE, verify.GetBoundPhoneNumber());
    }

    /** Status, a code to the number, the code back: the phone is bound, with a pass. */
    private void bindPhone(TelephoneVerify verify) throws InterruptedException {
        verify.RequestTelephoneVerifyStatus();
        // bindPhone needs an account without a bound phone; status "1" here fails the test.
        assertEquals("0", waitForMessage("7", "1")[0]);
        clearMessages();
        assertEquals(0, verify.RequestSendVerifyCode(PHONE));
        assertEquals("0", waitForMessage("7", "4")[0]);
        assertEquals(0, verify.RequestVerify(smsCode(PHONE)));
        assertArrayEquals(new String[] {"0"}, waitForMessage("7", "2"));
        clearMessages();
    }

    @Test
    public void phoneVerifyAndBind() throws Exception {
        logInAsGuest();
        TelephoneVerify verify = BridgeController.TelephoneVerifyInstance();
        assertTrue(Arrays.asList(verify.GetAreaCodeList()).contains("+886(TW)"));
        UjTools.SetSDKLanguage(22, true);
        // The list is read again until it leads with +81(JP); the new order is not in place as
        // soon as the panel opens.
        MarsPlatform.OpenTelephoneVertifyPanel();
        waitUntil("the area codes in Japanese order", () -> verify.GetAreaCodeList()[0].equals("+81(JP)"));
        UjTools.SetSDKLanguage(10, true);

        bindPhone(verify);
        assertTrue(verify.IsBind());
        // The remaining pass time may lag the configured seconds by up to 2 while the request
        // round trip runs.
        assertEquals(server.config().phonePassSeconds, verify.GetPassTime(), 2);
        verify.RequestTelephoneVerifyStatus();
        assertEquals("1", waitForMessage("7", "1")[0]);
        assertEquals(PHONE, verify.GetBoundPhoneNumber());
    }

    @Test
    public void phonePass() throws Exception {
        logInAsGuest();
        TelephoneVerify verify = BridgeController.TelephoneVerifyInstance();
        // A one-second pass runs out well inside waitUntil's ten seconds of real time.
        server.config().phonePassSeconds = 1;
        bindPhone(verify);
        waitUntil("the pass to run out", () -> !verify.CheckPass());
        assertEquals(0, verify.GetPassTime());
        // Raised before the pass request, so the new pass is checked against 3600.
        server.config().phonePassSeconds = 3600;

        assertEquals(0, verify.RequestTelephoneVerifyPass());
        assertEquals("0", waitForMessage("7", "4")[0]);
        assertEquals(0, verify.RequestPassVerify(smsCode(PHONE)));
        assertArrayEquals(new String[] {"0"}, waitForMessage("7", "3"));
        assertTrue(verify.CheckPass());
        assertEquals(3600, verify.GetPassTime(), 2);
        // While a pass is valid, asking for another returns 8.
        assertEquals(8, verify.RequestTelephoneVerifyPass());
    }

    @Test
    public void mailVerifyAndBind() throws Exception {
        logInAsGuest();
        MailVerify mail = BridgeController.MailVerifyInstance();
        mail.RequestMailVerifyStatus();
        assertEquals("0", waitForMessage("14", "1")[0]);
        clearMessages();

        assertEquals(0, mail.RequestSendVerifyCode(MAIL));
        assertArrayEquals(new String[] {"0"}, waitForMessage("14", "3"));
        String[] code = mailCode(MAIL);
        assertEquals(code[0], mail.GetVerifyPrefix());
        assertEquals(0, mail.RequestVerify(code[1]));
        assertArrayEquals(new String[] {"0"}, waitForMessage("14", "2"));
        clearMessages();
        mail.RequestMailVerifyStatus();
        assertEquals("1", waitForMessage("14", "1")[0]);
        assertEquals(MAIL, mail.GetBindMail());
    }

    @Test
    public void moJoyMailVerifyAndBind() throws Exception {
        logInAsGuest();
        MoJoyMailVerify mail = BridgeController.MoJoyMailVerifyInstance();
        mail.RequestMailVerifyStatus();
        assertEquals("0", waitForMessage("16", "1")[0]);
        clearMessages();

        assertEquals(0, mail.RequestSendVerifyCode(MAIL));
        assertArrayEquals(new String[] {"0"}, waitForMessage("16", "3"));
        String[] code = mailCode(MAIL);
        assertEquals(code[0], mail.GetVerifyPrefix());
        assertEquals(0, mail.RequestVerify(code[1]));
        assertArrayEquals(new String[] {"0"}, waitForMessage("16", "2"));
        clearMessages();
        mail.RequestMailVerifyStatus();
        assertEquals("1", waitForMessage("16", "1")[0]);
        assertEquals(MAIL, mail.GetBindMail());
    }

    @Test
    public void wrongCodesAreRefusedUntilTheFailLimitLocks() throws Exception {
        logInAsGuest();
        TelephoneVerify verify = BridgeController.TelephoneVerifyInstance();
        verify.RequestTelephoneVerifyStatus();
        waitForMessage("7", "1");
        assertEquals(0, verify.RequestSendVerifyCode(PHONE));
        waitForMessage("7", "4");
        // Any code but the one sent, even when the sent one happens to be 000000.
        String wrong = smsCode(PHONE).equals("000000") ? "111111" : "000000";
        for (int failures = 1; failures <= server.config().verifyMaxFailures; failures++) {
            clearMessages();
            assertEquals(0, verify.RequestVerify(wrong));
            assertArrayEquals(new String[] {"6"}, waitForMessage("7", "2"));
            // Each refusal returns 6 and raises the fail count by exactly one.
            assertEquals(failures, verify.GetBindFailCount());
        }
        // Reaching verifyMaxFailures turns on the daily lock, and further sends are refused with
        // 5.
        assertTrue(verify.GetDailyLockStatus());
        assertEquals(server.config().verifyLockSeconds, verify.GetBindFailTime(), 2);
        assertEquals(5, verify.RequestSendVerifyCode(PHONE));

        MailVerify mail = BridgeController.MailVerifyInstance();
        assertEquals(0, mail.RequestSendVerifyCode(MAIL));
        waitForMessage("14", "3");
        assertEquals(0, mail.RequestVerify(mailCode(MAIL)[1].equals("000000") ? "111111" : "000000"));
        assertArrayEquals(new String[] {"6"}, waitForMessage("14", "2"));
        // The mail fail count is separate: the phone lock above leaves it at one after a single
        // miss.
        assertEquals(1, mail.GetBindFailCount());

        TelephoneLogin login = BridgeController.TelephoneLoginPlatformInstance();
        login.StartTelephoneLogin();
        waitForMessage("11", "1");
        login.RequestSendMessage(login.GetIAmNotARobot(), PHONE);
        waitForMessage("11", "2");
        String right = smsCode(PHONE);
        // Phone login counts its misses apart from phone verify. Each wrong code is answered with
        // "0", and after five even the right code is refused with 4, with no call to the server.
        for (int failures = 0; failures < 5; failures++) {
            clearMessages();
            assertEquals(0, login.VerifyMessage(right.equals("000000") ? "111111" : "000000"));
            assertArrayEquals(new String[] {"0"}, waitForMessage("11", "3"));
        }
        assertEquals(4, login.VerifyMessage(right));
    }

    @Test
    public void usedAndExpiredCodesAreRefused() throws Exception {
        logInAsGuest();
        TelephoneLogin login = BridgeController.TelephoneLoginPlatformInstance();
        login.StartTelephoneLogin();
        waitForMessage("11", "1");
        login.RequestSendMessage(login.GetIAmNotARobot(), PHONE);
        waitForMessage("11", "2");
        String code = smsCode(PHONE);
        login.VerifyMessage(code);
        waitForMessage("1", "1");
        clearMessages();
        // A code that has already logged in is refused when used again.
        assertEquals(0, login.VerifyMessage(code));
        assertArrayEquals(new String[] {"0"}, waitForMessage("11", "3"));

        // One-second codes run out within the wait below.
        server.config().phoneCodeSeconds = 1;
        server.config().mailCodeSeconds = 1;
        login.RequestSendMessage(login.GetIAmNotARobot(), PHONE);
        waitForMessage("11", "2");
        MailVerify mail = BridgeController.MailVerifyInstance();
        assertEquals(0, mail.RequestSendVerifyCode(MAIL));
        waitForMessage("14", "3");
        // The two expiries read differently: mail reports 0 once expired, while login keeps an
        // absolute time in seconds to compare with now.
        waitUntil("the codes to expire", () -> mail.GetVerifyCodeExpiryTime() == 0
                && login.GetVerifyCodeExpiry() <= UjTools.GetSystemSeconds());
        assertEquals(3, login.VerifyMessage(smsCode(PHONE)));
        assertEquals(3, mail.RequestVerify(mailCode(MAIL)[1]));
        // An expired code counts as a failure for mail verify.
        assertEquals(1, mail.GetBindFailCount());
    }

    @Test
    public void malformedNumbersAndAddressesAreRefused() throws Exception {
        logInAsGuest();
        TelephoneVerify verify = BridgeController.TelephoneVerifyInstance();
        verify.RequestTelephoneVerifyStatus();
        waitForMessage("7", "1");
        // Too short, and without a country code: refused with 2 before anything is sent, as the
        // empty outboxes below show.
        assertEquals(2, verify.RequestSendVerifyCode("+88691234"));
        TelephoneLogin login = BridgeController.TelephoneLoginPlatformInstance();
        login.StartTelephoneLogin();
        waitForMessage("11", "1");
        assertEquals(2, login.RequestSendMessage(login.GetIAmNotARobot(), "0912345678"));
        assertEquals(2, BridgeController.MailVerifyInstance().RequestSendVerifyCode("player@"));
        assertEquals(2, BridgeController.MoJoyMailVerifyInstance().RequestSendVerifyCode("player.example.com"));
        assertTrue(server.store().smsOutbox().isEmpty());
        assertTrue(server.store().outbox().isEmpty());
    }

    /** The text of the test dialog the server's answer opens; the developer closes it. */
    private static String testDialog() throws InterruptedException {
        // Clicking the button closes the dialog, so the next wait cannot be met by this one while
        // it still shows.
        waitUntil("the test dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return text;
    }

    @Test
    public void serverTestHooks() throws Exception {
        logInAsGuest();
        // The test dialogs use Material components, which need a MaterialComponents theme on the
        // activity.
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light);
        TelephoneVerifyPlatform.Instance().TestServerSMSContent(PHONE);
        // In this mode the server reports the fixed code 000000 and the language it maps the
        // number to.
        assertEquals("手機號碼：" + PHONE + "\n伺服器模式：standin\n號碼對應語系：zh-TW\n\n簡訊內容：您的驗證碼為 000000。",
                testDialog());
        MailVerifyPlatform.Instance().TestServerMailContent();
        assertEquals("伺服器模式：standin\n信件主旨：Mars: your verification code\n\n信件內容：Your verification code is "
                + "ABCD-000000. It is good for 10 minutes. If you did not ask for it, ignore this mail.", testDialog());
        MoJoyPlatform.Instance().TestServerMailContent();
        assertTrue(testDialog().contains("信件主旨：MoJoy: your verification code"));
    }
}
