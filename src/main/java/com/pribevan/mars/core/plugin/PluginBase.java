/*
 * Singleton core of the plugin layer. The constructor records itself as the instance and registers
 * with MarsMain. It builds a 256-slot message processor table filled with a logging default and
 * posts a UiInitTask to the UI thread. That task installs the main-thread Handler, so GetHandler
 * returns null and SendMessageToPlugin fails until it has run. The task notifies the lock returned
 * by GetSyncLock when it finishes. The class also observes the process lifecycle: it toggles the
 * activity's window focus, and when billing is connected it queries purchases on resume and
 * releases billing on destroy.
 */
package com.pribevan.mars.core.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.pribevan.mars.MarsDefines;
import com.pribevan.mars.billing.GoogleBillingManager;
import com.pribevan.mars.core.AppSettings;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.AdvertisingIdManager;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.core.view.MessageData;
import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.view.MarsViewManager;

public class PluginBase implements LifecycleObserver
{
	public static interface MessageProcessor 
	{
		public void process(MessageData msgData);
	}
	
	/**
	 * Set by the most recent constructor call; UiInitTask reads it to choose which object to
	 * register as lifecycle observer.
	 */
	static PluginBase _instance = null;
	
	Activity _mainActivity = null;
	
	private LayoutInflater _layoutInflater = null;
	
	FrameLayout _mainlayout = null;
	
	/**
	 * UiInitTask holds this lock for the whole initialisation and calls notifyAll on it once the
	 * handler exists.
	 */
	protected final Object _syncLock = new Object();		
	
	private int _frameID = 0;
	private boolean _hide = false;
	private boolean _destroy = false;

	/**
	 * MessageHandler indexes this by Message.what. Every slot starts as _default, so assigning a
	 * slot is how a message type gets real handling.
	 */
	protected MessageProcessor[] _msgProcessers;
	/**
	 * Field initialisers run before the constructor body, so _default is already set when the
	 * constructor fills the table.
	 */
	protected MessageProcessor _default = new DefaultMessageProcessor(this);
	
	/**
	 * Null until UiInitTask has run on the UI thread.
	 */
	Handler _handler = null;
	
	/**
	 * Do-nothing listeners kept for subclasses: the touch one consumes every event, and the click
	 * one ignores the click.
	 */
	protected View.OnTouchListener BlockTouchEvent = new BlockTouchListener(this);
	protected View.OnClickListener BlockClickEvent = new BlockClickListener(this);
	
	
	public PluginBase(Activity activity)
	{
		// Assigned first so that Instance() and UiInitTask see this object; constructing another
		// PluginBase replaces it.
		_instance = this;
		_mainActivity = activity;
		
		// Class.forName also runs AsyncTask's static initialiser, here on the constructing thread.
		// A failure is only logged, and construction goes on.
		try {
			Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        	UjLog.LogErr("Preload Class Error" , true);
        }
		
		MarsMain.Instance().SetPlugin(_instance);
		_layoutInflater = activity.getLayoutInflater();
		_mainlayout = new FrameLayout(activity);
		
		// Message types must stay in 0..255, or MessageHandler's lookup throws.
		_msgProcessers = new MessageProcessor[256];
		for(int _default_index = 0; _default_index < 256; ++_default_index)
			_msgProcessers[_default_index] = _default; 
		
		// runOnUiThread runs the task at once if the constructor is already on the UI thread;
		// otherwise it runs later, and _handler stays null until then.
		_mainActivity.runOnUiThread(new UiInitTask(this));
        
		// The label is used only for the log line below.
		String type = "UnknowPlugin";
		int pluginType = MarsMain.Instance().GetPluginType();
        switch(pluginType)
        {	
        	case OperationBase.PLUGIN_NATIVE:
        		type = "NativePlugin";
        		break;
        	case OperationBase.PLUGIN_UNITY:
        		type = "UnityPlugin";
        		break;
        	case OperationBase.PLUGIN_UNREAL :
        		type = "UnrealPlugin";
        		break;
        }
        UjLog.LogInfo("[MarsSDK] Set plugin for => "+ type);
	}
	
	public static PluginBase Instance(){
        return _instance;
    }
	
	public Activity GetActivity(){
		return _mainActivity;
	}
	
	public Context GetContext(){
        return _mainActivity;
	}
	
	public Handler GetHandler(){
		return _handler;
	}
	
	public LayoutInflater GetLayoutInflater(){
		return _layoutInflater;
	}
		
	public Object GetSyncLock(){
		return _syncLock;
	}
	
	/**
	 * Runs inside UiInitTask under the sync lock. It obtains each manager singleton, re-applies
	 * the current SDK language and loads defines from settings. Only then does it issue
	 * RequestSettings.
	 */
	protected void InitInstances(){
		MarsViewManager.getInstance();
		WaitProgressManager.Instance();
		int languageID = UjTools.GetSDKLanguage();
		UjTools.SetSDKLanguage(languageID, false);
		MarsDefines.loadFromSettings();
		AdvertisingIdManager.getInstance();
		
		RequestSettings();
	}
	
	public FrameLayout MainLayout(){
		return _mainlayout;
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	public void OnLifeCreate()
	{
		UjLog.LogDebug("Main - ON_CREATE");		
    }
	
	/**
	 * Tells the activity it has window focus. It then queries purchases only when billing reports
	 * connected; otherwise it returns right after the focus call.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	public void OnLifeResume()
	{
		UjLog.LogDebug("Main -ON_RESUME");
		_mainActivity.onWindowFocusChanged(true);

		if( GoogleBillingManager.getInstance().isConnected() == false) return;

		UjLog.LogDebug("Detect App To Foreground, query purchase..");
		GoogleBillingManager.getInstance().queryInventory();
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	public void OnLifePause()
	{
		UjLog.LogDebug("Main - ON_PAUSE");
		// Mirror of resume: tells the activity it lost window focus.
		_mainActivity.onWindowFocusChanged(false);
    }

	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	public void OnLifeStop()
	{
		UjLog.LogDebug("Main - ON_STOP");
	}
	
	/**
	 * Releases billing only when it is connected; a disconnected service is left as is.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void OnLifeDestroy()
	{
		UjLog.LogDebug("Main - ON_DESTROY");

		if(GoogleBillingManager.getInstance().isConnected() == false) return;

		UjLog.LogDebug("Detect App Destroy.., disconnect billing service");
		GoogleBillingManager.getInstance().release();

	}
	
	public void RequestSettings()
	{
		// Sends command 0 to the Mars network agent, with the device id as its only parameter.
		NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 0, new String[] {LoginMgr.Instance().GetDeviceID()});
	}

	/**
	 * Wraps param in MessageData and posts it with type as Message.what, so the processor in slot
	 * type runs later on the main thread. Calling this before UiInitTask has set the handler
	 * throws NullPointerException.
	 */
	public void SendMessageToPlugin(int type, String[] param)
	{
		MessageData interactData = new MessageData(param);
		this.GetHandler().obtainMessage(type, interactData).sendToTarget();
	}
	
	/**
	 * Writes a static AppSettings field, so the level applies to the whole process.
	 */
	public void setLogThreadhold(int level)
	{
		AppSettings.Debug_Threadhold = level;
	}
	
}
