/*
 * Turns billing results into platform events and billing requests into network commands. Events go
 * to MarsMain.SendExtendMessage on channel "105" with an ErolabsPlatform constant first and string
 * arguments after it. Requests go to NetworkAgentManager's MarsAgent as command 115 from
 * sendPurchaseRequest, 116 from sendEcoinCheckRequest, 117 from both update methods and 118 from
 * sendCreateOrder. The singleton holds no other state, so each call stands alone.
 */
package com.pribevan.mars.erolabs;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.platform.external.ErolabsPlatform;

public class ErolabsMessageSender 
{
	//單例使用
	private static ErolabsMessageSender _instance;

	public static ErolabsMessageSender getInstance() 
	{
		if (_instance == null) 
		{
			_instance = new ErolabsMessageSender();
		}

		return _instance;
	}
	
	/**
	 * addition is sent as its decimal string, e.g. 3 becomes "3".
	 */
	public void sendOrderList(int addition)
	{
		MarsMain.Instance().SendExtendMessage("105",
				new String[] { ErolabsPlatform.EROLABS_PLATFORM_GET_ORDER_LIST, addition + "" });
	}

	public void sendEcoinUpdate(int statusCode, String msg, int addition)
	{
		// Any non-zero status reports failure with the status and msg; addition is then dropped.
		if (statusCode == 0)
		{
			MarsMain.Instance().SendExtendMessage("105",
					new String[] { ErolabsPlatform.EROLABS_PLATFORM_UPDATE_ECOIN_SUCCEEDED, addition + "" });
		}
		else
		{
			MarsMain.Instance().SendExtendMessage("105",
					new String[] { ErolabsPlatform.EROLABS_PLATFORM_UPDATE_ECOIN_FAILED, statusCode + "", msg });
		}
	}

	public void sendEcoinCheck(int statusCode, String msg, int addition, String itemName, int ecoin)
	{
		if (statusCode == 0)
		{
			// Not enough only when addition is strictly below ecoin: 30 against 50 is not enough,
			// 50 against 50 is enough.
			if (addition < ecoin)
			{
				MarsMain.Instance().SendExtendMessage("105",
						new String[] { ErolabsPlatform.EROLABS_PLATFORM_CHECK_ECOIN_NOT_ENOUGH, addition + "", itemName, ecoin + "" });
			}
			else
			{
				MarsMain.Instance().SendExtendMessage("105",
						new String[] { ErolabsPlatform.EROLABS_PLATFORM_CHECK_ECOIN_ENOUGH, addition + "", itemName, ecoin + "" });
			}
		}
		else
		{
			// A failed check reuses the update-failed event rather than a separate check-failed
			// one.
			MarsMain.Instance().SendExtendMessage("105",
					new String[] { ErolabsPlatform.EROLABS_PLATFORM_UPDATE_ECOIN_FAILED, statusCode + "", msg });
		}
	}

	public void sendPurchaseResult(int statusCode, String resultCode, String msg, int addition)
	{
		if (statusCode == 0)
		{
			// Success with result "0000" asks for the order list again; any other result code
			// becomes errorCode statusCode_resultCode, e.g. "0_E12", shown in a toast and sent
			// with PURCHASE_FAILED.
			if (resultCode.equals("0000"))
			{
				MarsMain.Instance().SendExtendMessage("105",
						new String[] { ErolabsPlatform.EROLABS_PLATFORM_GET_ORDER_LIST, addition + "" });
			}
			else
			{
				String errorCode = statusCode + "_" + resultCode;
				UjTools.SafeToast(UjTools.GetStringResource("PurchaseFail") + errorCode);
				MarsMain.Instance().SendExtendMessage("105", new String[] { ErolabsPlatform.EROLABS_PLATFORM_PURCHASE_FAILED, errorCode });
			}
		}
		else if (statusCode == 67041)
		{
			// Status 67041 skips the toast and sends msg with the lost-gold event instead of a
			// failure.
			MarsMain.Instance().SendExtendMessage("105", new String[] { ErolabsPlatform.EROLABS_PLATFORM_CREATE_HANDLE_LOST_GOLD_EVENT, msg });
		}
		else
		{
			// Any other status is reported as its number alone, e.g. "500".
			String errorCode = statusCode + "";
			UjTools.SafeToast(UjTools.GetStringResource("PurchaseFail") + errorCode);
			MarsMain.Instance().SendExtendMessage("105", new String[] { ErolabsPlatform.EROLABS_PLATFORM_PURCHASE_FAILED, errorCode });
		}
	}

	/**
	 * Reply to the confirm-order request (118, sendCreateOrder) with status 0; no platform event
	 * exists for it, so nothing is sent.
	 */
	public void onCastComplete()
	{
	}

	public void sendUpdate(String msg)
	{
		// Command 117 carries either a single message tagged "Update" or a product, order and
		// error code tagged "Update_And_Purchase".
		NetworkAgentManager.getInstance().sendCommand(
				NetworkDefine.AgentID.MarsAgent, 117,
				new String[]{
						msg,
						"Update"
				});
	}

	public void sendUpdateAndPurchase(String productID, String orderID, String errorCode)
	{
		NetworkAgentManager.getInstance().sendCommand(
				NetworkDefine.AgentID.MarsAgent, 117,
				new String[]{
						productID,
						"Update_And_Purchase",
						orderID,
						errorCode
				});
	}

	public void sendCreateOrder(String msg1, String msg2, String addition, String addition2) {
		// Argument order differs from the parameters: addition2 goes first, then msg1, msg2 and
		// addition.
		NetworkAgentManager.getInstance().sendCommand(
				NetworkDefine.AgentID.MarsAgent, 118,
				new String[]{
						addition2,
						msg1,
						msg2,
						addition
				});
	}

	public void sendPurchaseRequest(String msg1, String msg2, String errorCode
			, String addition, String addition2, String addition3)
	{
		// Parameters are reordered here too: msg1, addition2, msg2, errorCode, addition,
		// addition3.
		int ret = NetworkAgentManager.getInstance().sendCommand(
				NetworkDefine.AgentID.MarsAgent, 115,
				new String[]{
						msg1,
						addition2,
						msg2,
						errorCode,
						addition,
						addition3
				});

		// A return of -1 from sendCommand is reported as PURCHASE_FAILED with "-1"; other return
		// values send nothing.
		if (ret == -1)
	    {
            MarsMain.Instance().SendExtendMessage("105",
            		new String[] { ErolabsPlatform.EROLABS_PLATFORM_PURCHASE_FAILED, ret + "" });
	    }
	}

	public void sendBillingInit(){
        // Reports billing init with the success status on every call; nothing is checked first.
        MarsMain.Instance().SendExtendMessage("105",
        		new String[] { ErolabsPlatform.EROLABS_PLATFORM_BILLING_INIT_MSG,ErolabsPlatform.EROLABS_PLATFORM_STATUS_SUCCESS});
    }

	public void sendEcoinCheckRequest(String msg1, String msg2, String addition)
	{
		// Arguments are sent in parameter order, unlike sendCreateOrder and sendPurchaseRequest.
		NetworkAgentManager.getInstance().sendCommand(
				NetworkDefine.AgentID.MarsAgent, 116,
				new String[]{
						msg1,
						msg2,
						addition
				});
	}
}
