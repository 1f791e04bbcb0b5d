/* Stand-in for the Pangle (CSJ) ad SDK's interstitial (not the real SDK): renders at once; showing shows it and dismisses it. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTNativeExpressAd {

    public interface AdInteractionListener {
        void onAdDismiss();

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private static final int INTERACTION_BROWSER = 2;
    private final View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdInteractionListener listener;

    TTNativeExpressAd(Context context) {
        view = new View(context);
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return INTERACTION_BROWSER;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void render() {
        main.post(() -> listener.onRenderSuccess(view, 300, 400));
    }

    public void showInteractionExpressAd(Activity activity) {
        main.post(() -> {
            listener.onAdShow(view, INTERACTION_BROWSER);
            listener.onAdDismiss();
        });
    }
}
