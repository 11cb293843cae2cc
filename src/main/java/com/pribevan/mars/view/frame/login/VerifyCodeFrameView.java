/*
 * Shows a six-box verification code screen for email, phone or MoJoy verification and submits the
 * entered code to the matching platform. The static verifyCodeType picks the flow and must be set
 * before construction. The constructor wires listeners, loads the resend wait, starts the
 * countdown and installs callbacks, then picks the email or phone box row and the cached address.
 * Typing goes into one hidden-cursor field capped at six characters, and updateCodeInTexts mirrors
 * it into the active boxes. restartResendTimer, startResendTimer and onRelease share the
 * resendTimer field, which holds at most one countdown.
 */
package com.pribevan.mars.view.frame.login;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.mail.MailVerify;
import com.pribevan.mars.mail.MoJoyMailVerify;
import com.pribevan.mars.platform.MailVerifyPlatform;
import com.pribevan.mars.platform.MoJoyPlatform;
import com.pribevan.mars.platform.TelephoneVerifyPlatform;
import com.pribevan.mars.view.frame.cast.CommonFrame;
import com.pribevan.mars.view.frame.viewcomponent.VerifyCodeEditText;
import com.pribevan.mars.view.frame.viewcomponent.VerifyCodeTextView;

public class VerifyCodeFrameView extends CommonFrame
{
    /**
     * Read by the constructor, loadResendTime, startResendTimer, initCallbacks and
     * submitVerifyCode; a null value makes the first switch during construction throw
     * NullPointerException.
     */
    public static VerifyCodeType verifyCodeType;

    /**
     * Assigned only for the phone flow in initCallbacks; for email or MoJoy it keeps whatever
     * value it already had.
     */
    public static VerifyCodeCallback codeCallback = null;

    private final MaterialTextView addressInfoTextView;
    final MaterialButton regetCodeButton;
    final MaterialButton reenterEmailButton;
    final VerifyCodeEditText codeInputField;
    private final VerifyCodeTextView[] emailCodeViews;
    private final VerifyCodeTextView[] phoneCodeViews;
    private final VerifyCodeTextView emailPrefixTextView;
    private final ConstraintLayout emailCodeLayout;
    private final ConstraintLayout phoneCodeLayout;

    /**
     * Refers to either the email or the phone box array, chosen in the constructor; it is null for
     * an unknown type, and updateCodeInTexts needs it set.
     */
    final VerifyCodeTextView[] activeCodeViews;
    public final String address;

    private final String emailFieldPrefix = "emailVerifyCodeTextView_";
    private final String phoneFieldPrefix = "phoneVerifyCodeTextView_";

    boolean focusEnabled = false;
    /**
     * Wait in seconds before a resend, including the extra second added by loadResendTime; zero
     * means no countdown is started.
     */
    long resendTimeSeconds = 0L;
    /**
     * Reset to false each time a countdown starts.
     */
    boolean timerFinished = false;
    private CountDownTimer resendTimer = null;

