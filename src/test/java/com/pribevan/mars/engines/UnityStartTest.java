package com.pribevan.mars.engines;

import com.pribevan.mars.StartedPluginTest;
import com.pribevan.mars.unity.UnityPlugin;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UnityStartTest {
    @Test
    public void settingsCompleteReachesTheUnityObject() throws Exception {
        StandInServer server = new StandInServer(StandInServer.DEFAULT_PORT).start();
        try {
            new UnityPlugin(EngineStart.gameActivity(), null);
            // The stub keeps every UnitySendMessage call as "object.method: message"; this waits
            // for message 1, 22 with its parts joined by "###".
            StartedPluginTest.waitUntil("settings at MarsObject",
                    () -> UnityPlayer.messages.contains("MarsObject.MsgReceiver: 1###22###"));
        } finally {
            server.stop();
        }
    }
}
