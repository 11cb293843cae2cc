/*
 * Lazily created singleton that holds the active plugin and operation objects. The plugin supplies
 * the Android context, activity, inflater and main layout, so those getters need SetPlugin to have
 * been called first. The operation carries outgoing messages, and setting it also starts Facebook
 * app-event logging. GetPluginType maps the plugin's exact class to a number.
 */
package com.pribevan.mars.core;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.pribevan.mars.AndroidJava.AndroidPlugin;
import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.core.plugin.PluginBase;
import com.pribevan.mars.facebook.FacebookManager;
import com.pribevan.mars.unreal.UjMarsUnrealPlugin;

public class MarsMain {
    protected static MarsMain instance;

    public static MarsMain Instance()
    {
        if(instance == null)
            instance = new MarsMain();
        return instance;
    }

    private PluginBase plugin = null;
    private OperationBase operation = null;

    public void SetPlugin(PluginBase apl)
    {
        plugin = apl;
    }

    public PluginBase GetPlugin()
    {
        return plugin;
    }

    /**
     * Each call runs initAppEventLogger and logs one fb_mobile_activate_app event, so calling it
     * twice logs activation twice.
     */
    public void SetOperation(OperationBase ami)
    {
        operation = ami;

        // log Facebook app activation
        FacebookManager.getInstance().initAppEventLogger();
        FacebookManager.getInstance().logEventName("fb_mobile_activate_app");
    }

    public OperationBase GetOperation()
    {
        return operation;
    }

    /**
     * Dropped silently while no operation is set.
     */
    public void SendMessage(String eventType, String eventInfo, String[] unityEvent)
    {
        if(operation != null)
            operation.SendMessage(eventType, eventInfo, unityEvent);
    }

    public void SendMessageWithPlatformId(int platformId, String eventType, String[] unityEvent)
    {
        if(operation != null)
            operation.SendMessageWithPlatformId(platformId, eventType, unityEvent);
    }

    /**
     * 發送擴充訊息
     * @param eventType     Event Type
     * @param unityEvent    Message Packet
     */
    public void SendExtendMessage(String eventType, String[] unityEvent)
    {
        // Extended messages go through the ordinary SendMessage with event type "12", and the
        // caller's event type moves to the event-info argument.
        operation.SendMessage("12", eventType, unityEvent);
    }

    public Context GetContext()
    {
        return plugin.GetContext();
    }

    public Activity GetActivity()
    {
    	return plugin.GetActivity();
    }

    public LayoutInflater LayoutInflater()
    {
        return plugin.GetLayoutInflater();
    }

    public FrameLayout MainLayout()
    {
        return plugin.MainLayout();
    }

    public int GetPluginType()
    {
        // Compares exact classes, so a subclass of either plugin also returns 2; for example,
        // AndroidPlugin gives 1 and UjMarsUnrealPlugin gives 3.
        Class c = GetPlugin().getClass();
        if(c.equals(AndroidPlugin.class))
            return 1;
        if(c.equals(UjMarsUnrealPlugin.class))
            return 3;

        return 2;
    }
}
