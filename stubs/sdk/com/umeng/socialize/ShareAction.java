/*
 * Stand-in for the Umeng share SDK's share panel (not the real SDK): open() logs what the panel
 * offers (tag "ShareAction") and shares to the first target, as if the user picked it.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Arrays;

public class ShareAction {

    private String text;
    private SHARE_MEDIA[] displayList;
    private UMImage media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    public void open() {
        Log.i("ShareAction", "share panel: " + text + " " + Arrays.toString(displayList) + " image " + media.bytes.length + " bytes");
        final SHARE_MEDIA picked = displayList[0];
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onStart(picked);
            callback.onResult(picked);
        });
    }
}
