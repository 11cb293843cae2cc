package com.pribevan.mars.view.rview.singledata;

import com.pribevan.mars.MarsDefines;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.MailVerifyPlatform;
import com.pribevan.mars.platform.MoJoyPlatform;
import com.pribevan.mars.platform.TelephoneVerifyPlatform;

/**
 * One user-center menu row. The menu type is a MarsDefines.UserMenu value.
 */
public class SingleUserCenterItem {

    /**
     * Title string of each menu type, indexed by MarsDefines.UserMenu.
     */
    private static final String[] MENU_TITLES = {
            "title_bind_account", "title_acc_profile", "title_news", "title_fan_page",
            "title_custom_service", "title_question_and_answer", "privacyPolicy", "provisiontext",
            "title_change_pwd", "title_phone_vertify", "title_email_verify", "text_mojoyverify",
            "title_change_account", "title_delete_acc"};

    /**
     * Icon-name key of each menu type, indexed by MarsDefines.UserMenu.
     */
    private static final String[] MENU_KEYS = {
            "account_binding", "account_management", "news", "fan_page",
            "custom_service", "faq", "privacy_policy", "terms_of_services",
            "change_password", "phone_verify", "email_verify", "mojoy_email_verify",
            "change_account", "delete_account"};

    public final int menuType;
    /**
     * Set by the list that wants the row to show its link status.
     */
    public boolean enableLinkedStatus = false;

    public SingleUserCenterItem(int menuType) {
        this.menuType = menuType;
    }

    public String getMenuTitle() {
        // Both arrays must keep MarsDefines.UserMenu order and length 14. A menu type outside 0 to
        // 13 throws.
        return UjTools.GetStringResource(MENU_TITLES[menuType]);
    }

    public String getIconName() {
        // Menu type 0 gives "ic_user_menu_account_binding".
        return "ic_user_menu_" + MENU_KEYS[menuType];
    }

    /**
     * Whether the phone, e-mail or MoJoy e-mail verification of this row is bound.
     */
    public boolean getLinkStatus() {
        // Only the three verification rows have a bind state. Every other menu type reports
        // unbound.
        switch (menuType) {
            case MarsDefines.UserMenu.MOBILE_PHONE_VERTIFY:
                return TelephoneVerifyPlatform.Instance().IsBind();
            case MarsDefines.UserMenu.EMAIL_VERIFY:
                return MailVerifyPlatform.Instance().IsBind();
            case MarsDefines.UserMenu.MOJOY_EMAIL_VERIFY:
                return MoJoyPlatform.Instance().IsBind();
            default:
                return false;
        }
    }

    public String getUserCenterLinkedImage() {
        return "ic_baseline_link_24";
    }

    public String getUserCenterNotLinkedImage() {
        return "ic_baseline_link_off_24";
    }
}
