// Stand-in for the StartApp SDK (com.startapp:inapp-sdk), an ad service that is not rebuilt here:
// the settings are taken, and no splash ad is shown.
package com.startapp.android.publish.ads.splash;

public class SplashConfig {
    public enum Theme { USER_DEFINED }

    public SplashConfig setTheme(Theme theme) {
        return this;
    }

    public SplashConfig setCustomScreen(int layoutId) {
        return this;
    }
}
