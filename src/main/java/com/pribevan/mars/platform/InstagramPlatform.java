/*
 * Starts a photo share to Instagram and relays its outcome to a listener. SharePhoto builds an
 * Intent for PlatformProxyActivity on the UI thread, carrying the Instagram package name, the
 * image path and the share protocol code in a Bundle. Results come back through DoMessageProcess
 * as a type string: "1" for success, "2" for cancel or "3" for error. A reflection map built in
 * the constructor turns that type into a call on MsgProcessOnSuccess, MsgProcessOnCancel or
 * MsgProcessOnError. Each handler forwards the args to the static Callback, so Callback must be
 * set before results arrive or the event is only logged.
 */
package com.pribevan.mars.platform;

import android.content.Intent;
import android.os.Bundle;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class InstagramPlatform
{
    //  ====================================
    //          Instagram
    //  ====================================
    public static final int INSTAGRAM_SHAREPHOTO = 1;

    public static String SharePhoto_API = "SharePhoto";
    /**
     * These strings are the keys of callbackMethods and are read once in the constructor, so
     * reassigning a field afterwards does not change the keys already stored in an existing
     * instance's map.
     */
    public static String INSTAGRAM_PLATFORM_CALLBACK_ONSUCCESS_MSG = "1";
    public static String INSTAGRAM_PLATFORM_CALLBACK_ONCANCEL_MSG = "2";
    public static String INSTAGRAM_PLATFORM_CALLBACK_ONERROR_MSG = "3";
    public static MessageProcess Callback;
    private static InstagramPlatform instance;
    /**
     * Creates the instance on the first call and returns that same object afterwards;
     * DoMessageProcess invokes its handlers on this object.
     */
    public static InstagramPlatform Instance()
    {
        if(instance == null)
        {
            instance = new InstagramPlatform();
        }

        return instance;
    }

    public interface MessageProcess
    {
        public void doInstagramCallbackOnSuccess(String[] args);
        public void doInstagramCallbackOnCancel(String[] args);
        public void doInstagramCallbackOnError(String[] args);
    }

    /**
     * Maps each message type string to the public handler that takes one String[]; only the
     * constructor fills it.
     */
    private Map<String, Method> callbackMethods = Collections.synchronizedMap(new HashMap<String, Method>());
    public InstagramPlatform()
    {
        try {
            // getMethod finds only public methods by exact name and parameter types. Renaming a
            // handler throws NoSuchMethodException, which is printed, and every put after the
            // failing one is skipped.
            callbackMethods.put(INSTAGRAM_PLATFORM_CALLBACK_ONSUCCESS_MSG, this.getClass().getMethod("MsgProcessOnSuccess", new Class[]{String[].class}));
            callbackMethods.put(INSTAGRAM_PLATFORM_CALLBACK_ONCANCEL_MSG, this.getClass().getMethod("MsgProcessOnCancel", new Class[]{String[].class}));
            callbackMethods.put(INSTAGRAM_PLATFORM_CALLBACK_ONERROR_MSG, this.getClass().getMethod("MsgProcessOnError", new Class[]{String[].class}));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public static void SharePhoto(final String photoPath)
    {
        // The Intent is built and started inside runOnUiThread, so SharePhoto returns before the
        // activity is launched and can be called from a non-UI thread.
        MarsMain.Instance().GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent share = new Intent(MarsMain.Instance().GetContext(), PlatformProxyActivity.class);
                String imgPath = photoPath;
                String appPackage = "com.instagram.android";
                Bundle shareBundle = new Bundle();
                shareBundle.putString("appPackage", appPackage);
                shareBundle.putString("imgPath", imgPath);
                shareBundle.putInt("protocol", InstagramPlatform.INSTAGRAM_SHAREPHOTO);
                share.putExtras(shareBundle);
                MarsMain.Instance().GetActivity().startActivity(share);
            }
        });
    }

    /**
     * Looks up the handler for msgType and calls it on Instance() with args as its single
     * parameter; for example "2" runs MsgProcessOnCancel(args). An unknown type makes get return
     * null. The resulting NullPointerException, like any failure inside the handler, is caught and
     * printed, so nothing reaches the caller.
     */
    public void DoMessageProcess(String msgType, String[] args)
    {
        try {
            // 以數字 msgType 為 key 取得要執行的 method
            // 同時設定 method 的引數(這邊只有單一引數，即 args，故設定為 Object[]{args})
            // 並在 Instance() 上執行它
            Object[] arg = {args};
            callbackMethods.get(msgType).invoke(Instance(), arg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void MsgProcessOnSuccess(String[] args)
    {
        // With no Callback registered the event is logged and dropped; the cancel and error
        // handlers below use the same check.
        if(Callback == null)
        {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for " +
                    "InstagramPlatform.Callback doInstagramCallbackOnSuccess");
        }
        else
        {
            Callback.doInstagramCallbackOnSuccess(args);
        }
    }

    public void MsgProcessOnCancel(String[] args)
    {
        if(Callback == null)
        {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for " +
                    "InstagramPlatform.Callback doInstagramCallbackOnCancel");
        }
        else
        {
            Callback.doInstagramCallbackOnCancel(args);
        }
    }

    public void MsgProcessOnError(String[] args)
    {
        if(Callback == null)
        {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for " +
                    "InstagramPlatform.Callback doInstagramCallbackOnError");
        }
        else
        {
            Callback.doInstagramCallbackOnError(args);
        }
    }
}
