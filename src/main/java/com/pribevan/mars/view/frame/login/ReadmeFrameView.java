/*
 * Shows updated terms of service and privacy policy in a web view and asks the user to agree to
 * each in turn. The constructor and onDispatchData read mode flags and optional URLs from a data
 * array, then RequestShowPanel loads a panel with the agree button disabled. The countdown timer's
 * finish or the web view's bottom listener later enables it. Agreeing to the agreement panel moves
 * on to privacy when privacyMode is set; otherwise handleAgreeAction saves times or logs in, while
 * declining closes the frame and clears the stored time. The helper listeners reach the
 * package-private buttons, label and timer directly.
 */
package com.pribevan.mars.view.frame.login;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.agreement.UJConfirmAgreement;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.cast.AccountPrefs;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.view.UJWebViewBase;
import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.frame.cast.CommonFrame;
import com.pribevan.mars.view.frame.chromeclient.cast.FileChooserChromeClient;

/**
 * WebView for the terms of service already updated
 */
public class ReadmeFrameView extends CommonFrame {

    private final int maxFrames = 5;
    /**
     * Read from data index 0; when true the agreement panel is shown first.
     */
    private boolean agreementMode = false;
    /**
     * Read from data index 1; the privacy panel is shown alone, or after the agreement when both
     * flags are set.
     */
    private boolean privacyMode = false;

    /**
     * Read from indices 2 and 3; an empty string makes RequestShowPanel take the URL from the
     * SDK-language setting instead.
     */
    private String agreementUrl = "";
    private String privacyUrl = "";

    private UJWebViewBase webView = null;
    Button agreeButton = null;
    Button declineButton = null;

    TextView countdownText = null;

    /**
     * The panel last passed to RequestShowPanel; handleAgreeAction, saveUpdateTime and
     * clearUpdateTime branch on it. It stays None until a panel is requested.
     */
    private PanelType currentType = PanelType.None;
    boolean initialized;

    enum PanelType {None, Agreement, Privacy}

    private View.OnClickListener closeListener;
    View.OnKeyListener backKeyListener;
    View.OnClickListener agreeListener;
    View.OnClickListener declineListener;
    View.OnKeyListener declineKeyListener;
    UJWebViewBase.OnBottomListener webBottomListener;
    /**
     * One timer object is shared by every panel; RequestShowPanel and onRelease cancel it.
     */
    CountDownTimer countDownTimer;

