/*
 * Six public text fields, each starting as an empty string.
 */
package com.pribevan.mars.facebook;

public class FacebookTexts
{
	public String text1 = "";
	public String text2 = "";
	public String text3 = "";
	public String text4 = "";
	public String text5 = "";
	public String text6 = "";	
}
