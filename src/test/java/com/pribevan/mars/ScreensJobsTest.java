package com.pribevan.mars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.mail.MailVerify;
import com.pribevan.mars.mail.MoJoyMailVerify;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.view.MarsViewManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.Store;

/**
 * The library's own screens, each opened by the call the game makes on a started plugin
 * and filled from the library's state: the frame id the view manager shows, its title, its rows.
 * The frames live in the view manager's dialog over the game's activity.
 */
public class ScreensJobsTest extends StartedPluginTest {

    /** The library keeps its account in singletons, and a test's JVM runs every test of the class: each job starts signed out. */
    @Before
    public void signedOutWithNoScreen() throws Exception {
        LoginMgr.Instance().ClearMarsInfoForLogin();
        LoginMgr.Instance().SetIsUJLoginUI(false);
        clearMessages();
    }

    /** Waits until frame id is current and its dialog shows; returns the dialog's views. */
    private static View screen(int id) throws InterruptedException {
        waitUntil("frame " + id, () -> MarsViewManager.getInstance().getCurrentId() == id
                && MarsViewManager.getInstance().getDialog().isShowing());
        return MarsViewManager.getInstance().getDialog().getWindow().getDecorView();
    }

    private static <T extends View> T view(View root, String name) {
        T found = root.findViewById(UjTools.GetResourceId("id", name));
        // (Robolectric's WebView measures no page, so it has no height.)
        assertTrue(name + " shows", found != null && found.isShown() && (found.getHeight() > 0 || found instanceof WebView));
        return found;
    }

    private static String text(View root, String name) {
        return ((TextView) view(root, name)).getText().toString();
    }

    /** The name of the drawable an image view shows. */
    private static String image(View imageView) {
        int id = shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
        return imageView.getResources().getResourceEntryName(id);
    }

    /** One view of every row of the screen's list, as the list's own rows show it: its text or image. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static List<String> rows(View root, String name) {
        RecyclerView list = view(root, "list_menu");
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            View item = row.itemView.findViewById(UjTools.GetResourceId("id", name));
            shown.add(item instanceof TextView ? ((TextView) item).getText().toString() : image(item));
        }
        return shown;
    }

    private static void tapRow(View root, int position) {
        RecyclerView list = view(root, "list_menu");
        list.getChildAt(position).performClick();
    }

    /** A guest logged in on this device, with no screen open. */
    private Store.Account guest() throws InterruptedException {
        LoginMgr.Instance().LoginByOneClick();
        waitForMessage("1", "1");
        clearMessages();
        return server.store().account(LoginMgr.Instance().GetPlayerID());
    }

    @Test
    public void loginChooserListsTheEnabledPlatforms() throws Exception {
        MarsPlatform.OpenLoginAccountPanel();

        View root = screen(109);
        assertEquals("Login", text(root, "textTitleBar"));
        // Google (enabled) takes the main button; the other enabled platforms are the rows
        assertEquals("butn_26_02", image(view(root, "mainSignInButton")));
        assertEquals(Arrays.asList("Quick start", "Facebook", "Twitter", "Apple"), rows(root, "textItemName"));
    }

