/*
 * Handles key events on a CommonFrame's root view, and acts only on key-down of the back key. An
 * open alert dialog is dismissed first. Otherwise MarsDefine.ENABLE_ANOTHER_PROMO_REVIEW_RULE
 * decides between navigating or closing at once, and asking first through a confirmation dialog.
 */
package com.pribevan.mars.view.frame.cast;

import android.view.KeyEvent;
import android.view.View;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.MarsViewManager;

class BackKeyListener implements View.OnKeyListener {
    final CommonFrame frame;
    BackKeyListener(CommonFrame frame) {
        this.frame = frame;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key-up and other non-down actions are consumed, so each press triggers only one action.
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return true;

        // While the frame has back handling turned off, the event is returned unconsumed so it
        // passes on to other handlers.
        if (!frame.backKeyEnabled) {
            UjLog.LogDebug("enabledBackKeyEvent:"+ frame.backKeyEnabled);
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A showing dialog takes priority: back only closes the dialog, with no navigation.
            if(UjMaterialAlertDialog.getInstance().isShowing()){
                UjMaterialAlertDialog.getInstance().dismiss();
            }else{
                if(MarsDefine.ENABLE_ANOTHER_PROMO_REVIEW_RULE){
                    // Goes to the previous frame when one exists; otherwise message 0 closes the
                    // login UI.
                    if( MarsViewManager.getInstance().hasPrevious()){
                        UjLog.LogDebug("switch prev frame:");
                        MarsViewManager.getInstance().popFrame();
                    }else{
                        UjLog.LogDebug("close frame:");
                        MarsViewManager.getInstance().sendMessage(0, (String[]) null);
                    }
                }else{
                    // Asks first; CloseLoginDialogListener sends the close message only if the
                    // positive button is pressed.
                    UjMaterialAlertDialog.AlertDialogEvent event1 = new CloseLoginDialogListener(this);
                    String content = UjTools.GetStringResource("closeLoginFrame");
                    UjMaterialAlertDialog.getInstance()
                            .createDefaultDialog("", content , event1)
                            .show();
                }
            }
        }
        // Returns false even after handling back, so the event is not marked as consumed.
        return false;
    }
}
