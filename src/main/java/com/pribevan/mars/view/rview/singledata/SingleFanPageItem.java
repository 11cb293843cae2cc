package com.pribevan.mars.view.rview.singledata;

import java.util.Locale;

/**
 * One fan-page row by network. The menu type is a MarsDefines.FANS_PAGE_PLATFORM value.
 */
public class SingleFanPageItem {

    /**
     * Network name of each menu type, indexed by MarsDefines.FANS_PAGE_PLATFORM; these are the
     * share-target names.
     */
    private static final String[] FAN_PAGE_NAMES = {"NaverCafe", "Twitter", "Facebook"};

    public final int menuType;

    public SingleFanPageItem(int menuType) {
        this.menuType = menuType;
    }

    public static String getMenuTitle(int menuType) {
        // A menu type outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return FAN_PAGE_NAMES[menuType];
    }

    public static String getIconName(int menuType) {
        // Locale.ROOT keeps the drawable name the same in every device language; type 1 gives
        // "ic_fan_page_twitter".
        return "ic_fan_page_" + FAN_PAGE_NAMES[menuType].toLowerCase(Locale.ROOT);
    }
}
