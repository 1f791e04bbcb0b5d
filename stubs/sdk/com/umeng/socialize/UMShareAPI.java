/*
 * Stand-in for the Umeng share SDK's WeChat sign-in (not the real SDK). The WeChat account it
 * answers with comes from the system properties wx.unionid, wx.name and wx.icon; with no
 * wx.unionid there is no account and the sign-in fails with onError.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_GET_INFO = 2;

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String unionid = System.getProperty("wx.unionid");
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            if (unionid == null) {
                listener.onError(platform, ACTION_GET_INFO, new IllegalStateException("no WeChat account signed in"));
                return;
            }
            Map<String, String> data = new HashMap<>();
            data.put("unionid", unionid);
            data.put("screen_name", System.getProperty("wx.name", ""));
            data.put("profile_image_url", System.getProperty("wx.icon", ""));
            listener.onComplete(platform, ACTION_GET_INFO, data);
        });
    }
}
