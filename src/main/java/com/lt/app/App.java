package com.lt.app;

import android.app.Application;

public class App extends Application {

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getResString and isFeatureEnabled throw a NullPointerException if
        // called before Android creates the App.
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public String getActionPrefix() {
        return getPackageName();
    }

    public static String getResString(int resId) {
        return instance.getString(resId);
    }

    /**
     * Feature flags live in the "features" preferences under the feature's number; an unset flag
     * gives def.
     */
    public static boolean isFeatureEnabled(int feature, boolean def) {
        return instance.getSharedPreferences("features", MODE_PRIVATE)
                .getBoolean(String.valueOf(feature), def);
    }
}
