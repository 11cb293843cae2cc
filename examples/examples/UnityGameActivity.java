package examples;

import android.app.Activity;
import android.os.Bundle;

import com.pribevan.mars.unity.UnityPlugin;
import com.unity3d.player.UnityPlayer;

/**
 * Stands in for a Unity game's activity: it does the engine's part and no more. Unity hands the
 * game's activity to the plugin; every message the library sends reaches
 * UnityPlayer.UnitySendMessage, whose stand-in prints it.
 */
public class UnityGameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static field is set before the plugin is created, so anything the plugin reads from
        // it then already sees this activity.
        UnityPlayer.currentActivity = this;
        // The second argument is the game's button handler; here it only prints.
        new UnityPlugin(this, () -> System.out.println("[Unity] button clicked"));
    }
}
