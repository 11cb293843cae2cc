/*
 * Displays the signed-in account's name, platform icon, player ID and a warning bar, and adds a
 * copy button for the ID. The constructor looks up the named views, wires the copy button, sets
 * the host app's icon and then renders once through updateInfo. updateInfo runs again whenever
 * data is dispatched and on refreshContent, which CommonFrame calls each time the frame is shown.
 * Subclasses can override isWarningVisible and isGuest to change how the warning bar and warning
 * text behave.
 */
package com.pribevan.mars.view.frame.cast;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.rview.singledata.SinglePlatformItem;

public class AccountFrame extends CommonFrame {

    protected final float ratioLarge = 0.32F;
    protected final float ratioSmall = 0.16F;
    protected final MaterialButton copyButton;
    public final MaterialTextView userNameText;
    protected final MaterialTextView accountIdText;
    protected final MaterialTextView warningText;
    protected final AppCompatImageView appIcon;
    protected final AppCompatImageView platformIcon;
    protected final ConstraintLayout warningBar;
    public AccountFrame(String frameId, Object[] extraArgs) {
        super(frameId, extraArgs);
        // Views are looked up by their string ids in the frame's layout. The copy button is used
        // right after this, so the accountIdCopyButton view must exist.
        userNameText = (MaterialTextView)findView("textUserName");
        accountIdText = (MaterialTextView)findView("textAccountID");
        warningText = (MaterialTextView)findView("warning_textView");
        copyButton = (MaterialButton)findView("accountIdCopyButton");
        appIcon = (AppCompatImageView) findView("ImgAppIcon");
        platformIcon = (AppCompatImageView) findView("imgPlatformIcon");
        warningBar = (ConstraintLayout) findView("warningBar_section");
        // onclick event
        copyButton.setOnClickListener(throttle(new CopyAccountClickListener(this)));
        // app icon
        try{
            // Uses the host app's own launcher icon. If the package name is not found, the stack
            // trace is printed and the icon keeps whatever the layout gave it.
            appIcon.setImageDrawable(MarsMain.Instance().GetContext().getPackageManager().getApplicationIcon( MarsMain.Instance().GetContext().getPackageName()));
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        // TextView auto-sizing is only available from API 26 (O), so older devices keep the
        // layout's fixed text size.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            applyWarningAutoSize();
        }

        updateInfo();
    }

    @SuppressLint("RestrictedApi")
    protected void applyWarningAutoSize() {
        // Lets the warning text scale between 8sp and 50sp, in 1sp steps, to fit its bounds.
        warningText.setAutoSizeTextTypeUniformWithConfiguration(8, 50, 1, TypedValue.COMPLEX_UNIT_SP);
    }


    @Override
    protected void onDispatchData(Object[] extraArgs) {
        // CommonFrame's onDispatchData does nothing, so the real work here is re-rendering with
        // the current login state.
        super.onDispatchData(extraArgs);
        updateInfo();
    }

    protected void updateInfo(){
        // INVISIBLE rather than GONE, so the bar still takes up its space in the layout.
        warningBar.setVisibility(isWarningVisible() ? View.VISIBLE : View.INVISIBLE);
        // name and platform
        if(LoginMgr.Instance().IsBindAnyPlatform()){
            // A bound account shows the name and small icon of the platform it last logged in
            // with.
            int platform = LoginMgr.Instance().GetLastLoginPlatformType();
            userNameText.setText(LoginMgr.Instance().getPlatformDisplayName(platform));
            platformIcon.setImageDrawable(UjTools.GetImageResource(SinglePlatformItem.getPlatformSmallIconName(platform)));
            // With the base isGuest, this test is always true in this branch, because the account
            // is bound. The warning text is therefore cleared unless a subclass overrides isGuest.
            if(!isGuest()){
                warningText.setText("");
            }
        }else{
            userNameText.setText(UjTools.GetStringResource("text_guest"));
            // Guests get the small icon for platform type 0.
            platformIcon.setImageDrawable(UjTools.GetImageResource(SinglePlatformItem.getPlatformSmallIconName(0)));
        }
        // The player ID is shown for bound accounts and guests alike.
        accountIdText.setText(LoginMgr.Instance().GetPlayerID());
    }

    @Override
    protected void refreshContent() {
        updateInfo();
    }

    /**
     * getTextSize returns the size in pixels, not sp.
     */
    protected float getAccountIdTextSize() {
        return accountIdText.getTextSize();
    }

    protected boolean isWarningVisible(){
        // visible as default
        return true;
    }

    protected boolean isGuest(){
        return !LoginMgr.Instance().IsBindAnyPlatform();
    }
}
