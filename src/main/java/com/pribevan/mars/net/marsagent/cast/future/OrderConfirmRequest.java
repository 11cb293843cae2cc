/*
 * Submits a purchase's signature data for server verification with action 21 and reports the
 * outcome through GoogleBillingManager.onVerifyOrder. It shares requestCode with the other order
 * requests, and only the action value tells them apart. A reply that fails JSON parsing is
 * reported as 41005 rather than only logged. Failure, response error and service error map to
 * 41006, 41007 and 41008.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.billing.GoogleBillingManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DESC:订单确认请求
 */
public class OrderConfirmRequest extends BatchReplyHandler {

	public OrderConfirmRequest(int uid) {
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
			// The platform code is optional. Its "-1" default matches the value reportError sends,
			// so an absent field and an error path look the same to the callback.
			int platformCode = Integer.parseInt(lastReplyData.optString("ujPlatformCode", "-1"));

			String productId = "";
			String ujOrderId = "";
			String purchaseToken = "";
			// Only status 0 requires productId and ujOrderId. purchaseToken may be missing and
			// becomes empty.
			if (ret == 0) {
				productId = lastReplyData.getString("productId");
				ujOrderId = lastReplyData.getString("ujOrderId");
				purchaseToken = lastReplyData.optString("purchaseToken", "");
			}

			GoogleBillingManager.getInstance().onVerifyOrder(ret, ujOrderId, productId, purchaseToken, platformCode);

		} catch (JSONException e) {
			// Runs after any JSON failure, including a missing status. The caller therefore gets
			// code 41005 instead of silence.
			reportError(41005);
			UjLog.LogErr(OrderConfirmRequest.class.getSimpleName(), e);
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
	
	private void reportError(int errorCode) {
		GoogleBillingManager.getInstance().onVerifyOrder(errorCode, "", "", "", -1);
	}
	
	
	@Override
	public String getResponse() {
		
		// Five arguments are required. There is no catch for an out-of-range index here, so a
		// shorter array throws out of getResponse.
		final String transactionId = formatArgs[0];
		final String originalJson = formatArgs[1];
		final String order = formatArgs[2];
		final String serverId = formatArgs[3];
		final String characterId = formatArgs[4];
		
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("cmd", requestCode);
			jsonData.put("session", LoginMgr.Instance().GetLoginSession());
			jsonData.put("action", 21);
			
			// The first argument, named transactionId, is sent under the "signature" key.
			jsonData.put("signature", transactionId);
			jsonData.put("originalJson", originalJson);
			jsonData.put("order", order);
			jsonData.put("pay_source", 1);
			jsonData.put("serverId", serverId);
			jsonData.put("characterId", characterId);
		} catch (JSONException e) {
			UjLog.LogErr(OrderConfirmRequest.class.getSimpleName(), e);
		}

		return getTransmitData(jsonData);
	}
}
