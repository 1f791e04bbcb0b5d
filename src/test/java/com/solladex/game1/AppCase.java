package com.solladex.game1;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.solladex.game1.tools.util.MathUtils;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each test starts the app's process afresh, against the stand-in game server on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    protected GameServer server;

    @Before
    public void startServer() throws Exception {
        // Clears the GlobalCfg singleton first, so this test rebuilds it from SharedPreferences.
        newProcess();
        server = new GameServer(appVersion()).start();
        // checkVerUrl is static and outlives each test, so it is repointed to this test's server
        // port every time.
        GlobalCfg.checkVerUrl = server.url("/apk/apkVer.php");
    }

    @After
    public void stopServer() {
        server.stop();
        // System properties are JVM-wide. Clearing them keeps one test's WeChat account values out
        // of the next test.
        System.clearProperty("wx.unionid");
        System.clearProperty("wx.name");
        System.clearProperty("wx.icon");
    }

    /** As in a new process, of the app's settings only what it saved in SharedPreferences is left. */
    static void newProcess() throws ReflectiveOperationException {
        // Only the singleton is reset; saved preferences and the static URLs stay as they are.
        Field instance = GlobalCfg.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Starts the app, taps the WeChat login with that account and waits for the main page. */
    protected static void loginAs(String unionid) {
        System.setProperty("wx.unionid", unionid);
        launch();
        waitFor(() -> shown(R.id.login_image));
        MainActivity.getInstance().findViewById(R.id.login_image).performClick();
        // The main page URL gets ?id= only after login has put the uid into it.
        waitFor(() -> mainPageUrl().contains("?id="));
    }

    protected static WebView web(int id) {
        return MainActivity.getInstance().findViewById(id);
    }

    /** A page of MainWebView's, on the screen or not. */
    static WebView page(String field) {
        try {
            Field page = MainWebView.class.getDeclaredField(field);
            page.setAccessible(true);
            return (WebView) page.get(MainWebView.instance);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The main page's bridge luck_m, as the page's JS sees it. */
    protected static MainWebView.MainViewJs bridge() {
        // The object registered as luck_m on the _mainView field, so calls reach the same object
        // the page's JS would call.
        return (MainWebView.MainViewJs) shadowOf(page("_mainView")).getJavascriptInterface("luck_m");
    }

    static String mainPageUrl() {
        WebView main = web(R.id.MainWebView);
        // This is "" before the main WebView exists and "null" before it loads anything, so
        // contains and endsWith never see null.
        return main == null ? "" : String.valueOf(main.getUrl());
    }

    static String appVersion() {
        return MathUtils.getVersionName(RuntimeEnvironment.getApplication());
    }

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until done holds, while the network answers on other threads. */
    protected static void waitFor(BooleanSupplier done) {
        // Counts real time, not looper time: replies arrive on OkHttp threads, so the loop sleeps
        // 10 ms between idles and gives up after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static boolean shown(int id) {
        View view = MainActivity.getInstance().findViewById(id);
        // isShown also needs every parent to be visible, not just this view.
        return view != null && view.isShown();
    }
}
