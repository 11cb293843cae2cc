/*
 * Sets up the Unity side of the bridge. The constructor installs a UnityOperation as the operation
 * of the MarsMain singleton, so outgoing messages reach Unity through UnitySendMessage, and it
 * pins the app's font scale at 1.0. It also keeps the listener given by the host and builds the
 * two frame-switching message processors.
 */
package com.pribevan.mars.unity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.plugin.PluginBase;

public class UnityPlugin extends PluginBase
{
	public static int MESSAGE_OPEN_MAIN_FRAME							= 0;
	public static int MESSAGE_OPEN_WEB_FRAME							= 1;
	public static int MESSAGE_OPEN_FIRSTLOGIN_PANEL			    	= 2;
	public static int MESSAGE_SEND_SESSION_TO_UNITY						= 0;
	public interface Listner
	{
		void onButtonClicked();
	}

	public UnityPlugin(Activity act, Listner listner)
	{
		super(act);
		_unityListner = listner;
		_operation = new UnityOperation();
		MarsMain.Instance().SetOperation(_operation);
		// Force font scale to 1.0
		Configuration config = this.GetContext().getResources().getConfiguration();
		config.fontScale = 1.0f;
		if (Build.VERSION.SDK_INT <= 24)
		{
			DisplayMetrics metrics = new  DisplayMetrics();
			WindowManager wm = GetActivity().getWindowManager();
			wm.getDefaultDisplay().getMetrics(metrics);
			// With fontScale forced to 1.0, scaledDensity ends up equal to density (a density of
			// 2.0 gives a scaledDensity of 2.0), so sp sizes render the same as dp sizes.
			metrics.scaledDensity = config.fontScale * metrics.density;
			this.GetContext().getResources().updateConfiguration(config, metrics);
		}
		else
		{
			// On newer API levels the existing resources are updated in place as well, using
			// their current display metrics.
			//noinspection deprecation
			this.GetContext().getResources().updateConfiguration(config, this.GetContext().getResources().getDisplayMetrics());
		}
	}

	public Listner GetListner()
	{
		return _unityListner;
	}
	/**
	 * These initializers run after super(act) returns and before the rest of the constructor body,
	 * so the null defaults do not overwrite the assignments made in the constructor.
	 */
	private Listner									_unityListner			= null;
	private UnityOperation							_operation				= null;
	private PluginBase.MessageProcessor				_msgProcesser_OpenMainFrame = new OpenMainFrameProcessor(this);
	private PluginBase.MessageProcessor				_msgProcesser_OpenWebFrame  = new OpenWebFrameProcessor(this);
}
