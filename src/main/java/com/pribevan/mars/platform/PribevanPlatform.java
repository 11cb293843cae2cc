/*
 * Static methods either open view frames by numeric id or send positional string arrays to the
 * network agent as command 15 or 12, adding a brand_model string and a language code. A lazily
 * created instance keeps a map from event id to a handler found by reflection, and
 * DoMessageProcess invokes the matching handler with the incoming strings. The one registered
 * handler forwards order-list counts to the static Callback, which must be assigned before
 * messages arrive or they are only logged.
 */
package com.pribevan.mars.platform;

import android.os.Build;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.view.MarsViewManager;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PribevanPlatform extends BasePlatform {

	public static String PRIBEVAN_PLATFORM_SEND_UJ_ORDER_LIST = "1";
	
	public static final int STATUS_PRIBEVAN_PLATFORM_SUCCESS = 0;
	public static final int OptionAutoOpenURL = 0;
	public static final int OptionPassURL = 1;
	
	public static final int STATUS_PRIBEVAN_PLATFORM_MISS_SOME_CHARACTER_DATA = 1;
	public static final int STATUS_PRIBEVAN_PLATFORM_SEND_REQUEST_ERROR = 2;
	
	public interface MessageProcess{
		void doUJEventUJOrderListCount(String[] params);
		void doUJEventRequestGold(String[] params);
	}
	
	public static MessageProcess Callback;
	
	public static void OpenGetBackPanel(){
		MarsViewManager.getInstance().openFrame(1);
	}
	
	public static void OpenCreateUJAccountPanel(){
		MarsViewManager.getInstance().openFrame(101);
	}
	
	public static void OpenLoginUJAccountPanel(){
		MarsViewManager.getInstance().openFrame(102);
	}
	
	public static void OpenForgotWebview(){
		MarsViewManager.getInstance().openFrame(104);
	}
	
	public static void OpenModifyUJPasswordPanel() {
		MarsViewManager.getInstance().openFrame(105);
	}
	
	public static void OpenFirstLoginPanel() {
		MarsViewManager.getInstance().openFrame(109);
	}
	public static void OpenDevLoginPanel() {
		MarsViewManager.getInstance().openFrame(108);
	}

	/**
	 * Delegates with empty languageId and channelCode, so the language falls back to the SDK
	 * language in the six-argument overload.
	 */
	public static void StartUJWeb(
			String gameId,
			String productURL,
			String webviewAPPKey,
			String extensionVersion)
	{
		StartUJWeb(gameId, productURL, webviewAPPKey, "", "", extensionVersion);
	}
	
	public static void StartUJWeb(
			String gameId,
			String productURL,
			String webviewAPPKey,
			String languageId,
			String channelCode)
	{
		StartUJWeb(gameId, productURL, webviewAPPKey, languageId, channelCode, "");
	}
	
	public static void StartUJWeb(
			String gameId,
			String productURL,
			String webviewAPPKey,
			String languageId,
			String channelCode,
			String extensionVersion)
	{
		// Brand and model are joined by an underscore, so brand A with model B gives A_B.
		String ModelGetter = Build.BRAND + "_" + Build.MODEL;
		// A null or empty languageId is replaced by the converted SDK language; any other value is
		// sent unchanged.
		String LanguageGetter = languageId == null || languageId.equals("") ? UjTools.LanguageCodeConverter(UjTools.GetSDKLanguage()) : languageId;
		// Eight positional elements: game id, model, product URL, language, channel, web key,
		// extension version, and a fixed "0" in the slot where StartUJWebExtend puts the view
		// mode.
		NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 15, new String[]{gameId, ModelGetter, productURL, LanguageGetter, channelCode, webviewAPPKey, extensionVersion, "0"});
	}
	
	public static void StartUJWebExtend(
			String gameId,
			String productURL,
			String webviewAPPKey,
			String languageId,
			String channelCode,
			String extensionVersion,
			int viewMode,
			String customSize)
	{
		final String ModelGetter = Build.BRAND + "_" + Build.MODEL;
		final String LanguageGetter = languageId == null || languageId.equals("") ? UjTools.LanguageCodeConverter(UjTools.GetSDKLanguage()) : languageId;
		// Eleven elements: viewMode becomes text in the eighth slot, the ninth and tenth stay
		// empty, and customSize goes last.
		NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 15,
				new String[]{gameId, ModelGetter, productURL, LanguageGetter, channelCode, webviewAPPKey, extensionVersion, viewMode + "", "", "", customSize});
	}
	
	public static void StartUJWebWithCountryCode(
			String gameId,
			String productURL,
			String webviewAPPKey,
			String languageId,
			String channelCode,
			String extensionVersion,
			String countryCode)
	{
		String ModelGetter = Build.BRAND + "_" + Build.MODEL;
		String LanguageGetter = languageId == null || languageId.equals("") ? UjTools.LanguageCodeConverter(UjTools.GetSDKLanguage()) : languageId;
		
		// Same eleven-element layout as StartUJWebExtend, with "0" as the view mode and
		// countryCode in the last slot instead of a custom size.
		NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 15,
				new String[]{gameId, ModelGetter, productURL, LanguageGetter, channelCode, webviewAPPKey, extensionVersion, "0", "", "", countryCode});
	}
	
	public static void StartWebBilling(
			String APPKey,
			String extensionVersion,
			String productURL,
			String channelCode)
	{
		String ModelGetter = Build.BRAND + "_" + Build.MODEL;
		// Unlike the other command-15 senders, the extension version comes before the product URL,
		// no language is sent, and the sixth slot is the constant "3".
		NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 15,
				new String[]{APPKey, ModelGetter, extensionVersion, productURL, channelCode, "3", "", "0"});
	}
	
	/**
	 * Returns a status constant rather than the raw send result: missing-data when the ids are
	 * only partly filled, send-error on -1, success otherwise.
	 */
	public static int RequestUJOrderList(
			String gameAreaId,
			String userId,
			String deviceId)
	{
		if(CheckCharacterInfo(gameAreaId, userId, deviceId)){
			UjLog.LogDebug("RequestUJOrderList");
			
			// sendCommand returning -1 is treated as a send failure and mapped to
			// STATUS_PRIBEVAN_PLATFORM_SEND_REQUEST_ERROR.
			int result = -1;
			result = NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 12,
					new String[]{gameAreaId, userId, deviceId});
			//---send request UJ order list exception
			if(result == -1){
				return STATUS_PRIBEVAN_PLATFORM_SEND_REQUEST_ERROR;
			}
			return STATUS_PRIBEVAN_PLATFORM_SUCCESS;
		}
		//argument is lost exception
		return STATUS_PRIBEVAN_PLATFORM_MISS_SOME_CHARACTER_DATA;
	}
	
	public static void CloseAllPanell()
	{
		MarsViewManager.getInstance().sendMessage(0, (java.lang.String[])null);
	}
	
	public static void DoPurchase(String purchaseId,
			String actualPrice,
			String gameAreaId,
			String userId,
			String channelCode)
	{
		String ModelGetter = Build.BRAND + "_" + Build.MODEL;
		String LanguageGetter = UjTools.LanguageCodeConverter(UjTools.GetSDKLanguage());
		// The language always comes from the SDK; the fifth slot is empty, the sixth "3" and the
		// eighth "0", giving ten elements, and DoPurchaseWithCountryCode appends countryCode as an
		// eleventh.
		NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 15,
				new String[]{gameAreaId, ModelGetter, purchaseId, LanguageGetter, "", "3", actualPrice, "0", userId, channelCode});
	}
	
	public static void DoPurchaseWithCountryCode(String purchaseId,
			String actualPrice,
			String gameAreaId,
			String userId,
			String channelCode,
			String countryCode)
	{
		String ModelGetter = Build.BRAND + "_" + Build.MODEL;
		String LanguageGetter = UjTools.LanguageCodeConverter(UjTools.GetSDKLanguage());
		NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 15,
				new String[]{gameAreaId, ModelGetter, purchaseId, LanguageGetter, "", "3", actualPrice, "0", userId, channelCode, countryCode});
	}
	
	/**
	 * Created on the first Instance() call; the constructor is public, so other instances, each
	 * with its own handler map, can also exist.
	 */
	private static PribevanPlatform instance; 
	
	/**
	 * Maps an event id string to a public method taking one String[]; filled once, in the
	 * constructor.
	 */
	private Map<String, Method> handlers = Collections.synchronizedMap(new HashMap<String, Method>());
	
	public static PribevanPlatform Instance()
	{
		if (instance == null){
			instance = new PribevanPlatform();
		}
		return instance;
	}
	
	public void DoMessageProcess(String eventId, String[] datas)
	{
		try {
			// Wrapping the array makes invoke pass it as the handler's single String[] argument
			// instead of spreading its elements as separate arguments.
			Object[] parameters = {datas};
			// The handler runs on the shared instance, not on this. An unknown eventId gives a
			// null method, and that exception, like any thrown by the handler, is caught and
			// printed.
			handlers.get(eventId).invoke(PribevanPlatform.Instance(), parameters);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void MsgProcessUJOrderListCount(String[] params)
	{
		// Without a Callback the message is dropped after two error logs.
		if(Callback == null){
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for PribevanPlatform.Callback doEventRequestGold");
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for PribevanPlatform.Callback doUJEventUJOrderListCount");
		}else{
			Callback.doUJEventUJOrderListCount(params);
			// params[0] must be an integer string. For example, "0" calls only the count callback
			// and "2" also requests gold, while a non-numeric value throws NumberFormatException
			// after the count callback has run.
			int orderCount = Integer.parseInt(params[0]);
			if(orderCount > 0){
				Callback.doUJEventRequestGold(params);
			}
		}
	}
	
	public PribevanPlatform()
	{
		super(10);
		try {
			// The method is looked up by name and String[] signature, so renaming it or changing
			// its parameters leaves the map empty and every dispatch fails.
			this.handlers.put(PRIBEVAN_PLATFORM_SEND_UJ_ORDER_LIST, this.getClass().getMethod("MsgProcessUJOrderListCount", String[].class));
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean DoInitialize(Object[] object) {
		UjLog.LogInfo("PribevanPlatform : do init");
		
		return true;
	}
	
	@Override
	protected boolean DoLogin(Object[] object) {
		UjLog.LogInfo("PribevanPlatform : do login");

		return true;
	}
	
	// All three values must be either empty or filled in together
	private static boolean CheckCharacterInfo(String gameAreaId, String userId, String deviceId)
	{
		// Example: ("5", "", "") mixes filled and empty values, so it returns false with a
		// warning; a null argument throws NullPointerException from equals.
		if(
				(gameAreaId.equals("") && userId.equals("") && deviceId.equals("")) ||
				(!gameAreaId.equals("") && !userId.equals("") && !deviceId.equals(""))
		)
		{
			return true;
		}else{
			UjLog.LogWarn("miss some character info");
			return false;
		}
	}
}