    public VerifyCodeFrameView(Object[] p)
    {
        super("view_verify_code", p);

        setTitle(UjTools.GetStringResource("verifyCode_view_title"));

        addressInfoTextView     = (MaterialTextView) findView("addressInfoTextView");
        regetCodeButton         = (MaterialButton) findView("buttonRegetCode");
        reenterEmailButton      = (MaterialButton) findView("buttonReEnterEmail");
        codeInputField          = (VerifyCodeEditText) findView("verify_code_input_filed");

        emailCodeViews = new VerifyCodeTextView[6];
        phoneCodeViews = new VerifyCodeTextView[6];

        // Looks up the six email boxes and the six phone boxes by appending 0 to 5 to the name
        // prefixes, e.g. emailVerifyCodeTextView_3 for index 3.
        for (int i = 0; i < 6; ++i)
        {
            String aIndex = String.valueOf(i);
            String emailFieldName = emailFieldPrefix + aIndex;
            String phoneFieldName = phoneFieldPrefix + aIndex;

            emailCodeViews[i] = (VerifyCodeTextView) findView(emailFieldName);
            phoneCodeViews[i] = (VerifyCodeTextView) findView(phoneFieldName);
        }

        emailPrefixTextView = (VerifyCodeTextView) findView("emailVerifyCodePrefixTextView");

        emailCodeLayout = (ConstraintLayout) findView("Email_VerifyCode_ConstraintLayout");
        phoneCodeLayout = (ConstraintLayout) findView("Phone_VerifyCode_ConstraintLayout");

        codeInputField.setCursorVisible(false);
        // Caps the hidden field at six characters, matching the six boxes and the only length
        // submitVerifyCode accepts.
        codeInputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

        // These steps run before the switch below assigns activeCodeViews and address.
        bindListeners();

        loadResendTime();
        startResendTimer();

        initCallbacks();

        // Only this switch assigns the final activeCodeViews and address, so each branch, default
        // included, must set both.
        switch (verifyCodeType)
        {
            case Email:
                emailPrefixTextView.setDividerWhite();
                TextView dashMarkTextView = (TextView) findView("dashMarkTextView");
                phoneCodeLayout.setVisibility(View.INVISIBLE);
                activeCodeViews = emailCodeViews;
                address = MailVerify.GetEmailAddressCache();
                showEmailPrefix();
                break;
            case Phone:
                emailCodeLayout.setVisibility(View.INVISIBLE);
                reenterEmailButton.setVisibility(View.INVISIBLE);
                activeCodeViews = phoneCodeViews;
                address = TelephoneVerify.GetPhoneNumberCache();
                break;
            case MoJoy:
                emailPrefixTextView.setDividerWhite();
                TextView destJoyMarkTextView = (TextView) findView("dashMarkTextView");
                phoneCodeLayout.setVisibility(View.INVISIBLE);
                activeCodeViews = emailCodeViews;
                address = MoJoyMailVerify.GetEmailAddressCache();
                showMoJoyPrefix();
                break;
            default:
                UjLog.LogErr("Error, The Verify Code Type value is not define !");
                activeCodeViews = null;
                address = "";
        }

        // An empty cached address is replaced on screen by a fallback message; the address field
        // itself stays empty.
        addressInfoTextView.setText(address.equals("") ? "Load address cache failed." : address);
    }

    final void showMoJoyPrefix()
    {
        String verifyCodeTopic  = MoJoyMailVerify.GetPrefixCache();
        emailPrefixTextView.setText(verifyCodeTopic);
    }

    final void showEmailPrefix()
    {
        String verifyCodeTopic  = MailVerify.GetPrefixCache();
        emailPrefixTextView.setText(verifyCodeTopic);
    }

    /**
     * Returns whatever popTo reports for frame id 121.
     */
    final boolean popToAccountManagement()
    {
        return com.pribevan.mars.view.MarsViewManager.getInstance().popTo(Integer.valueOf(121));
    }

    /**
     * Drops any running timer so startResendTimer does not refuse to start, then reloads the wait
     * time.
     */
    final void restartResendTimer()
    {
        if (resendTimer != null)
        {
            resendTimer.cancel();
            resendTimer = null;
        }

        loadResendTime();
        startResendTimer();
    }

    /**
     * Refuses to start while a timer exists or when the wait is zero. Otherwise it disables the
     * re-get button, hides the re-enter button for email and MoJoy, and counts one second past the
     * wait in 1000 ms ticks. For example, a platform resend time of 60 becomes 61 in
     * loadResendTime and a 62000 ms timer here.
     */
    private void startResendTimer()
    {
        if (resendTimer != null)
        {
            UjLog.LogErr("[VerifyCodeView] - CountDownTimer init error maybe already have instance!");
            return;
        }
        if (resendTimeSeconds <= 0L)
        {
            UjLog.LogInfo("[VerifyCodeView] - Timer is not init, because resend time is zero.");
            return;
        }

        UjLog.LogErr("[Verify Code View] - Timer create.");
        regetCodeButton.setEnabled(false);
        if (verifyCodeType == VerifyCodeType.Email || verifyCodeType == VerifyCodeType.MoJoy)
        {
            reenterEmailButton.setVisibility(View.INVISIBLE);
        }

        timerFinished = false;
        resendTimer = new VerifyCodeCountDownTimer(this, (resendTimeSeconds + 1L) * 1000L, 1000L).start();
    }

    /**
     * Builds the button label from the verifyCode_Reget string and appends the suffix only when it
     * is non-empty.
     */
    final void updateRegetText(String suffix)
    {
        String content = UjTools.GetStringResource("verifyCode_Reget");
        if(!suffix.equals(""))
        {
            content += suffix;
        }

        regetCodeButton.setText(content);
    }

