package com.pribevan.mars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Profile;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;
import com.pribevan.mars.GooglePlay.GoogleLoginProxyActivity;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.WaitProgress;
import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.facebook.FacebookLoginActivity;
import com.pribevan.mars.platform.ApplePlatform;
import com.pribevan.mars.platform.external.DmmAppStorePlatform;
import com.pribevan.mars.platform.external.ErolabsPlatform;
import com.pribevan.mars.view.MarsViewManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.Store;

/**
 * The sign-in platforms (jobs.md 9-12, 15-16, 18-21, 23, 25-28, 63, 64, 66): each job from the
 * game's call through the library's own code to the outside party (the Facebook SDK, Google
 * Sign-In, twitter4j, the Apple sign-in page), which answers here the way it answers the library
 * on a device, and on to the stand-in server and the engine's message.
 */
public class SignInJobsTest extends StartedPluginTest {

    /**
     * The library's account state lives in singletons; every job starts signed out, and the
     * screens and the wait dialog are built again for this test's activity.
     */
    @Before
    public void signedOut() throws InterruptedException {
        ReflectionHelpers.setStaticField(MarsViewManager.class, "instance", null);
        ReflectionHelpers.setStaticField(WaitProgress.class, "instance", null);
        ReflectionHelpers.setStaticField(WaitProgressManager.class, "instance", null);
        LoginMgr.Instance().ClearMarsInfoForLogin();
        LoginMgr.Instance().SetIsUJLoginUI(false);
        waitUntil("sign-out", () -> true);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // ClearMarsInfoForLogin also signs Google out through its proxy activity
        }
        clearMessages();
    }

    private Store.Account guestLogin() throws InterruptedException {
        LoginMgr.Instance().LoginByOneClick();
        waitForMessage("1", "1");
        clearMessages();
        return player();
    }

    private Store.Account player() {
        return server.store().account(LoginMgr.Instance().GetPlayerID());
    }

    private Intent nextStarted(Activity from) throws InterruptedException {
        waitUntil("an activity started by " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    // Facebook: the login screen the library starts runs the SDK's login, whose dialog answers
    // with a token; the SDK then fetches the profile, which the test sets as Graph would give it.

    private void facebookAnswers(String userId, String name) throws InterruptedException {
        FacebookLoginActivity screen = Robolectric.buildActivity(FacebookLoginActivity.class, nextStarted(activity)).setup().get();
        ShadowActivity.IntentForResult dialog = shadowOf(screen).getNextStartedActivityForResult();
        LoginClient.Request request = dialog.intent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken("EAA" + userId, request.getApplicationId(), userId, request.getPermissions(),
                null, null, AccessTokenSource.WEB_VIEW, new Date(System.currentTimeMillis() + 3_600_000L), new Date(), null);
        Profile.setCurrentProfile(new Profile(userId, null, null, null, name, Uri.parse("https://www.facebook.com/" + userId)));
        shadowOf(screen).receiveResult(dialog.intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the library polls for the profile every 100 ms
    }

    @Test
    public void facebookLogin() throws Exception {
        LoginMgr.Instance().LoginByFacebook();
        facebookAnswers("2001001", "Ann Lee");
        assertArrayEquals(new String[]{"Login", "2001001"}, waitForMessage("4", "1"));
        String[] ok = waitForMessage("1", "1");
        assertEquals(player().session, ok[1]);
        assertEquals("Ann Lee", player().bindings.get(1).displayName);
    }

    @Test
    public void facebookBind() throws Exception {
        Store.Account guest = guestLogin();
        LoginMgr.Instance().BindByFacebook();
        facebookAnswers("2001002", "Bo Chen");
        assertArrayEquals(new String[]{guest.playerId, "1"}, waitForMessage("1", "4"));
        assertEquals("2001002", guest.bindings.get(1).uid);
        assertTrue(LoginMgr.Instance().GetBindPlatformList().has("_FB_"));
    }

    @Test
    public void facebookUnbind() throws Exception {
        LoginMgr.Instance().LoginByFacebook();
        facebookAnswers("2001003", "Cy Wu");
        waitForMessage("1", "1");
        clearMessages();
        LoginMgr.Instance().UnBindFacebook();
        facebookAnswers("2001003", "Cy Wu");
        waitForMessage("1", "21");
        assertTrue(player().bindings.isEmpty());
    }

    // Google: the proxy activity starts Google's sign-in, which answers with the account.

    private GoogleLoginProxyActivity googleAnswers(int resultCode, Intent result) throws InterruptedException {
        GoogleLoginProxyActivity proxy = Robolectric.buildActivity(GoogleLoginProxyActivity.class, nextStarted(activity)).setup().get();
        ShadowActivity.IntentForResult signIn = shadowOf(proxy).getNextStartedActivityForResult();
        shadowOf(proxy).receiveResult(signIn.intent, resultCode, result);
        return proxy;
    }

    private static Intent googleAccount(String id, String name) {
        GoogleSignInAccount account = GoogleSignInAccount.zaa(id, null, id + "@gmail.example", name, name, null,
                Uri.parse("https://photos.example/" + id + ".png"), System.currentTimeMillis() / 1000 + 3600, id,
                Collections.emptySet());
        return new Intent().putExtra("googleSignInAccount", account);
    }

    @Test
    public void googleLogin() throws Exception {
        LoginMgr.Instance().LoginByGooglePlay();
        googleAnswers(Activity.RESULT_OK, googleAccount("1098001", "Dee"));
        waitForMessage("2", "12");
        waitForMessage("1", "1");
        assertEquals("https://photos.example/1098001.png", player().bindings.get(3).photoUrl);
    }

    @Test
    public void googleBind() throws Exception {
        Store.Account guest = guestLogin();
        LoginMgr.Instance().BindByGooglePlay();
        googleAnswers(Activity.RESULT_OK, googleAccount("1098002", "Eve"));
        assertArrayEquals(new String[]{guest.playerId, "3"}, waitForMessage("1", "4"));
        assertEquals("1098002", guest.bindings.get(3).uid);
    }

    @Test
    public void googleUnbind() throws Exception {
        LoginMgr.Instance().LoginByGooglePlay();
        googleAnswers(Activity.RESULT_OK, googleAccount("1098003", "Fay"));
        waitForMessage("1", "1");
        clearMessages();
        LoginMgr.Instance().UnBindGooglePlay();
        googleAnswers(Activity.RESULT_OK, googleAccount("1098003", "Fay"));
        waitForMessage("1", "21");
        assertTrue(player().bindings.isEmpty());
    }

    // Apple: frame 125 loads the sign-in page (SIWAWebURL); the page logs its result on the
    // console, where the frame's chrome client reads it.

    private WebView webFrame(int frameId) throws InterruptedException {
        waitUntil("frame " + frameId, () -> MarsViewManager.getInstance().getCurrentId() == frameId);
        return (WebView) MarsViewManager.getInstance().getCurrentFrame().findView("webview");
    }

    /** Signs in on the page the frame loaded, as its user would; returns what the page logs. */
    private static String appleSignIn(WebView web, String appleId) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("apple_id=" + appleId).getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            in.transferTo(page);
        }
        Matcher logged = Pattern.compile("console\\.log\\('(.*?)'\\)").matcher(page.toString("UTF-8"));
        assertTrue(logged.find());
        return logged.group(1);
    }

    private static void pageLogs(WebView web, String message) {
        shadowOf(web).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(message, shadowOf(web).getLastLoadedUrl(), 1, ConsoleMessage.MessageLevel.LOG));
    }

    @Test
    public void appleLogin() throws Exception {
        ApplePlatform.LoginByApple();
        WebView web = webFrame(125);
        pageLogs(web, appleSignIn(web, "gus@icloud.example"));
        assertArrayEquals(new String[]{"0"}, waitForMessage("13", "1"));
        waitForMessage("1", "1");
        assertTrue(player().bindings.containsKey(23));
    }

    @Test
    public void appleBind() throws Exception {
        Store.Account guest = guestLogin();
        ApplePlatform.BindByApple();
        WebView web = webFrame(125);
        pageLogs(web, appleSignIn(web, "hal@icloud.example"));
        assertArrayEquals(new String[]{guest.playerId, "23"}, waitForMessage("1", "4"));
        assertTrue(guest.bindings.containsKey(23));
    }

    @Test
    public void appleUnbind() throws Exception {
        ApplePlatform.LoginByApple();
        WebView web = webFrame(125);
        pageLogs(web, appleSignIn(web, "ivy@icloud.example"));
        waitForMessage("1", "1");
        clearMessages();
        ApplePlatform.UnBindApple();
        web = webFrame(125);
        pageLogs(web, appleSignIn(web, "ivy@icloud.example"));
        waitForMessage("1", "21");
        assertTrue(player().bindings.isEmpty());
    }

    // Erolabs and the DMM game store: the game hands the library the platform's login data.

    @Test
    public void erolabsLogin() throws Exception {
        assertEquals(0, ErolabsPlatform.Instance().InitErolabs("ero-app", false));
        assertArrayEquals(new String[]{"1", "0"}, waitForMessage("12", "105"));
        clearMessages();
        String info = "{\"uid\":\"ero-501\"}";
        assertEquals(0, ErolabsPlatform.Instance().LoginByErolabs(info));
        assertArrayEquals(new String[]{"4", "0"}, waitForMessage("12", "105"));
        waitForMessage("1", "1");
        assertEquals(info, player().bindings.get(29).uid);
    }

    @Test
    public void erolabsBind() throws Exception {
        Store.Account guest = guestLogin();
        ErolabsPlatform.Instance().InitErolabs("ero-app", false);
        String info = "{\"uid\":\"ero-502\"}";
        assertEquals(0, ErolabsPlatform.Instance().BindByErolabs(info));
        assertArrayEquals(new String[]{guest.playerId, "29"}, waitForMessage("1", "4"));
        assertEquals(info, guest.bindings.get(29).uid);
    }

    @Test
    public void dmmStoreLogin() throws Exception {
        assertEquals(0, DmmAppStorePlatform.Instance().InitDmmGameStore("dmm-app", false));
        assertArrayEquals(new String[]{"0"}, waitForMessage("26", "1"));
        assertEquals(0, DmmAppStorePlatform.Instance().LoginByDmmAppStore("DMM-SERIAL-7"));
        waitForMessage("1", "1");
        assertEquals("DMM-SERIAL-7", player().bindings.get(26).uid);
    }

    @Test
    public void shareProbe() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.pribevan.mars.platform.FacebookPlatform.SharePhoto(new byte[]{1,2,3});
        waitUntil("x", () -> true);
        System.out.println("PROBE store " + shadowOf(activity).peekNextStartedActivityForResult());
        android.content.pm.PackageInfo fbApp = new android.content.pm.PackageInfo();
        fbApp.packageName = "com.facebook.katana";
        fbApp.applicationInfo = new android.content.pm.ApplicationInfo();
        fbApp.applicationInfo.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(fbApp);
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        com.pribevan.mars.platform.FacebookPlatform.ShareLink("https://game.example/event");
        Intent i = nextStarted(activity);
        System.out.println("PROBE link " + i);
        com.pribevan.mars.facebook.FacebookSharerActivity sharer = Robolectric.buildActivity(com.pribevan.mars.facebook.FacebookSharerActivity.class, i).setup().get();
        ShadowActivity.IntentForResult dialog = shadowOf(sharer).getNextStartedActivityForResult();
        if (dialog.requestCode < 0) dialog = shadowOf(sharer).getNextStartedActivityForResult();
        System.out.println("PROBE dialog " + (dialog == null ? null : dialog.intent + " " + dialog.requestCode + " " + dialog.intent.getExtras()));
        if (dialog != null) {
            android.os.Bundle results = new android.os.Bundle();
            results.putString("postId", "10_20");
            shadowOf(sharer).receiveResult(dialog.intent, Activity.RESULT_OK, com.facebook.internal.NativeProtocol.createProtocolResultIntent(dialog.intent, results, null));
            waitUntil("x", () -> true);
            System.out.println("PROBE msgs " + messages());
        }
        // photo with app
        com.pribevan.mars.platform.FacebookPlatform.SharePhoto(png());
        i = nextStarted(activity);
        System.out.println("PROBE photo " + i);
        com.pribevan.mars.facebook.FacebookSharePhotoActivity ph = Robolectric.buildActivity(com.pribevan.mars.facebook.FacebookSharePhotoActivity.class, i).setup().get();
        dialog = shadowOf(ph).getNextStartedActivityForResult();
        System.out.println("PROBE photo dialog " + (dialog == null ? null : dialog.intent + " " + dialog.requestCode));
    }

    private static byte[] png() {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void friendsProbe() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.facebook.FacebookSdk.setIsDebugEnabled(true);
        com.facebook.FacebookSdk.addLoggingBehavior(com.facebook.LoggingBehavior.APP_EVENTS);
        com.pribevan.mars.platform.FacebookPlatform.InitAppEventLogger();
        com.pribevan.mars.platform.FacebookPlatform.LogEvent("level_up", "2.5", "{\"level\":3}");
        waitUntil("x", () -> true);
        System.out.println("PROBE events " + org.robolectric.shadows.ShadowLog.getLogsForTag("FacebookSDK.AppEvents"));
        LoginMgr.Instance().LoginByFacebook();
        facebookAnswers("2001009", "Zed");
        waitForMessage("1", "1");
        for (int k = 0; k < 3; k++) {
        clearMessages();
        com.pribevan.mars.platform.FacebookPlatform.RequestFriendList();
        for (int i = 0; i < 8; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(250); }
        Intent perm = shadowOf(activity).getNextStartedActivity();
        System.out.println("PROBE started " + perm);
        if (perm != null) {
            com.pribevan.mars.facebook.RequestExtendedPermissionActivity screen = Robolectric.buildActivity(com.pribevan.mars.facebook.RequestExtendedPermissionActivity.class, perm).setup().get();
            ShadowActivity.IntentForResult dialog = shadowOf(screen).getNextStartedActivityForResult();
            if (dialog.requestCode < 0) dialog = shadowOf(screen).getNextStartedActivityForResult();
            LoginClient.Request request = dialog.intent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
            AccessToken token = new AccessToken("EAAf", request.getApplicationId(), "2001009", request.getPermissions(),
                null, null, AccessTokenSource.WEB_VIEW, new Date(System.currentTimeMillis() + 3_600_000L), new Date(), null);
            Profile.setCurrentProfile(new Profile("2001009", null, null, null, "Zed", Uri.parse("https://www.facebook.com/2001009")));
            shadowOf(screen).receiveResult(dialog.intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)));
        }
        for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(250); }
        System.out.println("PROBE msgs " + messages());
        }
    }

    @Test
    public void twitterProbe() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        long t0 = System.currentTimeMillis();
        com.pribevan.mars.platform.TwitterPlatform.LoginByTwitter();
        for (int i = 0; i < 40; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(250); }
        System.out.println("PROBE after " + (System.currentTimeMillis() - t0) + " frame " + MarsViewManager.getInstance().getCurrentId() + " " + messages());
        com.pribevan.mars.platform.TwitterPlatform.PostTweet("hello");
        for (int i = 0; i < 40; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(250); }
        System.out.println("PROBE2 " + messages());
        LoginMgr.Instance().LoginByTwitter();
        for (int i = 0; i < 10; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(250); }
        System.out.println("PROBE3 " + messages());
    }
}
