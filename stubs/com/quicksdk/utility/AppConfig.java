// Stand-in for the aggregator SDK's AppConfig (its product configuration), which is not available here.
package com.quicksdk.utility;

import com.ixtalor.provider.ApplicationProvider;

/**
 * The aggregator's product settings. The product code is taken from the app's package name,
 * as there is no aggregator configuration here.
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getProductCode() {
        return ApplicationProvider.context().getPackageName();
    }
}
