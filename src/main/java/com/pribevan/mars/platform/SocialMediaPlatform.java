/*
 * Sends photo-share requests to social apps and forwards their share results to a caller-supplied
 * callback. Each share method builds an Intent for PlatformProxyActivity carrying "appPackage",
 * "imgPath", "protocol" and sometimes "excludeList", then starts it on the UI thread. The
 * byte-array variants put the bytes in the static SharePhotoData and pass the literal
 * "SharePhotoData" as imgPath. The per-app variants first check that the app is installed and open
 * its store listing if it is not. Results come back through DoMessageProcess, which picks a
 * reflectively registered MsgProcess method by event key ("1" to "4") and relays the arguments to
 * Callback.
 */
package com.pribevan.mars.platform;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.cast.ShareManager;
import com.pribevan.mars.core.cast.ShareTarget;
import com.pribevan.mars.core.common.utils.UjLog;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SocialMediaPlatform {

	// Inheritance Interface
	public interface MessageProcess
	{
     	/**
     	 * Each method receives, unchanged, the String array that DoMessageProcess was given for
     	 * the matching event key.
     	 */
     	void doCallbackSharePhotoOnSuccess(String [] Params);
    	void doCallbackSharePhotoOnCancel(String [] Params);
    	void doCallbackSharePhotoOnError(String [] Params);
        void doCallbackSharePhotoOnSend(String [] Params);
	}
	
	// Static Constants
	public final static int INSTALL_APPLICATION = 0;
	/**
	 * These values go into the launch bundle under "protocol". The share launches that expect a
	 * result pass 9 as their startActivityForResult request code, and the store listing launch
	 * passes 0.
	 */
	public final static int INSTAGRAM_SHAREPHOTO = 1;
	public final static int FACEBOOK_SHAREPHOTO = 2;
	public final static int TWITTER_SHAREPHOTO = 3;
	public final static int LINE_SHAREPHOTO = 4;
	public final static int CHOOSER_SHAREPHOTO = 9;
	
	/**
	 * Must be assigned before share results arrive; if it is null, each MsgProcess handler logs an
	 * error and the event is dropped.
	 */
	public static MessageProcess Callback;
	/**
	 * Holds the bytes from the most recent byte-array share call, and each such call overwrites
	 * it. The launch bundle carries only the literal key "SharePhotoData", never the bytes
	 * themselves.
	 */
	public static byte[] SharePhotoData;
    public static String Choosed_SNS = "None";

	// Method Process Mapping Constants
	public static String SharePhoto_API = "SharePhoto";
	/**
	 * Keys into handlers, matched against currentEvent in DoMessageProcess; for example "3"
	 * dispatches to MsgProcessOnError.
	 */
	public static String PLATFORM_CALLBACK_SHAREPHOTO_ONSUCCESS_MSG = "1";
	public static String PLATFORM_CALLBACK_SHAREPHOTO_ONCANCEL_MSG = "2";
	public static String PLATFORM_CALLBACK_SHAREPHOTO_ONERROR_MSG = "3";
	public static String PLATFORM_CALLBACK_SHAREPHOTO_ONSEND_MSG = "4";
	
	// 單一instance
	private static SocialMediaPlatform instance;
	/**
	 * Maps an event key to a public MsgProcess method; it is filled once in the constructor and
	 * only read after that.
	 */
	private Map<String, Method> handlers;
	
	public SocialMediaPlatform()
	{
		this.handlers = Collections.synchronizedMap(new HashMap<String, Method>());
		
		try 
		{
			// getMethod finds only public methods with exactly one String[] parameter. If a
			// handler is renamed, NoSuchMethodException is caught and printed, and that entry and
			// every entry after it stay unregistered.
			this.handlers.put(SocialMediaPlatform.PLATFORM_CALLBACK_SHAREPHOTO_ONSUCCESS_MSG, this.getClass().getMethod("MsgProcessOnSuccess", String[].class));
			this.handlers.put(SocialMediaPlatform.PLATFORM_CALLBACK_SHAREPHOTO_ONCANCEL_MSG, this.getClass().getMethod("MsgProcessOnCancel", String[].class));
			this.handlers.put(SocialMediaPlatform.PLATFORM_CALLBACK_SHAREPHOTO_ONERROR_MSG, this.getClass().getMethod("MsgProcessOnError", String[].class));	
			this.handlers.put(SocialMediaPlatform.PLATFORM_CALLBACK_SHAREPHOTO_ONSEND_MSG, this.getClass().getMethod("MsgProcessOnSend", String[].class));
		} 
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
	}
	
	public static void InstallApplication(String appURL)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("market://details?id=" + appURL));
		MarsMain.Instance().GetActivity().startActivityForResult(intent, INSTALL_APPLICATION);
	}
	
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call; DoMessageProcess dispatches onto it.
	 */
	public static SocialMediaPlatform Instance()
	{		
		if(instance == null)
			instance = new SocialMediaPlatform();
			
		return instance;
	}

	/**
	 * Returns false and opens nothing when ShareManager has no target under this name. Otherwise
	 * it logs the target's url, opens the target and returns true.
	 */
	public static boolean OpenFacebookFanPage()
	{
		ShareTarget target = ShareManager.getInstance().findTarget("Facebook");
		if(target != null)
		{
			String uri = target.url;
			UjLog.LogDebug("OpenFacebookFanPage .... "+ uri);
			ShareManager.openTarget(target);
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Same lookup-and-open flow as OpenFacebookFanPage, only with another target name and no debug
	 * log.
	 */
	public static boolean OpenTwitterFanPage()
	{
		ShareTarget target = ShareManager.getInstance().findTarget("Twitter");

		if(target != null)
		{
			ShareManager.openTarget(target);
			return true;
		}
		else{
			return false;
		}
	}

	public static boolean OpenNaverCafeFanPage() {
		ShareTarget target = ShareManager.getInstance().findTarget("NaverCafe");
		if(target != null)
		{
			ShareManager.openTarget(target);
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * appURL is treated as a package name. getApplicationInfo throws NameNotFoundException when no
	 * app with that package is installed, and that exception becomes false.
	 */
	public static boolean VerificateApp(String appURL)
	{   
	    boolean app_installed = false;   
	    try{        
	        MarsMain.Instance().GetActivity().getPackageManager().getApplicationInfo(appURL, 0 );   
	        app_installed = true;    
	    }
	    catch( PackageManager.NameNotFoundException e ){   
	        app_installed = false;    
	    }
	    
	    return app_installed;
	} 
	
	public void SharePhotoToFacebook(byte[] photoData)
	{
		// If the app is missing, the method opens the store listing and returns before storing the
		// bytes or launching the proxy.
		if(!SocialMediaPlatform.VerificateApp("com.facebook.katana"))
    	{
    		SocialMediaPlatform.InstallApplication("com.facebook.katana");
    		return;
    	}
		
		// The bytes are stored before the launch is posted, so SharePhotoData is already set when
		// the Runnable builds the intent.
		SocialMediaPlatform.SharePhotoData = photoData;
		
		// runOnUiThread runs the launch immediately when called on the UI thread; from any other
		// thread it queues the launch there.
		MarsMain.Instance().GetActivity().runOnUiThread(new Runnable() 
		{
			public void run()
			{       
				Intent intent = new Intent(MarsMain.Instance().GetContext(),PlatformProxyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("appPackage", "com.facebook.katana");
				// A fixed key stands where a file path would go; the image itself stays in
				// SharePhotoData.
				bundle.putString("imgPath", "SharePhotoData");
				bundle.putInt("protocol", SocialMediaPlatform.FACEBOOK_SHAREPHOTO);
				intent.putExtras(bundle);
				MarsMain.Instance().GetActivity().startActivityForResult(intent, CHOOSER_SHAREPHOTO);
			}
		});

	}
	
	/**
	 * Same check, store and launch sequence as SharePhotoToFacebook, with this app's package and
	 * TWITTER_SHAREPHOTO as the protocol.
	 */
	public void SharePhotoToTwitter(byte[] photoData)
	{
		if(!SocialMediaPlatform.VerificateApp("com.twitter.android"))
    	{
    		SocialMediaPlatform.InstallApplication("com.twitter.android");
    		return;
    	}
		
		SocialMediaPlatform.SharePhotoData = photoData;
		
		MarsMain.Instance().GetActivity().runOnUiThread(new Runnable() 
		{
			public void run()
			{       
				Intent intent = new Intent(MarsMain.Instance().GetContext(),PlatformProxyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("appPackage", "com.twitter.android");
				bundle.putString("imgPath", "SharePhotoData");
				bundle.putInt("protocol", SocialMediaPlatform.TWITTER_SHAREPHOTO);
				intent.putExtras(bundle);
				MarsMain.Instance().GetActivity().startActivityForResult(intent, CHOOSER_SHAREPHOTO);
			}
		});
	}

	public void SharePhotoToInstagram(byte[] photoData)
	{
		if(!SocialMediaPlatform.VerificateApp("com.instagram.android"))
    	{
    		SocialMediaPlatform.InstallApplication("com.instagram.android");
    		return;
    	}
		
		SocialMediaPlatform.SharePhotoData = photoData;
		
		MarsMain.Instance().GetActivity().runOnUiThread(new Runnable() 
		{
			public void run()
			{       
				Intent intent = new Intent(MarsMain.Instance().GetContext(),PlatformProxyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("appPackage", "com.instagram.android");
				bundle.putString("imgPath", "SharePhotoData");
				bundle.putInt("protocol", SocialMediaPlatform.INSTAGRAM_SHAREPHOTO);
				intent.putExtras(bundle);
				MarsMain.Instance().GetActivity().startActivityForResult(intent, CHOOSER_SHAREPHOTO);
			}
		});
	}
	
	/**
	 * Unlike the byte-array overload, this one skips the install check. It passes imgPath through
	 * as given and uses startActivity, so no request code or result is tied to this launch.
	 */
	public void SharePhotoToInstagram(final String imgPath)
	{
		MarsMain.Instance().GetActivity().runOnUiThread(new Runnable() 
		{
			public void run()
			{       
				Intent intent = new Intent(MarsMain.Instance().GetContext(),PlatformProxyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("appPackage", "com.instagram.android");
				bundle.putString("imgPath", imgPath);
				bundle.putInt("protocol", SocialMediaPlatform.INSTAGRAM_SHAREPHOTO);
				intent.putExtras(bundle);
				MarsMain.Instance().GetActivity().startActivity(intent);
			}
		});
	}
	
	/**
	 * Same check, store and launch sequence as SharePhotoToFacebook, with this app's package and
	 * LINE_SHAREPHOTO.
	 */
	public void SharePhotoToLine(byte[] photoData)
	{
		if(!SocialMediaPlatform.VerificateApp("jp.naver.line.android"))
    	{
    		SocialMediaPlatform.InstallApplication("jp.naver.line.android");
    		return;
    	}
		
		SocialMediaPlatform.SharePhotoData = photoData;
		
		MarsMain.Instance().GetActivity().runOnUiThread(new Runnable() 
		{
			public void run()
			{       
				Intent intent = new Intent(MarsMain.Instance().GetContext(),PlatformProxyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("appPackage", "jp.naver.line.android");
				bundle.putString("imgPath", "SharePhotoData");
				bundle.putInt("protocol", SocialMediaPlatform.LINE_SHAREPHOTO);
				intent.putExtras(bundle);
				MarsMain.Instance().GetActivity().startActivityForResult(intent, CHOOSER_SHAREPHOTO);
			}
		});
	}
	
	/**
	 * The chooser variants do no install check. The parameters are copied into final locals so the
	 * anonymous Runnable can capture them.
	 */
	public void SharePhotoToChooser(String imgPath, String[] excludeList)
	{
		final String tempImgPath = imgPath;
		final String[] tempExcludeList = excludeList;
		MarsMain.Instance().GetActivity().runOnUiThread(new Runnable() 
		{
			public void run()
			{       
				Intent intent = new Intent(MarsMain.Instance().GetContext(),PlatformProxyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("appPackage", "Chooser");
				bundle.putString("imgPath", tempImgPath);
				bundle.putInt("protocol", SocialMediaPlatform.CHOOSER_SHAREPHOTO);
				bundle.putStringArray("excludeList", tempExcludeList);
				intent.putExtras(bundle);
				MarsMain.Instance().GetActivity().startActivityForResult(intent, CHOOSER_SHAREPHOTO);
			}
		});
	}

	/**
	 * Same as the two-argument overload, except that no "excludeList" key is put in the bundle.
	 */
	public void SharePhotoToChooser(String imgPath)
	{
		final String tempImgPath = imgPath;
		MarsMain.Instance().GetActivity().runOnUiThread(new Runnable() 
		{
			public void run()
			{       
				Intent intent = new Intent(MarsMain.Instance().GetContext(),PlatformProxyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("appPackage", "Chooser");
				bundle.putString("imgPath", tempImgPath);
				bundle.putInt("protocol", SocialMediaPlatform.CHOOSER_SHAREPHOTO);
				intent.putExtras(bundle);
				MarsMain.Instance().GetActivity().startActivityForResult(intent, CHOOSER_SHAREPHOTO);
			}
		});
	}
	
	/**
	 * Stores the bytes and launches the chooser with the "SharePhotoData" key in place of a path,
	 * with no exclude list.
	 */
	public void SharePhotoToChooser(byte[] photoData)
	{
		SocialMediaPlatform.SharePhotoData = photoData;
		MarsMain.Instance().GetActivity().runOnUiThread(new Runnable() 
		{
			public void run()
			{       
				Intent intent = new Intent(MarsMain.Instance().GetContext(),PlatformProxyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("appPackage", "Chooser");
				bundle.putString("imgPath", "SharePhotoData");
				bundle.putInt("protocol", SocialMediaPlatform.CHOOSER_SHAREPHOTO);
				intent.putExtras(bundle);
				MarsMain.Instance().GetActivity().startActivityForResult(intent, CHOOSER_SHAREPHOTO);
			}
		});
	}
    /**
     * Combines the byte-array storage of the one-argument overload with the "excludeList" extra of
     * the path-based overload.
     */
    public void SharePhotoToChooser(byte[] photoData, String[] excludeList)
    {
        SocialMediaPlatform.SharePhotoData = photoData;
        final String[] tempExcludeList = excludeList;
        MarsMain.Instance().GetActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                Intent intent = new Intent(MarsMain.Instance().GetContext(),PlatformProxyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("appPackage", "Chooser");
                bundle.putString("imgPath", "SharePhotoData");
                bundle.putInt("protocol", SocialMediaPlatform.CHOOSER_SHAREPHOTO);
                bundle.putStringArray("excludeList", tempExcludeList);
                intent.putExtras(bundle);
                MarsMain.Instance().GetActivity().startActivityForResult(intent, CHOOSER_SHAREPHOTO);
            }
        });
    }
	
	/**
	 * An unregistered key makes get return null, so the call throws. That exception, and any
	 * exception raised inside a handler (wrapped by invoke), is caught and printed, not
	 * propagated.
	 */
	public void DoMessageProcess(String currentEvent, String [] tmpArg)
	{
        try 
        {
    		// The (Object) cast passes the array as the single String[] argument instead of
    		// spreading it as invoke's varargs.
    		this.handlers.get(currentEvent).invoke(SocialMediaPlatform.Instance(), (Object)tmpArg);
		} 
        catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The four MsgProcess handlers share this shape: they log an error and do nothing more when
	 * Callback is null, and otherwise forward the array to the matching Callback method.
	 */
	public void MsgProcessOnSuccess(String [] str)
	{
		if (Callback == null) 
		{
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for SocialMediaPlatform.Callback doCallbackOnSuccess");
		}
		else
		{
			Callback.doCallbackSharePhotoOnSuccess(str);
		}
	}
	
	public void MsgProcessOnCancel(String [] str)
	{
		if (Callback == null)
		{
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for SocialMediaPlatform.Callback doCallbackOnCancel");
		}
		else
		{
			Callback.doCallbackSharePhotoOnCancel(str);
		}
	}
	
	public void MsgProcessOnError(String [] str)
	{
		if (Callback == null)
		{
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for SocialMediaPlatform.Callback doCallbackOnError");
		}
		else
		{
			Callback.doCallbackSharePhotoOnError(str);
		}
	}
	
	public void MsgProcessOnSend(String [] str)
	{
		if (Callback == null)
		{
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for SocialMediaPlatform.Callback doCallbackOnSend");
		}
		else
		{
			Callback.doCallbackSharePhotoOnSend(str);
		}
	}
}
