/*
 * Shows the player ID from LoginMgr and its one-click password, with a start-game button and a
 * toggle that reveals or masks the password. The constructor reads an optional account ID from the
 * first parameter, hides the warning text when any platform is bound, and hides the back and close
 * buttons. refreshContent copies the account text size to the password and both title labels,
 * clears LoginMgr.ShowSuccessFrame and redraws the password. dispatchStrings hands string arrays
 * to a PermissionCheckTask on the activity's UI thread.
 */
package com.pribevan.mars.view.frame.login;

import android.util.TypedValue;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.frame.cast.CommonFrame;

public class PermissionFrame extends CommonFrame
{
    private final MaterialTextView accountValue;
    private final MaterialTextView passwordValue;
    private final MaterialTextView warnMsg;
    private final MaterialButton startGameButton;
    /**
     * Package-private so the toggle listener in this package can reach it.
     */
    final MaterialButton passwordVisibilityButton;

    /**
     * Read by updatePasswordText; starting as false means the password is masked when the frame
     * first appears.
     */
    boolean passwordVisible = false;
    /**
     * Taken from param[0] when present and reset to null in onRelease.
     */
    String accountId = null;

    /**
     * Both listeners are wrapped by the inherited throttle before use.
     */
    View.OnClickListener startGameClickListener = throttle(new LoginSuccessClickListener(this));
    View.OnClickListener storagePermissionClickListener = throttle(new StoragePermissionClickListener(this));

	public PermissionFrame(Object[] param)
	{
        super("view_account_info", param);
        if (param != null && param.length > 0)
            accountId = param[0].toString();
        accountValue = (MaterialTextView)findView("accountValue");
		passwordValue = (MaterialTextView)findView("passwordValue");
		warnMsg = (MaterialTextView)findView("textWarnMsg");
		startGameButton = (MaterialButton)findView("btnStartGame");
		passwordVisibilityButton = (MaterialButton)findView("passwordVisibilityButton");

        if (LoginMgr.Instance().IsBindAnyPlatform())
            warnMsg.setVisibility(View.INVISIBLE);//绑定了第三方用户不显示

        startGameButton.setOnClickListener(startGameClickListener);
        passwordVisibilityButton.setOnClickListener(new PasswordToggleClickListener(this));

        // The displayed ID comes from LoginMgr, not from accountId.
        accountValue.setText(LoginMgr.Instance().GetPlayerID());

        setBackVisibility(View.INVISIBLE);
        setCloseVisibility(View.INVISIBLE);
		setTitle(UjTools.GetStringResource("main_quick_login"));
        onShown();
	}

	final void updatePasswordText()
    {
        // When hidden, the text is one circle character per password character, so a 6-character
        // password shows 6 circles.
        if (passwordVisible)
            passwordValue.setText(LoginMgr.Instance().GetOneClickPassword());
        else
        {
            String pwd = LoginMgr.Instance().GetOneClickPassword();
            String encryptPwd = "";
            for (int i=0;i<pwd.length();i++)
                encryptPwd += "\u25cf";
            passwordValue.setText(encryptPwd);
        }
    }

    @Override
    protected void onDispatchData(Object[] param)
    {

    }

    public void dispatchStrings(String[] params)
    {
        // runOnUiThread runs the task at once when already on the UI thread and queues it
        // otherwise.
        MarsMain.Instance().GetActivity().runOnUiThread(new PermissionCheckTask(this, params));
    }

    @Override
    public void onHide()
    {

    }

    @Override
    public boolean canClose()
    {
        return false;
    }

    @Override
    public void onRelease()
    {
        accountId = null;
    }

    @Override
    public void refreshContent()
    {
        // getTextSize returns pixels, so the sizes are applied with COMPLEX_UNIT_PX to match
        // exactly instead of being scaled again.
        float textSize = accountValue.getTextSize();
        passwordValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        MaterialTextView tagTxt = (MaterialTextView)findView("accountTitle");
        tagTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tagTxt = (MaterialTextView)findView("passwordTitle");
        tagTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Cleared on every refresh; the flag is static on LoginMgr.
        LoginMgr.ShowSuccessFrame = false;
        updatePasswordText();
    }
}
