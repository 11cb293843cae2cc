package com.pribevan.mars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.Profile;
import com.facebook.internal.NativeProtocol;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;
import com.pribevan.mars.DMM.UJDMMInterface;
import com.pribevan.mars.GooglePlay.GoogleLoginProxyActivity;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.MarsPrefs;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgress;
import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.facebook.FacebookLoginActivity;
import com.pribevan.mars.facebook.FacebookSharePhotoActivity;
import com.pribevan.mars.facebook.FacebookSharerActivity;
import com.pribevan.mars.facebook.GraphApi.FacebookFriendList;
import com.pribevan.mars.facebook.RequestExtendedPermissionActivity;
import com.pribevan.mars.platform.ApplePlatform;
import com.pribevan.mars.platform.FacebookPlatform;
import com.pribevan.mars.platform.PlatformMgr;
import com.pribevan.mars.platform.TwitterPlatform;
import com.pribevan.mars.platform.external.DmmAppStorePlatform;
import com.pribevan.mars.platform.external.ErolabsPlatform;
import com.pribevan.mars.twitter.TwitterManager;
import com.pribevan.mars.view.MarsViewManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.Store;
import twitter4j.auth.RequestToken;

/**
 * The sign-in platforms (jobs.md 9-12, 15-21, 23, 25-28, 63, 64, 66): each job from the
 * game's call through the library's own code to the outside party (the Facebook SDK, Google
 * Sign-In, twitter4j, the Apple sign-in page), which answers here the way it answers the library
 * on a device, and on to the stand-in server and the engine's message. twitter4j has no
 * network here: its jobs end in the code's failure message; the test answers Graph's friend list.
 */
public class SignInJobsTest extends StartedPluginTest {

