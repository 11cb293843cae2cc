/*
 * Unreal counterpart of the Unity plugin, kept as one lazily created instance. The first call to
 * createPlugin or initPlugin builds it, registers an UnrealOperation with this object as its
 * listener, and pins the font scale. Sends made through MarsMain's operation then arrive in
 * OnOperationSendMessage or OnOperationSendMessageWithPlatformId, which pass them unchanged to the
 * native methods.
 */
package com.pribevan.mars.unreal;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.plugin.OperationListener;
import com.pribevan.mars.core.plugin.PluginBase;

public class UjMarsUnrealPlugin extends PluginBase implements OperationListener
{
	private static UjMarsUnrealPlugin _instance = null;

	public static UjMarsUnrealPlugin createPlugin(Activity act)
	{
		if (_instance==null)
			initPlugin(act);
		return _instance;
	}
	/**
	 * Does nothing once an instance exists, so an Activity passed on a later call is ignored and
	 * the first one stays in use.
	 */
	public static void initPlugin(Activity act)
	{
		if (_instance==null)
			_instance = new UjMarsUnrealPlugin(act);
	}
	private UjMarsUnrealPlugin(Activity act)
	{
		super(act);
		MarsMain.Instance().SetOperation(new UnrealOperation(this));
		Configuration config = GetContext().getResources().getConfiguration();
		config.fontScale = 1.0f;
		// Same font-scale pinning as the Unity plugin: up to API 24 the metrics are updated by
		// hand, otherwise the resources are updated in place with their current metrics.
		if (Build.VERSION.SDK_INT <= 24)
		{
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = GetActivity().getWindowManager();
			wm.getDefaultDisplay().getMetrics(metrics);
			metrics.scaledDensity = config.fontScale * metrics.density ;
			GetContext().getResources().updateConfiguration(config, metrics);
		}
		else
		{
			GetContext().getResources().updateConfiguration(config, GetContext().getResources().getDisplayMetrics());
		}
	}


	/**
	 * These are declared native, so their bodies come from a JNI library; calling them before that
	 * library is loaded throws UnsatisfiedLinkError.
	 */
	public native void nativeSendMessage(String obj, String msgName, String[] argv);
	public native void nativeSendMessageWithPlatformId(int platformId, String msgName, String[] argv);

	@Override
	public void OnOperationSendMessage(String obj, String msgName, String[] argv)
	{
		nativeSendMessage(obj, msgName, argv);
	}

	@Override
	public void OnOperationSendMessageWithPlatformId(int platformId, String msgName, String[] argv)
	{
		nativeSendMessageWithPlatformId(platformId, msgName, argv);
	}
}
