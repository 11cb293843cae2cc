/*
 * Sends a create-order request for one item and passes the server's order details to
 * GoogleBillingManager.onCreateOrder. getResponse stores the item id in a field, and onComplete
 * reads it back for one status. A parsed status always leads to an onCreateOrder call, with empty
 * strings unless the status is 0. Failure, response error and service error each report through
 * reportError with codes 41006, 41007 and 41008.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.billing.GoogleBillingManager;
import com.pribevan.mars.platform.GooglePlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DESC:下单请求
 */
public class ItemPurchaseRequest extends BatchReplyHandler {
	/**
	 * Set from formatArgs[0] in getResponse and read in onComplete for status 67041. It stays "0"
	 * if no payload was built on this instance.
	 */
	private String itemId = "0";

	public ItemPurchaseRequest(int uid) {
		super(uid);

		requestCode = 0x00000071;
		fallbackReplyCode = 0x0000046b;
	}

	@Override
	public void onFailure(String reason) {
		reportError(41006);
	}

	@Override
	public void onComplete() {

		try {
			int ret = Integer.parseInt(lastReplyData.getString("status"));

			String ujOrderId = "";
			String productId = "";
			String obfuscatedProfileId = "";
			String obfuscatedAccountId = "";
			String designId = "";

			if (ret == 0) {
				ujOrderId = lastReplyData.getString("ujOrderId");
				productId = lastReplyData.getString("productId");
				obfuscatedProfileId = lastReplyData.getString("ObfuscatedProfileId");
				obfuscatedAccountId = lastReplyData.getString("ObfuscatedAccountId");
				designId = lastReplyData.optString("designId", "");
			} else if(ret == 67041) {
				// For status 67041 the platform is sent the stored itemId, for example "1005", and
				// execution then still reaches onCreateOrder with empty order fields.
				MarsMain.Instance().SendMessage("2", GooglePlatform.GOOGLE_PLATFORM_CREATE_HANDLE_LOST_GOLD_EVENT, new String[] {itemId});
			}

			// Reached for every parsed status. A JSONException skips this call, so the billing
			// manager gets no result in that case.
			GoogleBillingManager.getInstance().onCreateOrder(ret, ujOrderId, designId, productId,
						obfuscatedProfileId, obfuscatedAccountId);

		} catch (JSONException e) {
			UjLog.LogErr(ItemPurchaseRequest.class.getSimpleName(), e);
		}
	}

	@Override
	public void onResponseError(String exception, int responseCode) {
		reportError(41007);
	}

	@Override
	public void onServiceError() {
		UjLog.LogWarn("OnServiceError, cmd = " + commandId);
		reportError(41008);
	}

	/**
	 * Uses the same callback as a real result, with the error code in the status position and
	 * every string left empty.
	 */
	private void reportError(int errorCode) {
		GoogleBillingManager.getInstance().onCreateOrder(errorCode, "", "", "", "", "");
	}

	@Override
	public String getResponse() {
		JSONObject jsonData = new JSONObject();
		try {
			// Indices 0 to 4 must exist. A short array throws here and is caught below, so the
			// payload is sent with only the fields put before the throw.
			itemId = formatArgs[0];
			final String serverID = formatArgs[1];
			final String characterID = formatArgs[2];
			final String characterName = formatArgs[3];

			final String extraInformation = formatArgs[4];
			// The sixth argument is read through argOrDefault with an empty default and sent under
			// the "country" key.
			String region = argOrDefault(5, "");

			jsonData.put("cmd", requestCode);
			jsonData.put("session", LoginMgr.Instance().GetLoginSession());
			jsonData.put("action", 20);

			// The id is sent as a number. Integer.valueOf throws NumberFormatException on
			// non-numeric text, and neither catch handles that.
			jsonData.put("itemId", Integer.valueOf(itemId));
			jsonData.put("serverID", serverID);
			jsonData.put("characterID", characterID);
			jsonData.put("characterName", characterName);

			jsonData.put("extraInformation", extraInformation);
			jsonData.put("country", region);
			jsonData.put("platform", 1);

		} catch (JSONException e) {
			UjLog.LogErr(ItemPurchaseRequest.class.getSimpleName(), e);
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return getTransmitData(jsonData);
	}
}
