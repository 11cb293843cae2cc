/*
 * Fetches the product ids for the app package, country and character with action 23. It passes
 * three collections to GoogleBillingManager.onAllProductIdResponse: the values of "list", the
 * values of "s_list" and the key-value pairs of "unc_list". A non-zero status still triggers the
 * call, with all three collections empty. Failures and response errors do nothing.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.billing.GoogleBillingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductListRequest extends BatchReplyHandler {

	public ProductListRequest(int uid) {
		super(uid);

		requestCode = 0x00000039;
		fallbackReplyCode = 0x0000003a;
	}

	@Override
	public void onFailure(String reason) {
		
	}
	
	@Override
	public void onComplete() {
		try {
			int ret = Integer.parseInt(lastReplyData.getString("status"));
			
			ArrayList<String> itemList = new ArrayList<String>();
			ArrayList<String> spinItemList = new ArrayList<String>();
			HashMap<String, String> otherItems = new HashMap<String, String>();

			// Success requires list and s_list, and a missing one throws before the callback.
			// unc_list is optional.
			if (ret == 0) {
				JSONObject list = lastReplyData.getJSONObject("list");
				JSONObject spList = lastReplyData.getJSONObject("s_list");
				// optJSONObject returns null when the key is absent or not an object, which is why
				// the loop below checks for null.
				JSONObject uList = lastReplyData.optJSONObject("unc_list");

				Iterator<String> iter = list.keys();

				// Only the values are kept for the two plain lists. The product keys are
				// discarded.
				while (iter.hasNext()) {
					String productKey = iter.next();
					itemList.add(list.getString(productKey));
				}

				iter = spList.keys();
				while (iter.hasNext()) {
					String jsonListKey = iter.next();
					spinItemList.add(spList.getString(jsonListKey));
				}

				if (uList != null) {
					iter = uList.keys();
					while (iter.hasNext()) {
						String uListKey = iter.next();
						// Unlike the other two lists, unc_list keeps its keys, so each entry maps
						// the reply key to its string value.
						otherItems.put(uListKey, uList.getString(uListKey));
					}
				}
				
			}

			// A JSONException anywhere above skips this call, and the billing manager receives
			// nothing.
			GoogleBillingManager.getInstance().onAllProductIdResponse(ret, itemList, spinItemList, otherItems);
		} catch (JSONException e) {
			UjLog.LogErr(ProductListRequest.class.getSimpleName(), e);
		} 
	}

	@Override
	public void onResponseError(String exception, int responseCode) {
		
	}

	@Override
	public String getResponse() {
		// Five arguments are required. They are read outside the try, so a shorter array throws
		// before the payload is built.
		final String googleRSAKey = formatArgs[0];
		final String countryType = formatArgs[1];
		final String serverID = formatArgs[2];
		final String characterID = formatArgs[3];
		final String characterName = formatArgs[4];
		
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("cmd", requestCode);
			jsonData.put("session", LoginMgr.Instance().GetLoginSession());
			jsonData.put("action", 23);
			
			jsonData.put("packageName", MarsMain.Instance().GetContext().getPackageName());
			jsonData.put("googleRSAKey", googleRSAKey);
			jsonData.put("country", countryType);
			jsonData.put("serverID", serverID);
			jsonData.put("characterID", characterID);
			jsonData.put("characterName", characterName);
		
		} catch (JSONException e) {
			UjLog.LogErr(ProductListRequest.class.getSimpleName(), e);
		}
		
		return getTransmitData(jsonData);
	}
}
