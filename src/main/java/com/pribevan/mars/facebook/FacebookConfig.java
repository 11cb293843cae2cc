/*
 * Holds the Facebook app id, read from a string resource when the class loads, and a shared login
 * status. Background actions poll that status while it is 0, and the login callbacks set it to 1,
 * 2 or 3.
 */
package com.pribevan.mars.facebook;

import com.pribevan.mars.core.common.utils.UjTools;

public class FacebookConfig {
	public static String appId = UjTools.GetStringResource("facebook_app_id_gameapp");
	public static int loginStatus = 0;
}
