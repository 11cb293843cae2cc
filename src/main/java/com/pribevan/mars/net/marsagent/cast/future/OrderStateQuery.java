/*
 * Asks the server for the state of a list of orders with action 1, sending the caller's
 * orderInfoList text as is. On status 0 it splits each returned entry into two maps keyed by order
 * number, one for the state and one for designId, and hands both to
 * PurchaseOrderManager.processPurchases. A non-zero status returns without that call.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.billing.PurchaseOrderManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DESC:查单回调
 */
public class OrderStateQuery extends BatchReplyHandler {

	public OrderStateQuery(int uid) {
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
				return;
			}
			
			// Each value is an object keyed by order number. For example,
			// {"A1":{"state":"2","designId":"7"}} yields A1→"2" in orderStateMap and A1→"7" in
			// designIdMap.
			JSONObject orderStateList = lastReplyData.getJSONObject("orderStateList");
			Iterator<String> iter = orderStateList.keys();
			
			Map<String, String> orderStateMap = new HashMap<String, String>();
			Map<String, String> designIdMap = new HashMap<String, String>();
			
			while (iter.hasNext()) {
				String orderNo = iter.next();
				JSONObject object = orderStateList.getJSONObject(orderNo);
				
				// An entry missing either field throws, and the loop stops. processPurchases is
				// then skipped entirely rather than given partial maps.
				String orderStateStr = object.getString("state");
				String designIdStr = object.getString("designId");
				
				orderStateMap.put(orderNo, orderStateStr);
				designIdMap.put(orderNo, designIdStr);
			}
			
			// Both maps hold the same key set, because each order number is put into both in the
			// same iteration.
			PurchaseOrderManager.getInstance().processPurchases(orderStateMap, designIdMap);
		} catch (JSONException e) {
			UjLog.LogErr(OrderStateQuery.class.getSimpleName(), e);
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
			// A missing argument is caught below, and the payload is then sent without
			// orderInfoList.
			final String requestParam = formatArgs[0];
			
			jsonData.put("cmd", requestCode);
			jsonData.put("session", LoginMgr.Instance().GetLoginSession());
			jsonData.put("action", 1);
			jsonData.put("orderInfoList", requestParam);
		} catch (JSONException e) {
			UjLog.LogErr(OrderStateQuery.class.getSimpleName(), e);
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		
		return getTransmitData(jsonData);
	}
}
