/*
 * String keys naming each platform; MobileMailPlatform looks up MAIL_UJ_PLATFORM_NAME in the
 * bind-list JSON objects that LoginMgr returns.
 */
package com.pribevan.mars.platform;

public class PlatformDefine {
	public final static String FACEBOOK_UJ_PLATFORM_NAME = "_UJ_FB_";
	public final static String FACEBOOK_PLATFORM_NAME = "_FB_";
	public final static String GAMECENTER_PLATFORM_NAME = "_GC_";
	public final static String GOOGLE_PLATFORM_NAME = "_GO_";
	public final static String MAIL_UJ_PLATFORM_NAME = "_UJ_MM_";
	public final static String APPLE_PLATFORM_NAME = "_APPLE_";
	public final static String TWITTER_PALTFORM_NAME = "_TW_";
	public final static String DMM_PLATFORM_NAME = "_DMM_";
}
