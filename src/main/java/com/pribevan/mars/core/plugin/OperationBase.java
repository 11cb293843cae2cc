/*
 * Abstract base for message-sending operations. It holds string agent identifiers, integer plugin
 * type codes and two separator strings for subclasses. Each subclass implements two send methods.
 */
package com.pribevan.mars.core.plugin;

public abstract class OperationBase {

	/**
	 * Agent identifiers are decimal strings. Values 5 and 10 are not assigned, and 11 to 14 are
	 * not in declaration order, so compare by value, never by position.
	 */
	public static final String PERMISSIONMANARGER_AGENT 			= "0";
	public static final String PLATFORM_MARS_AGENT 					= "1";
	public static final String PLATFORM_GOOGLE_AGENT 				= "2";
	public static final String PLATFORM_PRIBEVAN_AGENT 				= "3";
	public static final String PLATFORM_FACEBOOK_AGENT 				= "4";
	public static final String PLATFORM_TWITTER_AGENT 				= "6";
	public static final String PLATFORM_TELEPHONE_VERIFY_AGENT 		= "7";
	public static final String PLATFORM_INSTAGRAM_AGENT 			= "8";
	public static final String PLATFORM_MOBILEMAIL_AGENT 			= "9";
	public static final String PLATFORM_EXTENDED_AGENT 				= "12";
	public static final String PLATFORM_TELEPHONE_LOGIN_AGENT 		= "11";
	public static final String PLATFORM_MAIL_VERIFY_AGENT 			= "14";
	public static final String PLATFORM_APPLE_AGENT 				= "13";
	public static final String PLATFORM_SELECT_PHOTO_AGENT 			= "15";
	public static final String PLATFORM_MOJOY_AGENT					= "16";
	public static final String NOTIFICATION_AGENT 					= "17";
	public static final String PLATFORM_SOCIAL_MEDIA_AGENT 			= "19";

	/**
	 * Extended platform agents use their own 101 to 105 range, apart from the main list.
	 */
	public static final String EXTENDED_PLATFORM_ONE_STORE_AGENT 	= "101";
	public static final String EXTENDED_PLATFORM_DMM_AGENT 			= "102";
	public static final String EXTENDED_PLATFORM_DMM_APP_STORE_AGENT= "103";
	public static final String EXTENDED_PLATFORM_PGS_AGENT	 		= "104";
	public static final String EXTENDED_PLATFORM_EROLABS_AGENT	 	= "105";
	
	/**
	 * PluginBase's constructor matches GetPluginType() against codes 1 to 3 to choose a log label;
	 * any other value, PLUGIN_NULL included, is logged as unknown.
	 */
	public static final int PLUGIN_NULL = 0;
	public static final int PLUGIN_NATIVE = 1;
	public static final int PLUGIN_UNITY = 2;
	public static final int PLUGIN_UNREAL = 3;

	/**
	 * These are static and not final, so a change made through any subclass applies to all of
	 * them.
	 */
	protected static String groupSeparator = "@@@";
	protected static String fieldSeparator = "###";

	/**
	 * Subclasses implement both paths: one addresses the receiver by a string, the other by an
	 * integer platform id.
	 */
	public abstract void SendMessage(String obj, String method, String[] param);
	public abstract void SendMessageWithPlatformId(int platformId, String method, String[] param);
}
