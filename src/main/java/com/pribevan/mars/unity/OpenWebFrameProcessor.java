/*
 * Built the same way as the main-frame processor, but each message it handles switches the view to
 * FRAME_ID_WEBVIEW_TEST; the MessageData argument and the stored plugin are not read.
 */
package com.pribevan.mars.unity;

import com.pribevan.mars.core.plugin.PluginBase;
import com.pribevan.mars.core.view.MessageData;
import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.ViewDefine;

class OpenWebFrameProcessor implements PluginBase.MessageProcessor
{
	final UnityPlugin _plugin;
	OpenWebFrameProcessor(UnityPlugin plugin)
	{
		_plugin = plugin;
	}
	@Override
	public void process(MessageData frame)
	{
		MarsViewManager.getInstance().replaceFrame(ViewDefine.FRAME_ID_WEBVIEW_TEST);
	}

}
