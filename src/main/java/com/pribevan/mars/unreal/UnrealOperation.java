/*
 * Forwards each send to the OperationListener given at construction and passes the arguments
 * through unchanged. When MarsDefine.SendMessages is false, both methods return without calling
 * the listener, so the message is dropped.
 */
package com.pribevan.mars.unreal;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.core.plugin.OperationListener;

class UnrealOperation extends OperationBase
{
	private final OperationListener listener;

	public UnrealOperation(OperationListener l)
	{
		listener = l;
	}

	@Override
	public void SendMessage(String obj, String msgName, String[] argv)
	{
		if (MarsDefine.SendMessages == false)
			return;

		listener.OnOperationSendMessage(obj, msgName, argv);
	}

	@Override
	public void SendMessageWithPlatformId(int platformId, String msgName, String[] argv)
	{
		if (MarsDefine.SendMessages == false)
			return;
		listener.OnOperationSendMessageWithPlatformId(platformId, msgName, argv);
	}
}
