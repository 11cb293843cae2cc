/*
 * Handles an image-message upload. getResponse copies the first format argument into message and
 * returns an empty body, and onComplete parses the reply held in url. On status zero, the download
 * key is turned into a large and a small variant, and both are sent to MarsMain together. A
 * non-zero status, or a key not made of exactly three slash-separated parts, sends a failure
 * result instead.
 */
package com.pribevan.mars.net.imagemessage.handler;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetTaskHandlerBase;
import com.pribevan.mars.platform.MarsPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMessageUploadHandler extends NetTaskHandlerBase
{
	private static String DOWNLOAD_KEY = "downloadKey";
	
	public ImageMessageUploadHandler(int resID) 
	{
		super(resID);
	}

	@Override
	public String getResponse() 
	{
		message = formatArgs[0];
		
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
			sContent = sContent.getJSONObject("0");
			
			//上傳失敗!!
			if(Integer.parseInt(sContent.getString("status")) != 0)
			{
				UjTools.SafeToast(UjTools.GetStringResource("DSSUploadFail") + " : " + sContent.getString("status"));
				
				MarsMain.Instance().SendMessage("1",
						MarsPlatform.MARS_PLATFORM_MSG_IMAGE_MESSAGE_UPLOAD_RESULT,
						new String[] {"0", sContent.getString("status")});
				
				return;
			}

			String downloadKey = sContent.getString(DOWNLOAD_KEY);
			UjLog.LogInfo(downloadKey);
			
			String[] tempArray;
			String delimiterArray = "/";
			// String.split drops trailing empty strings, so "a/b/" yields two parts and takes the
			// error branch, while "/a/b" yields three parts with an empty first part.
			tempArray = downloadKey.split(delimiterArray);
			
			//L => large, S => small
			if(tempArray.length == 3)
			{
				// The prefix goes in front of the last segment: "u/7/pic.jpg" gives "u/7/Lpic.jpg"
				// and "u/7/Spic.jpg".
				String largeDownloadKey = tempArray[0] + "/" + tempArray[1] + "/L" + tempArray[2];
				String smallDownloadKey = tempArray[0] + "/" + tempArray[1] + "/S" + tempArray[2];
				
				//成功
				MarsMain.Instance().SendMessage("1",
						MarsPlatform.MARS_PLATFORM_MSG_IMAGE_MESSAGE_UPLOAD_RESULT,
						new String[] {"1", largeDownloadKey, smallDownloadKey});
			}
			//error
			else
			{
				// A malformed key is reported with failure code "11" rather than a server status.
				MarsMain.Instance().SendMessage("1",
						MarsPlatform.MARS_PLATFORM_MSG_IMAGE_MESSAGE_UPLOAD_RESULT,
						new String[] {"0", "11"});
			}
			
			UjTools.SafeToast(UjTools.GetStringResource("DSSUploadSuccess"));
		}
		catch(JSONException e)
		{
			UjLog.LogErr(ImageMessageUploadHandler.class.getSimpleName(), e);
		}
	}
}
