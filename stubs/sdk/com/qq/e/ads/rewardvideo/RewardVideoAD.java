/*
 * Stand-in for the GDT (YLH) ad SDK's reward video (not the real SDK): no ad server is asked, a
 * load fills and expires 30 minutes later (if the system property ads.nofill is true, it fails with
 * no fill); showing plays the video to the end and closes it.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    private static final long VALID_MS = 30 * 60 * 1000;
    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        Log.i("RewardVideoAD", "load reward video " + posId);
        main.post(() -> {
            if (Boolean.getBoolean("ads.nofill")) {
                listener.onError(new AdError());
                return;
            }
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        shown = true;
        main.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onReward();
            listener.onVideoComplete();
            listener.onADClose();
        });
    }
}
