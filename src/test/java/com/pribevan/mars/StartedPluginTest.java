package com.pribevan.mars;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import androidx.startup.AppInitializer;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.MarsPrefs;
import com.pribevan.mars.core.common.cast.AccountPrefs;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.unity.UnityPlugin;
import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.view.MarsViewManager;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Base of the job tests: the stand-in server on the port the string settings name, a game activity
 * on a device with a working network, an Android id and the serial apps see (unknown), and the
 * library started the way a Unity game starts it.
 * Every message the library sends the engine arrives at the UnityPlayer stand-in, where
 * {@link #waitForMessage} reads it back as category, event and arguments.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedPluginTest {
    protected StandInServer server;
    protected Activity activity;
    protected ActivityController<Activity> game;

    @Before
    public void startPlugin() throws Exception {
        // The port is fixed, so stopServer must free it before the next test starts a server on
        // the same port.
        server = new StandInServer(StandInServer.DEFAULT_PORT).start();
        // Android starts the manifest's providers (androidx.startup's too) with the process; Robolectric
        // starts one when it is first asked for, and keeps androidx.startup's record of the last launch.
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        // Asking for the provider by its authority is what makes Robolectric create it and run the
        // initializers. After the reset above, they run again instead of being treated as already
        // done.
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("com.pribevan.mars.androidx-startup");
        // The controller is kept so that stopServer can pause and stop this activity.
        activity = (game = Robolectric.buildActivity(Activity.class).setup()).get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // A validated capability on the active network marks the connection as reaching the
        // internet.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21d4e8b607");
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", Build.UNKNOWN);
        UnityPlayer.currentActivity = activity;
        // Every access to the list takes its lock, since messages may arrive from threads other
        // than the test's.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        // The library keeps its dialogs on the activity it started with; each test has a new one.
        ReflectionHelpers.setStaticField(WaitProgressManager.class, "instance", null);
        ReflectionHelpers.setStaticField(MarsViewManager.class, "instance", null);
        ReflectionHelpers.setStaticField(UjMaterialAlertDialog.class, "instance", null);
        // Stored values are read through singletons that would keep the last test's store.
        ReflectionHelpers.setStaticField(MarsPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(AccountPrefs.class, "instance", null);
        new UnityPlugin(activity, null);
        // The start-up's own messages are cleared here. findMessage returns the first match, so
        // leftovers would otherwise answer a test's wait.
        waitForMessage("1", "22");
        clearMessages();
    }

    @After
    public void stopServer() {
        server.stop();
        // The game goes to the background, as the process lifecycle sees it before the next launch.
        game.pause().stop();
        // ProcessLifecycleOwner reports the app stopped only 700 ms after its last activity stops.
        // Advancing the main looper's clock that far delivers the report before the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    /** Signs in as a guest; the terms are off in the settings the library fetches anew first. */
    protected void logInAsGuest() throws InterruptedException {
        LoginMgr.Instance().ClearMarsInfoForLogin();
        server.config().termsOfServices = 0;
        server.config().privacyPolicy = 0;
        server.config().settingsVersion++;
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 0, new String[]{LoginMgr.Instance().GetDeviceID()});
        waitUntil("the settings", () -> !UjTools.IsAskUserRuleEnabled() && !UjTools.IsAskPrivacyEnabled());
        LoginMgr.Instance().SetIsUJLoginUI(false);
        LoginMgr.Instance().LoginByOneClickV2();
        waitForMessage("1", "1");
        clearMessages();
    }

    /** Runs the main looper until the condition holds, failing after about ten seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make the ten seconds. Tasks the library posts to the main looper run
        // only when the test idles it, so each round idles before checking.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what + "; the engine got " + messages());
    }

    /** Waits for the engine message category/event and returns its arguments. */
    protected static String[] waitForMessage(String category, String event) throws InterruptedException {
        // A one-slot array lets the lambda pass out the match, since captured locals must be
        // effectively final.
        String[][] found = new String[1][];
        waitUntil("message " + category + "/" + event, () -> (found[0] = findMessage(category, event)) != null);
        return found[0];
    }

    /** The arguments of the first message category/event the engine got, or null. */
    protected static String[] findMessage(String category, String event) {
        for (String line : messages()) {
            // A line is "<anything>: category###event###arguments", with the arguments split by
            // @@@. Passing -1 keeps empty trailing fields, so "x: 11###2###0@@@" gives the
            // arguments {"0", ""}.
            String[] fields = line.substring(line.indexOf(": ") + 2).split("###", -1);
            if (fields[0].equals(category) && fields[1].equals(event)) {
                // A message without arguments gives an empty array, so null means only that no
                // such message came.
                return fields.length > 2 && !fields[2].isEmpty() ? fields[2].split("@@@", -1) : new String[0];
            }
        }
        return null;
    }

    protected static List<String> messages() {
        synchronized (UnityPlayer.messages) {
            // The copy lets callers loop without holding the lock while messages keep coming.
            return new ArrayList<>(UnityPlayer.messages);
        }
    }

    protected static void clearMessages() {
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    protected static String describe(String[] args) {
        return Arrays.toString(args);
    }
}
