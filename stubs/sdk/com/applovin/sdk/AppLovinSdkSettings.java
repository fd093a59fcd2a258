// Stand-in for the AppLovin MAX SDK settings.
package com.applovin.sdk;

public class AppLovinSdkSettings {

    private boolean verboseLogging;

    public void setVerboseLogging(boolean verboseLogging) {
        // Stored but never read here, so no extra logging follows.
        this.verboseLogging = verboseLogging;
    }
}
