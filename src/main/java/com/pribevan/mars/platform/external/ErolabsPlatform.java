/*
 * Connects a game to the Erolabs account and billing service, with platform id 29 in PlatformMgr.
 * The constructor uses reflection to map each message id to a public MsgProcess method. It also
 * installs a PassMessage on ExtendedPlatform, so an incoming message has its result code parsed,
 * its handler looked up by id in msgHandlers and invoked, and the handler forwards it to the
 * static Callback. InitErolabs must run before LoginByErolabs or BindByErolabs, and
 * InitErolabsBilling before RequestUJOrderList, because those check the initialized and
 * billingInitialized flags. Outgoing requests go through ErolabsMessageSender or
 * MarsMain.SendExtendMessage, and LogoutErolabs clears the billing state.
 */
package com.pribevan.mars.platform.external;

import com.pribevan.mars.erolabs.ErolabsMessageSender;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.BasePlatform;
import com.pribevan.mars.platform.ExtendedPlatform;
import com.pribevan.mars.platform.PlatformMgr;

import java.util.Collections;
import java.util.HashMap;

public class ErolabsPlatform extends BasePlatform
{
	/**
	 * Set only by Instance(); calling the public constructor directly leaves it unchanged.
	 */
	private static ErolabsPlatform instance = null;

	private String appId = "";
	private boolean debugMode;
	private String billingMerchantId;
	private String billingSecret;
	private String billingKey;
	/**
	 * Overwritten by each DoPurchase with that call's game order id.
	 */
	private String orderId = "";
	/**
	 * Set once by InitErolabs and never cleared in this class; read through is_isInit.
	 */
	private boolean initialized = false;
    /**
     * Set by InitErolabsBilling and cleared by LogoutErolabs; CheckBillingParams tests it first.
     */
    private boolean billingInitialized = false;

    /**
     * String message ids; nine of them key msgHandlers in the constructor, while the ACCOUNT ids
     * are only sent out by the login, bind and logout methods.
     */
    public static String EROLABS_PLATFORM_STATUS_SUCCESS                  = "0";
    public static String EROLABS_PLATFORM_STATUS_FAIL                     = "-1";
    public static String EROLABS_PLATFORM_INIT_MSG                     = "1";
    public static String EROLABS_PLATFORM_BILLING_INIT_MSG             = "12";
    public static String EROLABS_PLATFORM_PURCHASE_FAILED              = "2";
    public static String EROLABS_PLATFORM_GET_ORDER_LIST               = "3";
    public static String EROLABS_PLATFORM_ACCOUNT_LOGIN                = "4";
    public static String EROLABS_PLATFORM_ACCOUNT_BIND                 = "5";
    public static String EROLABS_PLATFORM_ACCOUNT_LOGOUT               = "6";
    public static String EROLABS_PLATFORM_UPDATE_ECOIN_SUCCEEDED       = "7";
    public static String EROLABS_PLATFORM_CREATE_HANDLE_LOST_GOLD_EVENT = "8";
    public static String EROLABS_PLATFORM_UPDATE_ECOIN_FAILED          = "9";
    public static String EROLABS_PLATFORM_CHECK_ECOIN_NOT_ENOUGH       = "10";
    public static String EROLABS_PLATFORM_CHECK_ECOIN_ENOUGH           = "11";

    /**
     * Implemented by the host and stored in Callback; each method receives the parsed result code
     * and the full message array.
     */
    public interface MessageProcess
	{
		public void doErolabsEventInitResult(int code, String[] msg);
		public void doErolabsEventBillingInitResult(int code, String[] msg);
		public void doErolabsEventPurchaseFailed(int code, String[] msg);
		public void doErolabsEventRequestGold(int code, String[] msg);
		public void doErolabsEventUpdateEcoinSucceeded(int code, String[] msg);
		public void doErolabsEventHandleLostGold(int code, String[] msg);
		public void doErolabsEventUpdateEcoinFailed(int code, String[] msg);
		public void doErolabsEventCheckEcoinNotEnough(int code, String[] msg);
		public void doErolabsEventCheckEcoinEnough(int code, String[] msg);
	}
	
	/**
	 * Returns the shared object, creating it on first call; creating it also registers it in
	 * PlatformMgr and installs the message bridge.
	 */
	public static ErolabsPlatform Instance()
	{
		if(instance == null)
		{
			instance = new ErolabsPlatform();
		}
		
		return instance;
	}
	
