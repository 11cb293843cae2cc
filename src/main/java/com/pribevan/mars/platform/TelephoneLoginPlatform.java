/*
 * Bridges phone-number login between callers and the TelephoneLogin and TelephoneVerify
 * singletons. The getters and setters pass values straight through to TelephoneLogin and keep no
 * state here. The request methods call TelephoneLogin and map its immediate int result to Callback
 * events through handleResult. Later results arrive through DoMessageProcess, keyed "1" to "3",
 * where reflective handlers parse message[0] and call Callback. Callback is dereferenced without a
 * null check, so it has to be assigned before any request or event.
 */
package com.pribevan.mars.platform;

import com.pribevan.mars.TelephoneLogin.TelephoneLogin;
import com.pribevan.mars.TelephoneVerify.TelephoneVerify;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TelephoneLoginPlatform {

	// Inheritance Interface
	public interface MessageProcess 
	{
     	void doTLEventCheckIsRobot();
     	void doTLEventSendMessageFailed(String[] params);
     	void doTLEventAccountIsLocked();
     	void doTLEventAccountIsReset();
     	void doTLEventVerifyCodeReady();
     	void doTLEventVerifyCodeTimeout();
     	void doTLEventDailyMessageLimit();
     	void doTLEventVerifyMessageFailed();
	 	void doTLEventVerifyRobotCodeNotMatch();
     	void doTLEventTelephoneNumberFormatIncorrect();
	}
	// Method Process Mapping Constants
	public static String TELEPHONE_LOGIN_PLATFORM_CHECK_IS_ROBOT = "1";
	/**
	 * Keys into handlers; for example "2" dispatches to MsgProcessSendMessageResult.
	 */
	public static String TELEPHONE_LOGIN_PLATFORM_SEND_MESSAGE_RESULT = "2";
	public static String TELEPHONE_LOGIN_PLATFORM_VERIFY_MESSAGE_RESULT = "3";
	
	/**
	 * Used directly by every event path, with no null check.
	 */
	public static MessageProcess Callback;
	
	// 單一instance
	private static TelephoneLoginPlatform instance;
	private Map<String, Method> handlers;
	
	public TelephoneLoginPlatform()
	{
		this.handlers = Collections.synchronizedMap(new HashMap<String, Method>());
		
		try 
		{
			// getMethod requires each target to stay public and take exactly one String[]
			// parameter. A failed lookup is caught and printed, and it skips that registration and
			// all the ones after it.
			this.handlers.put(TelephoneLoginPlatform.TELEPHONE_LOGIN_PLATFORM_CHECK_IS_ROBOT, this.getClass().getMethod("MsgProcessCheckIsRobot", String[].class));
			this.handlers.put(TelephoneLoginPlatform.TELEPHONE_LOGIN_PLATFORM_SEND_MESSAGE_RESULT, this.getClass().getMethod("MsgProcessSendMessageResult", String[].class));
			this.handlers.put(TelephoneLoginPlatform.TELEPHONE_LOGIN_PLATFORM_VERIFY_MESSAGE_RESULT, this.getClass().getMethod("MsgProcessVerifyMessageResult", String[].class));	
		} 
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		
	}
	
	public static TelephoneLoginPlatform Instance()
	{		
		if(instance == null)
			instance = new TelephoneLoginPlatform();
			
		return instance;
	}
	
	public void DoMessageProcess(String currentEvent, String [] tmpArg)
	{
        try 
        {
    		// An unknown key yields null and the invoke call throws; that exception, or one raised
    		// inside a handler, is caught and printed. The (Object) cast keeps the array as one
    		// argument.
    		this.handlers.get(currentEvent).invoke(TelephoneLoginPlatform.Instance(), (Object)tmpArg);
		} 
        catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
    public void SetIAmNotARobot(String answers)
    {
    	TelephoneLogin.Instance().SetIAmNotARobot(answers);
    }
	
    public String GetIAmNotARobot()
    {
    	return TelephoneLogin.Instance().GetIAmNotARobot();
    }
    
    public int GetMessageCount()
    {
    	return TelephoneLogin.Instance().GetMessageCount();
    }
    
    public void SetMessageCount(int count)
    {
    	TelephoneLogin.Instance().SetMessageCount(count);
    }
    
    public int GetVerifyMessageFailedCount()
    {
    	return TelephoneLogin.Instance().GetVerifyMessageFailedCount();
    }
    
    public void SetVerifyMessageFailedCount(int count)
    {
    	TelephoneLogin.Instance().SetVerifyMessageFailedCount(count);
    }
    
    public long GetVerifyCodeExpiry()
    {
    	return TelephoneLogin.Instance().GetVerifyCodeExpiry();
    }
    
    public void SetVerifyCodeExpiry(long expiryTime)
    {
    	TelephoneLogin.Instance().SetVerifyCodeExpiry(expiryTime);
    }
	
	public void RequestSendMessage(String ownerId, String telephoneNumber)
	{
		// The number is normalized by TelephoneVerify before sending. The immediate result then
		// goes through handleResult; for example, 2 fires doTLEventTelephoneNumberFormatIncorrect.
		String formatTel = TelephoneVerify.Instance().TelephoneNumberFixedFormat(telephoneNumber);
		int result = TelephoneLogin.Instance().RequestSendMessage(ownerId, formatTel);
		handleResult(result);
	}
	
	public void VerifyMessage(String smsCode)
	{
		int result = TelephoneLogin.Instance().VerifyMessage(smsCode);
		handleResult(result);
	}
	
	public void StartTelephoneLogin()
	{
		int result = TelephoneLogin.Instance().StartTelephoneLogin();
		handleResult(result);
	}
	
	public String GetVerifyCodeExpiryCountDownString()
	{
		return TelephoneLogin.Instance().GetVerifyCodeExpiryCountDownString();
	}

	public void MsgProcessSendMessageResult(String [] message)
	{
		// message[0] must be a decimal integer; otherwise parseInt throws. Example: "4" fires the
		// daily-limit event, while "7" falls to default and passes the whole array to
		// doTLEventSendMessageFailed.
		int result = Integer.parseInt(message[0]);
		
		switch(result)
		{
		case 0:
			Callback.doTLEventVerifyCodeReady();
			break;
            case 4:
                Callback.doTLEventDailyMessageLimit();
                break;

            case 8:
                Callback.doTLEventAccountIsLocked();
                break;

            case 9:
                Callback.doTLEventAccountIsReset();
                break;
		default:
			Callback.doTLEventSendMessageFailed(message);
			break;
		}
	}
	
	public void MsgProcessCheckIsRobot(String [] message)
	{
		Callback.doTLEventCheckIsRobot();
	}
	
	public void MsgProcessVerifyMessageResult(String [] message)
	{
		// Here 0 marks failure, the reverse of the send result where 0 means the code is ready.
		// Every other value fires no callback.
		int result = Integer.parseInt(message[0]);
		
		switch(result)
		{
		case 0:// result means error 
			Callback.doTLEventVerifyMessageFailed();
			break;
		default:
			break;
		}
	}
	
	// Maps a result code from TelephoneLogin to the matching callback event
	private void handleResult(int result)
	{
		// Codes outside 1 to 4, such as 0, fire no callback. Code 4 fires the same daily-limit
		// event as send result "4".
		switch(result)
		{
		case 1:
			Callback.doTLEventVerifyRobotCodeNotMatch();
			break;
		case 2:
			Callback.doTLEventTelephoneNumberFormatIncorrect();
			break;
        case 3:
            Callback.doTLEventVerifyCodeTimeout();
            break;
        case 4:
            Callback.doTLEventDailyMessageLimit();
            break;
		}
	}

}
