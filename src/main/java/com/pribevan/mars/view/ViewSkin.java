/*
 * Reskins login screens by swapping images on views already inflated in a FrameLayout. applySkin
 * picks a method from the layout name and the company code. Each skin method finds its ImageViews
 * by resource name and gives them drawables whose names start with "up_": logos get the drawable
 * as image content, buttons get it as their background. No state is kept between calls, so the
 * shared instance can serve any layout in any order.
 */
package com.pribevan.mars.view;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;

public class ViewSkin {

    private static ViewSkin instance = null;
    /**
     * Creates the instance on first call; ViewSkin has no other fields, so sharing it carries no
     * data between screens.
     */
    public static ViewSkin getInstance()
    {
        if (instance == null)
        {
            instance = new ViewSkin();
        }

        return instance;
    }

    /**
     * Every lookup here and in the other skin methods is cast to ImageView and used without a null
     * check. The layout must therefore contain each named id as an ImageView, or the call throws.
     */
    public void skinModifyPasswordView(FrameLayout mainView){
        // The logo uses setImageResource, which sets the ImageView's content, while the buttons
        // use setBackgroundResource, so a button's own src drawable stays drawn over the new
        // background.
        ImageView logo = (ImageView) mainView.findViewById(UjTools.GetResourceId("id", "logo"));
        // GetResourceId is called with a resource type ("id" or "drawable") and an entry name;
        // each call repeats the lookup, and nothing is cached here.
        int logoRes = UjTools.GetResourceId("drawable", "up_logo");
        logo.setImageResource(logoRes);

        // Here the view id keeps a "uj_" prefix while the drawable uses "up_"; the other methods
        // use ids without a prefix.
        ImageView sendConfirm = (ImageView) mainView.findViewById(UjTools.GetResourceId("id", "uj_btn_send_confirm"));
        int sendConfirmRes = UjTools.GetResourceId("drawable", "up_btn_send_confirm");
        sendConfirm.setBackgroundResource(sendConfirmRes);


    }

    /**
     * Used for layout login_quick. It covers the same views as skinStartGame plus the
     * quick-account password button.
     */
    public void skinQuickLogin(FrameLayout mainView){

        //LOGO
        ImageView logo = (ImageView) mainView.findViewById(UjTools.GetResourceId("id", "logo"));
        int logoRes = UjTools.GetResourceId("drawable", "up_logo");
        logo.setImageResource(logoRes);

        ImageView startGameButton = (ImageView)mainView.findViewById(UjTools.GetResourceId("id", "btn_startgame"));
        int StartGameRes = UjTools.GetResourceId("drawable", "up_btn_startgame");
        startGameButton.setBackgroundResource(StartGameRes);

        ImageView changeAccountButton = (ImageView)mainView.findViewById(UjTools.GetResourceId("id", "btn_change_acc"));
        int changeAccountRes = UjTools.GetResourceId("drawable", "up_btn_change_acc");
        changeAccountButton.setBackgroundResource(changeAccountRes);

        ImageView modifyPWQuickButton = (ImageView)mainView.findViewById(UjTools.GetResourceId("id", "btn_modifypwd_quick"));
        int modifyPWQuickRes = UjTools.GetResourceId("drawable", "up_btn_modifypwd_quick");
        modifyPWQuickButton.setBackgroundResource(modifyPWQuickRes);
    }
    /**
     * Besides its own name, applySkin uses this for the login_bind_facebook layout, so that layout
     * must hold logo, btn_startgame and btn_change_acc.
     */
    public void skinStartGame(FrameLayout mainView){
        //LOGO
        ImageView logo = (ImageView) mainView.findViewById(UjTools.GetResourceId("id", "logo"));
        int logoRes = UjTools.GetResourceId("drawable", "up_logo");
        logo.setImageResource(logoRes);

        ImageView startGameButton = (ImageView)mainView.findViewById(UjTools.GetResourceId("id", "btn_startgame"));
        int StartGameRes = UjTools.GetResourceId("drawable", "up_btn_startgame");
        startGameButton.setBackgroundResource(StartGameRes);

        ImageView changeAccountButton = (ImageView)mainView.findViewById(UjTools.GetResourceId("id", "btn_change_acc"));
        int changeAccountRes = UjTools.GetResourceId("drawable", "up_btn_change_acc");
        changeAccountButton.setBackgroundResource(changeAccountRes);
    }

