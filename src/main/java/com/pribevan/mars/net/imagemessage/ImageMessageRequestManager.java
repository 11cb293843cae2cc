/*
 * Creates the handler for image-message uploads: command 1 gives an ImageMessageUploadHandler with
 * resource id 1006 showing a progress indicator labelled by the "ImageUpload" string resource, and
 * other commands give null.
 */
package com.pribevan.mars.net.imagemessage;

import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetTaskHandlerBase;
import com.pribevan.mars.core.net.NetworkRequestManager;
import com.pribevan.mars.net.imagemessage.handler.ImageMessageUploadHandler;

public class ImageMessageRequestManager extends NetworkRequestManager
{
	public ImageMessageRequestManager(String apiUrl) 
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
				request = new ImageMessageUploadHandler(1006);
				request.showProgress(UjTools.GetStringResource("ImageUpload"));
				break;
		}

		return request;
	}
}
