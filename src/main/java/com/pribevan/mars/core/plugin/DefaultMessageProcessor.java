/*
 * Fallback message processor: PluginBase puts it in every slot of its message table, and it only
 * logs an error for any message that reaches it.
 */
package com.pribevan.mars.core.plugin;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.view.MessageData;

class DefaultMessageProcessor implements PluginBase.MessageProcessor {
	final PluginBase plugin;
	DefaultMessageProcessor(PluginBase p)
	{
		this.plugin = p;
	}
	
	@Override
	public void process(MessageData msgData) {
		UjLog.LogErr("!!!!! None process message");
	}
}
