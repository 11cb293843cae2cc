/*
 * Builds an inventory query carrying the login session, the app package name and a key taken from
 * the first format argument, then reads the reply. getResponse produces the payload before
 * sending, and onComplete runs on the reply stored in lastReplyData. A non-zero status ends
 * processing at once. Failures and response errors have empty handlers and do nothing.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class InventoryQueryRequest extends BatchReplyHandler {

	public InventoryQueryRequest(int uid) {
		super(uid);

		// Set in the constructor so that getResponse can place requestCode in the "cmd" field of
		// every payload this handler builds.
		requestCode = 0x00000043;
		fallbackReplyCode = 0x00000044;
	}

	@Override
	public void onFailure(String reason) {
		
	}
	
	@Override
	public void onComplete() {
		try {
			// The status arrives as a string and is parsed with parseInt. Non-numeric text throws
			// NumberFormatException, which the JSONException catch below does not cover, so it
			// propagates out of onComplete.
			int ret = Integer.parseInt(lastReplyData.getString("status"));
			if(ret != 0) {
				return;
			}
			
			JSONObject list = lastReplyData.getJSONObject("list");
			Iterator<String> iter = list.keys();
			
			ArrayList<String> inventoryList = new ArrayList<String>();
			
			while (iter.hasNext()) {
				String strOrderNo = iter.next();
				inventoryList.add(list.getString(strOrderNo));
			}
			UjLog.LogInfo("start query all inventory");
		} catch (JSONException e) {
			UjLog.LogErr(InventoryQueryRequest.class.getSimpleName(), e);
		} 
	}

	@Override
	public void onResponseError(String exception, int responseCode) {
		
	}

	@Override
	public String getResponse() {
		// formatArgs needs at least one element. With an empty array,
		// ArrayIndexOutOfBoundsException is thrown here, outside the try, before any payload
		// exists.
		final String googleRSAKey = formatArgs[0];
		
		JSONObject jsonData = new JSONObject();
		try {
			// If any put throws, the error is logged and the partly filled object is still passed
			// to getTransmitData.
			jsonData.put("cmd", requestCode);
			jsonData.put("session", LoginMgr.Instance().GetLoginSession());
			jsonData.put("action", 6);
			
			jsonData.put("packageName", MarsMain.Instance().GetContext().getPackageName());
			jsonData.put("googleRSAKey", googleRSAKey);
		} catch (JSONException e) {
			UjLog.LogErr(InventoryQueryRequest.class.getSimpleName(), e);
		}
		
		return getTransmitData(jsonData);
	}
}
