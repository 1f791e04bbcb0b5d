package com.solladex.game1;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import gameserver.GameServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start (see README): the stand-in game server on a loopback port, MainActivity under
 * Robolectric, the main looper run for start.seconds (default 6) while the network answers, then
 * the app's log and the screen it ends on. With -Dwx.unionid=... it taps the WeChat login, as a
 * user would; -Dapkver=... starts the server with another version than the app's.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        // Robolectric's log goes to stdout, so the run shows the app's log.
        ShadowLog.stream = System.out;
        // The default is the app's own version, so the check passes. -Dapkver lets you try an
        // outdated start.
        GameServer server = new GameServer(System.getProperty("apkver", AppCase.appVersion())).start();
        GlobalCfg.checkVerUrl = server.url("/apk/apkVer.php");
        MainActivity activity = AppCase.launch();
        boolean tapped = false;
        // Each pass runs 50 ms of looper time and sleeps 50 ms for the network threads. The
        // default 6 s gives at most about 60 passes.
        for (long end = System.currentTimeMillis() + 1000 * Long.getLong("start.seconds", 6); System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            // Taps once, only when a unionid is given and the button is visible. performClick is
            // false while no listener is set, so it tries again.
            if (!tapped && System.getProperty("wx.unionid") != null && AppCase.shown(R.id.login_image)) {
                tapped = MainActivity.getInstance().findViewById(R.id.login_image).performClick();
            }
        }
        server.stop();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("screen:");
        print(((ViewGroup) MainActivity.getInstance().findViewById(android.R.id.content)).getChildAt(0), "  ");
    }

    private static void print(View view, String indent) {
        // Views without an id print no name; the others print their resource entry name.
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        String shows = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : view instanceof WebView ? " " + ((WebView) view).getUrl() : "";
        // Each level indents two more spaces. Any view that is not VISIBLE is marked hidden.
        System.out.println(indent + view.getClass().getSimpleName() + id + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)") + shows);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