    /**
     * The library keeps its state in singletons; every job starts signed out, with the screens,
     * the wait dialogs and the platforms built again for this test's activity.
     */
    @Before
    public void signedOut() throws InterruptedException {
        for (Class<?> singleton : Arrays.asList(MarsViewManager.class, WaitProgress.class, WaitProgressManager.class,
                PlatformMgr.class, ErolabsPlatform.class, DmmAppStorePlatform.class)) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        LoginMgr.Instance().ClearMarsInfoForLogin();
        LoginMgr.Instance().SetIsUJLoginUI(false);
        waitUntil("the sign-out", () -> true);
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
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

    /** The next start of that activity class (the starts before it are passed over). */
    private static ShadowActivity.IntentForResult started(Activity from, String className) throws InterruptedException {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitUntil("a start of " + className, () -> {
            while ((found[0] = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (found[0].intent.getComponent() != null && found[0].intent.getComponent().getClassName().equals(className)) {
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private <T extends Activity> T startedScreen(Class<T> screenClass) throws InterruptedException {
        return Robolectric.buildActivity(screenClass, started(activity, screenClass.getName()).intent).setup().get();
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // Facebook: the screen the library starts runs the SDK's login, whose dialog answers with a
    // token; the SDK then fetches the profile from Graph, which the test sets as Graph gives it.

    private <T extends Activity> T facebookAnswers(Class<T> screenClass, String userId, String name) throws InterruptedException {
        T screen = startedScreen(screenClass);
        ShadowActivity.IntentForResult dialog = started(screen, "com.facebook.FacebookActivity");
        LoginClient.Request request = dialog.intent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken("EAA" + userId, request.getApplicationId(), userId, request.getPermissions(),
                null, null, AccessTokenSource.WEB_VIEW, new Date(System.currentTimeMillis() + 3_600_000L), new Date(), null);
        Profile.setCurrentProfile(new Profile(userId, null, null, null, name, Uri.parse("https://www.facebook.com/" + userId)));
        shadowOf(screen).receiveResult(dialog.intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the library polls for the profile every 100 ms
        return screen;
    }

    @Test
    public void facebookLogin() throws Exception {
        LoginMgr.Instance().LoginByFacebook();
        facebookAnswers(FacebookLoginActivity.class, "2001001", "Ann Lee");
        assertArrayEquals(new String[]{"Login", "2001001"}, waitForMessage("4", "1"));
        String[] ok = waitForMessage("1", "1");
        assertEquals(player().session, ok[1]);
        assertEquals("Ann Lee", player().bindings.get(1).displayName);
    }

    @Test
    public void facebookBind() throws Exception {
        Store.Account guest = guestLogin();
        LoginMgr.Instance().BindByFacebook();
        facebookAnswers(FacebookLoginActivity.class, "2001002", "Bo Chen");
        assertArrayEquals(new String[]{guest.playerId, "1"}, waitForMessage("1", "4"));
        assertEquals("2001002", guest.bindings.get(1).uid);
        assertTrue(LoginMgr.Instance().GetBindPlatformList().has("_FB_"));
    }

    @Test
    public void facebookUnbind() throws Exception {
        LoginMgr.Instance().LoginByFacebook();
        facebookAnswers(FacebookLoginActivity.class, "2001003", "Cy Wu");
        waitForMessage("1", "1");
        clearMessages();
        LoginMgr.Instance().UnBindFacebook();
        facebookAnswers(FacebookLoginActivity.class, "2001003", "Cy Wu");
        waitForMessage("1", "21");
        assertTrue(player().bindings.isEmpty());
    }

    @Test
    public void facebookShare() throws Exception {
        // without the Facebook app, the player is sent to its store page
        FacebookPlatform.SharePhoto(png());
        waitUntil("the store page", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals("market://details?id=com.facebook.katana",
                shadowOf(activity).getNextStartedActivityForResult().intent.getDataString());

        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        facebookApp.applicationInfo = new ApplicationInfo();
        facebookApp.applicationInfo.packageName = facebookApp.packageName;
        shadowOf(activity.getPackageManager()).installPackage(facebookApp);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // with it, the photo goes to the share screen, where the app's share dialog takes it
        FacebookPlatform.SharePhoto(png());
        started(activity, FacebookSharePhotoActivity.class.getName());

        // a link goes to the SDK's share dialog, which answers with the post's id
        FacebookPlatform.ShareLink("https://game.example/events/7");
        FacebookSharerActivity sharer = startedScreen(FacebookSharerActivity.class);
        ShadowActivity.IntentForResult dialog = started(sharer, "com.facebook.FacebookActivity");
        assertEquals("https://game.example/events/7",
                NativeProtocol.getMethodArgumentsFromIntent(dialog.intent).getBundle("params").getString("link"));
        Bundle posted = new Bundle();
        posted.putString("postId", "2001001_7007");
        shadowOf(sharer).receiveResult(dialog.intent, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(dialog.intent, posted, null));
        assertArrayEquals(new String[]{"Sharer", "2001001_7007"}, waitForMessage("4", "1"));
    }

    @Test
    public void facebookFriendsAndAppEvents() throws Exception {
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        FacebookPlatform.InitAppEventLogger();
        FacebookPlatform.LogEvent("level_up", "2.5", "{\"level\":3}");
        String event = ShadowLog.getLogsForTag("FacebookSDK.AppEvents").get(0).msg;
        assertTrue(event, event.contains("\"_eventName\":\"level_up\"") && event.contains("\"level\":\"3\"")
                && event.contains("\"_valueToSum\":2.5"));

        LoginMgr.Instance().LoginByFacebook();
        facebookAnswers(FacebookLoginActivity.class, "2001004", "Di Lo");
        waitForMessage("1", "1");
        clearMessages();
        friendsFromGraph("{\"data\":[{\"name\":\"Ann Lee\",\"id\":\"3001\"},{\"name\":\"Bo Chen\",\"id\":\"3002\"}],"
                + "\"summary\":{\"total_count\":5}}",
                "{\"error\":{\"message\":\"Error validating access token\",\"type\":\"OAuthException\",\"code\":190}}");
        // the token lacks user_friends, so the library asks Facebook for it first
        FacebookPlatform.RequestFriendList();
        RequestExtendedPermissionActivity screen = facebookAnswers(RequestExtendedPermissionActivity.class, "2001004", "Di Lo");
        assertEquals(Arrays.asList("public_profile", "user_friends"),
                Arrays.asList(screen.getIntent().getStringArrayExtra("permission")));
        assertArrayEquals(new String[]{"Request_Pemissions", "2001004"}, waitForMessage("4", "1"));
        assertEquals("2001004", FacebookPlatform.GetGameFBUserID());
        // then the library asks Graph for the friends
        clearMessages();
        assertArrayEquals(new String[]{"FriendList", "0"}, waitForMessage("4", "1"));
        assertArrayEquals(new Object[]{"3001", "3002"}, FacebookPlatform.GetFriendList());
        assertEquals("Bo Chen", FacebookPlatform.GetFriendName("3002"));
        assertEquals(5, FacebookFriendList.TotalFriends());
        // with user_friends granted it goes straight to Graph, whose error code reaches the game
        clearMessages();
        FacebookPlatform.RequestFriendList();
        assertArrayEquals(new String[]{"FriendList", "190"}, waitForMessage("4", "3"));
    }

    /** Graph's answers to /me/friends in turn: the Facebook SDK opens its connections through java.net.URL. */
    private static void friendsFromGraph(String... answers) throws IOException {
        Deque<String> left = new ConcurrentLinkedDeque<>(Arrays.asList(answers));
        URL outside = new URL("https://graph.facebook.com/");
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (!url.getPath().endsWith("/me/friends")) {
                    return new URL(outside, url.toString()).openConnection();
                }
                String answer = left.remove();
                int code = answer.contains("\"error\"") ? 400 : 200;
                InputStream body = new ByteArrayInputStream(answer.getBytes(StandardCharsets.UTF_8));
                return new HttpURLConnection(url) {
                    @Override public void connect() {}
                    @Override public void disconnect() {}
                    @Override public boolean usingProxy() { return false; }
                    @Override public int getResponseCode() { return code; }
                    @Override public InputStream getInputStream() { return body; }
                    @Override public InputStream getErrorStream() { return body; }
                };
            }
        });
    }

    // Google: the proxy activity starts Google's sign-in, which answers with the account.

    private GoogleLoginProxyActivity googleAnswers(int resultCode, Intent result) throws InterruptedException {
        GoogleLoginProxyActivity proxy = startedScreen(GoogleLoginProxyActivity.class);
        ShadowActivity.IntentForResult signIn = started(proxy,
                "com.google.android.gms.auth.api.signin.internal.SignInHubActivity");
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
        assertEquals("0", waitForMessage("2", "12")[0]);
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

    private static WebView webFrame(int frameId) throws InterruptedException {
        waitUntil("frame " + frameId, () -> MarsViewManager.getInstance().getCurrentId() == frameId);
        return (WebView) MarsViewManager.getInstance().getCurrentFrame().findView("webview");
    }

    /** Signs in on the page the frame loaded, as its user does; returns what the page logs. */
    private static String appleSignIn(WebView web, String appleId) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("apple_id=" + appleId).getBytes(StandardCharsets.UTF_8));
        }
        return consoleOf(http);
    }

    private static String consoleOf(HttpURLConnection page) throws Exception {
        ByteArrayOutputStream html = new ByteArrayOutputStream();
        try (InputStream in = page.getInputStream()) {
            in.transferTo(html);
        }
        Matcher logged = Pattern.compile("console\\.log\\('(.*?)'\\)").matcher(html.toString("UTF-8"));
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

    // Twitter: twitter4j gets a request token, frame 126 shows Twitter's page, Twitter sends the
    // browser back to Twitter_Callback_URL with the verifier, and twitter4j trades it for the
    // access token. Both twitter4j calls go to api.twitter.com, which can't be had here.

    /** Waits for the threads the call starts for twitter4j to end. */
    private static void twitter4jAnswered(Set<Thread> before) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(20_000);
            }
        }
    }

    @Test
    public void twitterLogin() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        TwitterPlatform.LoginByTwitter();
        twitter4jAnswered(before);
        // no request token offline: the login fails as a failed verification, and no Twitter page opens
        assertArrayEquals(new String[]{"-1"}, waitForMessage("6", "2"));
        assertNotEquals(126, MarsViewManager.getInstance().getCurrentId());
        clearMessages();

        // online, the request token comes back and frame 126 shows Twitter's page for it
        RequestToken requestToken = new RequestToken("req-5150", "req-secret");
        ReflectionHelpers.setField(TwitterManager.getInstance(), "requestToken", requestToken);
        MarsViewManager.getInstance().openFrame(126, requestToken.getAuthenticationURL());
        WebView web = webFrame(126);
        shadowOf(web).getWebViewClient().onPageFinished(web,
                UjTools.GetStringResource("Twitter_Callback_URL") + "?oauth_token=req-5150&oauth_verifier=ver-8008");
        assertArrayEquals(new String[]{"RAT-1"}, waitForMessage("6", "2"));
        waitUntil("the Twitter page to close", () -> MarsViewManager.getInstance().getCurrentId() != 126);
        assertNull(findMessage("1", "1"));

        // online, twitter4j trades the verifier for the token pair, and AccessTokenTask logs in with it
        LoginMgr.Instance().RequestDispatcherSns(6, "tw-token-9,tw-secret-9");
        waitForMessage("1", "1");
        assertEquals("tw-token-9", server.store().account(LoginMgr.Instance().GetPlayerID()).bindings.get(6).uid);
    }

    @Test
    public void twitterBindAndUnbind() throws Exception {
        logInAsGuest();
        Store.Account guest = player();
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        TwitterPlatform.BindByTwitter();
        twitter4jAnswered(before);
        // online, twitter4j hands back the token pair, and AccessTokenTask binds it
        LoginMgr.Instance().RequestDispatcherSns(6, "tw-token-7,tw-secret-7");
        assertArrayEquals(new String[]{guest.playerId, "6"}, waitForMessage("1", "4"));
        assertEquals("tw-token-7", guest.bindings.get(6).uid);

        before = Thread.getAllStackTraces().keySet();
        TwitterPlatform.UnBindByTwitter();
        twitter4jAnswered(before);
        LoginMgr.Instance().RequestDispatcherSns(6, "tw-token-7,tw-secret-7");
        waitForMessage("1", "21");
        assertTrue(guest.bindings.isEmpty());
    }

    @Test
    public void postTweet() throws Exception {
        // no token pair yet: the post waits for authorization, whose request token can't be had offline
        TwitterPlatform.PostTweet("Reached level 2");
        assertArrayEquals(new String[]{"-1"}, waitForMessage("6", "4"));
        clearMessages();
        // the token pair an earlier Twitter sign-in stored
        MarsPrefs.getInstance().setString("Twitter_Access_Token", "tw-token-1");
        MarsPrefs.getInstance().setString("Twitter_Access_Token_Secret", "tw-secret-1");
        TwitterPlatform.PostTweet("Reached level 3");
        assertArrayEquals(new String[]{"-1"}, waitForMessage("6", "4"));
        clearMessages();
        TwitterPlatform.PostTweetWithImage("Reached level 3", png());
        assertArrayEquals(new String[]{"-1"}, waitForMessage("6", "4"));
        assertNull(findMessage("6", "3"));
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
        waitForMessage("12", "105");
        clearMessages();
        String info = "{\"uid\":\"ero-502\"}";
        assertEquals(0, ErolabsPlatform.Instance().BindByErolabs(info));
        assertArrayEquals(new String[]{"5", "0"}, waitForMessage("12", "105"));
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

    // msdk-dmm: the external module registers its two callbacks, and the library hands the game's
    // DMM calls on to them.

    @Test
    public void dmmModulePassThrough() throws Exception {
        List<String> calls = new ArrayList<>();
        UJDMMInterface.UICallback = new UJDMMInterface.UIAction() {
            public void doLogin(String[] param) { calls.add("login " + Arrays.toString(param)); }
            public void doLogout(String[] param) { calls.add("logout " + Arrays.toString(param)); }
            public void doUpdateToken(String[] param) { calls.add("update " + Arrays.toString(param)); }
        };
        UJDMMInterface.CheckCallback = new UJDMMInterface.CheckAction() {
            public boolean isAccessTokenExpired() { return false; }
            public boolean isAbleUpdateToken() { return true; }
        };
        UJDMMInterface dmm = UJDMMInterface.Instance();
        dmm.DMMLogin(new String[]{"dmm-app", "1"});
        dmm.DMMUpdateToken(new String[]{"refresh-3"});
        dmm.DMMLogout(new String[0]);
        assertEquals(Arrays.asList("login [dmm-app, 1]", "update [refresh-3]", "logout []"), calls);
        assertFalse(dmm.DMMIsAccessTokenExpired());
        assertTrue(dmm.DMMIsAbleUpdateToken());

        // without the module
        UJDMMInterface.UICallback = null;
        UJDMMInterface.CheckCallback = null;
        assertTrue(dmm.DMMIsAccessTokenExpired());
        assertFalse(dmm.DMMIsAbleUpdateToken());
    }

    // Cancelled and failed sign-ins.

    @Test
    public void cancelledSignInsEndInTheirCancelMessages() throws Exception {
        LoginMgr.Instance().LoginByFacebook();
        FacebookLoginActivity facebook = startedScreen(FacebookLoginActivity.class);
        shadowOf(facebook).receiveResult(started(facebook, "com.facebook.FacebookActivity").intent,
                Activity.RESULT_CANCELED, null);
        assertArrayEquals(new String[]{"Login"}, waitForMessage("4", "2"));

        LoginMgr.Instance().LoginByGooglePlay();
        googleAnswers(Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        assertEquals(Integer.toString(GoogleSignInStatusCodes.SIGN_IN_CANCELLED), waitForMessage("2", "14")[0]);

        ApplePlatform.LoginByApple();
        WebView web = webFrame(125);
        pageLogs(web, consoleOf((HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()
                + "?error=user_cancelled_authorize").openConnection()));
        assertArrayEquals(new String[]{"3"}, waitForMessage("13", "1"));

        assertNull(findMessage("1", "1"));
        assertTrue(server.store().accounts().isEmpty());
    }

    @Test
    public void failedSignInsEndInTheirErrorMessages() throws Exception {
        LoginMgr.Instance().LoginByFacebook();
        FacebookLoginActivity facebook = startedScreen(FacebookLoginActivity.class);
        ShadowActivity.IntentForResult dialog = started(facebook, "com.facebook.FacebookActivity");
        LoginClient.Request request = dialog.intent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        shadowOf(facebook).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent().putExtra(LoginFragment.RESULT_KEY,
                LoginClient.Result.createErrorResult(request, "net::ERR_NAME_NOT_RESOLVED", null)));
        assertArrayEquals(new String[]{"Login", "net::ERR_NAME_NOT_RESOLVED"}, waitForMessage("4", "3"));

        // Google's sign-in fails without a network; the player confirms the notice
        LoginMgr.Instance().LoginByGooglePlay();
        googleAnswers(Activity.RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", new Status(7)));
        waitUntil("the notice", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("7", waitForMessage("2", "13")[0]);

        // an Apple code is good once: the page's code replayed is refused by the server
        ApplePlatform.LoginByApple();
        WebView web = webFrame(125);
        String code = appleSignIn(web, "jo@icloud.example");
        pageLogs(web, code);
        waitForMessage("1", "1");
        LoginMgr.Instance().ClearMarsInfoForLogin();
        clearMessages();
        ApplePlatform.LoginByApple();
        pageLogs(webFrame(125), code);
        assertArrayEquals(new String[]{"41004", "5"}, waitForMessage("1", "2"));

        // Erolabs and the DMM store refuse a login before their init
        assertEquals(67001, ErolabsPlatform.Instance().LoginByErolabs("{\"uid\":\"ero-503\"}"));
        assertEquals(67001, DmmAppStorePlatform.Instance().LoginByDmmAppStore("DMM-SERIAL-8"));
        assertNull(findMessage("12", "105"));
    }
}
