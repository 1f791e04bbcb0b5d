/*
 * Callback pair that OkhttpUtil's GET calls with the body or the error.
 */
package com.solladex.game1.tools.net;

import okhttp3.Call;

public class CallBackUtil {

    // 回调都在主线程执行
    public interface CallBackString {
        void onFailure(Call call, Exception e);

        void onResponse(String response);
    }
}
