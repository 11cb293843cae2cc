/*
 * Builds the log in platform selection screen and sends every platform choice down one login path.
 * The constructor picks the platform for the main sign in button and fills a list with the other
 * prioritized platforms. It also looks up scroll arrows for the current orientation, which
 * ScrollArrowListener updates through the package-private fields. The sign in button (through
 * PlatformClickHandler) and list taps (through PlatformItemClickListener) both reach
 * onPlatformClicked. That method either logs in right away or first shows a dialog whose
 * ClearAccountAlertListener receives the platform id, and loginWithPlatform maps the id to a
 * LoginMgr call.
 */
package com.pribevan.mars.view.frame.login;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.MarsDefines;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.platform.PlatformMgr;
import com.pribevan.mars.view.frame.cast.CommonFrame;
import com.pribevan.mars.view.rview.UJAccountBindingItemAdapter;
import com.pribevan.mars.view.rview.base.UJRViewAdapterBase;
import com.pribevan.mars.view.rview.delegate.PlatformItemDelegate;
import com.pribevan.mars.view.rview.singledata.SinglePlatformItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Log in platform selection UI.
 */
public class LoginMainFrame extends CommonFrame {

    /**
     * Only the arrows for the orientation found at construction are looked up; the others stay
     * null, so ScrollArrowListener must not touch them after a rotation.
     */
    ImageView downArrow;
    ImageView leftArrow;
    ImageView rightArrow;

    UJAccountBindingItemAdapter accountAdapter = null;
    /**
     * Recorded at the end of construction; ScrollArrowListener compares it with the current
     * orientation before touching any arrow.
     */
    int lastOrientation = 0;

    /**
     * Field initializers run before the constructor body, so this wrapped listener already exists
     * when the adapter is given it.
     */
    private UJRViewAdapterBase.OnItemClickListener itemClickListener = throttleItemClick(new PlatformItemClickListener(this));

    private final ImageButton signInButton;
    /**
     * Either 3 or 9, fixed at construction and read by PlatformClickHandler when the sign in
     * button fires.
     */
    final int signInPlatformId;

    public LoginMainFrame(Object[] var) {
        super("view_login_main", var);

        // Store binding instance.
        this.signInButton = (ImageButton) findView("mainSignInButton");

        // Platform 3 (Google Play) gets the main sign in button if enabled.
        if (MarsDefines.isPlatformPriorityId(3)) {
            signInPlatformId = 3;

            signInButton.setImageDrawable(UjTools.GetImageResource("butn_26_02"));
        } else {
            signInPlatformId = 9;

            signInButton.setImageDrawable(UjTools.GetImageResource("butn_07_1"));
        }

        // Title depends on whether an account is logged in.
        String key = "main_title";
        if (LoginMgr.Instance().CheckLoginState())
            key = "main_changeaccount";

        this.setTitle(UjTools.GetStringResource(key));

        // Platform account binding list
        List<SinglePlatformItem> list = new ArrayList<SinglePlatformItem>();

        // 將9號平台放在最前面
        if (MarsDefines.isPlatformPriorityId(9) && signInPlatformId != 9) {
            // Platform 9 leads the list only when it is prioritized and is not already on the main
            // button.
            list.add(new SinglePlatformItem(9));
        }

        // 排除3 及 9
        for (int i = 0; i < 30; i++) {
            // Ids 0 to 29 are scanned in order. Id 3 is skipped because it is either on the main
            // button or not prioritized, and 9 is skipped because it was placed first or sits on
            // the button. Example: with 1, 3, 6 and 9 prioritized, the button gets 3 and the list
            // reads 9, 1, 6; without 3, the button gets 9 and the list reads 1, 6.
            if (i == 3)
                continue;
            if (MarsDefines.isPlatformPriorityId(i) && i != 9)
                list.add(new SinglePlatformItem(i));
        }

        RecyclerView recyclerView = (RecyclerView) findView("list_menu");

        this.accountAdapter = new UJAccountBindingItemAdapter(MarsMain.Instance().GetContext(), list);
        this.accountAdapter.addItemViewDelegate(new PlatformItemDelegate());
        this.accountAdapter.setOnItemClickListener(itemClickListener);
        this.accountAdapter.setRecyclerView(recyclerView);
        // Landscape rows get a width percent of 0.22 and left and right arrows; portrait rows get
        // a height percent of 0.6 and a down arrow.
        if (UjTools.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            this.accountAdapter.setItemWidthPercent(0.22f);

            this.leftArrow = (ImageView) findView("imgLeft");
            this.rightArrow = (ImageView) findView("imgRight");
        } else {
            this.accountAdapter.setItemHeightPercent(0.6f);

            this.downArrow = (ImageView) findView("imgDown");
        }

        recyclerView.setAdapter(accountAdapter);

        recyclerView.addOnScrollListener(new ScrollArrowListener(this));

        this.lastOrientation = UjTools.getOrientation();

        this.registerListeners();
        this.onShown();
    }

