/*
 * Records microphone audio to an AAC .m4a file in the app's external files directory once the
 * needed permissions are granted, and it also reads and sets the music-stream volume.
 * CheckPermissionAndRecordStart saves the duration and runs the permission flow on the UI thread,
 * and recording then begins in RecordStart_SyncLock. A daemon timer ticks every 100 ms and ends a
 * timed recording when its tick budget runs out. The timer, stop and cancel all end through
 * finishRecording, which uploads through DSSManager, notifies the platform or deletes the file.
 * The lock guards the recording state against the timer thread.
 */
package com.pribevan.mars.recordofvoice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;

import com.pribevan.mars.DSS.DSSManager;
import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.MarsPlatform;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceRecorder {
    /**
     * These modes pick the filename pattern in RecordStart_SyncLock; any other mode value makes a
     * start return without recording.
     */
    public static final int PERSONAL_VOICE_MODE = 1;//個人訊息
    public static final int MESSAGE_VOICE_MODE = 2;//訊息

    /**
     * Created on the first Instance call. The constructor also starts a tick timer, so each
     * VoiceRecorder that is built carries its own timer.
     */
    private static VoiceRecorder instance;

    /**
     * Set on every start that passes the mode check, and used by upload and delete, so it names
     * the previous file until the next start.
     */
    public String currentVoicePath = "";
    private String recordDir = "";
    private String fileName = "";

    /**
     * The timer first fires 33 ms after construction and then every 100 ms; PEROID also gives the
     * ticks per second, 1000 / 100 = 10.
     */
    public static final long NETWORK_TIMER_DELAY  = 33;
    public static final long NETWORK_TIMER_PEROID = 100;

    private MediaRecorder recorder = null;
    private boolean recording = false;
    /**
     * A value of -1 means no time limit or not recording, and the timer ignores ticks while it
     * holds that value.
     */
    private int maxTicks = 0;
    private int tickCount = -1;

    private boolean externalStorageReady = false;
    /**
     * Seconds saved by CheckPermissionAndRecordStart, read once the permission dialogs finish.
     */
    int maxDuration = 0;

    private int recordMode = MESSAGE_VOICE_MODE;
    /**
     * When true, a stop uploads the file. When false, a stop only sends the record-complete
     * message, and the upload is left to UploadTemporaryVoice.
     */
    private boolean autoUpload = true;
    private String personalId = "";
    private String personalOperator = "";
    private int roleType = 0;

    /**
     * Guards recording, recorder, maxTicks and tickCount between callers and the timer thread.
     */
    private final Object lock = new Object();

    /**
     * Storage read and write permissions are requested only when
     * MarsDefine.ENABLE_EXTERNAL_STORAGES is set; otherwise RECORD_AUDIO alone is requested.
     */
    static String[] requiredPermissions = MarsDefine.ENABLE_EXTERNAL_STORAGES
            ? new String[] {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.RECORD_AUDIO}
            : new String[] {android.Manifest.permission.RECORD_AUDIO};

    public VoiceRecorder(){
        String status = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(status)){
            UjLog.LogInfo("External storage get.");
            externalStorageReady = true;
        }
        startTimer();
    }

    public static VoiceRecorder Instance() {
        if (instance == null) {
            instance = new VoiceRecorder();
        }
        return instance;
    }

    //=== Volume and sound permission
    public void CheckPermissionAndRecordStart(int sec){
        maxDuration = sec;
        // The permission flow shows dialogs, so the check is posted to the UI thread rather than
        // run on the caller's thread.
        MarsMain.Instance().GetActivity().runOnUiThread(new PermissionCheckRunnable(this));
    }

    public void GetRecordAudioPermission(){
        // Runtime permissions are checked only on API 23 and above; older devices go straight to
        // recording because they rely on install-time grants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionManager.PermissionRequestCallbacks callbacks = new RecordPermissionCallbacks(this);
            boolean permissionReady = PermissionManager.Instance().CheckPermissions(requiredPermissions);
            if (!permissionReady) {
                // 詢問並且要求權限開啟
                // 顯示說明與說明意義
                String description = UjTools.GetStringResource("VoicePermissionSetting");
                UjMaterialAlertDialog alertDialog = UjMaterialAlertDialog.getInstance();
                PermissionRationaleListener rationaleListener = new PermissionRationaleListener(this, callbacks);
                alertDialog.createPermissionDialog(description, rationaleListener).show();
                // Recording resumes only through RecordPermissionCallbacks.OnConfirm after the
                // user grants the permissions.
                return;
            }
        }
        RecordStart_SyncLock(maxDuration);
    }

    public int GetMAXVolume(){
        int maxVolume = 0;
        AudioManager audioManager = (AudioManager) MarsMain.Instance().GetContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        UjLog.LogInfo("GetMAXVolume = " + maxVolume);
        return maxVolume;
    }

    public void AdjustVolumeShowUI(){
        AudioManager audioManager = (AudioManager) MarsMain.Instance().GetContext().getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        UjLog.LogInfo("AdjustVolumeShowUI, Volume : " + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Sets the volume to its current value with FLAG_SHOW_UI, so the level stays the same and
        // the system volume panel appears.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume < 0 ? 0 : volume, AudioManager.FLAG_SHOW_UI);
    }

    public int GetVolume(){
        int currentVolume = 0;
        AudioManager audioManager = (AudioManager) MarsMain.Instance().GetContext().getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        UjLog.LogInfo("GetVolume = " + currentVolume);
        return currentVolume;
    }

    public void SetVolume(int volume){
        // Clamped to 0..15 before setting, so 20 becomes 15 and -3 becomes 0; FLAG_PLAY_SOUND
        // plays the system feedback tone.
        volume = volume >= 0 ? volume : 0;
        volume = volume <= 15 ? volume : 15;
        AudioManager audioManager = (AudioManager) MarsMain.Instance().GetContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
    }

    //Seconds : 纯录音时间设定，单位秒，-1为无限录音
    public void RecordStart_SyncLock(){
        // Any seconds value of zero or below, including this 0, takes the no-limit branch.
        RecordStart_SyncLock(0);
    }

    public void RecordStart_SyncLock(int seconds){
        synchronized (lock) {
            // A start while already recording is ignored, so only one MediaRecorder is active at a
            // time.
            if (recording) {
                return;
            }
            UjTools.SafeToast(UjTools.GetStringResource("VoiceRecord"));

            File sdcard = MarsMain.Instance().GetContext().getExternalFilesDir(null);
            recordDir = sdcard.toString();

            switch (recordMode) {
                case PERSONAL_VOICE_MODE:
                    String playerID = LoginMgr.Instance().GetPlayerID();
                    // The personal ids are appended only when both id and operator are non-empty.
                    // For example, mode 1, role 2, player p9, id a and operator b give
                    // 1_2_p9_a_b_, then the current milliseconds, then .m4a.
                    if(!personalId.equals("")&&!personalOperator.equals("")) {
                        playerID = playerID + "_" + personalId + "_" + personalOperator;
                    }
                    fileName = "" + recordMode + "_" + roleType + "_" + playerID + "_" + System.currentTimeMillis() + ".m4a";
                    break;
                case MESSAGE_VOICE_MODE:
                    // Message mode gives 2_, then the player id, an underscore, the current
                    // milliseconds and .m4a.
                    fileName = "" + recordMode + "_" + LoginMgr.Instance().GetPlayerID() + "_" + System.currentTimeMillis() + ".m4a";
                    break;
                default:
                    // An unknown mode returns before the path or the recorder changes, so
                    // currentVoicePath still names the previous file.
                    return;
            }

            currentVoicePath = recordDir + "/" + fileName;

            UjLog.LogInfo("Voice samplerate : " + UjTools.GetIntResource("samplerate"));
            UjLog.LogInfo("Voice bitrate : " + UjTools.GetIntResource("bitrate"));

            if (recorder == null) {
                // recording turns true before prepare, so the setters refuse changes while the
                // recorder is being set up; a failed prepare or start undoes this below.
                recording = true;
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setAudioEncodingBitRate(UjTools.GetIntResource("bitrate"));
                recorder.setAudioSamplingRate(UjTools.GetIntResource("samplerate"));
                if (seconds > 0) {
                    // 反正會有延遲，設定的時候自己往後加長點
                    maxTicks = seconds * (1000 / (int)NETWORK_TIMER_PEROID) + 15;
                    tickCount = 0;
                    recorder.setMaxDuration(seconds * 1000);
                }
                else {
                    // With no tick budget the timer stays idle, and the recording runs until stop
                    // or cancel.
                    maxTicks = -1;
                    tickCount = 0;
                }

                recorder.setOutputFile(currentVoicePath);

                try {
                    recorder.prepare();
                    recorder.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    resetAfterStartFailure();
                } catch (IOException e) {
                    e.printStackTrace();
                    resetAfterStartFailure();
                }
            }
        }
    }

    /**
     * Called with lock held when prepare or start fails, so later starts are not ignored.
     */
    private void resetAfterStartFailure(){
        // Clearing the tick budget as well keeps the timer from trying to finish a recorder that
        // never started.
        maxTicks = -1;
        tickCount = 0;
        recording = false;
        recorder.release();
        recorder = null;
    }

    public void RecordCancel_SyncLock(){
        synchronized (lock) {
            // Cancel deletes the file, while stop keeps it and then uploads it or reports it.
            finishRecording(false);
        }
    }

    public void RecordStop_SyncLock(){
        synchronized (lock) {
            finishRecording(true);
        }
    }

    public void GiveUpTemporaryVoice(){
        // Lets the manual-upload flow throw away the last file when it is not wanted.
        DeleteAudioData();
    }

    public void UploadTemporaryVoice(){
        // The upload runs only if the file exists; recordDir and fileName together form the same
        // path as currentVoicePath.
        File file = new File(currentVoicePath);
        if(file.exists()){
            DSSManager.Instance().UploadFile(recordDir, fileName);
        }
    }

    public void SetAutoUpload(boolean state){
        // Changes are refused while recording, so the settings used to name and finish the current
        // file stay fixed.
        if (recording) {
            return;
        }
        autoUpload = state;
    }

    public void SetRecordMode(int mode){
        // The mode is read at the next start; values other than 1 or 2 make that start return
        // without recording.
        if (recording) {
            return;
        }
        recordMode = mode;
    }

    public void SetPersonalVoiceInfo(String userId, String userOperator,int userRoleType){
        if (recording) {
            return;
        }

        // These values are used only in PERSONAL_VOICE_MODE filenames.
        personalId = userId;
        personalOperator = userOperator;
        roleType = userRoleType;
    }

    /**
     * Callers hold the lock; stop, cancel and the timer all end here. Because it returns when not
     * recording, a second finish after a timer stop does nothing.
     */
    private void finishRecording(boolean upload){
        if (!recording) {
            return;
        }

        // The state is cleared before stop() so that, even if stop throws, the timer and later
        // starts see no recording in progress.
        maxTicks = -1;
        tickCount = 0;
        recording = false;
        try{
            // stop() throws when no audio was captured, for example when it is called right after
            // start. Then nothing is uploaded or reported; the recorder is released and the cancel
            // toast is shown.
            recorder.stop();
        }catch(RuntimeException e){
            UjTools.SafeToast(UjTools.GetStringResource("VoiceCancel"));
            UjLog.LogWarn("RecordStop_SyncLock : Note that a RuntimeException is intentionally thrown to the application, if no valid audio/video data has been received when stop() is called." +
                    " This happens if stop() is called immediately after start(). The failure lets the application take action accordingly to clean up the output file (delete the output file, for instance), since the output file is not properly constructed when this happens.");
            recorder.release();
            recorder = null;
            return;
        }
        recorder.release();
        recorder = null;

        if(upload){
            if(autoUpload) {
                DSSManager.Instance().UploadFile(recordDir, fileName);
            }
            else{
                // With auto upload off, the platform is told the file is ready and decides later
                // whether to upload or discard it.
                MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_VOICE_RECORD_COMPLETE,null);
            }
        }
        else{
            UjTools.SafeToast(UjTools.GetStringResource("VoiceCancel"));
            DeleteAudioData();
        }
    }

    public void DeleteAudioData(){
        File file = new File(currentVoicePath);
        // File.delete returns false when no file is there, so a missing file raises no error.
        file.delete();
    }

    private void startTimer(){
        // The daemon flag keeps this timer from holding the process open; the timer runs for the
        // life of the object and does not depend on the recording state.
        Timer timer = new Timer(true);
        timer.schedule(new RecordTimerTask(), NETWORK_TIMER_DELAY, NETWORK_TIMER_PEROID);
    }

    private class RecordTimerTask extends TimerTask {
        public RecordTimerTask() {}
        @Override
        public void run() {
            synchronized (lock) {
                // With maxTicks 65, runs 1 to 65 count up, and run 66 sees tickCount == 65 and
                // finishes. finishRecording sets maxTicks back to -1, so later runs return here.
                if (maxTicks == -1) {
                    return;
                }
                else if (tickCount < maxTicks) {
                    tickCount++;
                }
                else if (tickCount == maxTicks) {
                    finishRecording(true);
                }
            }
        }
    }
}
