/*
 * Requests the order list for a server and character with action 24. On status 0 it forwards the
 * reply's orderListCount to the platform layer as the single argument of a
 * GOOGLE_PLATFORM_SEND_UJ_ORDER_LIST message. A non-zero status, a failure or a response error
 * sends nothing.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.platform.GooglePlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListRequest extends BatchReplyHandler {

	public OrderListRequest(int uid) {
		super(uid);

		requestCode = 0x00000071;
		fallbackReplyCode = 0x0000046b;
	}

	@Override
	public void onFailure(String reason) {

	}

	@Override
	public void onComplete() {
		
		try {
			int ret = Integer.parseInt(lastReplyData.getString("status"));
			if(ret != 0) {
				return;
			}
			
			// orderListCount is read as a string, for example "3", and passed on unchanged. If it
			// is missing, the JSONException is logged and no message goes out.
			MarsMain.Instance().SendMessage("2",
					GooglePlatform.GOOGLE_PLATFORM_SEND_UJ_ORDER_LIST,
					new String[] { lastReplyData.getString("orderListCount") });
		} catch (JSONException e) {
			UjLog.LogErr(OrderListRequest.class.getSimpleName(), e);
		}
	}

	@Override
	public void onResponseError(String exception, int responseCode) {
	}

	@Override
	public String getResponse() {
		// Three arguments are required. They are read outside the try, so a shorter array throws
		// before any payload is built.
		String serverID = formatArgs[0];
		String characterID = formatArgs[1];
		String characterName = formatArgs[2];
		
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("cmd", requestCode);
			jsonData.put("session", LoginMgr.Instance().GetLoginSession());
			jsonData.put("action", 24);
			
			jsonData.put("serverID", serverID);
			jsonData.put("characterID", characterID);
			jsonData.put("characterName", characterName);
		} catch (JSONException e) {
			UjLog.LogErr(OrderListRequest.class.getSimpleName(), e);
		}

		return getTransmitData(jsonData);
	}
}
