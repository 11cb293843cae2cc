/*
 * Receives the result of the permission request and steers the recorder. Confirmation starts
 * recording with the duration saved by CheckPermissionAndRecordStart. Cancellation restarts the
 * permission flow from the rationale dialog. Denial shows a dialog that offers the system settings
 * page and is handled by PermissionSettingListener.
 */
package com.pribevan.mars.recordofvoice;

import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;

class RecordPermissionCallbacks implements PermissionManager.PermissionRequestCallbacks {

    final VoiceRecorder recorder;

    RecordPermissionCallbacks(VoiceRecorder _recorder) { recorder = _recorder; }

    @Override
    public void OnConfirm(String[] permissions) {
        // 權限確認已取得可以繼續
        UjLog.LogInfo("GetRecordAudioPermission OnConfirm");
        // maxDuration is package-private so that this class can reuse the seconds value saved
        // before the permission dialogs began.
        recorder.RecordStart_SyncLock(recorder.maxDuration);
    }

    @Override
    public void OnCancel(String[] permissions) {
        // 多問它一次
        UjLog.LogInfo("GetRecordAudioPermission OnCancel");
        // This goes back into GetRecordAudioPermission, so the rationale dialog appears again each
        // time the user cancels.
        recorder.GetRecordAudioPermission();
    }

    @Override
    public void OnDenied(String[] permissions) {
        // 有一個以上沒給
        UjLog.LogInfo("GetRecordAudioPermission OnDenied");
        PermissionSettingListener dialogEvent = new PermissionSettingListener(this);
        String title = UjTools.GetStringResource("PermissionError");
        String description = UjTools.GetStringResource("VoicePermissionGet");
        String goSettings = UjTools.GetStringResource("gotoPermissionSettingButton");

        UjMaterialAlertDialog alertDialog = UjMaterialAlertDialog.getInstance();
        alertDialog.createAlert(title, description, dialogEvent)
                .setPositiveButton(goSettings)
                .setNeutralButton(UjTools.GetStringResource("UjAlertDialogCancel"))
                .show();
    }

}
