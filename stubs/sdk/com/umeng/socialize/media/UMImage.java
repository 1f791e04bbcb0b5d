/* Stand-in for the Umeng share SDK's shared image (not the real SDK). */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public final byte[] bytes;

    public UMImage(Context context, byte[] bytes) {
        this.bytes = bytes;
    }
}
