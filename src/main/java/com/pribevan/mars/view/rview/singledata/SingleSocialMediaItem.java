package com.pribevan.mars.view.rview.singledata;

import com.pribevan.mars.core.cast.ShareTarget;

import java.util.Locale;

/**
 * One fan-page row, wrapping a share target from the server settings.
 */
public class SingleSocialMediaItem {

    public final ShareTarget socialMediaData;

    public SingleSocialMediaItem(ShareTarget socialMediaData) {
        this.socialMediaData = socialMediaData;
    }

    public String getIconName() {
        // Locale.ROOT lowercases the server's name the same way everywhere, so "Twitter" gives
        // "ic_fan_page_twitter".
        return "ic_fan_page_" + socialMediaData.name.toLowerCase(Locale.ROOT);
    }
}