	public ErolabsPlatform()
	{
		// The same id 29 is used for PlatformMgr.Set below and for the Get(29) lookups in
		// LoginByErolabs and BindByErolabs.
		super(29);
		
        msgHandlers = Collections.synchronizedMap(new HashMap<>());

        // getMethod finds only public methods, so each handler must stay public with exactly (int,
        // String[]). A missing name throws NoSuchMethodException, which is printed and leaves that
        // id and every later one in this block unregistered.
        try
        {
            msgHandlers.put(EROLABS_PLATFORM_INIT_MSG, this.getClass().getMethod("MsgProcessInitResult", int.class, String[].class));
            msgHandlers.put(EROLABS_PLATFORM_BILLING_INIT_MSG, this.getClass().getMethod("MsgProcessBillingInitResult", int.class, String[].class));
            msgHandlers.put(EROLABS_PLATFORM_PURCHASE_FAILED, this.getClass().getMethod("MsgProcessPurchaseFailed", int.class, String[].class));
            msgHandlers.put(EROLABS_PLATFORM_GET_ORDER_LIST, this.getClass().getMethod("MsgProcessOrderListCount", int.class, String[].class));
            msgHandlers.put(EROLABS_PLATFORM_UPDATE_ECOIN_SUCCEEDED, this.getClass().getMethod("MsgProcessUpdateEcoinSucceeded", int.class, String[].class));
            msgHandlers.put(EROLABS_PLATFORM_CREATE_HANDLE_LOST_GOLD_EVENT, this.getClass().getMethod("MsgProcessCreateHandleLostGoldEvent", int.class, String[].class));
            msgHandlers.put(EROLABS_PLATFORM_UPDATE_ECOIN_FAILED, this.getClass().getMethod("MsgProcessUpdateEcoinFailed", int.class, String[].class));
            msgHandlers.put(EROLABS_PLATFORM_CHECK_ECOIN_NOT_ENOUGH, this.getClass().getMethod("MsgProcessCheckEcoinNotEnough", int.class, String[].class));
            msgHandlers.put(EROLABS_PLATFORM_CHECK_ECOIN_ENOUGH, this.getClass().getMethod("MsgProcessCheckEcoinEnough", int.class, String[].class));
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }

        // Replaces the static ErolabsMessage, so the most recently constructed object receives all
        // passed messages.
        ExtendedPlatform.ErolabsMessage = new ExtendedPlatform.PassMessage()
        {
            @Override
            public void DoPass(String methodName, String[] param)
            {
                // param[0] must be an integer string, or NumberFormatException escapes DoPass; the
                // whole array, including that first element, is still passed on as msg.
                int resultCode = Integer.parseInt(param[0]);
                ErolabsPlatform.this.dispatchMessage(methodName, resultCode, param);
            }
        };

		// Registers this object so the Get(29) calls in LoginByErolabs and BindByErolabs reach it.
		PlatformMgr.Instance().Set(29, this);
	}

	@Override
	protected boolean DoInitialize(Object[] msg) 
	{
		UjLog.LogInfo("ErolabsPlatform : do init");
		return true;
	}
	
	@Override
	protected boolean DoLogin(Object[] msg) 
	{
		// Fails without a network connection or when no payload is given; otherwise msg[0] must be
		// a String holding the login JSON.
		if(!UjTools.CheckNetworkConnection())
			return false;

		if(msg.length < 1)
			return false;
		
		UjLog.LogInfo("ErolabsPlatform : do login");
		String json = (String)msg[0];
		LoginMgr.Instance().RequestDispatcherSns(29, json);
		return true;
	}
	
	/**
	 * Init erolabs platform. Needs to be called before LoginByErolabs and BindByErolabs.
	 * 
	 * @param appId
	 *            Platform id of this game.
	 * @return 0
	 */
	public int InitErolabs(String appId, boolean isDebug)
	{
		// Repeat calls keep the first appId and debug flag and send no second init message.
		if (!initialized)
		{
			UjLog.LogDebug("Init Erolabs.");
			this.appId = appId;
			debugMode = isDebug;
			initialized = true;
			// Sends the init id with status "0" over extend message channel "105".
			MarsMain.Instance().SendExtendMessage("105", new String[] {EROLABS_PLATFORM_INIT_MSG, String.valueOf(0)});
		}
		
		return 0;
	}
	
	/**
	 * Unlike InitErolabs this has no guard, so each call overwrites the stored billing values and
	 * posts the billing-init result again. pubKey is not used.
	 */
	public int InitErolabsBilling(String merchantId, String secret, String key, String pubKey)
	{
		UjLog.LogDebug("Init Erolabs Billing.");
		this.billingMerchantId = merchantId;
		this.billingSecret = secret;
		this.billingKey = key;
		billingInitialized = true;
		ErolabsMessageSender.getInstance().sendBillingInit();
		return 0;
	}
	
