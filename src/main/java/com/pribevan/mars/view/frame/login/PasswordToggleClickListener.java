/*
 * Toggles password visibility on PermissionFrame. The flag is flipped before updatePasswordText
 * runs, so the text renders the new state; the button shows the visibility-off icon while the
 * password is visible.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.core.common.utils.UjTools;

class PasswordToggleClickListener implements View.OnClickListener {
    final PermissionFrame frame;

    PasswordToggleClickListener(PermissionFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(View v) {
        frame.passwordVisible = !frame.passwordVisible;
        frame.updatePasswordText();

        frame.passwordVisibilityButton.setIcon(UjTools.GetImageResource(frame.passwordVisible ? "ic_baseline_visibility_off_24" : "ic_baseline_visibility_24"));
    }
}
