package com.pribevan.mars.net.batch;

import com.pribevan.mars.core.net.NetworkRequest;
import com.pribevan.mars.core.net.NetworkRequestManager;
import com.pribevan.mars.net.batch.handler.BatchResponseHandler;

/**
 * No cmd values are handled; only the type 999 request is built.
 */
public class BatchRequestManager extends NetworkRequestManager
{
	public BatchRequestManager(String apiUrl)
	{
		super(apiUrl);
	}

	@Override
	public NetworkRequest createRequestByCmd(int cmd)
	{
		NetworkRequest request = null;
		// This always returns null.
		switch (cmd)
		{
		}
		return request;
	}

	@Override
	public NetworkRequest createRequestByType(int cmd, int playerID)
	{
		NetworkRequest request = null;
		switch (cmd)
		{
			// Type 999 is the only one built, and playerID is passed as the handler's command
			// argument. Other types return null.
			case 999:
				request = new BatchResponseHandler(1002, playerID);
				break;
		}
		return request;
	}
}