	/**
	 * Erolabs login.
	 * 
	 * @param info
	 *            The login data.
	 * @return 0, or 67001 if the platform is not initialized.
	 */
	public int LoginByErolabs(String info)
	{	
		// Returns 67001 before sending anything while InitErolabs has not run.
		if (!is_isInit())
		{
			return 67001;
		}
		
		MarsMain.Instance().SendExtendMessage("105", new String[] {EROLABS_PLATFORM_ACCOUNT_LOGIN, String.valueOf(0)});
		// Login and bind differ only in request mode (0 versus 1) and the bind mode 2 set for
		// bind; both pass info as the single array element that DoLogin reads.
		LoginMgr.Instance().SetIsUJLoginUI(false);
		LoginMgr.Instance().SetRequestMode(0);
		PlatformMgr.Instance().Get(29).Login(new String[] { info });
		return 0;
	}
	
	/**
	 * Erolabs bind function.
	 * 
	 * @param info
	 *            The bind data.
	 * @return 0, or 67001 if the platform is not initialized.
	 */
	public int BindByErolabs(String info)
	{
		if (!is_isInit())
		{
			return 67001;
		}
		
		MarsMain.Instance().SendExtendMessage("105", new String[] {EROLABS_PLATFORM_ACCOUNT_BIND, String.valueOf(0)});
		LoginMgr.Instance().SetIsUJLoginUI(false);
		LoginMgr.Instance().SetRequestMode(1);
		LoginMgr.Instance().SetBindMode(2);
		PlatformMgr.Instance().Get(29).Login(new String[] { info });
		return 0;
	}
	
	/**
	 * Erolabs logout function.
	 * 
	 * @return 0
	 */
	public int LogoutErolabs()
	{
		UjLog.LogDebug("Erolabs Logout.");
		// The values are cleared to empty strings rather than null. With billingInitialized false,
		// CheckBillingParams fails at its first test, so RequestUJOrderList returns 67026 until
		// InitErolabsBilling runs again.
		billingMerchantId = "";
		billingSecret = "";
		billingKey = "";
		billingInitialized = false;
		MarsMain.Instance().SendExtendMessage("105", new String[] {EROLABS_PLATFORM_ACCOUNT_LOGOUT, String.valueOf(0)});
		return 0;
	}

	// Platform request purchase.
	public void DoPurchase(String gameOrderId, String itemName, String itemAmount)
	{
		// Unlike RequestUJOrderList, no billing check runs here; the stored billing values are
		// sent as they are.
		orderId = gameOrderId;
		ErolabsMessageSender.getInstance().sendPurchaseRequest(gameOrderId, billingMerchantId, billingSecret, billingKey, itemName, itemAmount);
	}

	// Erolabs request UJ order list.
	public int RequestUJOrderList()
	{	
		// Returns 67026 if billing is not initialized or only some of the three values are set.
		if (!CheckBillingParams(billingMerchantId, billingSecret, billingKey))
		{
			return 67026;
		}
		
		UjLog.LogDebug("ErolabsPlatform-doRequestUJOrderList");
		ErolabsMessageSender.getInstance()
				.sendEcoinCheckRequest(billingMerchantId, billingSecret, billingKey);
		return 0;
	}

	// Erolabs Update gold.
	public int UpdateEcoin(String goldAmount)
	{
		ErolabsMessageSender.getInstance().sendUpdate(goldAmount);
		return 0;
	}
	
