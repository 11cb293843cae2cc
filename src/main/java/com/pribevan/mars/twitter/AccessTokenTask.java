/*
 * Finishes the OAuth handshake on a worker thread and resumes the action that was waiting for it.
 * It trades the request token stored on the manager and the user's verifier for an access token.
 * It saves the token pair in both MarsPrefs and SystemSetting under the keys TwitterManager reads
 * back. It then acts on pendingAction: 1 dispatches a login, 2 posts pendingMessage, 3 posts
 * pendingMessage with mediaBytes, and any other value does nothing.
 */
package com.pribevan.mars.twitter;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.MarsPrefs;
import com.pribevan.mars.core.common.SystemSetting;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.TwitterPlatform;

import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.OAuthSupport;
import twitter4j.conf.ConfigurationBuilder;

class AccessTokenTask implements Runnable {
    final TwitterManager manager;
    final String verifier;

    AccessTokenTask(TwitterManager manager, String verifier){
        this.manager = manager;
        this.verifier = verifier;
    }

    public void run() {
        ConfigurationBuilder cb = new ConfigurationBuilder();
        cb.setDebugEnabled(true)
                .setOAuthConsumerKey(manager.consumerKey)
                .setOAuthConsumerSecret(manager.consumerSecret)
                .setOAuthAccessToken(manager.accessToken)
                .setOAuthAccessTokenSecret(manager.accessTokenSecret);
        OAuthSupport twitt = new TwitterFactory(cb.build()).getInstance();

        AccessToken tkn = null;
        try {
            // Needs manager.requestToken from RequestTokenTask; completeAuthorization only starts
            // this task when that token is set.
            tkn = twitt.getOAuthAccessToken(manager.requestToken, verifier);
            // The login payload joins token and secret with a comma, so "abc" and "xyz" give
            // "abc,xyz".
            String twitter_access_token = tkn.getToken()+","+tkn.getTokenSecret();
            // Store the tokens.
            MarsPrefs.getInstance().setString("Twitter_Access_Token", tkn.getToken());
            MarsPrefs.getInstance().setString("Twitter_Access_Token_Secret", tkn.getTokenSecret());

            SystemSetting.getInstance().setValue("SYS_Twitter_Access_Token", tkn.getToken());
            SystemSetting.getInstance().setValue("SYS_Twitter_Access_Token_Secret", tkn.getTokenSecret());

            switch (manager.pendingAction) {
                case 1:
                    LoginMgr.Instance().RequestDispatcherSns(6, twitter_access_token);
                    break;
                case 2:
                    manager.postStatusWithTokens(manager.pendingMessage, tkn.getToken(), tkn.getTokenSecret());
                    break;
                case 3:
                    manager.postImageWithTokens(manager.pendingMessage, manager.mediaBytes, tkn.getToken(), tkn.getTokenSecret());
                    break;
                default:
                    break;
            }
        } catch (TwitterException e) {
            // Any failure here is reported as a failed login verification with "RAT" plus the
            // error code, whatever action was pending.
            e.printStackTrace();
            UjTools.SafeToast(
                    UjTools.GetStringResource("SNSTokenVerifyFailed1") + "RAT" + e.getErrorCode() +
                            UjTools.GetStringResource("SNSTokenVerifyFailed2"));
            MarsMain.Instance().SendMessage(
                    "6",
                    TwitterPlatform.TWITTER_PLATFORM_LOGIN_VERIFY_FAILED,
                    new String[]{"RAT" + e.getErrorCode()});
        }
    }
}
