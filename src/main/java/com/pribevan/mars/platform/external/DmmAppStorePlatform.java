/*
 * Keeps app and billing settings for a store platform, builds create-order JSON and forwards
 * results to a static Callback. InitDmmGameStore must run before login or order creation, which
 * otherwise return 67001, and InitDmmBilling must run before order requests, which otherwise
 * return 67026. OnCreateUjOrder posts order results back through MarsMain under the create-order
 * id. dispatchMessage maps each message id to a handler found by reflection, and each handler
 * passes errId and data on to the Callback.
 */
package com.pribevan.mars.platform.external;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.platform.BasePlatform;
import com.pribevan.mars.platform.PlatformMgr;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DmmAppStorePlatform extends BasePlatform {
	
	/**
	 * Created on the first Instance() call; the public constructor also allows other instances.
	 */
	private static DmmAppStorePlatform instance; 
	
	public static DmmAppStorePlatform Instance()
	{
		if (instance == null){
			instance = new DmmAppStorePlatform();
		}
		return instance;
	}
	
	/**
	 * Used as keys in msgHandlers and as event ids when posting through MarsMain.
	 */
	public static String DMM_APP_STORE_PLATFORM_INIT_MSG = "1";
	public static String DMM_APP_STORE_PLATFORM_CREATE_ORDER_MSG = "2";
	public static String DMM_APP_STORE_PLATFORM_GET_UJ_ORDER_LIST = "3";

	public interface MessageProcess{
		void doEventInitResult(int errId, String[] data);
		void doEvenCreateOrder(int errId, String[] data);
		void doEventHandleLostGold(int errId, String[] data);
		void doEventRequestGold(int errId, String[] data);
	}
	
	public static MessageProcess Callback;
	
	private String dmmAppId = "";
	/**
	 * Holds the good code of the latest CreateUJOrder call, reported back when creation fails with
	 * 67041.
	 */
	private String pendingOrderId = "";
	private boolean isInit = false;
	private boolean billingReady = false;
	private boolean isAdult = false;
	private String billingToken;
	private String billingId;
	private String billingKey;
	
	public boolean is_isInit()
	{
		if(!isInit){
			UjLog.LogWarn("Lost dmm parameters, please set first. !!!");
		}
		return isInit;
	}
	
	public boolean is_isInitBilling()
	{
		return billingReady;
	}
	
	public String get_dmmAppId(){
		return dmmAppId;
	}
	
	/**
	 * Stores the values unchecked and marks billing ready on every call, with later calls
	 * overwriting earlier ones; the all-or-none check happens only when the values are used.
	 */
	public int InitDmmBilling(
			String dmmBillingId,
			String dmmBillingKey,
			String dmmBillingToken){
		
		UjLog.LogDebug("Init DmmBilling." );
		
		billingId = dmmBillingId;
		billingKey = dmmBillingKey;
		billingToken = dmmBillingToken;
		
		billingReady = true;
		
		return 0;
	}
	
	public int InitDmmGameStore(
			String dmmAppId,
			boolean isAdult)
	{
		// Only the first call stores the settings and posts the init message with "0"; later calls
		// change nothing but still return 0.
		if(!isInit){
			UjLog.LogDebug("Init DmmGameStore." );
			
			this.dmmAppId = dmmAppId;
			this.isAdult = isAdult;
			
			isInit = true;
			
			MarsMain.Instance().SendMessageWithPlatformId(
					26,
					DMM_APP_STORE_PLATFORM_INIT_MSG,
					new String[]{"0"});
		}
		
		return 0;
	}
	
	
	public int LoginByDmmAppStore(
			String serial_code)
	{
		if(!is_isInit())
			return 67001;
			
		// The login state is set before Login runs on PlatformMgr's platform 26, and the
		// single-element array is what DoLogin reads as object[0].
		LoginMgr.Instance().SetIsUJLoginUI(false);
		LoginMgr.Instance().SetRequestMode(0);
		PlatformMgr.Instance().Get(26)
			.Login(new String[]{serial_code});
		
		return 0;
	}
	
	public int CreateUJOrder(
			String paymentId,
			String goodCode,
			int quantity,
			int price,
			String transactionId)
	{
		// Set before the request so the 67041 path in MsgProcessCreateOrder can report this good
		// code.
		pendingOrderId = goodCode;
		
		int errorCode = RequestCreateUJOrder(paymentId, goodCode, quantity, price, transactionId);
		// Any nonzero code is also posted as a create-order message; when sending fails,
		// RequestCreateUJOrder has already posted "1", so two messages go out.
		if(errorCode != 0)
			MarsMain.Instance().SendMessageWithPlatformId(26, 
					DMM_APP_STORE_PLATFORM_CREATE_ORDER_MSG, new String[]{String.valueOf(errorCode)});
		
		return errorCode;
	}
	
	public int RequestUJOrderList()
	{
		if(!CheckBillingParameters(billingId, billingKey, billingToken))
			return 67026;
		
		UjLog.LogDebug("DmmAppStorePlatform-doRequestUJOrderList");
		// Returns the send result unchanged, unlike the creation path, which maps a failure to
		// 67005.
		return NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 12,
				new String[]{billingId, billingKey, billingToken});
	}
	
	public void MsgProcessInitResult(int errId, String[] data)
	{
		if(Callback == null){
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for DmmAppStorePlatform.Callback doEventInitResult");
		}else{
			Callback.doEventInitResult(errId, data);
		}
	}
	
	public void MsgProcessCreateOrder(int errId, String[] data)
	{
		if(Callback == null){
			UjLog.LogErr(
					"[Interface not implement exception] Please implement an instance for DmmAppStorePlatform.Callback doEvenCreateOrder");
		}else{
			// 67041 goes to the lost-gold callback with the pending good code instead of data;
			// every other code, including 0, goes to the create-order callback.
			if(errId == 67041){
				Callback.doEventHandleLostGold(errId, new String[]{pendingOrderId});
			}else{
				Callback.doEvenCreateOrder(errId, data);
			}
		}
	}
	
	public void MsgProcessUJOrderListCount(int errId, String[] data)
	{
		if(Callback == null){
			UjLog.LogErr(
					"[Interface not implement exception] Please implement an instance for DmmAppStorePlatform.Callback doEvenCreateOrder");
		}else{
			Callback.doEventRequestGold(errId, data);
		}
	}
	
	public DmmAppStorePlatform() {
		super(26);
		
		// Handlers take an error id and data, and invoke in dispatchMessage passes them by
		// reflection in that order.
		this.msgHandlers = Collections.synchronizedMap(new HashMap<String, Method>());
		try {
			// Methods are found by name and by (int, String[]) signature. If one is missing the
			// try aborts, so the handlers after it are not registered.
			this.msgHandlers.put(DMM_APP_STORE_PLATFORM_INIT_MSG, this.getClass().getMethod("MsgProcessInitResult", int.class, String[].class));
			this.msgHandlers.put(DMM_APP_STORE_PLATFORM_CREATE_ORDER_MSG, this.getClass().getMethod("MsgProcessCreateOrder", int.class, String[].class));
			this.msgHandlers.put(DMM_APP_STORE_PLATFORM_GET_UJ_ORDER_LIST, this.getClass().getMethod("MsgProcessUJOrderListCount", int.class, String[].class));
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected boolean DoInitialize(Object[] object){	
		UjLog.LogInfo("DmmAppStorePlatform : do init");
		return true;
	}
	
	@Override
	protected boolean DoLogin(Object[] object){
		// With no network connection, login fails before the arguments are checked.
		boolean networkConnect = UjTools.CheckNetworkConnection();
		if(!networkConnect){
			return false;
		}
		
		// object must be non-null and hold a String serial code first; an empty array fails the
		// login.
		if(object.length < 1){
			return false;
		}		
		
		UjLog.LogInfo("DmmAppStorePlatform : do login");
		
		String DmmAppStoreAppSerialCode = (String)object[0];
		LoginMgr.Instance().RequestDispatcherSns(26, DmmAppStoreAppSerialCode);
		
		return true;
	}

	@Override
	protected void OnCreateUjOrder(int errId, String UJGoodCode, String[] data) 
	{
		UjLog.LogDebug("V_OnCreateUjOrder: " + errId + ", " + UJGoodCode);
		
		// Example: 67041 shows no toast and posts ["67041"], the code MsgProcessCreateOrder routes
		// to the lost-gold callback. 67005 also logs an error and shows a toast, and 0 posts the
		// code together with the good code.
		if(errId != 0)
		{
			if(errId == 67005)
				UjLog.LogErr("STATUS_CREATE_UJ_ORDER_FAIL (code = " + errId + ")");
			if(errId != 67041)
				UjTools.SafeToast(UjTools.GetStringResource("CreateOrderFail") + errId);
			
			MarsMain.Instance().SendMessageWithPlatformId(26, 
					DMM_APP_STORE_PLATFORM_CREATE_ORDER_MSG, new String[]{String.valueOf(errId)});
		}else {			
			MarsMain.Instance().SendMessageWithPlatformId(26, 
					DMM_APP_STORE_PLATFORM_CREATE_ORDER_MSG, new String[]{String.valueOf(errId), UJGoodCode});
		}
	}

	@Override
	protected void dispatchMessage(String eventId, int errId, String[] data)
	{
		try {
			// errId is boxed here and unboxed by invoke into the handler's int parameter; an
			// unknown eventId finds no method, and the resulting exception is caught and printed.
			Object[] parameters = {errId, data};
			msgHandlers.get(eventId).invoke(this, parameters);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int RequestCreateUJOrder(
			String paymentId, 
			String goodCode, 
			int quantity,
			int price, 
			String token)
	{
		// The store settings are checked before billing, so an uninitialised store reports 67001
		// even when billing is also missing.
		if(!is_isInit())
			return 67001;
		
		if(!CheckBillingParameters(billingId, billingKey, billingToken))
			return 67026;
		
		UjLog.LogInfo("[DMM] request uj order id" );
		
		int result = -1;
		JSONObject items = null;
		try {
			items = new JSONObject();
			items.put("id", goodCode);
			items.put("quantity", String.valueOf(quantity));
			items.put("unit_price", String.valueOf(price));
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("app_id", dmmAppId);
			jsonObject.put("paymentId", paymentId);
			jsonObject.put("isAdult", isAdult);
			jsonObject.put("item", items);
			
			// The order type is 13 when isAdult is set and 11 otherwise; the flag is also sent
			// inside the JSON.
			final int orderType = isAdult ? 13 : 11;
			result = sendToMarsAgent(goodCode, orderType, billingId, billingKey, billingToken, token, jsonObject);
		
			//---send create UJ order exception
			if(result == -1)
			{
				MarsMain.Instance().SendMessageWithPlatformId(26, 
						DMM_APP_STORE_PLATFORM_CREATE_ORDER_MSG, new String[]{"1"});
				return 67005;
			}
			return 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (RuntimeException e) {
			e.printStackTrace();
		}
		return 67005;
	}
	
	// Billing must be initialised and the three values either all empty or all filled in
	private boolean CheckBillingParameters(String dmmBillingId, String dmmBillingKey, String dmmBillingToken)
	{
		if(!is_isInitBilling())
			return false;
		
		// Example: id "a" with an empty key and token returns false with a warning; a null
		// credential throws NullPointerException from equals, outside any catch.
		if(
				(dmmBillingId.equals("") && dmmBillingKey.equals("") && dmmBillingToken.equals("")) ||
				(!dmmBillingId.equals("") && !dmmBillingKey.equals("") && !dmmBillingToken.equals(""))
		)
		{
			return true;
		}else{
			UjLog.LogWarn("miss some character info");
			return false;
		}
	}


}