    /**
     * Handle a click on a log in platform; asks before clearing saved login info.
     *
     * @param platformID Log in platform Id.
     */
    final void onPlatformClicked(int platformID) {
        // Platform 9 skips the registration check; any other id must be registered with
        // PlatformMgr, or a toast is shown and nothing else happens.
        if (platformID != 9) {
            if (!PlatformMgr.Instance().isRegister(platformID)) {
                UjLog.LogWarn("Platform[" + platformID + "] not initialized yet.");
                String msg = UjTools.GetStringResource("sns_platform_not_exists");
                UjTools.SafeToast(msg);
                return;
            }
        }

        // Login process
        if (!LoginMgr.Instance().HasInfoForLogin()) {
            loginWithPlatform(platformID);
        } else {
            ClearAccountAlertListener listener = new ClearAccountAlertListener(this, platformID);

            String title = UjTools.GetStringResource("ClearLoginInfoTitle");
            String msg = UjTools.GetStringResource("ClearLoginInfoMessage");

            UjMaterialAlertDialog.getInstance().createAlert(title, msg, "MarsWidget.Light.Dialog.Danger", listener)
                    .setPositiveButton(UjTools.GetStringResource("UjAlertDialogConfirm"))
                    .setNeutralButton(UjTools.GetStringResource("UjAlertDialogCancel"))
                    .show();
        }
    }



    final void loginWithPlatform(int platformID) {
        // Show progress except for platform 9.
        if (platformID != 9) {
            WaitProgressManager.Instance().ShowProgressWithMessage(UjTools.GetStringResource("GetingUserData"));
            // Dismissal is requested at once with a 1500 delay argument rather than from any login
            // result.
            WaitProgressManager.Instance().Dismiss(1500);
        }

        // An id without a case makes no login call, yet for ids other than 9 the progress above
        // has already been shown.
        switch (platformID) {
            case 1:
                // The MarsDefine flag chooses which of the two Facebook login calls handles
                // platform 1.
                if (MarsDefine.USE_PRIBEVAN_FACEBOOK)
                    LoginMgr.Instance().LoginByPribevanFacebook();
                else
                    LoginMgr.Instance().LoginByFacebook();
                break;

            case 3:
                LoginMgr.Instance().LoginByGooglePlay();
                break;

            case 23:
                LoginMgr.Instance().LoginByApple();
                break;
            case 6:
                LoginMgr.Instance().LoginByTwitter();
                break;
            case 22:
                LoginMgr.Instance().LoginBySNS(22, false);
                break;
            case 9:
                // Platform 9 posts GuestLoginRunnable to the UI thread through the activity
                // instead of calling LoginMgr here.
                MarsMain.Instance().GetActivity().runOnUiThread(new GuestLoginRunnable(this));
                break;
        }
    }

    /**
     * The lint check for touch listeners on clickable views is suppressed because the sign in
     * button uses a touch listener built by createTouchListener.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void registerListeners() {
        /* 登入按鈕 click event */
        this.signInButton.setOnTouchListener(createTouchListener(new PlatformClickHandler(this)));
    }


    @Override
    protected void onDispatchData(Object[] var) {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public boolean canClose() {
        // Always reports that this frame cannot close.
        return false;
    }

    @Override
    public void refreshContent() {
        // The back control shows only when saved login info exists and an account is logged in;
        // INVISIBLE keeps its layout space.
        boolean showSwitch = LoginMgr.Instance().HasInfoForLogin()
                && LoginMgr.Instance().CheckLoginState();

        this.setBackVisibility(showSwitch ? View.VISIBLE : View.INVISIBLE);
    }

}
