package com.pribevan.mars.engines;

import com.pribevan.mars.StartedPluginTest;
import com.pribevan.mars.unreal.UjMarsUnrealPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

/**
 * Robolectric puts GameNativeCode in place of the plugin's two native methods, so the test needs
 * no native library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UnrealStartTest.GameNativeCode.class)
public class UnrealStartTest {
    /** The game's native side of the plugin's two native methods, keeping what it receives. */
    @Implements(UjMarsUnrealPlugin.class)
    public static class GameNativeCode {
        /**
         * Static and filled from the plugin's thread while the test polls it, so both sides lock
         * on this list.
         */
        static final List<String> received = new ArrayList<>();

        @Implementation
        protected void nativeSendMessage(String obj, String msgName, String[] argv) {
            synchronized (received) {
                received.add(obj + "/" + msgName + " " + Arrays.toString(argv));
            }
        }

        @Implementation
        protected void nativeSendMessageWithPlatformId(int platformId, String msgName, String[] argv) {
            // Messages sent by platform id are kept as "pid<id>/...", which keeps them apart from
            // messages sent to an object named by a plain id.
            nativeSendMessage("pid" + platformId, msgName, argv);
        }
    }

    @Test
    public void settingsCompleteReachesTheNativeMethods() throws Exception {
        StandInServer server = new StandInServer(StandInServer.DEFAULT_PORT).start();
        try {
            UjMarsUnrealPlugin.createPlugin(EngineStart.gameActivity());
            StartedPluginTest.waitUntil("settings at the native side", () -> {
                synchronized (GameNativeCode.received) {
                    // Object "1", message "22", with an empty argument array.
                    return GameNativeCode.received.contains("1/22 []");
                }
            });
        } finally {
            server.stop();
        }
    }
}
