/*
 * Covers start-up end to end against the loopback server. The cases are a version check that
 * forces a download, a login that keeps name and icon intact, the loading cover's timing, failed
 * and refused logins, retries while the server is down, and reuse of a saved login on a later
 * start. The account behind the login button comes from the wx.unionid, wx.name and wx.icon system
 * properties.
 */
package com.solladex.game1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.solladex.game1.state.MainState;

import gameserver.GameServer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppCase {

    @Test
    public void outdatedVersionOpensTheRepliedDownloadUrl() throws Exception {
        // The server is restarted with a newer version than the app's, so the check replies with a
        // download URL built from that version.
        server.stop();
        server = new GameServer("2.0.0").start();
        GlobalCfg.checkVerUrl = server.url("/apk/apkVer.php");
        MainActivity activity = launch();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(server.url("/apk/game1-2.0.0.apk")), intent.getData());
        assertEquals("当前版本过低，请下载重新安装新版本", ShadowToast.getTextOfLatestToast());
        assertEquals("当前版本过低，请下载重新安装新版本", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
        // The cover image gets a color filter while the outdated-version message is shown.
        assertNotNull(((ImageView) activity.findViewById(R.id.immmggg)).getColorFilter());
    }

    @Test
    public void weChatLoginReachesTheMainPageWithTheNameWhole() {
        System.setProperty("wx.name", "A&B #1");
        System.setProperty("wx.icon", "http://img.example/a.png?s=1&t=2");
        loginAs("u-1");
        // requests.get(1) is the login after the version check. The & and # in the name reach the
        // server whole, so each value was encoded into the query.
        assertEquals("A&B #1", server.requests.get(1).get("n"));
        assertEquals("http://img.example/a.png?s=1&t=2", server.requests.get(1).get("i"));
        assertEquals(server.url("/h5/index.html") + "?id=10001&sign=" + GameServer.sign(10001), mainPageUrl());
        assertEquals("10001", GlobalCfg.getInstance().uid);
        // A first login reports isNew 1; the saved login below reports 0.
        assertEquals(1, GlobalCfg.getInstance().isNew);
    }

    @Test
    public void theCoverHidesAfterThreeSecondsOfEachEntryOrWhenThePageSaysSo() {
        loginAs("u-1");
        for (int entry = 0; entry < 2; entry++) {
            assertTrue(shown(R.id.immmggg));
            // After 2900 ms the cover is still up, and 200 ms more passes three seconds; this
            // holds on each entry into MainState.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
            assertTrue(shown(R.id.immmggg));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertFalse(shown(R.id.immmggg));
            assertFalse(shown(R.id.textView1));
            MainActivity.getInstance().mainModule().setState(MainState.instance); // as a re-login does
        }
        // The page can hide the cover without waiting for the timer; one idle runs the queued
        // work.
        bridge().onShowBaseUi();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(R.id.immmggg));
    }

    @Test
    public void aFailedSignInShowsTheButtonAgain() {
        launch();
        waitFor(() -> shown(R.id.login_image));
        MainActivity.getInstance().findViewById(R.id.login_image).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // With wx.unionid unset, authorization fails with this toast and the button comes back.
        assertEquals("授权错误WEIXIN", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.login_image));
    }

    @Test
    public void aRefusedLoginSaysWhy() {
        System.setProperty("wx.unionid", "");
        launch();
        waitFor(() -> shown(R.id.login_image));
        MainActivity.getInstance().findViewById(R.id.login_image).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // An empty unionid reaches the server, and its res 1 and msg appear in the toast.
        assertEquals("登陆返回1,msg=no unionid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginTriesThreeTimesWhenTheServerIsDown() throws Exception {
        System.setProperty("wx.unionid", "u-1");
        launch();
        waitFor(() -> shown(R.id.login_image));
        server.stop();
        MainActivity.getInstance().findViewById(R.id.login_image).performClick();
        // Each failed attempt logs the login URL together with 错误内容. Three are counted, then the
        // sleep and idle confirm there is no fourth attempt.
        waitFor(() -> failures() == 3);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, failures());
    }

    private static long failures() {
        return ShadowLog.getLogsForTag("game1").stream().filter(l -> l.msg.contains("login.php") && l.msg.contains("错误内容")).count();
    }

    @Test
    public void aSavedLoginSkipsTheWeChatWindowOnTheNextStart() throws Exception {
        System.setProperty("wx.name", "Ann");
        loginAs("u-1");
        newProcess();
        System.clearProperty("wx.unionid");
        launch();
        // As in a new process, only the saved preferences remain. The 4th request is a login with
        // the saved unionid and name, sent without tapping the button.
        waitFor(() -> server.requests.size() == 4);
        assertEquals("u-1", server.requests.get(3).get("o"));
        assertEquals("Ann", server.requests.get(3).get("n"));
        waitFor(() -> mainPageUrl().endsWith("?id=10001&sign=" + GameServer.sign(10001)));
        assertEquals(0, GlobalCfg.getInstance().isNew);
    }
}
