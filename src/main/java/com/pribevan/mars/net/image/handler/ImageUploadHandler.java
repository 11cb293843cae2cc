/*
 * Handles a personal image upload. getResponse builds the upload name in message from formatArgs
 * and the logged-in player, and returns an empty body. onComplete then parses the server reply
 * held in url. A zero status sends MarsMain a success result with the download key, and any other
 * status sends a failure result carrying that status, each paired with a toast.
 */
package com.pribevan.mars.net.image.handler;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetTaskHandlerBase;
import com.pribevan.mars.platform.MarsPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadHandler extends NetTaskHandlerBase
{
	private static String DOWNLOAD_KEY = "downloadKey";
	
	public ImageUploadHandler(int resID) 
	{
		super(resID);
	}

	@Override
	public String getResponse() 
	{
		/**
		 * index  => 0
		 * roomId => 1
		 * unitId => 2
		 */
		imageIndex = formatArgs[0];
		
		String playerId = LoginMgr.Instance().GetPlayerID();
		
		String roomId = formatArgs[1];
		String unitId = formatArgs[2];
		
		message = imageIndex + "_" + playerId;
		playerPart = playerId;
		
		// Room and unit are appended only when both are non-empty: index "3", player "p1", room
		// "r7", unit "u2" give "3_p1_r7_u2"; with an empty room it stays "3_p1".
		if(!roomId.equals("") && !unitId.equals(""))
		{
			message += "_" + roomId + "_" + unitId;
			playerPart += "_" + roomId + "_" + unitId;
		}
		
		return "";
	}

	@Override
	public void onComplete() 
	{
		UjLog.LogInfo("Record Upload Reply => " + url);
		
		handleUploadReply(url);
	}

	@Override
	public void onFailure(String errorText) 
	{
		
	}

	@Override
	public void onResponseError(String errorString, int errorCode) 
	{
		
	}
	
	public void handleUploadReply(String strResult)
	{
		try
		{
			JSONObject sContent = new JSONObject(strResult);
			sContent = sContent.getJSONObject("SVRCB");
			// Only the entry under key "0" is read, and its status is a string holding an integer.
			sContent = sContent.getJSONObject("0");
			
			//上傳失敗!!
			if(Integer.parseInt(sContent.getString("status")) != 0)
			{
				UjTools.SafeToast(UjTools.GetStringResource("DSSUploadFail") + " : " + sContent.getString("status"));
				
				MarsMain.Instance().SendMessage("1",
						MarsPlatform.MARS_PLATFORM_MSG_IMAGE_PERSONAL_UPLOAD_RESULT,
						new String[] {"0", sContent.getString("status")});
				
				return;
			}

			// downloadKey is read only on the success path, so a failure reply need not carry it.
			String downloadKey = sContent.getString(DOWNLOAD_KEY);
			
			//成功
			MarsMain.Instance().SendMessage("1",
					MarsPlatform.MARS_PLATFORM_MSG_IMAGE_PERSONAL_UPLOAD_RESULT,
					new String[] {"1", downloadKey});
			
			UjTools.SafeToast(UjTools.GetStringResource("DSSUploadSuccess"));
		}
		catch(JSONException e)
		{
			UjLog.LogErr(ImageUploadHandler.class.getSimpleName(), e);
		}
	}
	
	private String imageIndex = "";
	
	private String playerPart = "";
}
