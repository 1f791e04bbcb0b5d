/*
 * Starts the app: records itself as the shared instance, shows the loading layout, enters the
 * version-check state, then drives the current state from the main looper about every 16 ms. Each
 * tick passes the milliseconds since the previous tick, so a late frame gets a larger dt.
 * onDestroy removes the pending tick, so the loop stops with the activity.
 */
package com.solladex.game1;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.solladex.game1.state.checkVerState;

public class MainActivity extends Activity {

    private static MainActivity instance;
    private MainModule _mainModule;
    private final Handler _frameHandler = new Handler(Looper.getMainLooper());
    private long _lastFrameTime;

    // 每帧驱动当前状态, dt 单位毫秒
    private final Runnable _frame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            _mainModule.update((int) (now - _lastFrameTime));
            _lastFrameTime = now;
            _frameHandler.postDelayed(this, 16);
        }
    };

    public static MainActivity getInstance() {
        return instance;
    }

    public static void echo(String log) {
        Log.d("game1", String.valueOf(log));
    }

    public MainModule mainModule() {
        return _mainModule;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // 加载中的遮罩
        setContentView(R.layout.activity_web);
        _mainModule = new MainModule();
        _mainModule.setState(checkVerState.instance);
        // This is set before the first post so that the first dt is near zero rather than the
        // whole device uptime.
        _lastFrameTime = SystemClock.uptimeMillis();
        _frameHandler.post(_frame);
    }

    @Override
    protected void onDestroy() {
        _frameHandler.removeCallbacks(_frame);
        super.onDestroy();
    }
}
