/*
 * Posts a tweet with one attached image on a worker thread. It uses the app's consumer key and
 * secret from the manager together with the user token pair given to the constructor. Success and
 * failure are both reported to platform "6" and shown as a toast; on failure the message carries
 * the Twitter error code as text.
 */
package com.pribevan.mars.twitter;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.TwitterPlatform;

import java.io.ByteArrayInputStream;

import twitter4j.StatusUpdate;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.api.TweetsResources;
import twitter4j.conf.ConfigurationBuilder;

class PostImageTask implements Runnable {
    private final String accessToken;
    private final String accessTokenSecret;
    private final String status;
    /**
     * The constructor keeps the caller's array itself, so any change to it before run reads it
     * alters the uploaded image.
     */
    private final byte[] media;
    final TwitterManager manager;

    PostImageTask(TwitterManager manager, String token, String tokenSecret, String message, byte[] bitmap) {
        this.manager = manager;
        accessToken = token;
        accessTokenSecret = tokenSecret;
        status = message;
        media = bitmap;
    }

    public void run() {
        try {
            ConfigurationBuilder cb = new ConfigurationBuilder();
            cb.setDebugEnabled(true)
                    .setOAuthConsumerKey(manager.consumerKey)
                    .setOAuthConsumerSecret(manager.consumerSecret)
                    .setOAuthAccessToken(accessToken)
                    .setOAuthAccessTokenSecret(accessTokenSecret);
            TweetsResources twitter = new TwitterFactory(cb.build()).getInstance();

            StatusUpdate up = new StatusUpdate(status);
            // Upload and attach the image.

            up.setMedia(status, new ByteArrayInputStream(media));
            // twitter4j's setMedia takes a file name first, so the status text doubles as the
            // media name; updateStatus uploads the image and posts the tweet in one call.
            twitter4j.Status twitterStatus = twitter.updateStatus(up);

            UjLog.LogInfo(twitterStatus.getText());
            MarsMain.Instance().SendMessage("6",
                    TwitterPlatform.TWITTER_PLATFORM_POST_TWEET_SUCCEEDED, null);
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