    /**
     * Reads the wait for the current type. An unknown type only logs and leaves the previous value
     * in place, which is zero on first construction.
     */
    private void loadResendTime()
    {
        switch (verifyCodeType)
        {
            case Email:
                resendTimeSeconds = (long)MailVerifyPlatform.Instance().GetVerifyCodeResendTime();
                break;
            case MoJoy:
                resendTimeSeconds = (long)MoJoyPlatform.Instance().GetVerifyCodeResendTime();
                break;
            case Phone:
                // The phone flow waits for the code's expiry before a resend is allowed.
                resendTimeSeconds = TelephoneVerifyPlatform.Instance().GetVerifyCodeExpiryTime();
                break;
            default:
                UjLog.LogErr("[VerifyCodeView] - Resend time set error, because Verify Code Type value is not define !");
                break;
        }

        // Zero stays zero, so startResendTimer still skips the countdown; any other value gains
        // one second.
        if (resendTimeSeconds != 0L)
        {
            ++resendTimeSeconds;
        }
    }

    /**
     * Installs this frame's handlers as the static callbacks of the chosen verification class,
     * replacing handlers set by any earlier frame. An unknown type installs nothing.
     */
    private void initCallbacks()
    {
        switch (verifyCodeType)
        {
            case Email:
                MailVerify.Callback = new MailVerifyCallback(this);
                break;
            case MoJoy:
                MoJoyMailVerify.Callback = new MoJoyMailVerifyCallback(this);
                break;
            case Phone:
                TelephoneVerify.Callback = new TelephoneVerifyCallback(this);
                codeCallback = new SmsCodeHandler(this);
                break;
        }
    }

    /**
     * Toggles the soft keyboard if the input method is active, then sends the code only when it is
     * exactly six characters. The error text starts as the unknown-type message and is cleared by
     * a matching case. Both a wrong length, such as five digits, and an unmatched type therefore
     * end in one log line and no request.
     */
    final void submitVerifyCode(String code)
    {
        InputMethodManager imm = (InputMethodManager) MarsMain.Instance().GetActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive())
        {
            imm.toggleSoftInput(0, 2);
        }

        String error = "";

        //Simply check the verify code length.
        if (code.length() == 6)
        {
            error = "[VerifyCodeView] - doVerify Verify Code Type value is not define !";
            switch (verifyCodeType)
            {
                case Email:
                    MailVerifyPlatform.Instance().RequestVerify(code);
                    error =  "";
                    break;
                case Phone:
                    TelephoneVerifyPlatform.Instance().RequestVerify(code);
                    error =  "";
                    break;
                case MoJoy:
                    MoJoyPlatform.Instance().RequestVerify(code);
                    error =  "";
                    break;
            }
        }
        else
        {
            error = "[VerifyCodeView] - doVerify code length is not 6";
        }

        if (!error.equals(""))
        {
            UjLog.LogErr(error);
        }
    }

    /**
     * Copies each character of the hidden field into its box and blanks the rest. With focus
     * enabled, the box at the current length gets focus: for "123", boxes 0 to 2 show digits and
     * box 3 is focused.
     */
    final void updateCodeInTexts()
    {
        String currentCode = codeInputField.getText().toString();

        for (int i = 0; i < 6; ++i)
        {
            if (focusEnabled)
            {
                // 999 matches no box, so none is focused once all six are filled.
                int foucsIndex = currentCode.length() + 1 <= 6 ? currentCode.length() : 999;

                activeCodeViews[i].setFocus(i == foucsIndex);
            }

            String displayText = "";
            if (i < currentCode.length())
            {
                displayText = String.valueOf(currentCode.charAt(i));
                activeCodeViews[i].setText(displayText);
            }
            else
            {
                activeCodeViews[i].setText(displayText);
            }
        }
    }

    /**
     * Every button handler is wrapped through throttle; the text watcher and the focus listener
     * are not.
     */
    private void bindListeners()
    {
        codeInputField.addTextChangedListener(new VerifyCodeTextWatcher(this));

        codeInputField.setOnFocusChangeListener(new VerifyCodeFocusListener(this));

        regetCodeButton.setOnClickListener(throttle(new VerifyCodeClickListener(this)));

        reenterEmailButton.setOnClickListener(throttle(new VerifyCodeSubmitClickListener(this)));

        setImageButtonClick("btnTitleBarBack", throttle(new ResendCodeClickListener(this)));
    }

    @Override
    protected void onRelease()
    {
        super.onRelease();

        // Cancels a running countdown so it stops calling back into this released frame.
        if (resendTimer != null)
        {
            resendTimer.cancel();
        }
    }

    @Override
    protected void refreshContent() {

    }

    public enum VerifyCodeType
    {
        Email,
        Phone,
        MoJoy,
    }

    public interface VerifyCodeCallback
    {
        void onCodeSubmitted(String code);
    }

}
