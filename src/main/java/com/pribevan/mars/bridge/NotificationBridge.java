package com.pribevan.mars.bridge;

import com.pribevan.mars.LocalNotification.LocalNotificationHelper;
import com.pribevan.mars.LocalNotification.LocalNotificationMarker;

/**
 * Thin forwarder: each method delegates unchanged to the LocalNotificationHelper singleton and
 * adds no checks of its own.
 */
public class NotificationBridge implements LocalNotificationMarker
{
    //單例使用
    private static NotificationBridge instance;

    /**
     * Lazy singleton with no locking, like the other bridges.
     */
    public static NotificationBridge getInstance(){
        if (null == instance) {
            instance = new NotificationBridge();
        }
        return instance;
    }

    public boolean areNotificationsEnabled()
    {
        return LocalNotificationHelper.getInstance().areNotificationsEnabled();
    }

    public boolean areNotificationsPaused()
    {
        return LocalNotificationHelper.getInstance().areNotificationsPaused();
    }

    /**
     * Cancels everything through cancelAllAlarms, unlike cancelNotify, which cancels a single id.
     */
    public void cancelAllNotify()
    {
        LocalNotificationHelper.getInstance().cancelAllAlarms();
    }

    public void cancelNotify(int id)
    {
        LocalNotificationHelper.getInstance().cancelNotify(id);
    }

    public void createChannel(String channelID, String channelName, int channelImp, String channelDescription)
    {
        LocalNotificationHelper.getInstance().createChannel(channelID, channelName, channelImp, channelDescription);
    }

    public void createChannelGroup(String channelGroupID, String channelGroupName, String channelGroupDescription)
    {
        LocalNotificationHelper.getInstance().createChannelGroup(channelGroupID, channelGroupName, channelGroupDescription);
    }

    public void deleteChannel(String channelID)
    {
        LocalNotificationHelper.getInstance().deleteChannel(channelID);
    }

    public void deleteChannelGroup(String channelGroupID)
    {
        LocalNotificationHelper.getInstance().deleteChannelGroup(channelGroupID);
    }


    /**
     * The flag is passed straight through to requestPermission.
     */
    public void getNotificationPermission(boolean isNotifyToSetting)
    {
        LocalNotificationHelper.getInstance().requestPermission(isNotifyToSetting);
    }

    public boolean hasRuntimePermissionSupported()
    {
        return LocalNotificationHelper.getInstance().isRuntimePermissionSupported();
    }

    /**
     * fireDate is passed as an unparsed string and repeatDuration as a long; their format and unit
     * are set by LocalNotificationHelper.
     */
    public void registerNotify(String channelID, int id, String title, String content, String fireDate, long repeatDuration)
    {
        LocalNotificationHelper.getInstance().registerNotify(channelID, id, title, content, fireDate, repeatDuration);
    }

    /**
     * The image bytes are forwarded as is; any decoding happens in the helper.
     */
    public void registerNotifyWithImage(String channelID, int id, String title, String content, String fireDate, long repeatDuration, byte[] image)
    {
        LocalNotificationHelper.getInstance().registerNotifyWithImage(channelID, id, title, content, fireDate, repeatDuration, image);
    }

    public void registerNotifyWithURL(String channelID, int id, String title, String content, String fireDate, long repeatDuration, String url)
    {
        LocalNotificationHelper.getInstance().registerNotifyWithURL(channelID, id, title, content, fireDate, repeatDuration, url);
    }
}
