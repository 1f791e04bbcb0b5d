/*
 * Stand-in for the Pangle (CSJ) ad SDK's ad loader (not the real SDK): each load fills, answered on
 * the main looper, unless the system property ads.nofill is true: then each load fails with no fill.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.List;

public class TTAdNative {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    private static final int NO_FILL = -1;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        Log.i("TTAdNative", "load reward video " + slot.codeId);
        main.post(() -> {
            if (Boolean.getBoolean("ads.nofill")) {
                listener.onError(NO_FILL, "no fill");
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        });
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        Log.i("TTAdNative", "load interstitial " + slot.codeId);
        if (Boolean.getBoolean("ads.nofill")) {
            main.post(() -> listener.onError(NO_FILL, "no fill"));
            return;
        }
        main.post(() -> listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context))));
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        Log.i("TTAdNative", "load splash " + slot.codeId);
        if (Boolean.getBoolean("ads.nofill")) {
            main.post(() -> listener.onError(NO_FILL, "no fill"));
            return;
        }
        main.post(() -> listener.onSplashAdLoad(new TTSplashAd(context)));
    }
}