    @Test
    public void newGuestAccountShowsItsIdAndPassword() throws Exception {
        server.config().termsUpdatedAt = 0;
        server.config().privacyUpdatedAt = 0;
        MarsPlatform.OpenLoginAccountPanel();
        tapRow(screen(109), 0);
        waitUntil("the guest dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        View root = screen(110);
        Store.Account account = server.store().account(LoginMgr.Instance().GetPlayerID());
        assertEquals("Quick login", text(root, "textTitleBar"));
        assertEquals(account.playerId, text(root, "accountValue"));
        view(root, "passwordVisibilityButton").performClick();
        assertEquals(LoginMgr.Instance().GetOneClickPassword(), text(root, "passwordValue"));
        assertTrue(account.checkPassword(text(root, "passwordValue")));
    }

    @Test
    public void newGuestAgreesToTheTermsShownOverTheChooser() throws Exception {
        MarsPlatform.OpenLoginAccountPanel();
        tapRow(screen(109), 0);
        waitUntil("the guest dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForMessage("1", "19");

        View root = screen(115);
        WebView terms = view(root, "webview");
        // the page asks for the microphone: the player is asked, and only a confirm grants it
        List<String> answers = new ArrayList<>();
        PermissionRequest microphone = new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse(shadowOf(terms).getLastLoadedUrl()); }
            @Override public String[] getResources() { return new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE}; }
            @Override public void grant(String[] resources) { answers.add("granted " + resources[0]); }
            @Override public void deny() { answers.add("denied"); }
        };
        for (int button : new int[]{DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE}) {
            Dialog before = ShadowDialog.getLatestDialog();
            shadowOf(terms).getWebChromeClient().onPermissionRequest(microphone);
            waitUntil("the player is asked", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        }
        waitUntil("the answers", () -> answers.size() == 2);
        assertEquals(Arrays.asList("denied", "granted " + PermissionRequest.RESOURCE_AUDIO_CAPTURE), answers);
        for (String title : new String[]{"Terms of service", "Privacy policy"}) {
            assertEquals(title, text(root, "textTitleBar"));
            WebView page = view(root, "webview");
            shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(server.config().agreementCountDown + 1));
            // The frame takes one click a second, by the wall clock.
            Thread.sleep(1100);
            view(root, "readme_ask_agree").performClick();
        }
        view(screen(110), "btnStartGame").performClick();
        waitForMessage("1", "1");
    }

    @Test
    public void playerIdLoginScreenOpens() throws Exception {
        MarsPlatform.OpenLoginPasswordPanel();

        View root = screen(114);
        assertEquals("Account login", text(root, "textTitleBar"));
        assertEquals("", text(root, "inputFieldAccount"));
        assertEquals("Log in", text(root, "loginButton"));
    }

    @Test
    public void userCenterShowsThePlayerAndTheSettingsMenu() throws Exception {
        Store.Account account = guest();
        MarsPlatform.OpenUserCenterPanel();

        View root = screen(111);
        assertEquals("User center", text(root, "textTitleBar"));
        assertEquals(account.playerId, text(root, "textAccountID"));
        assertEquals("Guest", text(root, "textUserName"));
        assertEquals(Arrays.asList("Link accounts", "Account", "News", "Fan pages", "FAQ", "Privacy policy", "Terms of service"),
                rows(root, "textTitle"));
    }

    @Test
    public void accountManagementOpensFromTheUserCenter() throws Exception {
        Store.Account account = guest();
        MarsPlatform.OpenUserCenterPanel();
        tapRow(screen(111), 1);

        View root = screen(121);
        assertEquals("Account", text(root, "textTitleBar"));
        assertEquals(account.playerId, text(root, "textAccountID"));
        assertEquals(Arrays.asList("Change password", "Switch account", "Delete account"), rows(root, "textTitle"));
    }

    @Test
    public void bindingScreenListsTheSignInPlatforms() throws Exception {
        guest();
        MarsPlatform.OpenPlatformBindingPanel();

        View root = screen(122);
        assertEquals("Link accounts", text(root, "textTitleBar"));
        assertEquals(Arrays.asList("btn_sign_in_with_google", "btn_sign_in_with_facebook", "btn_sign_in_with_twitter",
                "btn_sign_in_with_apple"), rows(root, "imgButton"));
        assertEquals(Arrays.asList("ic_baseline_link_off_24", "ic_baseline_link_off_24", "ic_baseline_link_off_24",
                "ic_baseline_link_off_24"), rows(root, "imgBindingStatus"));
    }

    @Test
    public void termsReconfirmCountsDownThenAgrees() throws Exception {
        LoginMgr.Instance().LoginByOneClickV2();

        View root = screen(115);
        assertEquals("Terms of service", text(root, "textTitleBar"));
        WebView page = view(root, "webview");
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/pages/terms_EN.html"));
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertFalse(view(root, "readme_ask_agree").isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(text(root, "text_countdown").matches("\\(\\ds\\)"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(server.config().agreementCountDown));
        assertTrue(view(root, "readme_ask_agree").isEnabled());
        view(root, "readme_ask_agree").performClick();
        assertEquals("Privacy policy", text(root, "textTitleBar"));
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/pages/privacy_EN.html"));
    }

    @Test
    public void changePasswordScreenOpens() throws Exception {
        guest();
        MarsPlatform.OpenModifyPasswordPanel();

        View root = screen(119);
        assertEquals("Change password", text(root, "textTitleBar"));
        assertEquals("", text(root, "inputFieldPassword"));
        assertEquals("Send", text(root, "sendButton"));
    }

    @Test
    public void webPageOpensWithItsTitle() throws Exception {
        String url = "http://127.0.0.1:" + server.port() + "/pages/news.html";
        MarsPlatform.OpenURL(url, true, "News");

        View root = screen(120);
        assertEquals("News", text(root, "textTitleBar"));
        assertEquals(url, shadowOf((WebView) view(root, "webview")).getLastLoadedUrl());
    }

    @Test
    public void fanPagesListTheSettingsPages() throws Exception {
        MarsPlatform.OpenFanPagePanel();

        View root = screen(124);
        assertEquals("Fan pages", text(root, "textTitleBar"));
        assertEquals(Arrays.asList("Facebook", "Twitter"), rows(root, "textTitle"));
    }

    @Test
    public void appleSignInPageOpens() throws Exception {
        LoginMgr.Instance().LoginByApple();

        View root = screen(125);
        assertEquals(UjTools.GetStringResource("SIWAWebURL"), shadowOf((WebView) view(root, "webview")).getLastLoadedUrl());
    }

    @Test
    public void verificationScreensOpen() throws Exception {
        guest();
        MailVerify.Instance().SwitchToView();
        assertEquals("E-mail verification", text(screen(127), "textTitleBar"));
        assertEquals("Enter your e-mail address", text(screen(127), "textEmailVerfiyTitle"));

        MoJoyMailVerify.Instance().SwitchToView();
        assertEquals("Enter your e-mail address", text(screen(128), "textEmailVerfiyTitle"));

        TelephoneVerify.Instance().SwitchToView();
        View phone = screen(123);
        assertEquals("Phone verification", text(phone, "textTitleBar"));
        assertEquals(server.config().areaCodes.size(), ((AutoCompleteTextView) view(phone, "areaInput")).getAdapter().getCount());
    }

    @Test
    public void codeScreenShowsWhereTheCodeWent() throws Exception {
        guest();
        MailVerify.Instance().SwitchToView();
        View mail = screen(127);
        ((TextView) view(mail, "emailInput")).setText("ann@example.com");
        view(mail, "btnSendVerify").performClick();

        View root = screen(999);
        assertEquals("Verification code", text(root, "textTitleBar"));
        assertEquals("ann@example.com", text(root, "addressInfoTextView"));
        view(root, "emailVerifyCodeTextView_5");
    }
}
