/*
 * Frame for changing a password, with two inputs that each have a watcher and a send button
 * handled by PasswordModifyClickListener. The first constructor parameter, when given, is kept as
 * a static target string shared by all instances. onHide clears both errors and both inputs, so a
 * later showing starts blank, and canClose always returns false.
 */
package com.pribevan.mars.view.frame.login;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.frame.cast.CommonFrame;

public class PasswordModifyFrame extends CommonFrame
{
    final TextInputLayout passwordLayout;
    final TextInputLayout confirmPasswordLayout;
    final TextInputEditText passwordInput;
    final TextInputEditText confirmPasswordInput;
    private final MaterialButton sendButton;
    /**
     * First measured height of the password input; stays 0 until a measurement greater than 0 has
     * been read.
     */
    private int baseHeight;

    /**
     * Static, so it outlives this instance; a constructor call with a null or empty param leaves
     * the earlier value in place.
     */
    private static String modifyTarget;
    public PasswordModifyFrame(Object[] param)
	{
		super("view_change_pwd", param);
		setTitle(UjTools.GetStringResource("title_change_pwd"));

		// Only the first element is read; any further elements are ignored.
		if (param != null && param.length > 0)
            modifyTarget = param[0].toString();

        passwordLayout = (TextInputLayout)findView("inputFieldLayoutPassword");
        confirmPasswordLayout = (TextInputLayout)findView("inputFieldLayoutConfirmPassword");
        passwordInput = (TextInputEditText) findView("inputFieldPassword");
        confirmPasswordInput = (TextInputEditText) findView("inputFieldConfirmPassword");
        sendButton = (MaterialButton)findView("sendButton");

        passwordInput.addTextChangedListener(new PasswordWatcher(this));
        confirmPasswordInput.addTextChangedListener(new ConfirmPasswordWatcher(this));
        sendButton.setOnClickListener(new PasswordModifyClickListener(this));
        onShown();
	}

    @Override
    protected void onDispatchData(Object[] param)
    {

    }

    @Override
    public void onHide()
    {
        // Errors are cleared together with the text, so old validation messages do not reappear on
        // the next showing.
        passwordLayout.setError(null);
        confirmPasswordLayout.setError(null);
        passwordInput.setText("");
        confirmPasswordInput.setText("");
    }

    @Override
    public boolean canClose()
    {
        return false;
    }

    @Override
    public void onRelease()
    {

    }

    @Override
    protected void refreshContent()
    {
        // Shrinks the field to 80% of its first measured height; for 100 px that gives 80. The
        // height is taken once, so later showings keep the same size. The first showing comes
        // before any layout, where a height of 0 would hide the field.
        if (baseHeight == 0)
            baseHeight = passwordInput.getMeasuredHeight();
        if (baseHeight > 0)
            passwordInput.setHeight((int) (baseHeight * 0.8));
    }
}
