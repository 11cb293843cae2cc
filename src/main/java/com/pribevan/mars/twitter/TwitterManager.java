/*
 * Holds the Twitter app credentials and the state of one pending action, and starts each network
 * step on a new thread. login, postStatus and postImage first check that all four app credentials
 * are set. The posts go out at once when a saved user token pair exists; otherwise the message,
 * and a copy of the image, is kept and the OAuth flow begins. RequestTokenTask fills requestToken,
 * completeAuthorization starts AccessTokenTask, and that task reads pendingAction to resume the
 * waiting step.
 */
package com.pribevan.mars.twitter;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.common.MarsPrefs;
import com.pribevan.mars.core.common.SystemSetting;
import com.pribevan.mars.core.common.utils.UjTools;

import twitter4j.auth.RequestToken;

public class TwitterManager {
    /**
     * Created by getInstance on its first call and reused after that.
     */
    private static TwitterManager instance = null;
    RequestToken requestToken = null;
    /**
     * Starts at 0, which AccessTokenTask treats as nothing to resume; each public action
     * overwrites it, so a new request replaces one still waiting for authorization.
     */
    int pendingAction = 0;
    byte[] mediaBytes = null;
    String pendingMessage = "";

    String consumerKey="";
    String consumerSecret="";
    String accessToken="";
    String accessTokenSecret="";

    private boolean isConfigured() {
        // These are the app-level fields from setCredentials, not the user token pair saved after
        // authorization; any empty one blocks the action with a toast.
        if(consumerKey.equals("") || consumerSecret.equals("") || accessToken.equals("") || accessTokenSecret.equals("")) {
            UjTools.SafeToast(UjTools.GetStringResource("TwitterSettingsNotReady"));
            return false;
        } else {
            return true;
        }
    }

    public static TwitterManager getInstance() {
        if(instance == null) {
            instance = new TwitterManager();
        }
        return instance;
    }

    public void setCredentials(String _consumerKey, String _consumerSecret, String _accessToken, String _accessTokenSecret) {
        consumerKey = _consumerKey;
        consumerSecret = _consumerSecret;
        accessToken = _accessToken;
        accessTokenSecret = _accessTokenSecret;
    }

    public void login() {
        if(!isConfigured())
            return;

        pendingAction = 1;
        fetchRequestToken();
    }

    public void completeAuthorization(String _verifier) {
        // Does nothing unless a request token was fetched and the verifier is non-empty.
        if (requestToken != null && _verifier != null && !_verifier.equals(""))
            new Thread(new AccessTokenTask(this,_verifier)).start();
    }

    public void postStatus(String message) {
        if(!isConfigured())
            return;

        pendingAction = 2;
        String auth_token = getAccessToken();
        String auth_token_secret = getAccessTokenSecret();

        // Both parts of the saved token must be non-empty; otherwise the message waits in
        // pendingMessage for AccessTokenTask.
        if (!auth_token.equals("") && !auth_token_secret.equals(""))
            postStatusWithTokens(message, auth_token, auth_token_secret);
        else {
            pendingMessage = message;
            fetchRequestToken();
        }
    }

    public void postImage(String message, byte[] bitmap) {
        if(!isConfigured())
            return;

        pendingAction = 3;
        String auth_token = getAccessToken();
        String auth_token_secret = getAccessTokenSecret();

        if (!auth_token.equals("") && !auth_token_secret.equals(""))
            postImageWithTokens(message, bitmap, auth_token, auth_token_secret);
        else {
            pendingMessage = message;
            // The image is posted later from another thread after this call returns, so it is
            // copied: a 10-byte bitmap becomes a separate 10-byte array. The direct path above
            // passes the caller's array without copying.
            mediaBytes = new byte[bitmap.length];
            System.arraycopy(bitmap, 0, mediaBytes, 0, bitmap.length);
            fetchRequestToken();
        }
    }

    final void postStatusWithTokens(String status, String token, String tokenSecret) {
        new Thread(new PostStatusTask(this, token, tokenSecret, status)).start();
    }

    void postImageWithTokens(String status, byte[] media, String token, String tokenSecret) {
        new Thread(new PostImageTask(this, token, tokenSecret, status, media)).start();
    }

    private void fetchRequestToken() {
        new Thread(new RequestTokenTask(this)).start();
    }

    private String getAccessToken() {
        String team = MarsPrefs.getInstance().getString("Twitter_Access_Token", "");
        // A non-empty system value replaces the preference only when USE_SYSTEM_DATA is set;
        // AccessTokenTask writes both sources.
        if (MarsDefine.USE_SYSTEM_DATA && !SystemSetting.getInstance().getValue("SYS_Twitter_Access_Token").equals("")) {
            team = SystemSetting.getInstance().getValue("SYS_Twitter_Access_Token");
        }
        return team;
    }

    private String getAccessTokenSecret() {
        String team = MarsPrefs.getInstance().getString("Twitter_Access_Token_Secret", "");
        if (MarsDefine.USE_SYSTEM_DATA && !SystemSetting.getInstance().getValue("SYS_Twitter_Access_Token_Secret").equals("")) {
            team = SystemSetting.getInstance().getValue("SYS_Twitter_Access_Token_Secret");
        }
        return team;
    }
}
