package com.pribevan.mars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.webkit.WebView;

import com.pribevan.mars.DSS.DSSManager;
import com.pribevan.mars.bridge.BridgeController;
import com.pribevan.mars.common.PermissionProxyActivity;
import com.pribevan.mars.common.ProjectionProxyActivity;
import com.pribevan.mars.common.SelectPhotoFromGalleryOrCameraActivity;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.platform.PlatformProxyActivity;
import com.pribevan.mars.platform.PribevanPlatform;
import com.pribevan.mars.platform.SocialMediaPlatform;
import com.pribevan.mars.recordofvoice.VoiceRecorder;
import com.pribevan.mars.view.MarsViewManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The media jobs: voice, images, photos, screenshots, notifications, permissions, sharing, web pages. */
public class MediaJobsTest extends StartedPluginTest {

    /**
     * Each test is a new launch of the game: the singletons that keep the game activity or the
     * sign-in's DSS key start afresh.
     */
    @Before
    public void newLaunch() {
        // Nulling the static instance makes the next Instance() build a new one, so state from an
        // earlier test in this JVM does not carry over.
        ReflectionHelpers.setStaticField(PermissionManager.class, "instance", null);
        // With this cleared, a test that never signs in has no DSS key; mediaErrors depends on
        // that.
        ReflectionHelpers.setStaticField(DSSManager.class, "instance", null);
    }


