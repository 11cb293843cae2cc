/*
 * Maps a tap on a user-center row to an action chosen by the row's menuType. The action can
 * replace the current frame, open a platform panel or URL, start a login, or open an embedded web
 * view through the owning UserCenterView. Values with no case, such as 8 to 11 and 13, do nothing.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.cast.ShareManager;
import com.pribevan.mars.core.common.cast.SettingsPrefs;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.platform.PribevanPlatform;
import com.pribevan.mars.view.rview.base.UJRViewAdapterBase;
import com.pribevan.mars.view.rview.base.UJRViewHolder;
import com.pribevan.mars.view.rview.singledata.SingleUserCenterItem;

class UserCenterItemClickListener implements UJRViewAdapterBase.OnItemClickListener {
    final UserCenterView owner;

    UserCenterItemClickListener(UserCenterView userCenter) {
        owner = userCenter;
    }

    @Override
    public void onItemClick(View view, UJRViewHolder ujrViewHolder, int i) {
        SingleUserCenterItem menuItem = (SingleUserCenterItem) owner.menuAdapter.getItem(i);

        switch (menuItem.menuType) {
            case 0: // accountLink
                com.pribevan.mars.view.MarsViewManager.getInstance().replaceFrame(122);
                break;
            case 1:
                com.pribevan.mars.view.MarsViewManager.getInstance().replaceFrame(121);
                break;
            case 2: // news
                MarsPlatform.OpenNewsPanel();
                break;
            case 3: //fanPage
                // With no target list, the fixed fan-page URL opens under the fan-page menu title.
                // With more than one target, the panel opens. Otherwise the first target opens
                // directly.
                if (ShareManager.getInstance().getTargets() == null) {
                    MarsPlatform.OpenURL(MarsDefine.FAN_PAGE_URL, true, new SingleUserCenterItem(3).getMenuTitle());
                } else if (ShareManager.getInstance().getTargets().size() > 1) {
                    MarsPlatform.OpenFanPagePanel();
                } else {
                    ShareManager.openTarget(ShareManager.getInstance().getTargets().get(0));
                }
                break;
            case 4: //ServiceCenter
                // When not logged in, the flags are set first and the login starts last, so
                // opening the service center is already recorded as the post-login action when
                // login begins.
                if (LoginMgr.Instance().GetLoginState().equals(LoginMgr.LoginState.NOT_LOGIN)) {
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_OPEN_CUSTOM_SERVICE);
                    LoginMgr.Instance().LoginByHashAccountId();
                } else {
                    // A logged-in user goes straight to the web page with the name shown in the
                    // view. The cast requires that text to be a String.
                    PribevanPlatform.StartUJWeb((String) owner.userNameText.getText(), "", "5", "");
                }
                break;
            case 5: //FAQ
                MarsPlatform.OpenFaqPanel();
                break;
            case 6: //PrivacyPolicy
                // Both policy URLs are looked up by SDK language, so a language change changes the
                // page opened.
                String url = SettingsPrefs.getInstance().getPrivacyPolicy(UjTools.GetSDKLanguage());
                UjLog.LogErr(url);
                owner.openWebView(UjTools.GetStringResource("privacyPolicy"), url);
                break;
            case 7: //ProvisionText
                // url is the variable declared in case 6. The switch body is one scope, so this
                // case assigns it instead of declaring a new one.
                url = SettingsPrefs.getInstance().getUserRule(UjTools.GetSDKLanguage());
                owner.openWebView(UjTools.GetStringResource("provisiontext"), url);
                break;
            case 12:
                // CLIENT_UI_TYPE chooses which of two frames replaces this one.
                if (MarsDefine.CLIENT_UI_TYPE == 1)
                    com.pribevan.mars.view.MarsViewManager.getInstance().replaceFrame(114);
                else
                    com.pribevan.mars.view.MarsViewManager.getInstance().replaceFrame(109);
                break;
        }

    }
}
