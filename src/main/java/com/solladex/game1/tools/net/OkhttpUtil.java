/*
 * Runs HTTP GETs on one shared OkHttpClient and hands the results to the main thread. A transport
 * error goes to the callback's onFailure. So does a reply outside 2xx, which is turned into an
 * IOException such as "HTTP 404". A successful reply is read in full as a string on the network
 * thread, then posted to onResponse.
 */
package com.solladex.game1.tools.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkhttpUtil {

    private static final OkHttpClient client = new OkHttpClient();

    // GET 请求, 非2xx 算失败, 结果回到主线程
    public static void okHttpGet(String url, final CallBackUtil.CallBackString callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, including the non-2xx
                // throw, so the connection is released.
                try (Response res = response) {
                    if (!res.isSuccessful()) {
                        throw new IOException("HTTP " + res.code());
                    }
                    final String body = res.body().string();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(body);
                        }
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
