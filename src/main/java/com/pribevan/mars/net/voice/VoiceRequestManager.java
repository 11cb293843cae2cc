/*
 * Creates the handler for voice uploads: command 1 gives a VoiceUploadHandler with resource id
 * 1003 showing a progress indicator labelled by the "VoiceUpload" string resource, and other
 * commands give null.
 */
package com.pribevan.mars.net.voice;

import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetTaskHandlerBase;
import com.pribevan.mars.core.net.NetworkRequestManager;
import com.pribevan.mars.net.voice.handler.VoiceUploadHandler;

/**
 * 每一個request相當於一個封包
 */
public class VoiceRequestManager extends NetworkRequestManager
{
	public VoiceRequestManager(String apiUrl) 
	{
		super(apiUrl);
	}

	@Override
	public NetTaskHandlerBase buildRequest(int uiMessageType, int playerID) 
	{
		NetTaskHandlerBase request = null;

		switch (uiMessageType) 
		{

		}

		return request;
	}

	@Override
	public NetTaskHandlerBase createRequestByCmd(int cmd) 
	{
		NetTaskHandlerBase request = null;

		switch (cmd) 
		{
			case 1 :
				request = new VoiceUploadHandler(1003);
				request.showProgress(UjTools.GetStringResource("VoiceUpload"));
				break;
		}

		return request;
	}
}
