/*
 * Handles a voice upload and the local recording behind it. getResponse stores the two format
 * arguments in responseText and message, and onComplete parses the reply held in url. The leading
 * number of message decides whether the result goes out as a voice-message or a personal voice
 * result. On success, the recording is copied into the app's DSS folder and its key is registered
 * with DSSManager before MarsMain is notified. On failure, the recording is deleted.
 */
package com.pribevan.mars.net.voice.handler;

import com.pribevan.mars.DSS.DSSManager;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetTaskHandlerBase;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.recordofvoice.VoiceRecorder;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceUploadHandler extends NetTaskHandlerBase
{
	private static String DOWNLOAD_KEY = "downloadKey";
	
	public VoiceUploadHandler(int resID) 
	{
		super(resID);
	}

	@Override
	public String getResponse() 
	{
		UjLog.LogInfo("VoiceUploadHandler arg [0] = " + formatArgs[0]);
		UjLog.LogInfo("VoiceUploadHandler arg [1] = " + formatArgs[1]);
		// At least two format arguments are required, and message must start with a number
		// followed by "_"-separated parts, because handleUploadReply splits it that way.
		responseText = formatArgs[0];
		message = formatArgs[1];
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
	
	private void deleteVoiceFile()
	{
		File voiceFile;
		voiceFile = new File(VoiceRecorder.Instance().currentVoicePath);
		// File.delete returns false rather than throwing when the file is absent, and that result
		// is not checked.
		voiceFile.delete();
	}
	
	private void copyToDss(String result)
	{
		File voiceFile;
		File dssFolderFile;

		try
		{
			voiceFile = new File(VoiceRecorder.Instance().currentVoicePath);

			dssFolderFile = MarsMain.Instance().GetContext().getExternalFilesDir("DSS");

			String[] tempArray;
			String delimiterArray = "/";
			tempArray = result.split(delimiterArray);
			// The copy is named after the last slash-separated segment of the key, so
			// "v/12/rec.amr" becomes rec.amr inside the DSS folder.
			String newDownloadKey = tempArray[tempArray.length - 1];
			File newDssFile = new File(dssFolderFile, newDownloadKey);
			// If CopyFile throws, the delete below is skipped and the recording stays at its path;
			// the exception is swallowed.
			DSSManager.Instance().CopyFile(voiceFile, newDssFile);
			// 將檔案刪掉
			voiceFile.delete();
		}
		catch (IOException e)
		{}
	}
	
	public void handleUploadReply(String strResult)
	{
		try
		{
			JSONObject sContent = new JSONObject(strResult);
			sContent = sContent.getJSONObject("SVRCB");
			sContent = sContent.getJSONObject("0");
			
			String[] tempArray;
			String delimiterArray = "_";
			tempArray = message.split(delimiterArray);
			
			// sortType is parsed before the status is checked. For "1_42", the type is 1 and 42 is
			// later sent as the second field of a personal result; types other than 1 and 2 send
			// no result message.
			int sortType = Integer.parseInt(tempArray[0]);

				//上傳失敗!!
			if(Integer.parseInt(sContent.getString("status")) != 0)
			{
				if(sortType == 2)
				{
					MarsMain.Instance().SendMessage("1",
							MarsPlatform.MARS_PLATFORM_MSG_VOICE_MESSAGE_UPLOAD_RESULT,
							new String[] {"0", sContent.getString("status")});
				}
				else if(sortType == 1)
				{
					MarsMain.Instance().SendMessage("1",
							MarsPlatform.MARS_PLATFORM_MSG_VOICE_PERSONAL_UPLOAD_RESULT,
							new String[] {"0", sContent.getString("status")});
				}
				
				deleteVoiceFile();
				UjTools.SafeToast(UjTools.GetStringResource("DSSUploadFail") + " : " + sContent.getString("status"));
				return;
			}

			String downloadKey = sContent.getString(DOWNLOAD_KEY);

			// The key is stored on DSSManager and then registered in its key map, with the file
			// copy between them, all before MarsMain hears of the success.
			DSSManager.Instance().currentDownloadKey = downloadKey;

			UjLog.LogInfo("Print DownloadKey => " + downloadKey);
			copyToDss(downloadKey);
			
			DSSManager.Instance().WriteDownloadKeyToKeyMap(downloadKey);

			//成功
			if(sortType == 2)
			{
				MarsMain.Instance().SendMessage("1",
						MarsPlatform.MARS_PLATFORM_MSG_VOICE_MESSAGE_UPLOAD_RESULT,
						new String[] {"1", downloadKey});
			}
			else if(sortType == 1)
			{
				MarsMain.Instance().SendMessage("1",
						MarsPlatform.MARS_PLATFORM_MSG_VOICE_PERSONAL_UPLOAD_RESULT,
						new String[] {"1", tempArray[1], downloadKey});
			}

			UjTools.SafeToast(UjTools.GetStringResource("DSSUploadSuccess"));
		}
		catch(JSONException e)
		{
			UjLog.LogErr(VoiceUploadHandler.class.getSimpleName(), e);
		}
	}
}
