/*
 * Reports a completed purchase to the server with action 22 and passes the result to
 * GoogleBillingManager.onConsumeOrder. On status 0 it also logs a Facebook app event that
 * describes the checkout of one product. Failure, response error and service error go through
 * reportError with codes 41006, 41007 and 41008. A JSON parse failure uses 41005.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import android.os.Bundle;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.facebook.FacebookManager;
import com.pribevan.mars.billing.GoogleBillingManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DESC:Report 回调
 */
public class OrderReportRequest extends BatchReplyHandler {

	public OrderReportRequest(int uid) {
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
			
			// Both values are read before the status check with empty defaults, so they are
			// forwarded even when the status is non-zero.
			String purchaseToken = lastReplyData.optString("purchaseToken", "");
			String payOrderId = lastReplyData.optString("payOrderId", "");
			
			String ujOrderId = "";
			String productId = "";
			int orderListCount = 0;
			
			if (ret == 0) {
				// Success requires a partyTrack object with productId, plus an integer
				// orderListCount at the top level. ujOrderId inside partyTrack is optional. Any
				// missing required field jumps to the 41005 report.
				JSONObject partyTrack = lastReplyData.getJSONObject("partyTrack");
				productId = partyTrack.getString("productId");
				orderListCount = lastReplyData.getInt("orderListCount");
				ujOrderId = partyTrack.optString("ujOrderId", "");

				// The event is built only after every required field has parsed, so a malformed
				// reply logs no checkout.
				Bundle params = new Bundle();
				params.putString("fb_content_type", "product");
				params.putString("fb_content_id", productId);
				params.putInt("fb_num_items", 1);
				params.putInt("fb_payment_info_available", 1);
				params.putString("fb_currency", "TWD");//台湾的币型
				FacebookManager.getInstance().logEvent("fb_mobile_initiated_checkout", params);
			}
			
			// Non-zero statuses arrive here with empty ids and a count of 0, together with any
			// token and order id that were present.
			GoogleBillingManager.getInstance().onConsumeOrder(ret, ujOrderId, productId, payOrderId, purchaseToken, orderListCount);
			
		} catch (JSONException e) {
			reportError(41005);
			UjLog.LogErr(OrderReportRequest.class.getSimpleName(), e);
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
		// The error path uses empty strings and a zero count, the same defaults a non-zero status
		// gets.
		GoogleBillingManager.getInstance().onConsumeOrder(errorCode, "", "", "", "", 0);
	}

	@Override
	public String getResponse() {
		
		// Six arguments are required, with the signature last at index 5. They are read outside
		// the try, so a shorter array throws out of getResponse.
		final String originalJson = formatArgs[0];
		final String order = formatArgs[1];
		final String cStatus = formatArgs[2];
		final String serverID = formatArgs[3];
		final String characterID = formatArgs[4];
		final String signature = formatArgs[5];
		
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("cmd", requestCode);
			jsonData.put("session", LoginMgr.Instance().GetLoginSession());
			jsonData.put("action", 22);
			
			jsonData.put("originalJson", originalJson);
			jsonData.put("order", order);
			jsonData.put("c_status", cStatus);
			jsonData.put("pay_source", 1);
			jsonData.put("serverId", serverID);
			jsonData.put("characterId", characterID);
			jsonData.put("signature", signature);
		} catch (JSONException e) {
			UjLog.LogErr(OrderReportRequest.class.getSimpleName(), e);
		}

		return getTransmitData(jsonData);
	}

}
