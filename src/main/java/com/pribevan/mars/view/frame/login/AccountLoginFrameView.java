/*
 * Shows a login form for a player ID and password and hands valid input to LoginMgr. The
 * constructor inflates view_account_login, looks up the two input layouts, their edit texts and
 * the login button, attaches a text watcher to each input, and wires the throttled login and back
 * listeners. LoginButtonClickListener reads the package-private input and layout fields to
 * validate and show errors, so they must be assigned before any click can arrive.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.frame.cast.CommonFrame;

/**
 * Player ID and password login form. Both listeners are created in field initializers, which run
 * before the constructor body, and are wrapped through throttle.
 */
public class AccountLoginFrameView extends CommonFrame
{
    final TextInputLayout accountLayout;
    final TextInputLayout passwordLayout;
    final TextInputEditText accountInput;
    final TextInputEditText passwordInput;
    private final MaterialButton loginButton;

    View.OnClickListener loginClickListener = throttle(new LoginButtonClickListener(this));

    private final View.OnClickListener backClickListener = throttle(new LoginPanelClickListener(this));

    public AccountLoginFrameView(Object[] p)
    {
        super("view_account_login", p);

        UjLog.LogErr("!!!!! InputFrameView construct ");
        setTitle(UjTools.GetStringResource("title_acc_login"));

        accountLayout = (TextInputLayout) findView("inputFieldLayoutAccount");
        passwordLayout = (TextInputLayout) findView("inputFieldLayoutPassword");
        accountInput = (TextInputEditText) findView("inputFieldAccount");
        passwordInput = (TextInputEditText) findView("inputFieldPassword");
        loginButton  = (MaterialButton) findView("loginButton");

        accountInput.addTextChangedListener(new AccountTextWatcher(this));
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));

        loginButton.setOnClickListener(loginClickListener);

        SetRootBtnBackOnClicklistener(backClickListener);

        // Runs last, so it sees the views and listeners already in place.
        onShown();
    }

	@Override
	protected void onDispatchData(Object[] param) {
		
	}

	@Override
	public void onHide() {
		
	}

	@Override
	public boolean canClose() {
		// Always reports that this form cannot be closed.
		return false;
	}

	@Override
	public void onRelease() {
		
	}

	@Override
	public void refreshContent() {
		
	}
}