    /**
     * Switches on layout with String.equals, so a null layout throws NullPointerException. company
     * is only read when layout matches a case, and it must not be null then. For example,
     * applySkin(v, "up", "login_quick") runs skinQuickLogin, while applySkin(v, "uj",
     * "login_quick") changes nothing.
     */
    public void applySkin(FrameLayout view, String company, String layout) {
        switch (layout) {
            // This case calls skinStartGame rather than a method of its own.
            case ViewDefine.VIEW_LOGIN_BIND_FACEBOOK:
                // COMPANY_TW leaves the view as inflated, and a company matching neither code
                // falls through both tests and also does nothing.
                if ((company).equals(ViewDefine.COMPANY_TW)) {

                } else if ((company).equals(ViewDefine.COMPANY_HK)) {

                    skinStartGame(view);
                }

                break;
            case ViewDefine.VIEW_LOGIN_CHANGE_ACCOUNT:
                if ((company).equals(ViewDefine.COMPANY_TW)) {

                } else if ((company).equals(ViewDefine.COMPANY_HK)) {

                    skinChangeAccount(view);
                }
                break;

            case ViewDefine.VIEW_LOGIN_CLEARINFO_ALERT:
                if ((company).equals(ViewDefine.COMPANY_TW)) {

                } else if ((company).equals(ViewDefine.COMPANY_HK)) {

                   skinClearInfoAlert(view);
                }
                break;

            case ViewDefine.VIEW_LOGIN_INPUT:
                if ((company).equals(ViewDefine.COMPANY_TW)) {

                } else if ((company).equals(ViewDefine.COMPANY_HK)) {

                    skinLoginInput(view);
                }
                break;

            case ViewDefine.VIEW_LOGIN_MAIN:
                if ((company).equals(ViewDefine.COMPANY_TW)) {

                } else if ((company).equals(ViewDefine.COMPANY_HK)) {

                    skinLoginMain(view);
                }
                break;

            case ViewDefine.VIEW_LOGIN_SUCCESS:
                if ((company).equals(ViewDefine.COMPANY_TW)) {

                } else if ((company).equals(ViewDefine.COMPANY_HK)) {

                    skinLoginSuccess(view);
                }
                break;

            case ViewDefine.VIEW_LOGIN_QUICK:
                if ((company).equals(ViewDefine.COMPANY_TW)) {

                } else if ((company).equals(ViewDefine.COMPANY_HK)) {

                    skinQuickLogin(view);
                }
                break;

            case ViewDefine.VIEW_QUICKOUNT_MODIFYPASSWORD:
                if ((company).equals(ViewDefine.COMPANY_TW)) {

                } else if ((company).equals(ViewDefine.COMPANY_HK)) {

                    skinModifyPasswordView(view);
                }
                break;

            // A layout name with no case only produces an info log, and the view is not touched
            // whatever the company.
            default:
                UjLog.LogInfo("layout name:" + layout + " , not define for Switch UI Language");

                break;
        }
    }
    /**
     * For login_input this sets the logo plus the login button.
     */
    public void skinLoginInput(FrameLayout mainView){
        //LOGO
        ImageView logo = (ImageView) mainView.findViewById(UjTools.GetResourceId("id", "logo"));
        int logoRes = UjTools.GetResourceId("drawable", "up_logo");
        logo.setImageResource(logoRes);

        //轉換語系
        ImageView loginButton = (ImageView)mainView.findViewById(UjTools.GetResourceId("id", "btn_login"));
        int loginButtonRes = UjTools.GetResourceId("drawable", "up_btn_login");
        loginButton.setBackgroundResource(loginButtonRes);

    }

    /**
     * For login_clearinfo_alert this sets the logo plus the confirm and cancel buttons.
     */
    public void skinClearInfoAlert(FrameLayout mainView){

        //LOGO
        ImageView logo = (ImageView) mainView.findViewById(UjTools.GetResourceId("id", "logo"));
        int logoRes = UjTools.GetResourceId("drawable", "up_logo");
        logo.setImageResource(logoRes);

        //轉換語系
        ImageView comfirmButton = (ImageView)mainView.findViewById(UjTools.GetResourceId("id", "btn_confirm"));
        int confirmRes = UjTools.GetResourceId("drawable", "up_btn_confirm");
        comfirmButton.setBackgroundResource(confirmRes);

        ImageView cancleButton = (ImageView)mainView.findViewById(UjTools.GetResourceId("id", "btn_cancel"));
        int cancleRes = UjTools.GetResourceId("drawable", "up_btn_cancel");
        cancleButton.setBackgroundResource(cancleRes);

    }

