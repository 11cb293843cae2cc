package com.pribevan.mars.view.rview.singledata;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjTools;

/**
 * One login platform row. The platform id is a MarsDefines.Platform value; its text and images
 * are resources named after the platform.
 */
public class SinglePlatformItem {

    /**
     * Resource-name key of each platform id, indexed by MarsDefines.Platform; id 0 is the guest.
     */
    private static final String[] PLATFORM_KEYS = {
            "guest", "facebook", "yahoo", "google", "gamebase",
            "bahamut", "twitter", "plurk", "msn", "oneclick",
            "pribevan", "ujaccount", "xiaomi", "mars", "line",
            "beluga", "userjoybyfacebook", "userjoybygoogle", "telephoneverify", "mobilemail",
            "ubitusns", "gamecenter", "dmm", "apple", "onestore",
            "dmmgameplayer", "dmmappstoremobile", "steam", "pgs", "erolabs"};

    public final int platformID;

    public SinglePlatformItem(int platformID) {
        this.platformID = platformID;
    }

    public String getPlatformName() {
        // A platform id outside 0 to 29 throws. Id 3 reads the string resource
        // "platform_name_google".
        return UjTools.GetStringResource("platform_name_" + PLATFORM_KEYS[platformID]);
    }

    public String getPlatformIconName() {
        // The drawable names all come from the same key. Id 1 gives "ic_platform_facebook", and id
        // 19 gives "ic_platform_mobilemail".
        return "ic_platform_" + PLATFORM_KEYS[platformID];
    }

    public String getPlatformSignInWithImgName() {
        return "btn_sign_in_with_" + PLATFORM_KEYS[platformID];
    }

    public String getPlatformLinkedImage() {
        return "ic_baseline_link_24";
    }

    public String getPlatformNotLinkedImage() {
        return "ic_baseline_link_off_24";
    }

    public boolean isLinked() {
        // Read from LoginMgr on every call, so a row always shows the current binding.
        return LoginMgr.Instance().IsBindPlatform(platformID);
    }

    public static String getPlatformSmallIconName(int platformID) {
        return "ic_platform_small_" + PLATFORM_KEYS[platformID];
    }
}
