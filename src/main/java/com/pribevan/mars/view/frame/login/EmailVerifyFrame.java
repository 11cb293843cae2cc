/*
 * Screen where the user enters an email address to get a verification code. The constructor wires
 * a throttled send listener, a format-checking text watcher and a MailVerify callback.
 * refreshContent refills the field from MailVerify's cached address and binds the callback again.
 * openVerifyCodeScreen sets the Email code type and switches to the code-entry frame.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.mail.MailVerify;
import com.pribevan.mars.platform.MailVerifyPlatform;

public class EmailVerifyFrame extends com.pribevan.mars.view.frame.cast.CommonFrame {
    /**
     * Field initializers run before the constructor body, so this throttled listener exists before
     * setOnClickListener uses it below.
     */
    private View.OnClickListener sendVerifyListener = throttle(new SendEmailCodeClickListener(this));

    final TextInputLayout emailInputLayout;
    final TextInputEditText emailInput;

    private final MaterialButton sendButton;
    private final MaterialTextView titleText2;

    public EmailVerifyFrame(Object[] args)
    {
        super("view_email_verify", args);
        setTitle(UjTools.GetStringResource("title_email_verify"));

        this.emailInputLayout = (TextInputLayout) this.findView("emailInputLayout");
        // The input is taken from the layout's wrapped EditText rather than found by its own ID.
        this.emailInput = (TextInputEditText) emailInputLayout.getEditText();
        this.sendButton = (MaterialButton) this.findView("btnSendVerify");
        this.titleText2 = (MaterialTextView) findView("textEmailVerfiyTitle");
        this.titleText2.setText(UjTools.GetStringResource("verifyCode_title_msg_email"));
        this.sendButton.setOnClickListener(this.sendVerifyListener);

        this.emailInput.addTextChangedListener(new EmailVerifyTextWatcher(this));

        // Makes this frame's listener the value of MailVerify's static Callback; whichever frame
        // bound it last receives the results.
        bindMailVerifyCallback();

        onShown();
    }

    @Override
    public void refreshContent() {
        String emailCache = MailVerify.GetEmailAddressCache();

        // Puts the cached address into the field, or blanks the field when the cache is empty.
        if(!emailCache.equals("")){
            this.emailInput.setText(emailCache);

        }else{
            this.emailInput.setText("");
        }

        if(MailVerifyPlatform._tmpTime != 0){
            long now = System.currentTimeMillis() / 1000;
        }
        bindMailVerifyCallback();
    }

    private  void bindMailVerifyCallback()
    {
        // Replaces any listener already stored in the shared static field.
        MailVerify.Callback = new MailVerifyListener(this);
    }


    final void openVerifyCodeScreen()
    {
        // Sets the shared static type before switching to frame 999.
        VerifyCodeFrameView.verifyCodeType = VerifyCodeFrameView.VerifyCodeType.Email;
        com.pribevan.mars.view.MarsViewManager.getInstance().replaceFrame(999);
    }
}