	// Billing must be initialized and the three values either all empty or all set.
	private boolean CheckBillingParams(String key, String appId, String appSecret)
	{
		// Tested first, so the equals calls below never run on the fields before
		// InitErolabsBilling, while they are still null.
		if (!is_isInitBilling())
		{
			return false;
		}
		
		// The test is symmetric in its three arguments. Examples: ("m","","") fails the second
		// test, logs a warning and returns false; ("m","s","k") and ("","","") both return true.
		if (key.equals("") && appId.equals("") && appSecret.equals(""))
		{
			// All values empty is accepted.
		}
		else
		{
			if (key.equals("") || appId.equals("") || appSecret.equals(""))
			{
				UjLog.LogWarn("miss some character info");
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	protected void OnCreateUjOrder(int resultCode, String methodName, String[] msg)
	{
		// Only logs the result; no order state changes here.
		UjLog.LogDebug("V_OnCreateUjOrder: " + String.valueOf(resultCode) + ", " + methodName);
	}
	
	public void MsgProcessInitResult(final int code, final String[] msg)
	{
		// Every MsgProcess handler follows this pattern: log an error when Callback is unset,
		// otherwise forward code and msg unchanged.
		if (Callback == null)
		{
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for ErolabsPlatform.Callback doErolabsEventInitResult");
		}
		else
		{
			Callback.doErolabsEventInitResult(code, msg);
		}
	}

    public void MsgProcessBillingInitResult(final int code, final String[] msg)
    {
        if (Callback == null)
        {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for ErolabsPlatform.Callback doErolabsEventBillingInitResult");
        }
        else
        {
            Callback.doErolabsEventBillingInitResult(code, msg);
        }
    }

    public void MsgProcessPurchaseFailed(int code, String[] msg)
    {
        if (Callback == null)
        {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for ErolabsPlatform.Callback doErolabsEventPurchaseFailed");
        }
        else
        {
            Callback.doErolabsEventPurchaseFailed(code, msg);
        }
    }

    public void MsgProcessOrderListCount(int code, String[] msg)
    {
        if (Callback == null)
        {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for ErolabsPlatform.Callback doErolabsEventRequestGold");
        }
        else
        {
            // When the message comes through DoPass, msg[0] is the same string that was parsed as
            // code, so the callback fires only for a positive count. For example, "3" is
            // forwarded, while "0" or "-1" is dropped silently.
            if (Integer.parseInt(msg[0]) > 0)
            {
                Callback.doErolabsEventRequestGold(code, msg);
            }
        }
    }

    public void MsgProcessUpdateEcoinSucceeded(int code, String[] msg)
    {
        if (Callback == null)
        {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for ErolabsPlatform.Callback doErolabsEventUpdateEcoin");
        }
        else
        {
            Callback.doErolabsEventUpdateEcoinSucceeded(code, msg);
        }
    }

    public void MsgProcessCreateHandleLostGoldEvent(int code, String[] msg)
    {
        if (Callback == null)
        {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for ErolabsPlatform.Callback doErolabsEventHandleLostGold");
        }
        else
        {
            Callback.doErolabsEventHandleLostGold(code, msg);
        }
    }

    public void MsgProcessUpdateEcoinFailed(int code, String[] msg)
    {
        if (Callback == null)
        {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for ErolabsPlatform.Callback doErolabsEventUpdateEcoinFailed");
        }
        else
        {
            Callback.doErolabsEventUpdateEcoinFailed(code, msg);
        }
    }

    public void MsgProcessCheckEcoinNotEnough(int code, String[] msg)
    {
        if (Callback == null)
        {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for ErolabsPlatform.Callback doErolabsEventCheckEcoinNotEnough");
        }
        else
        {
            Callback.doErolabsEventCheckEcoinNotEnough(code, msg);
        }
    }

    public void MsgProcessCheckEcoinEnough(int code, String[] msg)
    {
        if (Callback == null)
        {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for ErolabsPlatform.Callback doErolabsEventCheckEcoinEnough");
        }
        else
        {
            Callback.doErolabsEventCheckEcoinEnough(code, msg);
        }
    }

	// Erolabs check balance.
	public int CheckEcoin(String balance, String needBalance, String Desc)
	{
		// Argument order differs from this method's: Desc is sent before needBalance.
		ErolabsMessageSender.getInstance().sendUpdateAndPurchase(balance, Desc, needBalance);
		return 0;
	}

	// Invokes the MsgProcess handler registered for the given message id.
	@Override
	protected void dispatchMessage(String methodName, int resultCode, String[] msg)
	{
		try
		{
			// resultCode is boxed to Integer, and the array goes in as a single argument matching
			// the (int, String[]) signature.
			Object[] objects = {resultCode, msg};
			// An unregistered id makes get return null. That exception, and any thrown by a
			// handler (which invoke wraps), is caught and printed, so dispatch never throws to its
			// caller.
			msgHandlers.get(methodName).invoke(this, objects);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Static, so it is shared by every instance; until the host sets it, handlers only log an
	 * error.
	 */
	public static MessageProcess Callback;

	public boolean is_isInit()
	{
		// Logs a warning on every call made while uninitialized.
		if (!initialized)
		{
			UjLog.LogWarn("Lost Erolabs parameters, please set first. !!!");
		}
		
		return initialized;
	}

	public boolean is_isInitBilling()
	{
		return billingInitialized;
	}

    public String get_AppId()
    {
        return appId;
    }
}
