/*
 * Handles email-account sign-in as platform 19. Static entry points check the email address and
 * password format, lowercase the email and pass the request to LoginMgr, while the Open*Panel
 * methods switch the view to a numbered frame instead. Replies arrive as messages whose prefix,
 * "1" or "2", DoMessageProcess looks up in a reflective method table to reach MsgProcessSuccess or
 * MsgProcessError. Those two forward to the static Callback when one is set. DoLogin sends command
 * 101 to the network agent only when the network is available.
 */
package com.pribevan.mars.platform;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.view.MarsViewManager;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileMailPlatform extends BasePlatform {

	/**
	 * Receiver for mail replies; the msg array from the message reaches these methods unchanged.
	 */
	public interface MessageProcess {
		public void doMobileMailCallbackOnSuccess(String[] msg);
		public void doMobileMailCallbackOnError(String[] msg);
	}
	/**
	 * Message prefixes used as keys of callbackMethods: "1" reaches MsgProcessSuccess and "2"
	 * reaches MsgProcessError.
	 */
	public  static String MOBILEMAIL_PLATFORM_MSG_SUCCESS = "1";
	public  static String MOBILEMAIL_PLATFORM_MSG_ERROR = "2";
	public static String CREATE_ACCOUNT = "CreateAccount";
	public static String LOGIN = "Login";
	public static String FORGOT_PASSWORD = "ForgotPassword";
	public static String MODIFY_PASSWORD = "ModifyPassword";
	/**
	 * Filled once in the constructor; DoMessageProcess only reads it.
	 */
	private Map<String, Method> callbackMethods;
	private static MobileMailPlatform instance;
	
	/**
	 * Static and shared by every instance; while it is null, replies are logged as errors and
	 * otherwise dropped.
	 */
	public static MessageProcess Callback = null;
	
	public MobileMailPlatform() {
		super(19);
		callbackMethods =Collections.synchronizedMap(new HashMap<String, Method>());
		try {
			// getMethod finds only public methods, so both handlers must stay public with one
			// String[] parameter; if the first lookup throws, the catch also skips the second put,
			// leaving that prefix without a handler.
			callbackMethods.put(MOBILEMAIL_PLATFORM_MSG_SUCCESS, 
					this.getClass().getMethod("MsgProcessSuccess", 
							String[].class));
			callbackMethods.put(MOBILEMAIL_PLATFORM_MSG_ERROR, 
					this.getClass().getMethod("MsgProcessError", 
							String[].class));
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created on the first call by a plain null check; DoMessageProcess always dispatches to this
	 * instance, not to the one it is called on.
	 */
	public static MobileMailPlatform Instance() {
		if (instance == null)
			instance = new MobileMailPlatform();
		return instance;
	}
	
	@Override
	protected boolean DoInitialize(Object[] args) {
		UjLog.LogInfo("MobileMailPlatform : do init");
		return true;
	}
	
	@Override
	protected boolean DoLogin(Object[] args) {
		// Returns false without sending anything when the network is down.
		if (!NetworkAgentManager.getInstance().isNetworkAvailable()) return false;
		
		UjLog.LogInfo("MobileMailPlatform : do login");
		// Expects at least two arguments, account then password; a shorter array throws
		// ArrayIndexOutOfBoundsException.
		String acnt = args[0].toString();
		String pwd = args[1].toString();
		// Payload order is device ID, account, password.
		NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 101, 
				new String[]{
				LoginMgr.Instance().GetDeviceID(), acnt, pwd});
		return true;
	}
	
	public void DoMessageProcess(String prefix, String[] args) {
		try {
			// An unknown prefix gives a null method, and the resulting NullPointerException is
			// caught below, so such a message only prints a stack trace.
			Method mm = callbackMethods.get(prefix);
			// Wrapping the array in a one-element Object[] makes invoke pass it as the single
			// String[] argument instead of spreading its elements as separate arguments.
			Object[] param = new Object[1];
			param[0] = args;
			mm.invoke(MobileMailPlatform.Instance(), param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void MsgProcessSuccess(String[] msg) {
		if(Callback == null)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for MobileMailPlatform.Callback doMobileMailCallbackOnSuccess");
		else
			Callback.doMobileMailCallbackOnSuccess(msg);
	}
	public void MsgProcessError(String[] msg) {
		if(Callback == null)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for MobileMailPlatform.Callback doMobileMailCallbackOnError");
		else
			Callback.doMobileMailCallbackOnError(msg);
	}
	
	public static void CreateEmailAccount(String email, String password) {
		// Email is checked before password; each failure shows a toast and returns before LoginMgr
		// is reached, and only the email failure is also logged.
		if(!UjTools.IsEmailAddress(email)){
			UjLog.LogErr(UjTools.GetStringResource("MailFormatError"));
			UjTools.SafeToast(UjTools.GetStringResource("MailFormatError"));
			return;
		}
		if(!UjTools.CheckPasswordFormat(password)){
			UjTools.SafeToast(UjTools.GetStringResource("PasswordFormatError"));
			return;
		}
		// These direct calls set the flag to false, whereas the Open*Panel methods set it to true
		// before showing a frame.
		LoginMgr.Instance().SetIsUJLoginUI(false);
		// Only the email is lowercased; the password is passed as given.
		LoginMgr.Instance().CreateMobileMailAccount(email.toLowerCase(), password);
	}
	public static void LoginEmailAccount(String email, String password) {
		if(!UjTools.IsEmailAddress(email)){
			UjLog.LogErr(UjTools.GetStringResource("MailFormatError"));
			UjTools.SafeToast(UjTools.GetStringResource("MailFormatError"));
			return;
		}
		if(!UjTools.CheckPasswordFormat(password)){
			UjTools.SafeToast(UjTools.GetStringResource("PasswordFormatError"));
			return;
		}
		LoginMgr.Instance().SetIsUJLoginUI(false);
		LoginMgr.Instance().LoginByMobileMailAccount(email.toLowerCase(), password);
	}
	
	public static void ModifyEmailAccountPassword(
			String email, String password, String newPassword) {
		if(!UjTools.IsEmailAddress(email)){
			UjLog.LogErr(UjTools.GetStringResource("MailFormatError"));
			UjTools.SafeToast(UjTools.GetStringResource("MailFormatError"));
			return;
		}		
		if(!UjTools.CheckPasswordFormat(password)){
			UjTools.SafeToast(UjTools.GetStringResource("PasswordFormatError"));
			return;
		}
		// The new password is checked after the current one and has its own message key.
		if(!UjTools.CheckPasswordFormat(newPassword)){
			UjTools.SafeToast(UjTools.GetStringResource("NewPasswordFormatError"));
			return;
		}
		LoginMgr.Instance().SetIsUJLoginUI(false);
		LoginMgr.Instance().ModifyMobileMailAccountPassword(
				email.toLowerCase(), password, newPassword);
	}
	/**
	 * There is no password here, so only the email format is checked.
	 */
	public static void ForgotEmailAccountPassword(String email) {
		if(!UjTools.IsEmailAddress(email)){
			UjLog.LogErr(UjTools.GetStringResource("MailFormatError"));
			UjTools.SafeToast(UjTools.GetStringResource("MailFormatError"));
			return;
		}
		
		LoginMgr.Instance().SetIsUJLoginUI(false);
		LoginMgr.Instance().ForgotMobileMailAccountPassword(
				email.toLowerCase().toLowerCase());
	}
	
	/***
	 * 返回 UJ Mail uid:
	 * 會先拿買號綁定的檯否有UJ Mail的uid, 沒有就再拿系統買號綁定的
	 * 
	 * ***/
	public static String GetBindMailUID(){
		// Stays empty when neither bind list yields a value.
		String uid = "";
		try{
			JSONObject jobj = LoginMgr.Instance().GetBindPlatformList();
			// optString gives an empty string when the key is missing.
			uid = jobj.optString(PlatformDefine.MAIL_UJ_PLATFORM_NAME);
			// Both an empty string and the text of an empty JSON object, "{}", count as unbound;
			// only then, and only when the system account is in use, the system bind list is
			// consulted.
			if(uid.equals( new JSONObject().toString()) || uid.equals("")){//綁定 UJ mail為空
				if(LoginMgr.Instance().CheckUseSysAccount()){//用系統買買號
					jobj = LoginMgr.Instance().GetSysBindPlatformList();
					// getString throws JSONException if the key is missing; the catch keeps the
					// value uid already had, "" or "{}".
					uid =  jobj.getString(PlatformDefine.MAIL_UJ_PLATFORM_NAME);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return uid;
	}
	
	public static boolean IsBindEmail(){
		// Tests only that the key exists, so a bound but empty value still yields true; the
		// literal equals PlatformDefine.MAIL_UJ_PLATFORM_NAME.
		return LoginMgr.Instance().GetBindPlatformList().has("_UJ_MM_");
	}

	public static boolean IsBindSysEmail(){
		return LoginMgr.Instance().GetSysBindPlatformList().has("_UJ_MM_");
	}	
	
	public static void BindEmailAccount(String email, String password){
		if(!UjTools.IsEmailAddress(email)){
			UjLog.LogErr(UjTools.GetStringResource("MailFormatError"));
			UjTools.SafeToast(UjTools.GetStringResource("MailFormatError"));
			return;
		}
		if(!UjTools.CheckPasswordFormat(password)){
			UjTools.SafeToast(UjTools.GetStringResource("PasswordFormatError"));
			return;
		}
		// Platform id 19 matches this class's own id; the array order is email, then password.
		LoginMgr.Instance().BindBySNS(19, 0, 
                new String[] { email.toLowerCase() , password });
	}
	
	public static void UnBindEmailAccount(String email, String password){
		if(!UjTools.IsEmailAddress(email)){
			UjLog.LogErr(UjTools.GetStringResource("MailFormatError"));
			UjTools.SafeToast(UjTools.GetStringResource("MailFormatError"));
			return;
		}
		if(!UjTools.CheckPasswordFormat(password)){
			UjTools.SafeToast(UjTools.GetStringResource("PasswordFormatError"));
			return;
		}
		// Unlike the other account calls, this one leaves the login-UI flag unchanged.
		LoginMgr.Instance().UnBindMobileMailAccount(email.toLowerCase(), password);
	}
	
	
	//開啟 UJ Mail 登入面版
	public static void OpenLoginPanel(){
		LoginMgr.Instance().SetIsUJLoginUI(true);
		MarsViewManager.getInstance().replaceFrame(102);
	}
	//開啟 UJ Mail 建立面版
	public static void OpenCreatePanel(){
		LoginMgr.Instance().SetIsUJLoginUI(true);
		MarsViewManager.getInstance().replaceFrame(101);
	}
	//開啟 UJ Mail 忘記密碼面版
	public static void OpenForgotPanel(){
		LoginMgr.Instance().SetIsUJLoginUI(true);
		MarsViewManager.getInstance().replaceFrame(103);
	}
	//開啟 UJ Mail 修改密碼面版
	public static void OpenModifyPanel(){
		LoginMgr.Instance().SetIsUJLoginUI(true);
		MarsViewManager.getInstance().replaceFrame(105);
	}
	
	// 設定現在使用哪個Mobile mail的賬號資料
	public static void SetMobileMailAccount(String account){
		LoginMgr.Instance().SetMobileMailAccount(account);
	}
	
	// 獲取現在使用的Mobile mail賬號資料
	public static String GetMobileMailAccount(){
		return LoginMgr.Instance().GetMobileMailAccount();
	}
	
}
