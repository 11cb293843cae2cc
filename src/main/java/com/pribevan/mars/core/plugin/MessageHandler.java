/*
 * Main-thread Handler that routes each Message to the plugin's processor table, using msg.what as
 * the index and msg.obj as the MessageData payload.
 */
package com.pribevan.mars.core.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pribevan.mars.core.view.MessageData;

class MessageHandler extends Handler
{
	final UiInitTask task;
	MessageHandler(UiInitTask t, Looper mainLooper)
	{
		super(mainLooper);
		this.task = t;
	}
	public void handleMessage(Message msg) 
	{
		MessageData	msgData = (MessageData)msg.obj;
		// msg.what must lie in 0..255, the size of the table PluginBase builds; any other value
		// throws ArrayIndexOutOfBoundsException.
		task.plugin._msgProcessers[msg.what].process(msgData);
	}
}
