/* Stand-in for the Pangle (CSJ) ad SDK's splash ad (not the real SDK): a plain orange view that shows, then times over after 3 s. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private static final int INTERACTION_BROWSER = 2;
    private final View view;

    TTSplashAd(Context context) {
        view = new View(context);
        view.setBackgroundColor(0xFFF08C1E);
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        view.setOnClickListener(v -> listener.onAdClicked(v, INTERACTION_BROWSER));
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onAdShow(view, INTERACTION_BROWSER));
        main.postDelayed(listener::onAdTimeOver, 3000);
    }
}
