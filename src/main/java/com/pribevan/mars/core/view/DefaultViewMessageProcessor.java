/*
 * Fallback processor that FrameBase puts in all 256 message slots; it only prints that a message
 * went unhandled.
 */
package com.pribevan.mars.core.view;

class DefaultViewMessageProcessor implements FrameBase.MessageProcessor
{
	final FrameBase frame;
	DefaultViewMessageProcessor(FrameBase frame)
	{
		this.frame = frame;
	}
	
	@Override
	public void process(MessageData msgData) {
		System.out.println("!!!None process message");
	}
		
}
