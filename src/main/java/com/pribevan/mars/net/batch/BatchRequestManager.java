/*
 * Maps request codes to batch network handlers: buildRequest turns code 999 into a
 * BatchResponseHandler with resource id 1002, and other codes yield null.
 */
package com.pribevan.mars.net.batch;

import com.pribevan.mars.core.net.NetTaskHandlerBase;
import com.pribevan.mars.core.net.NetworkRequestManager;
import com.pribevan.mars.net.batch.handler.BatchResponseHandler;

public class BatchRequestManager extends NetworkRequestManager
{
	public BatchRequestManager(String apiUrl)
	{
		super(apiUrl);
	}

	@Override
	public NetTaskHandlerBase createRequestByCmd(int cmd)
	{
		NetTaskHandlerBase request = null;
		switch (cmd)
		{
		}
		return request;
	}

	@Override
	public NetTaskHandlerBase buildRequest(int cmd, int playerID)
	{
		NetTaskHandlerBase request = null;
		switch (cmd)
		{
			// The playerID argument becomes the handler's command field, which getResponse sends
			// as "cmd".
			case 999:
				request = new BatchResponseHandler(1002, playerID);
				break;
		}
		return request;
	}
}
