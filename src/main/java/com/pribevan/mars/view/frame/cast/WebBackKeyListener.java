/*
 * Handles key events on a WebFrame's root view and on its WebView. On back key-down it first
 * dismisses an open dialog. Otherwise MarsDefine.ENABLE_ANOTHER_PROMO_REVIEW_RULE decides between
 * navigating directly and showing a confirmation dialog, which CloseWebviewDialogListener answers.
 */
package com.pribevan.mars.view.frame.cast;

import android.view.KeyEvent;
import android.view.View;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.MarsViewManager;

class WebBackKeyListener implements View.OnKeyListener {
    final WebFrame frame;

    WebBackKeyListener(WebFrame frame) {
        this.frame = frame;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key-up is consumed so that each press acts only once.
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(UjMaterialAlertDialog.getInstance().isShowing()){
                UjMaterialAlertDialog.getInstance().dismiss();
            }
            else{
                if(MarsDefine.ENABLE_ANOTHER_PROMO_REVIEW_RULE){
                    // Tries the web history first, then the previous frame, and last sends message
                    // 0.
                    if (frame.webView.canGoBack()){
                        frame.webView.goBack();
                    }else if (MarsViewManager.getInstance().hasPrevious()) {
                        MarsViewManager.getInstance().popFrame();
                    }else{
                        MarsViewManager.getInstance().sendMessage(0, (String[]) null);
                    }
                    // In this branch the event is reported as not consumed, unlike the dismiss and
                    // dialog paths.
                    return false;
                }else{
                    UjMaterialAlertDialog.AlertDialogEvent event2 = new CloseWebviewDialogListener(this);
                    String content = UjTools.GetStringResource("closeWebview");
                    UjMaterialAlertDialog.getInstance()
                            .createDefaultDialog("", content, event2)
                            .show();
                }
            }
            // Consumed after a dismiss or a confirmation dialog, so the WebView's own back
            // handling does not also run.
            return true;
        }

        // Other keys are not consumed, so typing reaches the WebView.
        return false;
    }
}