    /**
     * For login_main this sets the logo and four login buttons.
     */
    public void skinLoginMain(FrameLayout mainView){

        //LOGO
        ImageView logo = (ImageView) mainView.findViewById(UjTools.GetResourceId("id", "logo"));
        int logoRes = UjTools.GetResourceId("drawable", "up_logo");
        logo.setImageResource(logoRes);

        ImageView OIcon = (ImageView)mainView.findViewById(UjTools.GetResourceId("id", "btn_login_oc"));
        int OiconRes = UjTools.GetResourceId("drawable", "up_btn_login_oc");
        OIcon.setBackgroundResource(OiconRes);

        ImageView FBLoginButton = (ImageView)mainView.findViewById(UjTools.GetResourceId("id", "btn_login_fb"));
        int FBBtnRes = UjTools.GetResourceId("drawable", "up_btn_login_fb");
        FBLoginButton.setBackgroundResource(FBBtnRes);

        ImageView VRButton = (ImageView)mainView.findViewById(UjTools.GetResourceId("id", "btn_login_pwd"));
        int VRBtnRes = UjTools.GetResourceId("drawable", "up_btn_login_pwd");
        VRButton.setBackgroundResource(VRBtnRes);

        // The view id and drawable name differ here: btn_login_uj gets up_btn_login_email, the
        // same pairing skinChangeAccount uses.
        ImageView UJButton = (ImageView)mainView.findViewById(UjTools.GetResourceId("id", "btn_login_uj"));
        int UJBtnRes = UjTools.GetResourceId("drawable", "up_btn_login_email");
        UJButton.setBackgroundResource(UJBtnRes);
    }

    /**
     * For login_success this sets the logo and the start-game button only.
     */
    public void skinLoginSuccess(FrameLayout mainView){
        //LOGO
        ImageView logo = (ImageView) mainView.findViewById(UjTools.GetResourceId("id", "logo"));
        int logoRes = UjTools.GetResourceId("drawable", "up_logo");
        logo.setImageResource(logoRes);

        ImageView startGameButton = (ImageView)mainView.findViewById(UjTools.GetResourceId("id", "btn_startgame"));
        int StartGameRes = UjTools.GetResourceId("drawable", "up_btn_startgame");
        startGameButton.setBackgroundResource(StartGameRes);
    }

    /**
     * For login_change_account this sets the logo plus four login buttons; btn_new_quick_login is
     * skinned only here.
     */
    public void skinChangeAccount(FrameLayout mainView){

        //LOGO
        ImageView logo = (ImageView) mainView.findViewById(UjTools.GetResourceId("id", "logo"));
        int logoRes = UjTools.GetResourceId("drawable", "up_logo");
        logo.setImageResource(logoRes);


        ImageView facebookLoginBtn = (ImageView)mainView.findViewById(UjTools.GetResourceId("id", "btn_login_fb"));
        int facebookLoginRes = UjTools.GetResourceId("drawable", "up_btn_login_fb");
        facebookLoginBtn.setBackgroundResource(facebookLoginRes);

        ImageView VRLoginBtn = (ImageView)mainView.findViewById(UjTools.GetResourceId("id", "btn_login_pwd"));
        int VRLoginRes = UjTools.GetResourceId("drawable", "up_btn_login_pwd");
        VRLoginBtn.setBackgroundResource(VRLoginRes);

        ImageView quickLoginBtn = (ImageView)mainView.findViewById(UjTools.GetResourceId("id", "btn_new_quick_login"));
        int quickBtnRes = UjTools.GetResourceId("drawable", "up_btn_new_quick_login");
        quickLoginBtn.setBackgroundResource(quickBtnRes);

        ImageView UJLoginBtn = (ImageView)mainView.findViewById(UjTools.GetResourceId("id", "btn_login_uj"));
        int UJLoginRes = UjTools.GetResourceId("drawable", "up_btn_login_email");
        UJLoginBtn.setBackgroundResource(UJLoginRes);
    }
}
