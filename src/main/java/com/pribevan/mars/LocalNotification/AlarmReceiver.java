/*
 * Broadcast receiver, targeted by the alarms LocalNotificationHelper schedules, that posts a
 * notification built from the intent extras. When the "url" extra is empty or missing, onReceive
 * builds the notification at once, with a big picture decoded from the optional "image" bytes.
 * Otherwise ImageNotificationTask downloads the picture and posts the notification from
 * onPostExecute. Both paths use notifyId as the notification id and as the request code of a tap
 * intent that opens the app's launch activity. Both also create a channel named after the app when
 * the default channel id is used.
 */
package com.pribevan.mars.LocalNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.pribevan.mars.core.common.utils.ExecutorAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Used when the intent has no "channelID" extra, which buildIntent omits for an empty id. Only
     * this id gets a channel created here; any other id needs its channel created beforehand, for
     * example with LocalNotificationHelper.createChannel, on API 26 and above.
     */
    private final String defaultChannelId = "UJMSDK_CHANNEL";

    public AlarmReceiver() {}

    /**
     * Copies the extras in its constructor, then downloads the picture in doInBackground and posts
     * the notification in onPostExecute. The notification is posted whether or not a bitmap
     * arrived.
     */
    private class ImageNotificationTask extends ExecutorAsyncTask<String, Void, Bitmap> {
        private String channelId = defaultChannelId;
        private int notifyId = 0;
        private String title = "";
        private String message = "";
        private int iconId = 0;
        private String url = "";
        private Context context = null;

        public ImageNotificationTask(Context context, Intent intent) {
            this.context = context;
            // Same keys as onReceive; missing int extras read as 0.
            channelId = intent.getExtras().getString("channelID", defaultChannelId);
            notifyId = intent.getExtras().getInt("notifyID");
            title = intent.getExtras().getString("title");
            message = intent.getExtras().getString("msg");
            iconId = intent.getExtras().getInt("iconID");
            url = intent.getExtras().getString("url");
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                // A malformed URL or an I/O error returns null, and decodeStream returns null for
                // data it cannot decode. In each case onPostExecute posts a text-only
                // notification.
                URL imageUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream input = conn.getInputStream();
                return BitmapFactory.decodeStream(input);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                PendingIntent contentIntent = null;

                // FLAG_IMMUTABLE exists only from API 23. FLAG_CANCEL_CURRENT discards an earlier
                // PendingIntent with the same notifyId, so the tap intent is always a new one.
                if (Build.VERSION.SDK_INT >= 23) {
                    contentIntent = PendingIntent.getActivity(context, notifyId,
                            context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
                            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    contentIntent = PendingIntent.getActivity(context, notifyId,
                            context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
                            PendingIntent.FLAG_CANCEL_CURRENT);
                }

                NotificationCompat.Builder mBuilder;
                if (Build.VERSION.SDK_INT >= 26) {
                	// Creating a channel that already exists does not reset its importance, so
                	// repeated alarms on the default id leave user changes to that channel in
                	// place.
                	if (channelId.equals(defaultChannelId)) {
                        String appName;

                        ApplicationInfo applicationInfo = context.getApplicationInfo(); //取得 ApplicationInfo
                        int strId = applicationInfo.labelRes; //取得 String id
                        // A labelRes of 0 means the app label was given as a literal string, so it
                        // is read from nonLocalizedLabel instead of resources.
                        if (strId == 0) {
                            appName = applicationInfo.nonLocalizedLabel.toString();
                        } else {
                            appName = context.getString(strId);
                        }
                		NotificationChannel channel = new NotificationChannel(
                                channelId, appName,
                                NotificationManager.IMPORTANCE_HIGH);
                		notificationManager.createNotificationChannel(channel);
                	}
                    mBuilder = new NotificationCompat.Builder(context, channelId);
                    mBuilder.setContentTitle(title);
                    mBuilder.setContentText(message);
                    mBuilder.setWhen(System.currentTimeMillis());
                    mBuilder.setAutoCancel(true);
                    mBuilder.setSmallIcon(iconId);
                    mBuilder.setContentIntent(contentIntent);
                    // The bitmap is the large icon while collapsed. bigLargeIcon(null) hides that
                    // icon once the notification is expanded, so the picture is not shown twice.
                    if (bitmap != null) {
                        mBuilder.setLargeIcon(bitmap);
                        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                        style.bigPicture(bitmap);
                        style.bigLargeIcon((Bitmap) null);
                        mBuilder.setStyle(style);
                    }
                }else{
                    mBuilder = new NotificationCompat.Builder(context, channelId);
                    mBuilder.setContentTitle(title);
                    mBuilder.setContentText(message);
                    mBuilder.setWhen(System.currentTimeMillis());
                    mBuilder.setAutoCancel(true);
                    mBuilder.setSmallIcon(iconId);
                    mBuilder.setContentIntent(contentIntent);

                    if (bitmap != null) {
                        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                        style.bigPicture(bitmap);
                        style.setSummaryText(message);
                        mBuilder.setStyle(style);
                        mBuilder.setPriority(2);
                    }
                }

                // Posting with an id already on screen replaces that notification.
                notificationManager.notify(notifyId, mBuilder.build());
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String channelId = intent.getExtras().getString("channelID", defaultChannelId);
        int notifyId = intent.getExtras().getInt("notifyID");
        String title = intent.getExtras().getString("title");
        String message = intent.getExtras().getString("msg");
        int iconId = intent.getExtras().getInt("iconID");
        byte[] imageBytes = intent.getExtras().getByteArray("image");

        String packageName = context.getPackageName();
        String urlStr = intent.getExtras().getString("url", "");
        // A missing "url" extra defaults to "", so only a non-empty string takes the download
        // path; the "image" bytes are read only on this branch.
        if (urlStr.equals("")) {
            NotificationManager notificationManager = (NotificationManager) context.
                    getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                PendingIntent contentIntent = null;

                if (Build.VERSION.SDK_INT >= 23) {
                    contentIntent = PendingIntent.getActivity(context, notifyId,
                            context.getPackageManager().getLaunchIntentForPackage(packageName),
                            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    contentIntent = PendingIntent.getActivity(context, notifyId,
                            context.getPackageManager().getLaunchIntentForPackage(packageName),
                            PendingIntent.FLAG_CANCEL_CURRENT);
                }

                // The app name is resolved on every API level, but the channel is created only
                // from API 26.
                if (channelId.equals(defaultChannelId)) {
                    String appName;

                    ApplicationInfo applicationInfo = context.getApplicationInfo(); //取得 ApplicationInfo
                    int strId = applicationInfo.labelRes; //取得 String id
                    if (strId == 0) {
                        appName = applicationInfo.nonLocalizedLabel.toString();
                    } else {
                        appName = context.getString(strId);
                    }

                    if (Build.VERSION.SDK_INT >= 26) {
                        NotificationChannel channel = new NotificationChannel(
                                channelId, appName,
                                NotificationManager.IMPORTANCE_HIGH);
                        notificationManager.createNotificationChannel(channel);
                    }
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
                builder.setContentTitle(title);
                builder.setContentText(message);
                builder.setWhen(System.currentTimeMillis());
                builder.setAutoCancel(true);
                builder.setSmallIcon(iconId);
                builder.setContentIntent(contentIntent);
                // Bytes that cannot be decoded give a null bitmap here. This path sets no large
                // icon.
                if (imageBytes != null && imageBytes.length > 0) {
                    Bitmap headImg = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                    style.bigPicture(headImg);
                    style.setSummaryText(message);
                    builder.setStyle(style);
                }
                notificationManager.notify(notifyId, builder.build());
            }
        }else{
            // onReceive returns right away; the notification appears after the download finishes.
            new ImageNotificationTask(context, intent).execute();
        }
    }
}
