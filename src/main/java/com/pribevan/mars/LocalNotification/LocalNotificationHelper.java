/*
 * Singleton front end for local notifications: scheduling and cancelling alarms that fire
 * AlarmReceiver, managing channels and channel groups, and querying or requesting notification
 * permission. Each schedule call builds an intent through buildIntent, which also adds the
 * notifyId to a JSON id list in MarsPrefs. It then sets a one-shot RTC_WAKEUP alarm whose
 * PendingIntent is keyed by that notifyId. cancelAllAlarms reads the same list back to cancel each
 * id. Permission requests go through PermissionManager or through runnables posted to MarsMain's
 * activity UI thread. The NotificationManager is taken from MarsMain's context when the singleton
 * is first created.
 */
package com.pribevan.mars.LocalNotification;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.MarsPrefs;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class LocalNotificationHelper implements LocalNotificationMarker {
    private static LocalNotificationHelper instance;
    /**
     * Resolved when the instance is constructed, so MarsMain must already have a context before
     * the first getInstance call.
     */
    private final NotificationManager notificationManager = (NotificationManager)MarsMain.Instance().GetContext().getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Package-private hook that runs PermissionSettingsAlertRunnable on the UI thread of
     * MarsMain's activity.
     */
    final void postToUiThread() {
        MarsMain.Instance().GetActivity().runOnUiThread(new PermissionSettingsAlertRunnable(this));
    }

    /**
     * Records notifyId in the history before the alarm is set. The channel extra is left out for
     * an empty id so AlarmReceiver falls back to its default channel. The icon is
     * ic_msdk_notification unless iconName resolves to a drawable id above 0; an empty or unknown
     * name keeps the default.
     */
    private Intent buildIntent(String channelId, int notifyId, String title, String msg, String iconName) {
        addToHistory(notifyId);

        Intent iLaunch = new Intent();
        iLaunch.setClass(MarsMain.Instance().GetContext(), AlarmReceiver.class);
        if (!channelId.equals(""))
            iLaunch.putExtra("channelID", channelId);
        iLaunch.putExtra("notifyID", notifyId);
        iLaunch.putExtra("title", title);
        iLaunch.putExtra("msg", msg);

        int resId = UjTools.GetResourceId("drawable", "ic_msdk_notification");
        if (!iconName.isEmpty()) {
            int id = UjTools.GetResourceId("drawable", iconName);
            if (id > 0)
                resId = id;
        }
        iLaunch.putExtra("iconID", resId);

        return iLaunch;
    }

    /**
     * Created lazily on the first call, which fixes the NotificationManager for the lifetime of
     * the instance.
     */
    public static LocalNotificationHelper getInstance() {
        if (instance == null)
            instance = new LocalNotificationHelper();

        return instance;
    }

    /**
     * Request code notifyId with FLAG_UPDATE_CURRENT: scheduling the same id again updates the
     * existing PendingIntent's extras. AlarmManager.set with a matching PendingIntent replaces the
     * earlier alarm, so each id has at most one pending alarm.
     */
    private void scheduleAlarm(int notifyId, Intent intent, long dateTime) {
        PendingIntent mAlarmSender = null;

        if (Build.VERSION.SDK_INT >= 23) {
            mAlarmSender = PendingIntent.getBroadcast(
                    MarsMain.Instance().GetContext(),
                    notifyId, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }else{
            mAlarmSender = PendingIntent.getBroadcast(
                    MarsMain.Instance().GetContext(),
                    notifyId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager am = (AlarmManager) MarsMain.Instance().GetContext().
                getSystemService(Context.ALARM_SERVICE);
        // dateTime is wall-clock milliseconds since the epoch. From API 19, set() is inexact, so
        // the system may delay delivery.
        am.set(AlarmManager.RTC_WAKEUP, dateTime, mAlarmSender);
    }

    /**
     * Package-private hook that sends param to MarsMain with the arguments "17" and "1".
     */
    final void sendLocalNotificationMessage(String param) {
        MarsMain.Instance().SendMessage("17",
                "1",
                new String[]{param}
        );
    }

    /**
     * Read-modify-write of the stored JSON array. For example, "[3,5]" with notifyId 5 stays
     * "[3,5]", and with 7 becomes "[3,5,7]". If the stored text fails to parse, the warning is
     * logged and the list restarts with the new id plus any ids read before the error. Nothing in
     * this class removes ids from the list.
     */
    private void addToHistory(int notifyId) {
        String lastStr = MarsPrefs.getInstance().getString("LocalNotificationHistory", "");
        ArrayList<Integer> list = new ArrayList<>();
        if (!lastStr.equals("")) {
            try {
                JSONArray jArray = new JSONArray(lastStr);
                for (int i = 0; i < jArray.length(); i++) {
                    list.add(jArray.getInt(i));
                }
            } catch (JSONException e) {
                UjLog.LogWarn(e.getMessage());
            }
        }

        if (!list.contains(notifyId))
            list.add(notifyId);

        JSONArray sw = new JSONArray(list);
        MarsPrefs.getInstance().setString("LocalNotificationHistory", sw.toString());
    }

    /**
     * Asks PermissionManager for POST_NOTIFICATIONS; retry is passed on to the result handler.
     */
    public final void requestPermission(boolean retry) {
        PermissionManager.Instance().RequestPermission(Manifest.permission.POST_NOTIFICATIONS,
                new PermissionRequestResultHandler(this, retry));
    }

    // Alarm 취소
    public void cancelAlarm(int notifyId) {
        // PendingIntent matching ignores extras, so an intent with only the AlarmReceiver
        // component and the same request code matches the one scheduleAlarm created.
        Intent iLaunch = new Intent();
        iLaunch.setClass(MarsMain.Instance().GetContext(), AlarmReceiver.class);

        PendingIntent sender;
        if (Build.VERSION.SDK_INT >= 23){
            sender = PendingIntent.getBroadcast(MarsMain.Instance().GetContext(), notifyId,
                    iLaunch, PendingIntent.FLAG_IMMUTABLE);
        }else {
            sender = PendingIntent.getBroadcast(MarsMain.Instance().GetContext(), notifyId,
                    iLaunch, 0);
        }
        AlarmManager am = (AlarmManager) MarsMain.Instance().GetContext().
                getSystemService(Context.ALARM_SERVICE);
        // Cancels the alarm and the PendingIntent itself. A notification that is already showing
        // is not removed.
        am.cancel(sender);
        sender.cancel();
    }

    // WARN: only supports API impl level 26+
    public void deleteChannel(String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel(channelId);
        }
    }

    public void scheduleNotification(String channelId, int notifyId,
                                     String title, String msg,
                                     String iconName, long dateTime) {
        Intent iLaunch = buildIntent(channelId, notifyId, title, msg, iconName);
        scheduleAlarm(notifyId, iLaunch, dateTime);
    }

    public void scheduleNotificationWithUrl(String channelId, int notifyId,
                                            String title, String msg,
                                            String iconName, long dateTime,
                                            String iconUrl) {
        Intent iLaunch = buildIntent(channelId, notifyId, title, msg, iconName);
        // A non-empty url sends AlarmReceiver down its download path.
        iLaunch.putExtra("url", iconUrl);
        scheduleAlarm(notifyId, iLaunch, dateTime);
    }

    public void scheduleNotificationWithImage(String channelId, int notifyId,
                                              String title, String msg,
                                              String iconName, long dateTime,
                                              byte[] imageByteArray) {
        Intent iLaunch = buildIntent(channelId, notifyId, title, msg, iconName);
        // AlarmReceiver reads these bytes only when the "url" extra is empty or missing.
        iLaunch.putExtra("image", imageByteArray);
        scheduleAlarm(notifyId, iLaunch, dateTime);
    }

    // WARN: only supports API impl level 26+
    public void createChannel(String channelId, String channelName,
                              int importance, String groupId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            // An empty groupId leaves the channel ungrouped.
            if (!groupId.equals("")) {
                channel.setGroup(groupId);
            }
            notificationManager.createNotificationChannel(channel);
        }
    }

    // WARN: only supports API impl level 26+
    public void createChannelGroup(String groupId, String groupName, String groupDescription) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelGroup channelGroup =
                    new NotificationChannelGroup(groupId, groupName);
            // NotificationChannelGroup.setDescription exists only from API 28; on API 26–27 the
            // description is dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                channelGroup.setDescription(groupDescription);
            notificationManager.createNotificationChannelGroup(channelGroup);
        }
    }

    public void requestNotificationPermission(boolean retry) {
        // From API 31 with retry true, only PermissionRequestAlertRunnable is posted; with retry
        // false the request is made with no dialog. Below API 31 the request is made with retry
        // passed through unchanged.
        boolean showDialog = retry;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (retry) {
                MarsMain.Instance().GetActivity().
                        runOnUiThread(new PermissionRequestAlertRunnable(this));
                return;
            }
            showDialog = false;
        }

        requestPermission(showDialog);
    }

    /**
     * Uses the ids written by addToHistory. If parsing fails partway, the ids read before the
     * error are still cancelled, and the history is left as it is afterwards.
     */
    public void cancelAllAlarms() {
        String lastStr = MarsPrefs.getInstance().getString("LocalNotificationHistory", "");
        if (lastStr.equals("")) {
            return;
        }

        ArrayList<Integer> list = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(lastStr);
            for (int i = 0; i < jArray.length(); i++) {
                list.add(jArray.getInt(i));
            }
        } catch (JSONException e) {
            UjLog.LogWarn(e.getMessage());
        }

        for (int i = 0; i < list.size() ; i++) {
            cancelAlarm(list.get(i));
        }
    }

    // WARN: Only supports API impl level 29+
    public boolean areNotificationsPaused() {
        // Returns false below API 29 instead of querying.
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            result = notificationManager.areNotificationsPaused();
        }
        return result;
    }

    public boolean areNotificationsEnabled() {
        // Returns true below API 24, where NotificationManager has no areNotificationsEnabled.
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = notificationManager.areNotificationsEnabled();
        }
        return result;
    }

    public boolean isTargetSdk33OrLater() {
        // Checks the app's target SDK, not the device's API level. The POST_NOTIFICATIONS runtime
        // permission applies to apps that target 33 or above.
        return (MarsMain.Instance().GetContext().getApplicationInfo().targetSdkVersion >= 33);
    }

    // WARN: Only supports API impl level 26+
    public void deleteChannelGroup(String groupId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannelGroup(groupId);
        }
    }
}