    /** Acts as the microphone: what the recorder started by the call before writes to its output file. */
    private static byte[] speak(String text) throws Exception {
        byte[] sound = text.getBytes(StandardCharsets.UTF_8);
        // Call this only between RecordStart_SyncLock and RecordStop_SyncLock: the path is the
        // current recording's, and the stop sends what was written here.
        try (FileOutputStream out = new FileOutputStream(VoiceRecorder.Instance().currentVoicePath)) {
            out.write(sound);
        }
        return sound;
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored. The bytes are a real image, so the
        // picker can read its size.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The activity of that class the game activity started, built from that intent. */
    private <T extends Activity> T startedActivity(Class<T> type) {
        // Starts posted to the main looper are only recorded once it has run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // The loop consumes and skips started intents that have no component or belong to another
        // class. If the queue runs out first, the assertNotNull fails instead of looping.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
            assertNotNull(type.getName() + " not started", intent);
        } while (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()));
        // setup() runs create, start and resume, so the activity's own startup runs with that
        // intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The page the web view of the frame on screen was asked to load. */
    private static String shownPage() {
        // The frame's views belong to the view manager's dialog, not to the game activity.
        WebView page = MarsViewManager.getInstance().getDialog().findViewById(UjTools.GetResourceId("id", "webview"));
        // The shadow records the last URL handed to the view; no page is fetched.
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void recordAndSendVoice() throws Exception {
        logInAsGuest();
        // The permission is granted up front, so no permission dialog appears; mediaErrors covers
        // the denied path.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MarsPlatform.RecordStart_SyncLock(true);
        byte[] sound = speak("voice message");
        MarsPlatform.RecordStop_SyncLock();

        String[] result = waitForMessage("1", "11");
        assertEquals("1", result[0]);
        assertArrayEquals(sound, server.store().dssFile(result[1]));
    }

    @Test
    public void recordPersonalVoice() throws Exception {
        logInAsGuest();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MarsPlatform.RecordPersonalVoiceStart_SyncLock("m7", "hello", 3, true);
        byte[] sound = speak("personal voice");
        MarsPlatform.RecordStop_SyncLock();

        String[] result = waitForMessage("1", "24");
        assertEquals("1", result[0]);
        assertEquals("3", result[1]);
        assertArrayEquals(sound, server.store().dssFile(result[2]));
    }

    @Test
    public void playVoiceAndVolume() throws Exception {
        logInAsGuest();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MarsPlatform.RecordStart_SyncLock(true);
        byte[] sound = speak("to be played");
        MarsPlatform.RecordStop_SyncLock();
        String key = waitForMessage("1", "11")[1];
        // Another device: the voice is not in its DSS folder yet, so it comes from the download server.
        File local = new File(activity.getExternalFilesDir("DSS"), key.substring(key.lastIndexOf('/') + 1));
        // The local name is the key's last path segment: for key "a/b/c.amr" the file is "c.amr".
        // The assert proves the recording was cached under that name. Deleting it forces
        // DownloadAndPlayFile to fetch it.
        assertTrue(local.delete());
        // This registers the path the player will open, with a 1000 ms duration and no preparation
        // delay. Without it, ShadowMediaPlayer has nothing to prepare for that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));

        MarsPlatform.DownloadAndPlayFile(key);
        waitUntil("the voice playing", () -> MarsPlatform.IsPlayingFile(key));
        assertArrayEquals(sound, Files.readAllBytes(local.toPath()));
        // Two seconds of looper time passes the 1000 ms clip, so its completion is reported with
        // the key.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(key, waitForMessage("1", "12")[0]);

        MarsPlatform.SetVolume(9);
        assertEquals(9, MarsPlatform.GetVolume());
    }

    @Test
    public void uploadAvatar() throws Exception {
        logInAsGuest();
        byte[] avatar = png(8, 8);
        MarsPlatform.UploadPersonalImage("Avatar", LoginMgr.Instance().GetPlayerID(), "", avatar);

        String[] result = waitForMessage("1", "17");
        assertEquals("1", result[0]);
        assertArrayEquals(avatar, server.store().dssFile(result[1]));
    }

    @Test
    public void uploadChatImage() throws Exception {
        logInAsGuest();
        byte[] large = png(16, 16);
        byte[] small = png(4, 4);
        // The two images differ in size, so swapping the two keys fails a byte comparison.
        MarsPlatform.UploadMessageImage(large, small);

        String[] result = waitForMessage("1", "18");
        assertEquals("1", result[0]);
        assertArrayEquals(large, server.store().dssFile(result[1]));
        assertArrayEquals(small, server.store().dssFile(result[2]));
    }

    @Test
    public void memberWebPage() throws Exception {
        logInAsGuest();
        PribevanPlatform.StartUJWeb("Ann", "", "2", "");

        waitUntil("frame 4", () -> MarsViewManager.getInstance().getCurrentId() == 4);
        String url = shownPage();
        // Only the base and the suffix are fixed; the query between them is not checked.
        assertTrue(url, url.startsWith(server.baseUrl()) && url.endsWith("&showtype=1"));
    }

    /**
     * No DSS session key, uploads over the image and the voice limit, a refused and a denied
     * microphone, and a voice the player can't play.
     */
    @Test
    public void mediaErrors() throws Exception {
        // This runs before logInAsGuest, with DSSManager cleared in newLaunch, so no sign-in has
        // supplied a DSS key.
        MarsPlatform.RecordStart_SyncLock(true);
        assertArrayEquals(new String[]{"0", "7"}, waitForMessage("1", "11"));

        logInAsGuest();
        // 300 * 1024 + 1 = 307201 bytes, one byte past 307200.
        MarsPlatform.UploadPersonalImage("Avatar", LoginMgr.Instance().GetPlayerID(), "", new byte[300 * 1024 + 1]);
        assertArrayEquals(new String[]{"0", "10"}, waitForMessage("1", "17"));

        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MarsPlatform.RecordStart_SyncLock(true);
        press(DialogInterface.BUTTON_NEUTRAL);
        press(DialogInterface.BUTTON_POSITIVE);
        waitForMessage("1", "15");
        MarsPlatform.RecordStart_SyncLock(true);
        press(DialogInterface.BUTTON_POSITIVE);
        PermissionProxyActivity proxy = startedActivity(PermissionProxyActivity.class);
        // Request code 1 and the denial are handed to the proxy as the system would deliver them.
        // No system prompt is shown under Robolectric.
        proxy.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        press(DialogInterface.BUTTON_NEUTRAL);
        press(DialogInterface.BUTTON_POSITIVE);
        waitForMessage("1", "16");

        // "longer than four bytes" is 22 bytes in UTF-8, well over the 4-byte limit. The later
        // UploadTemporaryVoice is refused with {"0","10"}.
        server.config().dssMaxVoiceBytes = 4;
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // PlayTemporaryVoice and UploadTemporaryVoice below both work on this recording's
        // currentVoicePath.
        MarsPlatform.RecordStart_SyncLock(false);
        speak("longer than four bytes");
        MarsPlatform.RecordStop_SyncLock();
        waitForMessage("1", "25");
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(1000, 0);
        // The error fires 500 ms into the 1000 ms clip, so the one-second idle below passes it.
        // The reply's second field carries the "what" code.
        broken.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VoiceRecorder.Instance().currentVoicePath), broken);
        MarsPlatform.PlayTemporaryVoice();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("what=" + MediaPlayer.MEDIA_ERROR_UNKNOWN, waitForMessage("1", "13")[1]);
        // A clip that can't be opened is reported as an error, then as finished.
        ShadowMediaPlayer.addException(DataSource.toDataSource(VoiceRecorder.Instance().currentVoicePath), new IOException("unreadable"));
        // This drops the earlier reply so the next wait sees only the reply to this play. The
        // exception is thrown when the data source is set, and it is reported with MEDIA_ERROR_IO
        // as the extra.
        clearMessages();
        MarsPlatform.PlayTemporaryVoice();
        assertEquals("extra=" + MediaPlayer.MEDIA_ERROR_IO, waitForMessage("1", "13")[2]);
        waitForMessage("1", "12");
        MarsPlatform.UploadTemporaryVoice();
        assertArrayEquals(new String[]{"0", "10"}, waitForMessage("1", "11"));
    }

    /** Presses a button of the dialog on screen. */
    private static void press(int button) {
        // Idling first lets a posted dialog show before it is looked up. Idling after lets the
        // click's effects, and any next dialog, happen before the next press. The cast means the
        // dialog must be an androidx AlertDialog.
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void localNotification() throws Exception {
        // One minute ahead keeps the alarm in the future, and the exact trigger time is compared
        // below.
        long at = System.currentTimeMillis() + 60_000L;
        BridgeController.NotificationInstance().registerNotify("", 7, "Raid", "The boss is up", Long.toString(at), 0L);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(at, alarm.getTriggerAtMs());
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("Raid", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The boss is up", posted.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(posted.getSmallIcon());

        // The same id scheduled again shows the new text.
        BridgeController.NotificationInstance().registerNotify("", 7, "Raid", "The boss is back", Long.toString(at), 0L);
        // Id 7 is reused, so the notification fetched below is the replacement.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("The boss is back", posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void runtimePermissions() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PermissionManager.Instance().RequestPermission(Manifest.permission.RECORD_AUDIO);
        assertEquals(Manifest.permission.RECORD_AUDIO, waitForMessage("0", "1")[0]);

        BridgeController.NotificationInstance().getNotificationPermission(false);
        PermissionProxyActivity proxy = startedActivity(PermissionProxyActivity.class);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(proxy).getLastRequestedPermission().requestedPermissions[0]);
        proxy.onRequestPermissionsResult(1, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, waitForMessage("0", "2")[0]);
        assertEquals("3", waitForMessage("17", "1")[0]);
    }

    @Test
    public void pickPhoto() throws Exception {
        File picture = new File(activity.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(png(3, 2));
        }
        BridgeController.SelectPhotoInstance().SelectPhotoFromGallery(80f);
        SelectPhotoFromGalleryOrCameraActivity picker = startedActivity(SelectPhotoFromGalleryOrCameraActivity.class);
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The 3x2 picture comes back as width 3 then height 2 in result[1] and result[2].
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        String[] result = waitForMessage("15", "1");
        assertEquals("3", result[1]);
        assertEquals("2", result[2]);
    }

    @Test
    public void sharePhotoViaOtherApps() throws Exception {
        // The share is aimed at this package, which must appear installed.
        shadowOf(activity.getPackageManager()).addPackage("com.instagram.android");
        byte[] photo = png(4, 4);
        SocialMediaPlatform.Instance().SharePhotoToInstagram(photo);
        PlatformProxyActivity proxy = startedActivity(PlatformProxyActivity.class);
        ShadowActivity.IntentForResult share = shadowOf(proxy).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertEquals("com.instagram.android", share.intent.getPackage());
        Uri stream = share.intent.getParcelableExtra(Intent.EXTRA_STREAM);
        try (Cursor file = activity.getContentResolver().query(stream, null, null, null, null)) {
            file.moveToFirst();
            // The stream is a content URI whose SIZE column must equal the photo's length.
            assertEquals(photo.length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }

        shadowOf(proxy).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertEquals("SharePhoto", waitForMessage("8", "1")[0]);
    }

    @Test
    public void sharePhotoToChooserLeavesOutExcludedApps() throws Exception {
        ComponentName line = new ComponentName("jp.naver.line.android", "jp.naver.line.android.Share");
        ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.Share");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("image/*");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        for (ComponentName app : new ComponentName[]{line, twitter}) {
            shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, send);
        }
        byte[] photo = png(4, 4);
        SocialMediaPlatform.Instance().SharePhotoToChooser(photo, new String[]{"com.twitter.android"});
        Intent chooser = shadowOf(startedActivity(PlatformProxyActivity.class)).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertArrayEquals(new ComponentName[]{twitter}, chooser.getParcelableArrayExtra(Intent.EXTRA_EXCLUDE_COMPONENTS));
        // The chooser wraps the send intent; its stream must read back as the same bytes.
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(photo, activity.getContentResolver().openInputStream(stream).readAllBytes());
    }

    @Test
    public void openUrl() throws Exception {
        String page = server.baseUrl() + "/pages/news_en.html";
        MarsPlatform.OpenURL(page, true, "News");
        waitUntil("frame 120", () -> MarsViewManager.getInstance().getCurrentId() == 120);
        assertEquals(page, shownPage());

        MarsPlatform.OpenURLWithSystemBrowser(page);
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(page, browser.getDataString());
    }

    @Test
    public void fanPages() throws Exception {
        MarsPlatform.OpenFanPagePanel();
        waitUntil("frame 124", () -> MarsViewManager.getInstance().getCurrentId() == 124);

        assertTrue(SocialMediaPlatform.OpenFacebookFanPage());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("fb://page/" + server.config().fanPages.get(0).id, page.getDataString());
    }

    /**
     * The capture runs as far as the device's screen-capture consent: granting a MediaProjection is
     * the system's, which Robolectric does not provide, so the saved picture is not reached here.
     */
    @Test
    public void accountScreenshot() throws Exception {
        UjTools.Screenshot("", false);
        ProjectionProxyActivity projection = startedActivity(ProjectionProxyActivity.class);
        ShadowActivity.IntentForResult consent = shadowOf(projection).getNextStartedActivityForResult();
        assertEquals(100, consent.requestCode);
        MediaProjectionManager projections = (MediaProjectionManager) projection.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The component is taken from the system's own capture intent rather than written out.
        assertEquals(projections.createScreenCaptureIntent().getComponent(), consent.intent.getComponent());
    }
}
