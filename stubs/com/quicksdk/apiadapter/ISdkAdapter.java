// Stand-in for the aggregator SDK's ISdkAdapter, which is not available here.
package com.quicksdk.apiadapter;

import android.app.Activity;

/**
 * What a channel adapter offers the aggregator for init, exit and version queries.
 */
public interface ISdkAdapter {

    void checkUpdate(Activity activity);

    void exit(Activity activity);

    String getChannelSdkVersion();

    String getSdkSubVersion();

    void init(Activity activity);

    boolean isShowExitDialog();
}
