/*
 * Decodes a Base64 image string and opens the Umeng share panel, offering WeChat and WeChat
 * Moments, with that image and a fixed caption. Calls go through the single static instance, and
 * every share result goes to one listener whose callbacks all do nothing.
 */
package com.solladex.game1.share;

import android.util.Base64;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.solladex.game1.MainActivity;

public class ShareMrg {

    public static ShareMrg instance = new ShareMrg();

    private ShareMrg(){
        
    }
    public void share(String base64){
        // Android's Base64.decode throws IllegalArgumentException on malformed input, so a bad
        // string fails here before any share panel opens.
        byte[] decode = Base64.decode(base64,Base64.DEFAULT);
        UMImage image = new UMImage(MainActivity.getInstance(), decode);
        new ShareAction(MainActivity.getInstance()).withText("黄牌飞行员")
                .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(image)
                .setCallback(shareListener).open();

    }
    /**
     * All four callbacks are empty, so the caller of share() is never told whether the share
     * started, finished, failed or was cancelled.
     */
    private  UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {


        }

        @Override
        public void onResult(SHARE_MEDIA platform) {



        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

}
