/*
 * Exposes local-notification operations through a lazily created singleton. Each method forwards
 * its arguments to LocalNotificationHelper.getInstance() and returns its result unchanged, so this
 * class keeps no state besides the instance. The three register methods differ only in the extra
 * payload they pass on: none, an image byte array, or a URL.
 */
package com.pribevan.mars.bridge;

import com.pribevan.mars.LocalNotification.LocalNotificationHelper;
import com.pribevan.mars.LocalNotification.LocalNotificationMarker;

public class NotificationBridge implements LocalNotificationMarker
{
    //單例使用
    private static NotificationBridge instance;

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

    public void cancelAllNotify()
    {
        LocalNotificationHelper.getInstance().cancelAllAlarms();
    }

    /**
     * Takes the same id that was passed to a register method, and hands it to the helper's
     * cancelAlarm.
     */
    public void cancelNotify(int id)
    {
        LocalNotificationHelper.getInstance().cancelAlarm(id);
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


    public void getNotificationPermission(boolean isNotifyToSetting)
    {
        LocalNotificationHelper.getInstance().requestPermission(isNotifyToSetting);
    }

    /**
     * Reports the helper's isTargetSdk33OrLater result, so true means the target SDK is 33 or
     * later, where posting notifications needs a runtime permission.
     */
    public boolean hasRuntimePermissionSupported()
    {
        return LocalNotificationHelper.getInstance().isTargetSdk33OrLater();
    }

    /**
     * fireDate is the alarm time in epoch milliseconds, as a string; the helper has no icon name
     * here (default icon) and no repeating alarm, so repeatDuration is not used.
     */
    public void registerNotify(String channelID, int id, String title, String content, String fireDate, long repeatDuration)
    {
        // Long.parseLong throws NumberFormatException if fireDate is not a plain decimal number,
        // before anything is scheduled.
        LocalNotificationHelper.getInstance().scheduleNotification(channelID, id, title, content, "", Long.parseLong(fireDate));
    }

    public void registerNotifyWithImage(String channelID, int id, String title, String content, String fireDate, long repeatDuration, byte[] image)
    {
        // Parses fireDate the same way as registerNotify; the image bytes go to the helper along
        // with an empty icon name.
        LocalNotificationHelper.getInstance().scheduleNotificationWithImage(channelID, id, title, content, "", Long.parseLong(fireDate), image);
    }

    public void registerNotifyWithURL(String channelID, int id, String title, String content, String fireDate, long repeatDuration, String url)
    {
        // Same as registerNotify except the url goes to scheduleNotificationWithUrl;
        // repeatDuration is not forwarded here either.
        LocalNotificationHelper.getInstance().scheduleNotificationWithUrl(channelID, id, title, content, "", Long.parseLong(fireDate), url);
    }
}
