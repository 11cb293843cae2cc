/*
 * Carries one deferred showFrame call, mapping isHide, isClose and isReplace to its hide, close
 * and back-stack flags. It runs that call while holding the plugin's shared sync lock, so it never
 * overlaps other blocks synchronized on that lock.
 */
package com.pribevan.mars.core.view;

import com.pribevan.mars.core.plugin.PluginBase;

class ShowFrameRunnable implements Runnable{
	final FrameManager manager;
	
	final int frameId;
	final boolean hidePrevious, closePrevious, pushBackStack;
	final Object[] args;

	ShowFrameRunnable(FrameManager manager, int frameId, boolean isHide, boolean isClose, boolean isReplace, Object[] args) {
		this.manager = manager;
		
		this.frameId = frameId;
		this.hidePrevious = isHide;
		this.closePrevious = isClose;
		this.pushBackStack = isReplace;
		this.args = args;
	}

	@Override
	public void run(){
		synchronized (PluginBase.Instance().GetSyncLock()) {
			manager.showFrame(frameId, hidePrevious, closePrevious, pushBackStack, args);
		}
	}	
}
