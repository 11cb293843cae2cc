package examples;

import android.app.Activity;
import android.os.Bundle;

import com.pribevan.mars.unreal.UjMarsUnrealPlugin;

/**
 * Stands in for an Unreal game's activity: it loads the game's native library (here the stand-in
 * built from stubs/unreal, whose path the start passes as mars.unreal.lib) and creates the plugin,
 * which hands every message to the native methods.
 */
public class UnrealGameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The library is loaded before the plugin exists, since the plugin hands every message to
        // native methods.
        System.load(System.getProperty("mars.unreal.lib"));
        UjMarsUnrealPlugin.createPlugin(this);
    }
}
