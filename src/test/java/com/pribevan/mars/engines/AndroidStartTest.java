package com.pribevan.mars.engines;

import com.pribevan.mars.AndroidJava.AndroidPlugin;
import com.pribevan.mars.StartedPluginTest;
import com.pribevan.mars.platform.MarsPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AndroidStartTest {
    @Test
    public void settingsCompleteReachesTheMarsPlatformCallback() throws Exception {
        StandInServer server = new StandInServer(StandInServer.DEFAULT_PORT).start();
        try {
            List<String> calls = new ArrayList<>();
            new AndroidPlugin(EngineStart.gameActivity());
            // The handler returns add's boolean, so this proxy works only while every
            // MessageProcess method returns void or boolean.
            MarsPlatform.Callback = (MarsPlatform.MessageProcess) Proxy.newProxyInstance(
                    MarsPlatform.MessageProcess.class.getClassLoader(),
                    new Class<?>[]{MarsPlatform.MessageProcess.class},
                    (proxy, method, args) -> calls.add(method.getName()));
            // Passes once doMsgProcessGetSettingComplete has been called on the callback at least
            // once.
            StartedPluginTest.waitUntil("settings at the callback",
                    () -> calls.contains("doMsgProcessGetSettingComplete"));
        } finally {
            server.stop();
        }
    }
}
