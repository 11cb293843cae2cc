/*
 * Handles a plugin message by having the MarsViewManager singleton replace the current frame with
 * FRAME_ID_MAIN; neither the message content nor the stored plugin is used.
 */
package com.pribevan.mars.unity;

import com.pribevan.mars.core.plugin.PluginBase;
import com.pribevan.mars.core.view.MessageData;
import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.ViewDefine;

class OpenMainFrameProcessor implements PluginBase.MessageProcessor
{
	final UnityPlugin _plugin;
	OpenMainFrameProcessor(UnityPlugin plugin)
	{
		_plugin = plugin;
	}
	@Override
	public void process(MessageData frame)
	{
		MarsViewManager.getInstance().replaceFrame(ViewDefine.FRAME_ID_MAIN);
	}

}
