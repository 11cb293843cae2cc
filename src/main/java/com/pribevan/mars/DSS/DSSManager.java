/*
 * Plays and transfers voice clips. A persisted list of download keys tracks clips cached in the
 * app's external files folder, and cached clips play through one VoicePlayer per key. Keys that
 * are not cached go to the network agents for download, and uploads go the same way. The key list
 * is stored as a JSON array in SettingsPrefs, reloaded in the constructor and trimmed from the
 * oldest end at its cap. Playback usually starts in CheckPermissionAndPlay, which stores the key
 * in pendingFile, runs the permission flow on the UI thread and ends in DownloadAndPlayFile.
 */
package com.pribevan.mars.DSS;

import android.os.Build;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.cast.SettingsPrefs;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.recordofvoice.VoicePlayer;
import com.pribevan.mars.recordofvoice.VoiceRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class DSSManager {

    private static DSSManager instance;
    /**
     * Subfolder of the external files directory that holds cached clips; each local file name is
     * the last '/'-separated segment of its download key.
     */
    public static final String FolderName = "DSS";
    public static final int UPLOAD_ERROR_GET_DATA_MGR_FAIL = 1;
    public static final int UPLOAD_ERROR_GET_DSS_PROPERTY_FAIL = 2;
    public static final int UPLOAD_ERROR_SESSION_KEY_NOT_MATCH = 3;
    public static final int UPLOAD_ERROR_UPLOAD_DENY = 4;
    public static final int UPLOAD_ERROR_CREATE_ENTITY_FAIL = 5;
    public static final int UPLOAD_ERROR_GET_ENTITY_FAIL = 6;
    public static final int UPLOAD_ERROR_MISS_DSS_SESSION = 7;
    public static final int UPLOAD_ERROR_MISS_PLAYER_ID = 8;
    public static final int UPLOAD_ERROR_MOVE_FILE_FAIL = 9;
    public static final int UPLOAD_ERROR_FILE_SIZE_LIMIT = 10;
    public static final int UPLOAD_ERROR_COMBINE_DOWNLOAD_KEY_FAIL = 11;
    public static final int UPLOAD_ERROR_NEED_HOST_PERMISSION = 12;
    public static final int UPLOAD_ERROR_PERSONAL_VOICE_OUT_OF_LIMIT = 13;
    public static final int UPLOAD_ERROR_ENVIRONMENT_NOT_MATCH = 14;

    public static final int MaxImageSize = 300 * 1024;
    /**
     * Once the list reaches this size, trimDownloadKeys removes RemoveOverdueFileCount of the
     * oldest keys, so a list of 100 drops to 90.
     */
    public static final int MaxDownloadKeyMapSize = 100;
    public static final int RemoveOverdueFileCount = 10;
    /**
     * Valid personal voice slots run from 1 to this value.
     */
    public static final int MaxPersonalVoiceCount = 5;

    private byte[] buffer;
    private byte[] buffer2;
    private String downloadKeyMapName = "DownloadKeyMap";
    private String sessionKey = "";
    /**
     * Kept oldest first; this order decides which cached files are deleted by trimming.
     */
    private ArrayList<String> downloadKeys = new ArrayList<String>();
    public String currentDownloadKey = "";
    private VoicePlayer currentPlayer;
    private boolean enableMultiVoicePlayer = false;
    /**
     * Keyed by download key for fetched clips, or by the bare file name for the recorder's
     * temporary clip.
     */
    private Map<String, VoicePlayer> voicePlayers = new HashMap<String, VoicePlayer>();
    boolean permissionCancelled = false;
    static String[] storagePermissions = MarsDefine.ENABLE_EXTERNAL_STORAGES ? new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"} : new String[]{};

    /**
     * Requires MarsMain's activity to exist. A missing or empty stored list is written back as an
     * empty array, and malformed JSON leaves the in-memory list empty without rewriting storage.
     * Trimming runs last, so a loaded list at or above the cap shrinks at once.
     */
    public DSSManager() {
        downloadKeyMapName += MarsMain.Instance().GetActivity().getPackageName();
        String content = SettingsPrefs.getInstance().getString("DSSDownloadKeyMap", "");
        if (content == null || content.isEmpty()) {
            downloadKeys.clear();
            saveDownloadKeyMap();
        } else {
            downloadKeys.clear();
            JSONArray array;
            try {
                array = new JSONArray(content);
                for (int i = 0; i < array.length(); i++) {
                    downloadKeys.add(array.getString(i));
                    UjLog.LogInfo("Check Data List => " + array.getString(i));
                }
            } catch (JSONException e) {
                downloadKeys.clear();
                UjLog.LogErr(DSSManager.class.getSimpleName(), e);
            }
        }
        voicePlayers.clear();
        trimDownloadKeys();
    }

    public static DSSManager Instance() {
        if (instance == null) {
            instance = new DSSManager();
        }
        return instance;
    }

    private void saveDownloadKeyMap() {
        JSONArray array = new JSONArray(downloadKeys);
        SettingsPrefs.getInstance().setString("DSSDownloadKeyMap", array.toString());
    }

    /**
     * In single-player mode, stops and removes every tracked player so that an earlier clip ends
     * before a new one starts. In multi-player mode, it only drops entries whose VoicePlayer no
     * longer holds a media player.
     */
    private void checkPlayerAlive() {
        try {
            //修正在迭代器的過程中CollectionModifiedException
            ArrayList<String> removeKeyList = new ArrayList<String>(voicePlayers.keySet());
            for (String key : removeKeyList) {
                if (!enableMultiVoicePlayer) {
                    StopPlayingFile(key);
                } else {
                    if (voicePlayers.containsKey(key) && voicePlayers.get(key).getPlayer() == null)
                        voicePlayers.remove(key);
                }
            }
        } catch (Exception ex) {
            UjLog.LogErr("[DSSManager] CheckProcessorAlive:" + ex.getMessage());
        }
    }

    /**
     * Example: with 105 keys, count is 10, so index 0 is removed ten times, each time deleting
     * that key's cached file if present. That leaves 95 keys, which are saved once at the end.
     */
    private void trimDownloadKeys() {
        if (downloadKeys.size() < MaxDownloadKeyMapSize) {
            return;
        }

        int count = Math.min(RemoveOverdueFileCount, downloadKeys.size());

        for (int i = 0; i < count; i++) {
            String key = downloadKeys.get(0);
            File directory = MarsMain.Instance().GetContext().getExternalFilesDir(FolderName);
            String[] tokens = key.split("/");
            String fileName = tokens[tokens.length - 1];
            File localFile = new File(directory, fileName);
            if (localFile.exists()) {
                localFile.delete();
            }

            downloadKeys.remove(0);
        }

        saveDownloadKeyMap();
    }

    /**
     * Outside Trunk, the character at index 3 of the player ID is read as an environment digit. A
     * '0' fails when the upload URL contains "test", a '1' fails when it does not, and any other
     * character passes. The player ID needs at least four characters.
     */
    public boolean CheckEnvironmentSettingMatch() {
        if (MarsDefine.ENVIRONMENT_TYPE.equals("Trunk") == true) {
            return true;
        }

        String playerId = LoginMgr.Instance().GetPlayerID();
        String env = playerId.substring(3, 4);

        if (env.equals("0") && NetworkDefine.URL_DSS_UPLOAD.contains("test")) {
            return false;
        }

        if (env.equals("1") && !NetworkDefine.URL_DSS_UPLOAD.contains("test")) {
            return false;
        }

        return true;
    }

    /**
     * Download key waiting on the permission flow; GetStoragePermission and
     * VoicePermissionCallbacks.OnConfirm read it.
     */
    String pendingFile;
    public void CheckPermissionAndPlay(String file)
    {
        pendingFile = file;

        // The check may show dialogs, so it runs on the UI thread. pendingFile is set first
        // because the task reads it later.
        MarsMain.Instance().GetActivity().runOnUiThread(new StoragePermissionTask(this));
    }

    public boolean CheckUploadVoicePersonalKey(int key) {
        if (key > 0 && key <= MaxPersonalVoiceCount) {
            return true;
        }

        return false;
    }

    /**
     * Saves the list only when the key was present, but deletes the cached file named by the URL's
     * last segment in either case.
     */
    public void ClearDownloadFile(String url) {
        if (downloadKeys.contains(url)) {
            downloadKeys.remove(url);
            saveDownloadKeyMap();
        }

        File directory = MarsMain.Instance().GetContext().getExternalFilesDir(FolderName);
        String[] tokens = url.split("/");
        String fileName = tokens[tokens.length - 1];
        File localFile = new File(directory, fileName);

        if (localFile.exists()) {
            localFile.delete();
        }
    }

    /**
     * Copies in 1024-byte chunks until a read returns 0 or -1.
     */
    public void CopyFile(File oldLocation, File newLocation) throws IOException {
        int length;
        FileInputStream in = new FileInputStream(oldLocation);
        FileOutputStream out = new FileOutputStream(newLocation);

        byte[] buffer = new byte[1024];
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        in.close();
        out.close();
    }

    /**
     * Plays from cache only when the key is listed and its file exists. A listed key whose file is
     * gone is removed and saved, then downloaded, as is an unlisted key. An existing player for
     * the key is rewound if playing and restarted; otherwise a new VoicePlayer is stored under the
     * key and started on the file.
     */
    public void DownloadAndPlayFile(String downloadKey) {
        // Runs first so that, in single-player mode, any earlier clip is stopped and its entry
        // cleared.
        checkPlayerAlive();
        if (downloadKeys.contains(downloadKey)) {
            File directory = MarsMain.Instance().GetContext().getExternalFilesDir(FolderName);
            String[] tokens = downloadKey.split("/");
            String fileName = tokens[tokens.length - 1];
            File localFile = new File(directory, fileName);

            if (localFile.exists()) {
                UjLog.LogInfo("Play from local folder");
                if (voicePlayers.containsKey(downloadKey) && voicePlayers.get(downloadKey) != null && voicePlayers.get(downloadKey).getPlayer() != null) {
                    currentPlayer = voicePlayers.get(downloadKey);
                    UjLog.LogInfo("Play by exist VoicePlayer");

                    if (currentPlayer.getPlayer().isPlaying()) {
                        currentPlayer.getPlayer().seekTo(0);
                    }
                    currentPlayer.getPlayer().start();
                } else {
                    currentPlayer = new VoicePlayer();
                    voicePlayers.put(downloadKey, currentPlayer);
                    UjLog.LogInfo("Play by new VoicePlayer");
                    currentPlayer.play(localFile.getPath(), downloadKey);
                }

                trimDownloadKeys();
                return;
            } else {
                downloadKeys.remove(downloadKey);
                saveDownloadKeyMap();
            }
        }

        DownloadFile(downloadKey);
    }

    /**
     * Sends the URL to the voice download agent as command 1; the result is handled outside this
     * class.
     */
    public void DownloadFile(String url) {
        String[] params = new String[]{url};

        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.VoiceDownloadAgent, 1, params);
    }

    public byte[] GetBuffer() {
        return buffer;
    }

    public byte[] GetBuffer2() {
        return buffer2;
    }

    public String GetSessionKey() {
        return sessionKey;
    }

    /**
     * From API level M onward, if any storage permission is missing, it shows an explanation
     * dialog whose listener drives the request, and returns without playing. Otherwise it plays
     * pendingFile immediately.
     */
    public void GetStoragePermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            PermissionManager.PermissionRequestCallbacks listener = new VoicePermissionCallbacks(this);
            if (PermissionManager.Instance().CheckPermissions(storagePermissions) == false) {
                UjMaterialAlertDialog.AlertDialogEvent dialogEvent = new PermissionDialogListener(this, listener);
                String context = UjTools.GetStringResource("VoicePlayPermissionSetting");
                UjMaterialAlertDialog.getInstance().createPermissionDialog(context, dialogEvent).show();
                return;
            }
        }

        DownloadAndPlayFile(pendingFile);
    }

    /**
     * Returns false for an unknown key or an entry without a media player.
     */
    public boolean IsPlayingFile(String filename) {
        if (voicePlayers.containsKey(filename) && voicePlayers.get(filename).getPlayer() != null)
            return voicePlayers.get(filename).getPlayer().isPlaying();
        return false;
    }

    /**
     * Looks up the recorder's clip by its bare file name, the key PlayTemporaryVoice stores it
     * under; returns false if the file is missing.
     */
    public boolean IsPlayingTemporaryVoice() {
        if (new File(VoiceRecorder.Instance().currentVoicePath).exists()) {
            String[] tokens = VoiceRecorder.Instance().currentVoicePath.split("/");
            String fileName = tokens[tokens.length - 1];
            if (voicePlayers.containsKey(fileName) && voicePlayers.get(fileName).getPlayer() != null)
                return voicePlayers.get(fileName).getPlayer().isPlaying();
        }
        return false;
    }

    /**
     * Unlike DownloadAndPlayFile, it does not stop other players first, and it does nothing when
     * the recorded file is missing.
     */
    public void PlayTemporaryVoice() {
        File localFile = new File(VoiceRecorder.Instance().currentVoicePath);

        if (localFile.exists()) {
            String[] tokens = VoiceRecorder.Instance().currentVoicePath.split("/");
            String fileName = tokens[tokens.length - 1];

            if (voicePlayers.containsKey(fileName) && voicePlayers.get(fileName) != null && voicePlayers.get(fileName).getPlayer() != null) {
                currentPlayer = voicePlayers.get(fileName);
                UjLog.LogInfo("Play by exist VoicePlayer");

                if (currentPlayer.getPlayer().isPlaying()) {
                    currentPlayer.getPlayer().seekTo(0);
                }
                currentPlayer.getPlayer().start();
            } else {
                currentPlayer = new VoicePlayer();
                voicePlayers.put(fileName, currentPlayer);
                UjLog.LogInfo("Play by new VoicePlayer");
                currentPlayer.play(localFile.getPath(), fileName);
            }
        }
    }

    public void RequestUploadSessionKey() {
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 30, new String[]{});
    }

    /**
     * Keeps its own copy of the array. A null array or one over 1048576 bytes is ignored, and the
     * previous buffer stays.
     */
    public void SetBuffer(byte[] buf) {
        if (buf != null && buf.length <= 1048576) {
            buffer = new byte[buf.length];
            System.arraycopy(buf, 0, buffer, 0, buf.length);
        }
    }

    /**
     * Same copy and size limit as SetBuffer, applied to the second buffer.
     */
    public void SetBuffer2(byte[] buf) {
        if (buf != null && buf.length <= 1048576) {
            buffer2 = new byte[buf.length];
            System.arraycopy(buf, 0, buffer2, 0, buf.length);
        }
    }

    public void SetEnableMultiVoicePlayer(boolean value) {
        enableMultiVoicePlayer = value;
    }

    public void SetSessionKey(String key) {
        sessionKey = key;
    }

    /**
     * Stops, releases and reports completion only for players that are playing, but removes every
     * entry. An exception is printed and ends the loop, leaving later entries in the map.
     */
    public void StopAllPlayingFiles() {
        try {
            UjLog.LogInfo("[DSSManager] StopPlayingFile list:" + voicePlayers.keySet());
            //修正在迭代器的過程中CollectionModifiedException
            ArrayList<String> removeKeyList = new ArrayList<String>(voicePlayers.keySet());
            for (String key : removeKeyList) {
                if (voicePlayers.containsKey(key)) {
                    if (voicePlayers.get(key).getPlayer() != null) {
                        if (voicePlayers.get(key) != null && voicePlayers.get(key).getPlayer().isPlaying()) {
                            voicePlayers.get(key).getPlayer().stop();
                            voicePlayers.get(key).getPlayer().release();
                            MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_VOICE_PLAY_COMPLETE, new String[]{key});
                        }
                    }
                    voicePlayers.remove(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the completion message only if the clip was playing. Release and removal happen for
     * any tracked entry, and an unknown name does nothing.
     */
    public void StopPlayingFile(String filename) {
        try {
            if (voicePlayers.containsKey(filename) == true) {
                if (voicePlayers.get(filename).getPlayer() != null) {
                    if (voicePlayers.get(filename).getPlayer().isPlaying()) {
                        voicePlayers.get(filename).getPlayer().stop();
                        MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_VOICE_PLAY_COMPLETE, new String[]{filename});
                    }

                    voicePlayers.get(filename).getPlayer().release();
                }

                voicePlayers.remove(filename);
            }
        } catch (Exception ex) {
            UjLog.LogErr("[DSSManager] StopPlayingFile:" + ex.getMessage());
        }
    }

    /**
     * Same steps as StopPlayingFile for the recorder's clip, keyed by its bare file name; does
     * nothing if that file no longer exists.
     */
    public void StopTemporaryVoice() {
        if (new File(VoiceRecorder.Instance().currentVoicePath).exists()) {
            try {
                String[] tokens = VoiceRecorder.Instance().currentVoicePath.split("/");
                String fileName = tokens[tokens.length - 1];

                if (voicePlayers.containsKey(fileName)) {
                    if (voicePlayers.get(fileName).getPlayer() != null) {
                        if (voicePlayers.get(fileName).getPlayer().isPlaying()) {
                            voicePlayers.get(fileName).getPlayer().stop();
                            MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_VOICE_PLAY_COMPLETE, new String[]{fileName});
                        }
                        voicePlayers.get(fileName).getPlayer().release();
                    }

                    voicePlayers.remove(fileName);
                }
            } catch (Exception ex) {
                UjLog.LogErr("[DSSManager] StopPlayingFile:" + ex.getMessage());
            }
        }
    }

    public void UploadFile(String filename, String downloadKey) {
        String[] params = new String[]{filename, downloadKey};

        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.VoiceUploadAgent, 1, params);
    }

    /**
     * Appends even a duplicate key and does not trim; trimming happens at construction or after
     * cached playback.
     */
    public void WriteDownloadKeyToKeyMap(String downloadKey) {
        downloadKeys.add(downloadKey);
        saveDownloadKeyMap();
    }
}
