/*
 * Frame where the user enters an email address for MoJoy verification. The constructor finds the
 * views, sets a throttled send listener and a text watcher, and stores a MoJoyEmailVerifyCallback
 * in the static MoJoyMailVerify.Callback. Because that slot is static, refreshContent stores a
 * fresh callback again, so this frame receives the events even if the slot was replaced meanwhile.
 * On the sending event the callback calls switchToVerifyCode, which sets the static code type to
 * MoJoy and replaces the view with frame 999.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.mail.MoJoyMailVerify;
import com.pribevan.mars.platform.MoJoyPlatform;
import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.frame.cast.CommonFrame;

public class MoJoyEmailVerifyFrame extends CommonFrame
{
    /**
     * Field initializers run before the constructor body, so this throttled listener already
     * exists when it is set on the send button.
     */
    private View.OnClickListener sendClickListener = throttle(new MoJoyEmailSendClickListener(this));
    final TextInputLayout emailInputLayout;
    final TextInputEditText emailInput;
    private final MaterialButton sendButton;
    private final MaterialTextView titleText;

    public MoJoyEmailVerifyFrame(Object[] param)
	{
		super("view_mojoy_email_verify", param);
		setTitle(UjTools.GetStringResource("text_mojoyverify"));
        emailInputLayout = (TextInputLayout)findView("emailInputLayout");
        // Taken from the layout rather than found by name, so the watcher and refreshContent act
        // on that layout's own edit field.
        emailInput = (TextInputEditText) emailInputLayout.getEditText();
        sendButton = (MaterialButton)findView("btnSendVerify");
        titleText = (MaterialTextView)findView("textEmailVerfiyTitle");
		titleText.setText(UjTools.GetStringResource("text_mojoyhint"));
        sendButton.setOnClickListener(sendClickListener);

        emailInput.addTextChangedListener(new EmailBindTextWatcher(this));
        bindCallback();
        onShown();
	}

    private void bindCallback()
    {
        MoJoyMailVerify.Callback = new MoJoyEmailVerifyCallback(this);
    }

    final void switchToVerifyCode()
    {
        // The static type is set before the frame is replaced, so it is already in place when
        // frame 999 is shown.
        VerifyCodeFrameView.verifyCodeType = VerifyCodeFrameView.VerifyCodeType.MoJoy;
        MarsViewManager.getInstance().replaceFrame(999);
    }

    @Override
    public void refreshContent()
    {
        // A non-empty cached address is shown again; otherwise the field is cleared.
        String strEmailAddress = MoJoyMailVerify.GetEmailAddressCache();
        if (!strEmailAddress.equals(""))
            emailInput.setText(strEmailAddress);
        else
            emailInput.setText("");
        if (MoJoyPlatform._tmpTime != 0)
        {
            long currtime = System.currentTimeMillis() / 1000;
        }
        bindCallback();
    }
}
