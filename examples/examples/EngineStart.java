package examples;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.os.Looper;

import com.pribevan.mars.MarsDefine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import standin.server.StandInServer;

/**
 * The start: runs one engine's example activity under Robolectric (the Android host here) with the
 * stand-in server up, until the library has its settings, and lets the engine print what it gets.
 */
public abstract class EngineStart {
    /**
     * The activity class this start launches; each subclass supplies its own, together with its
     * own JUnit runner.
     */
    protected abstract Class<? extends Activity> gameActivity();

    @Test
    public void start() throws Exception {
        // The server is stopped in finally, so a failed assertion still frees the port for the
        // next start.
        StandInServer server = new StandInServer(StandInServer.DEFAULT_PORT).start();
        try {
            Activity launcher = Robolectric.buildActivity(Activity.class).get();
            // Reports the active network as validated, so the host appears online to anything that
            // checks connectivity.
            ConnectivityManager connectivity = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
            // A fixed ANDROID_ID makes GetUniqueUIDForDevice return the same value on every run.
            Settings.Secure.putString(launcher.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21d4e8b607");

            System.out.println("== starting " + gameActivity().getSimpleName());
            Robolectric.buildActivity(gameActivity()).setup();
            // Waits at most 200 × 50 ms, about 10 s, running queued main-looper tasks each turn,
            // until the status reaches 2.
            for (int i = 0; i < 200 && MarsDefine.CLIENT_SETTING_STATUS != 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // One last idle runs tasks posted after the final check, so their output prints before
            // the assertion.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("the library got no settings", MarsDefine.CLIENT_SETTING_STATUS == 2);
        } finally {
            server.stop();
        }
    }
}
