/*
 * Posts a text-only tweet on a worker thread with the manager's consumer key and secret and the
 * user token pair passed in. It reports success, or the Twitter error code, to platform "6" and
 * shows a toast either way. The text is logged as the service returned it.
 */
package com.pribevan.mars.twitter;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.TwitterPlatform;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

class PostStatusTask implements Runnable {
    private final String accessToken;
    private final String accessTokenSecret;
    private final String status;
    final TwitterManager manager;

    PostStatusTask(TwitterManager manager, String token, String tokenSecret, String message) {
        this.manager = manager;
        accessToken = token;
        accessTokenSecret = tokenSecret;
        status = message;
    }

    public void run() {
        try {
            ConfigurationBuilder cb = new ConfigurationBuilder();
            cb.setDebugEnabled(true)
                    .setOAuthConsumerKey(manager.consumerKey)
                    .setOAuthConsumerSecret(manager.consumerSecret)
                    .setOAuthAccessToken(accessToken)
                    .setOAuthAccessTokenSecret(accessTokenSecret);
            Twitter twitter = new TwitterFactory(cb.build()).getInstance();

            StatusUpdate up = new StatusUpdate(status);

            // Blocks until the service answers, so run belongs on a worker thread, as
            // TwitterManager starts it.
            twitter4j.Status twitterStatus = twitter.updateStatus(up);

            UjLog.LogInfo(twitterStatus.getText());
            MarsMain.Instance().SendMessage("6",
                    TwitterPlatform.TWITTER_PLATFORM_POST_TWEET_SUCCEEDED,
                    null);
            UjTools.SafeToast(UjTools.GetStringResource("TweetPosted"));
        } catch (TwitterException e) {
            e.printStackTrace();
            MarsMain.Instance().SendMessage("6",
                    TwitterPlatform.TWITTER_PLATFORM_POST_TWEET_FAILED,
                    new String[]{"" + e.getErrorCode()});
            UjTools.SafeToast(UjTools.GetStringResource("FailErrorCode") + e.getErrorCode());
        }
    }
}
