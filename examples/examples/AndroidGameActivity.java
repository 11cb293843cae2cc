package examples;

import android.app.Activity;
import android.os.Bundle;

import com.pribevan.mars.AndroidJava.AndroidPlugin;
import com.pribevan.mars.platform.MarsPlatform;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Stands in for a plain Android game's activity: it creates the plugin, then registers a
 * MarsPlatform callback that prints what it receives (the library's classes read their resources
 * through the plugin, so it comes first).
 */
public class AndroidGameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The plugin is created before the callback is set and before anything else here, since
        // the library's classes read their resources through it.
        new AndroidPlugin(this);
        // The proxy answers every MessageProcess method the same way and casts the first argument
        // to String[], so a method with another first argument fails the cast.
        MarsPlatform.Callback = (MarsPlatform.MessageProcess) Proxy.newProxyInstance(
                MarsPlatform.MessageProcess.class.getClassLoader(),
                new Class<?>[]{MarsPlatform.MessageProcess.class},
                (proxy, method, args) -> {
                    System.out.println("[Android] MarsPlatform." + method.getName() + " "
                            + Arrays.toString((String[]) args[0]));
                    // null suits a void method; a method returning a primitive would throw on this
                    // null.
                    return null;
                });
    }
}