    public ReadmeFrameView(Object[] transData) {
        super("view_reconfirm_agreement", transData);
        // Close and agree clicks are wrapped by throttle, while decline clicks are not.
        closeListener = throttle(new CloseClickListener(this));
        backKeyListener = new BackKeyListener(this);
        agreeListener = throttle(new OperatorAgreeClickListener(this));
        declineListener = new OperatorDeclineClickListener(this);
        declineKeyListener = new DeclineKeyListener(this);
        webBottomListener = new WebViewBottomListener(this);
        // The length is MarsDefine.AGREEMENT_COUNTDOWN seconds with one tick per second; for
        // example, a value of 10 gives 10,000 ms.
        countDownTimer = new AgreementCountDownTimer(this, MarsDefine.AGREEMENT_COUNTDOWN * 1000, 1000L);
        initialized = false;

        // Dispatch transData
        if (transData != null) {
            // Each entry is read only if present, so a short array keeps the defaults. A wrong
            // type throws ClassCastException, and a null flag throws when unboxed.
            if (transData.length > 0)
                agreementMode = (boolean) transData[0];
            if (transData.length > 1)
                privacyMode = (boolean) transData[1];
            if (transData.length > 2)
                agreementUrl = (String) transData[2];
            if (transData.length > 3)
                privacyUrl = (String) transData[3];
        }

        UjLog.LogInfo("ReadmeFrameView : , " + agreementMode + ", " + privacyMode);

        webView = (UJWebViewBase) findView("webview");
        if (webView == null) {
            UjLog.LogErr("!!!!! webView not found");
        }

        webView.getSettings().setJavaScriptEnabled(true);

        // cache agreement mode agree button
        agreeButton = (Button) findView("readme_ask_agree");
        declineButton = (Button) findView("readme_ask_decline");

        countdownText = (TextView) findView("text_countdown");
        countdownText.setVisibility(View.VISIBLE);
        // Agree starts disabled; only the timer's finish or reaching the bottom of the page
        // enables it.
        agreeButton.setEnabled(false);

        // set how to close this panel
        setCloseVisibility(View.INVISIBLE);
        setCloseVisibility(View.INVISIBLE);
        // The root back button declines, the same as the decline button and the web view's Back
        // key.
        SetRootBtnBackOnClicklistener(declineListener);

        // Listeners, labels and the bottom listener are wired only when a panel will show; with
        // both flags false only the root back button acts.
        if (agreementMode || privacyMode) {
            agreeButton.setOnClickListener(agreeListener);
            declineButton.setOnClickListener(declineListener);
            declineButton.setText(UjTools.GetStringResource("readme_decline"));

            agreeButton.setEnabled(false);
            agreeButton.setText(UjTools.GetStringResource("readme_agree"));
            // Reaching the bottom, with 10 passed as the second argument, runs
            // WebViewBottomListener, which enables agree.
            webView.setOnBottomListener(webBottomListener, 10);
            webView.setOnKeyListener(declineKeyListener);

            // Enable WebView fading edge
            webView.setVerticalFadingEdgeEnabled(true);
            webView.setHorizontalFadingEdgeEnabled(true);
        }

        UjLog.LogDebug("ReadmeFrameView: " + String.valueOf(agreementMode) + ", " + String.valueOf(privacyMode));

        // Agreement wins when both flags are set; privacy follows once the user agrees.
        if (agreementMode) {
            RequestShowPanel(PanelType.Agreement);
        } else if (privacyMode) {
            RequestShowPanel(PanelType.Privacy);
        }

        onShown();
        hide();
        UjTools.SetSDKLanguage(UjTools.GetSDKLanguage(), false);
    }

    // Reset the stored update time of the given panel
    private void clearUpdateTime(PanelType type) {
        // Without login info there is no player ID to key AccountPrefs, so nothing is cleared.
        if (!LoginMgr.Instance().HasInfoForLogin()) {
            UjLog.LogWarn("clear last update time failed!!!");
            return;
        }

        // None matches no case, so declining before any panel was requested clears nothing.
        switch (type) {
            case Agreement:
                AccountPrefs.getInstance(LoginMgr.Instance().GetPlayerID()).setUserRuleUpdateTime(Long.valueOf("0"));
                break;
            case Privacy:
                AccountPrefs.getInstance(LoginMgr.Instance().GetPlayerID()).setPrivacyUpdateTime(Long.valueOf("0"));
                break;
        }
    }

    /**
     * True means agree and false means decline.
     */
    void handleAgreeAction(boolean saveTime) {
        if (saveTime) {
            // With privacy still pending, agreeing only switches panels. The early return also
            // skips the action reset at the end, so the pending action survives for the privacy
            // step.
            if (currentType == PanelType.Agreement && privacyMode) {
                RequestShowPanel(PanelType.Privacy);
                return;
            }
            switch (UJConfirmAgreement.getInstance().getAction()) {
                case ACTION_AGREEMENT_OPEN_USER_CENTER_PANEL:
                    // When privacy followed the agreement, currentType is Privacy, so this line
                    // stores the agreement time and saveUpdateTime stores the privacy time.
                    if (agreementMode) {
                        AccountPrefs.getInstance(LoginMgr.Instance().GetPlayerID()).setUserRuleUpdateTime(UJConfirmAgreement.getInstance().getUserRuleUpdateTime());
                    }
                    saveUpdateTime();
                    // In the user-center flow the agreed panels' times are saved; other flows
                    // close and log in without saving them.
                    MarsViewManager.getInstance().postShow(111, false, true, false, null);
                    break;
                default:
                    // Other actions close the frame and then start login through LoginMgr, passing
                    // whether the account is new.
                    closeFrame();
                    LoginMgr.Instance().LoginByHashAccountId(LoginMgr.Instance().IsNewAccount());
                    break;
            }
        } else {
            // Declining closes the frame first, then clears the shown panel's stored time and the
            // confirm state.
            closeFrame();
            clearUpdateTime(currentType);
            UJConfirmAgreement.getInstance().clearState();
        }
        // Every path except the panel switch ends with the pending action reset to none.
        UJConfirmAgreement.getInstance().setAction(UJConfirmAgreement.ActionConfirmAgreement.ACTION_AGREEMENT_NONE);
    }

