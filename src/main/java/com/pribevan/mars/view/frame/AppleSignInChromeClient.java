/*
 * Treats the web page's console output as the result of a sign-in flow. Each console message is
 * parsed as JSON. A non-empty "code" posts action 0, dispatches the code with request 23 through
 * LoginMgr and reports result "0". An "error" reports "3" when the user cancelled, or "2" with the
 * error text for any other error.
 */
package com.pribevan.mars.view.frame;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.ApplePlatform;
import com.pribevan.mars.view.MarsViewManager;

import org.json.JSONException;
import org.json.JSONObject;

class AppleSignInChromeClient extends WebChromeClient {
    final BasicWebFrame owner;
    AppleSignInChromeClient(BasicWebFrame owner) {
        this.owner = owner;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        try {
            UjLog.LogInfo("console message:" + consoleMessage.message());
            // Console lines that are not JSON throw here and are only logged at debug level.
            JSONObject json = new JSONObject(consoleMessage.message());
            if (json.has("code")) {
                String authorizationCode = json.getString("code");
                // An empty code is ignored, and nothing is sent.
                if (!authorizationCode.isEmpty()) {
                    MarsViewManager.getInstance().sendMessage(0, (String[]) null);
                    LoginMgr.Instance().RequestDispatcherSns(23, authorizationCode);
                    MarsMain.Instance().SendMessage("13", ApplePlatform.APPLE_PLATFORM_MSG_SIWA_RESULT, new String[]{"0"});
                }
            }
            else if (json.has("error")) {
                String error = json.getString("error");
                if (error.equals("user_cancelled_authorize")) {
                    MarsViewManager.getInstance().sendMessage(0, (String[]) null);
                    UjTools.SafeToast(UjTools.GetStringResource("AuthCanceled"));
                    MarsMain.Instance().SendMessage("13", ApplePlatform.APPLE_PLATFORM_MSG_SIWA_RESULT, new String[]{"3"});
                }
                else {
                    // Unlike the cancel case, this branch posts no action 0, so only the toast and
                    // the result message follow.
                    UjTools.SafeToast(UjTools.GetStringResource("RedisAuthError") + ":" + error);
                    MarsMain.Instance().SendMessage("13", ApplePlatform.APPLE_PLATFORM_MSG_SIWA_RESULT, new String[]{"2", error});
                }
            }
        }
        catch (JSONException e) {
            UjLog.LogDebug(e.getMessage());
        }
        // Returning true marks every console message as handled, including those that fail to
        // parse.
        return true;
    }
}
