/*
 * Starts the OAuth handshake on a worker thread. It asks for a request token using only the
 * consumer key and secret and stores it on the manager for the later AccessTokenTask. It then has
 * the view layer open a frame showing the token's authentication URL.
 */
package com.pribevan.mars.twitter;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.TwitterPlatform;

import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.OAuthSupport;
import twitter4j.conf.ConfigurationBuilder;

class RequestTokenTask implements Runnable {
    final TwitterManager manager;

    RequestTokenTask(TwitterManager manager){
        this.manager = manager;
    }

    public void run() {
        ConfigurationBuilder cb = new ConfigurationBuilder();
        // The access token fields are cleared, so this client holds only the consumer pair while
        // no user token exists yet.
        cb.setDebugEnabled(true)
                .setOAuthConsumerKey(manager.consumerKey)
                .setOAuthConsumerSecret(manager.consumerSecret)
                .setOAuthAccessToken(null)
                .setOAuthAccessTokenSecret(null);
        OAuthSupport twitt = new TwitterFactory(cb.build()).getInstance();
        try {
            // The callback URL comes from a string resource; the stored token is what
            // completeAuthorization checks before exchanging a verifier.
            manager.requestToken = twitt.getOAuthRequestToken(UjTools.GetStringResource("Twitter_Callback_URL"));
            // Pass the authentication URL to the view layer.
            com.pribevan.mars.view.MarsViewManager.getInstance().openFrame(126, new Object[]{manager.requestToken.getAuthenticationURL()});
        } catch (TwitterException e) {
            e.printStackTrace();
            // The action waiting for authorization fails with it: a login as a failed verification,
            // a post as a failed tweet.
            MarsMain.Instance().SendMessage("6",
                    manager.pendingAction == 1 ? TwitterPlatform.TWITTER_PLATFORM_LOGIN_VERIFY_FAILED : TwitterPlatform.TWITTER_PLATFORM_POST_TWEET_FAILED,
                    new String[]{"" + e.getErrorCode()});
            UjTools.SafeToast(UjTools.GetStringResource("FailErrorCode") + e.getErrorCode());
        }
    }
}