    /**
     * Cancelling the timer keeps a finish from the previous panel from enabling agree. Labels, the
     * disabled button and the visible countdown are reset, so each panel must be unlocked again.
     */
    private void RequestShowPanel(PanelType type) {
        UjLog.LogDebug("RequestShowPanel: " + type.toString());
        currentType = type;
        countDownTimer.cancel();
        agreeButton.setText(UjTools.GetStringResource("readme_agree"));
        declineButton.setText(UjTools.GetStringResource("readme_decline"));
        agreeButton.setEnabled(false);
        countdownText.setVisibility(View.VISIBLE);

        if (type == PanelType.Agreement) {
            // An empty URL falls back to the language-specific setting; for example, agreementUrl
            // "" loads the UserRule setting's URL.
            String domain = (agreementUrl.equals("")) ? UjTools.GetMarsSettingWithSDKLanguage("UserRule") : agreementUrl;
            webView.loadUrl(domain);
            setTitle(UjTools.GetStringResource("readmetitle_agreement"));
        } else if (type == PanelType.Privacy) {
            String domain = (privacyUrl.equals("")) ? UjTools.GetMarsSettingWithSDKLanguage("PrivacyPolicy") : privacyUrl;
            webView.loadUrl(domain);
            setTitle(UjTools.GetStringResource("readmetitle_privacy"));
        }

        // Fresh web view and chrome clients are installed on every request.
        PrivacyWebViewClient webViewClient = new PrivacyWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new FileChooserChromeClient());
    }

    /**
     * Message 0 is the close signal the callbacks in this package also send.
     */
    final void closeFrame() {
        MarsViewManager.getInstance().sendMessage(0, (String[]) null);
    }

    /**
     * Stores only the time of currentType's panel; with None nothing is written.
     */
    private void saveUpdateTime() {
        if (currentType == PanelType.Agreement) {
            AccountPrefs.getInstance(LoginMgr.Instance().GetPlayerID()).setUserRuleUpdateTime(UJConfirmAgreement.getInstance().getUserRuleUpdateTime());
        } else if (currentType == PanelType.Privacy) {
            AccountPrefs.getInstance(LoginMgr.Instance().GetPlayerID()).setPrivacyUpdateTime(UJConfirmAgreement.getInstance().getPrivacyUpdateTime());
        }
    }

    /**
     * Reads the same four entries as the constructor, but entries missing from a short array keep
     * their previous values rather than the defaults.
     */
    @Override
    protected void onDispatchData(Object[] dataArray) {
        // Dispatch transData
        if (dataArray != null) {
            if (dataArray.length > 0)
                agreementMode = (boolean) dataArray[0];
            if (dataArray.length > 1)
                privacyMode = (boolean) dataArray[1];
            if (dataArray.length > 2)
                agreementUrl = (String) dataArray[2];
            if (dataArray.length > 3)
                privacyUrl = (String) dataArray[3];
        }

        // Agreement wins over privacy. With both flags false no panel is requested and the loaded
        // page stays as it was.
        PanelType type = (agreementMode) ? PanelType.Agreement : (privacyMode) ? PanelType.Privacy : null;
        if (type != null) {
            RequestShowPanel(type);
        }
    }

    /**
     * The panels are reloaded through onDispatchData; showing has nothing more to refresh.
     */
    @Override
    protected void refreshContent() {
    }

    @Override
    public boolean canClose() {
        // Always false, so callers that check canClose treat this frame as not closable; it leaves
        // through closeFrame.
        return false;
    }

    @Override
    protected void onRelease() {
        // Cancelling stops a pending finish from touching the buttons after release. The flags are
        // cleared so a later dispatch must set them again, while the URLs are kept.
        countDownTimer.cancel();
        privacyMode = false;
        agreementMode = false;
    }
}
