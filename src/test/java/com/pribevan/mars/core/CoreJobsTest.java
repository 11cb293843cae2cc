package com.pribevan.mars.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.widget.TextView;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.StartedPluginTest;
import com.pribevan.mars.core.common.MarsPrefs;
import com.pribevan.mars.core.common.SystemSetting;
import com.pribevan.mars.core.common.cast.AccountPrefs;
import com.pribevan.mars.core.common.utils.EnvelopeCodec;
import com.pribevan.mars.core.common.utils.UjAlertDialog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgressManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The core rules the jobs rest on: input formats, signing, stored values, dialogs. */
public class CoreJobsTest extends StartedPluginTest {

    @Test
    public void inputFormatsAreCheckedAsTheLoginScreensNeed() {
        assertTrue(UjTools.CheckPasswordFormat("abc123"));
        assertFalse(UjTools.CheckPasswordFormat("abc12"));
        assertFalse(UjTools.CheckPasswordFormat("abc 123"));
        assertFalse(UjTools.CheckPasswordFormat("a23456789012345678901"));
        assertTrue(UjTools.CheckPlayerIdFormat("1000000017"));
        assertFalse(UjTools.CheckPlayerIdFormat("10a0"));
        assertFalse(UjTools.CheckPlayerIdFormat(""));
        assertTrue(UjTools.IsEmailAddress("neo@example.com"));
        assertFalse(UjTools.IsEmailAddress("neo@"));
    }

    @Test
    public void webApiSignatureIsTheHmacHexOfTheData() {
        // RFC 4231, test case 2
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                UjTools.Hash_Hmac("HmacSHA256", "what do ya want for nothing?", "Jefe"));
    }

    @Test
    public void sharedSettingIsStoredEncryptedAndReadBack() {
        String sealed = EnvelopeCodec.encrypt("player 1000000017", "MARS");
        assertNotEquals("player 1000000017", sealed);
        assertEquals("player 1000000017", EnvelopeCodec.decrypt(sealed, "MARS"));
        assertEquals("", EnvelopeCodec.decrypt(sealed, "SRAM"));

        // The system data is shared through external storage, which only exists before scoped storage.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            shadowOf(activity.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            MarsDefine.USE_SYSTEM_DATA = true;
            SystemSetting.getInstance().setValue("SYS_PID", "1000000017");
            assertEquals("1000000017", SystemSetting.getInstance().getValue("SYS_PID"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            MarsDefine.USE_SYSTEM_DATA = false;
        }
        assertEquals("", SystemSetting.getInstance().getValue("SYS_PID"));
    }

    @Test
    public void agreementTimesOutliveClearingTheLogin() {
        MarsPrefs.getInstance().setString("Mars_PlayerId", "1000000017");
        AccountPrefs.getInstance("1000000017").setUserRuleUpdateTime(1700000000L);
        AccountPrefs.getInstance("1000000017").setPrivacyUpdateTime(1700000100L);

        LoginMgr.Instance().ClearMarsInfoForLogin();

        assertEquals("", MarsPrefs.getInstance().getString("Mars_PlayerId", ""));
        assertEquals(Long.valueOf(1700000000L), AccountPrefs.getInstance("1000000017").getUserRuleUpdateTime(0L));
        assertEquals(Long.valueOf(1700000100L), AccountPrefs.getInstance("1000000017").getPrivacyUpdateTime(0L));
    }

    @Test
    public void linkedPlayGamesIdIsThePlayersOwn() {
        AccountPrefs.getInstance("1000000017").setUidLinked("pgs-17");
        assertEquals("", AccountPrefs.getInstance("1000000018").getUidLinked(""));
        assertEquals("pgs-17", AccountPrefs.getInstance("1000000017").getUidLinked(""));
    }

    @Test
    public void dialogsAndTheWaitProgressShowOverTheGame() throws Exception {
        boolean[] confirmed = {false};
        UjMaterialAlertDialog.getInstance()
                .createAlert("Switch account", "Really?", (which) -> confirmed[0] = which == UjMaterialAlertDialog.ButtonType.Positive)
                .setPositiveButton("OK")
                .show();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        ((androidx.appcompat.app.AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("confirm", () -> confirmed[0]);

        UjAlertDialog.Instance().Create("Clear login?", new UjAlertDialog.Event() {
            public void OnConfirm() { }
            public void OnCancel() { }
        });
        waitUntil("alert", () -> UjAlertDialog.Instance().IsShowing());

        int messageId = UjTools.GetResourceId("id", "wait_progress_message");
        WaitProgressManager.Instance().ShowProgressWithMessage("Loading your account...");
        waitUntil("wait progress", () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest.isShowing() && latest.findViewById(messageId) != null
                    && "Loading your account...".equals(((TextView) latest.findViewById(messageId)).getText().toString());
        });
        Dialog progress = ShadowDialog.getLatestDialog();
        WaitProgressManager.Instance().Dismiss(0);
        waitUntil("wait progress hidden", () -> !progress.isShowing());
    }
}
