/*
 * Verifies one purchase with action 2 and moves PurchaseOrderManager's consume queue forward. On a
 * non-zero status it sends the next queued order if one exists, and tells the platform which
 * status failed. On success it sends the order count only when the queue is empty, then calls
 * onSendComplete. Failure, response error and service error go to reportError.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.billing.PurchaseOrderManager;
import com.pribevan.mars.platform.GooglePlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DESC:验单回调
 */
public class OrderVerifyRequest extends BatchReplyHandler {

	public OrderVerifyRequest(int uid) {
		super(uid);

		requestCode = 0x00000073;
		fallbackReplyCode = 0x00000074;
	}

	@Override
	public void onFailure(String reason) {
		reportError(41006);
	}

	@Override
	public void onComplete() {
		
		try {
			int ret = Integer.parseInt(lastReplyData.getString("status"));
			if (ret != 0) {
				// Checking the queue size first means sendNext is called only when an order is
				// waiting. The remaining orders still go out after one is rejected.
				if(PurchaseOrderManager.getInstance().getConsumeQueueSize() > 0){
					PurchaseOrderManager.getInstance().sendNext();
				}
				// The status is sent as text. For example, ret 5 becomes "5".
				MarsMain.Instance().SendMessage("2", GooglePlatform.GOOGLE_PLATFORM_VERIFY_FAIL_MSG, new String[] {ret+""});
				return;
			}
			
			// Reads the queue size again at this point. The count message goes out only when the
			// queue reports no entries.
			if(PurchaseOrderManager.getInstance().getConsumeQueueSize() <= 0){
				MarsMain.Instance().SendMessage("2",
						GooglePlatform.GOOGLE_PLATFORM_SEND_UJ_ORDER_LIST,
						new String[] {lastReplyData.getString("orderListCount")});
			}
			
			// Reached on every successful status after the optional count message. If the queue is
			// empty and orderListCount is missing, the JSONException skips this call.
			PurchaseOrderManager.getInstance().onSendComplete();
		} catch (JSONException e) {
			UjLog.LogErr(OrderVerifyRequest.class.getSimpleName(), e);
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
	}

	@Override
	public String getResponse() {
		JSONObject jsonData = new JSONObject();
		
		try {
			// Five arguments are needed. A shorter array is caught below, and the payload is sent
			// with only the fields put before the throw.
			final String serverID = formatArgs[0];
			final String characterID = formatArgs[1];
			final String characterName = formatArgs[2];
			final String signature = formatArgs[3];
			final String originalJson = formatArgs[4];
			
			jsonData.put("cmd", requestCode);
			jsonData.put("session", LoginMgr.Instance().GetLoginSession());
			jsonData.put("action", 2);
			
			jsonData.put("serverID", serverID);
			jsonData.put("characterID", characterID);
			jsonData.put("characterName", characterName);
			jsonData.put("signature", signature);
			jsonData.put("originalJson", originalJson);
		} catch (JSONException e) {
			UjLog.LogErr(OrderVerifyRequest.class.getSimpleName(), e);
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		
		return getTransmitData(jsonData);
	}
}
