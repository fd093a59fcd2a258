// Stand-in for the AppLovin MAX SDK configuration given to the init callback.
package com.applovin.sdk;

import java.util.Collections;
import java.util.List;

public class AppLovinSdkConfiguration {

    private final String countryCode;

    public AppLovinSdkConfiguration(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * No Amazon ad units without a network: always empty.
     */
    public List<String> getEnabledAmazonAdUnitIds() {
        return Collections.emptyList();
    }
}
