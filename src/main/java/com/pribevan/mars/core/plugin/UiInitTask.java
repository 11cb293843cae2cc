/*
 * Runnable that PluginBase posts to the UI thread. Under the plugin's sync lock it does four
 * things in order. It moves the process lifecycle observer to the current PluginBase and
 * initialises the SDK singletons. It adds the plugin's full-screen layout to the activity. Last,
 * it creates the main-looper MessageHandler and wakes any threads waiting on the lock.
 */
package com.pribevan.mars.core.plugin;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

class UiInitTask implements Runnable
{
	final PluginBase plugin;
	/**
	 * Static, so a later task can remove the observer an earlier plugin registered before it adds
	 * the new one.
	 */
	private static LifecycleObserver _observer;
	UiInitTask(PluginBase p)
	{
		this.plugin = p;
	}
    @Override
    public void run()
    {
    	synchronized (plugin._syncLock) 
		{
    		if (_observer != null)
    			ProcessLifecycleOwner.get().getLifecycle().removeObserver(_observer);
    		_observer = PluginBase._instance;
    		ProcessLifecycleOwner.get().getLifecycle().addObserver(_observer);
    		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			
    		plugin.InitInstances();
    		plugin._mainActivity.addContentView(plugin._mainlayout, params);
    		
    		// Set last, after instances and layout, so a thread woken by notifyAll finds the
    		// plugin fully set up.
    		plugin._handler = new MessageHandler(this, Looper.getMainLooper());
    		plugin._syncLock.notifyAll(); 
 		}
	}
}
