/*
 * Plays one audio source per play call with Android MediaPlayer and reports the outcome to the
 * platform through MarsMain. play builds a new player at the shared static volume and prepares it
 * asynchronously. onPrepared starts playback, and onCompletion releases the player and sends the
 * play-complete message with the voice id. onError sends an error message that carries the what
 * and extra codes.
 */
package com.pribevan.mars.recordofvoice;

import android.media.MediaPlayer;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.platform.MarsPlatform;

public class VoicePlayer implements MediaPlayer.OnPreparedListener,MediaPlayer.OnErrorListener,MediaPlayer.OnCompletionListener{
    /**
     * Shared by every instance and read only when play builds a player, so a change affects the
     * next play, not one already running; 50 gives 0.5 on both channels.
     */
    private static int volumePercent = 100;
    private MediaPlayer player = null;
    private String path = "";
    private String voiceId = "";

    public static void setVolumePercent(int percent){
        volumePercent = percent;
    }

    public VoicePlayer(){

    }

    public MediaPlayer getPlayer(){
        return player;
    }

    public void play(String addr, String id){
        path = addr;
        voiceId = id;
        player = new MediaPlayer();
        float volume = (float)volumePercent/100.0f;
        player.setVolume(volume, volume );
        try {
            player.setDataSource(addr);
        } catch (Exception e) {
            UjLog.LogErr("VoicePlayer error => " + e.toString());
            // When the data source is rejected, both callbacks are called by hand, so the platform
            // still gets an error message and then a play-complete message for this voice id.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            onCompletion(player);
            return;
        }
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        player.prepareAsync();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        UjLog.LogInfo("VoicePlayer onCompletion");
        mediaPlayer.release();
        if (player == mediaPlayer) {
            player = null;
        }
        MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_VOICE_PLAY_COMPLETE, new String[]{voiceId});
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        UjLog.LogInfo("VoicePlayer onError");
        MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_VOICE_PLAY_ERROR, new String[]{voiceId, "what=" + Integer.toString(what), "extra=" + Integer.toString(extra)});
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call
        // onCompletion, which releases the player.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        UjLog.LogInfo("VoicePlayer onPrepared");
        mediaPlayer.start();
    }
}
