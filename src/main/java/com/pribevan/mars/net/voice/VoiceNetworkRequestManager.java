/*
 * Maps voice command numbers to request handlers. Command 1 yields a download handler with command
 * 1004 that shows a progress text; other commands and buildRequest give null.
 */
package com.pribevan.mars.net.voice;

import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetTaskHandlerBase;
import com.pribevan.mars.core.net.NetworkRequestManager;
import com.pribevan.mars.net.voice.handler.VoiceDownloadHandler;

public class VoiceNetworkRequestManager extends NetworkRequestManager {
	public VoiceNetworkRequestManager(String marsWebUrl) {
		super(marsWebUrl);
	}

	@Override
	public NetTaskHandlerBase buildRequest(int uid, int cmd) {
		return null;
	}

    @Override
	public NetTaskHandlerBase createRequestByCmd(int cmd)
	{
		NetTaskHandlerBase request = null;
		switch (cmd)
		{
		//下載語音
		case 1:
			request = new VoiceDownloadHandler(1004);
			request.showProgress(UjTools.GetStringResource("VoiceDownload"));
			break;
		}
		return request;
	}
}
