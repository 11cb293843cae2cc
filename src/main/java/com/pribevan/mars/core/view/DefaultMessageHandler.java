/*
 * FrameManager puts this callback in every slot of its message table; it only prints that nothing
 * processed the message.
 */
package com.pribevan.mars.core.view;

class DefaultMessageHandler implements FrameManager.MessageCallback
{
	final FrameManager manager;

	DefaultMessageHandler(FrameManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void handle(MessageData data)
	{
		System.out.println("!!!None process message");
	}
}
