/*
 * Runnable that calls the recorder's permission check; VoiceRecorder posts it to the activity's UI
 * thread.
 */
package com.pribevan.mars.recordofvoice;

class PermissionCheckRunnable implements Runnable{

    final VoiceRecorder recorder;

    PermissionCheckRunnable(VoiceRecorder _recorder){
        recorder = _recorder;
    }

    @Override
    public void run() {
        recorder.GetRecordAudioPermission();
    }
}
