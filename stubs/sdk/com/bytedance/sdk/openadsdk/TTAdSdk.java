/* Stand-in for the Pangle (CSJ) ad SDK's entry point (not the real SDK): no ad server is asked, every load fills. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {

    private static final TTAdManager adManager = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
        Log.i("TTAdSdk", "init " + config.appId);
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
