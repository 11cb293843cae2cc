/*
 * Handles clicks on AccountFrame's copy button. It copies the player ID that LoginMgr returns at
 * the moment of the click, under an empty label. The text_copy_account string is passed as the
 * success message.
 */
package com.pribevan.mars.view.frame.cast;

import android.view.View;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjTools;

class CopyAccountClickListener implements View.OnClickListener {
    final AccountFrame frame;

    CopyAccountClickListener(AccountFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(View v) {
        String label = "";
        String content = LoginMgr.Instance().GetPlayerID();
        String successMessage = UjTools.GetStringResource("text_copy_account");
        UjTools.CopyToClipboard(label, content, successMessage);
    }
}
