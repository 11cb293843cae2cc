package com.pribevan.mars.AndroidJava;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.plugin.PluginBase;

public class AndroidPlugin extends PluginBase {
    AndroidOperation operation = null;
    public AndroidPlugin(Activity activity) {
        super(activity);
        operation = new AndroidOperation();
        MarsMain.Instance().SetOperation(operation);

        // The singleton is set in the constructor, so Instance() returns null until an
        // AndroidPlugin has been built, and returns the newest one after that.
        _instance = this;

        // Pin the font scale to 1.0 so the UI ignores the system font size setting

        final Configuration configuration = GetContext().getResources().getConfiguration();
        configuration.fontScale = (float) 1.0;
        // On API 24 and below, the resources are updated in place. scaledDensity is recomputed
        // because with fontScale 1.0 it must equal density; for example, density 2.0 gives
        // scaledDensity 2.0.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            DisplayMetrics metrics = new DisplayMetrics();
            GetActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            //noinspection deprecation
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            GetContext().getResources().updateConfiguration(configuration, metrics);
        }
        else{
            // On newer API levels the existing resources are updated in place as well,
            // using their current display metrics.
            //noinspection deprecation
            GetContext().getResources().updateConfiguration(configuration, GetContext().getResources().getDisplayMetrics());
        }

    }

    private static AndroidPlugin _instance;
    public static AndroidPlugin Instance() {
        return _instance;
    }

}
