/*
 * Drives the main page's JS bridge as the page would, after a login against the loopback game
 * server. It checks what reaches the network, the views and the system: user data, phone binding
 * and re-login, page switching, clipboard, events, sharing and asset interception. Bridge methods
 * called from the test run on the test thread. So before checking, each step idles the main looper
 * or waits for a toast or a view change.
 */
package com.solladex.game1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solladex.game1.wxapi.WXEntryActivity;

import gameserver.GameServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class BridgeTest extends AppCase {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This polls because the toast only follows a network reply that arrives on another thread.
     */
    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void thePageReadsTheUserAndChannelAndLogs() {
        loginAs("u-1");
        // getUD joins uid, sign, package name and protocol version with #.
        assertEquals("10001#" + GameServer.sign(10001) + "#com.solladex.game1#1", bridge().getUD());
        assertEquals(GlobalCfg.pid, bridge().getPid());
        bridge().showLog("page says hi");
        assertTrue(ShadowLog.getLogsForTag("game1").stream().anyMatch(l -> l.msg.equals("page says hi")));
    }

    @Test
    public void aBoundPhoneLogsInAgainAndReloadsThePage() {
        loginAs("u-1");
        bridge().bangD("13800000000", "pw");
        waitForToast("绑定成功");
        bridge().reLogin("13800000000", "wrong");
        waitForToast("wrong mobile or password");
        // A successful re-login replaces the main web view. Comparing the instance, not the URL,
        // shows that the reload has happened.
        WebView before = web(R.id.MainWebView);
        bridge().reLogin("13800000000", "pw");
        waitFor(() -> web(R.id.MainWebView) != before);
        assertEquals(server.url("/h5/index.html") + "?id=10001&sign=" + GameServer.sign(10001), mainPageUrl());
        assertEquals(0, GlobalCfg.getInstance().isNew);
        // Only the in-memory sign changes, so the next bind sends it and the server's refusal
        // shows as the toast.
        GlobalCfg.getInstance().sign = "forged";
        bridge().bangD("13900000000", "pw");
        waitForToast("sign error");
    }

    @Test
    public void pagesOpenAndReturnToTheMainPage() throws Exception {
        loginAs("u-1");
        WebView main = web(R.id.MainWebView);
        WebView reserve = page("_reserveView");
        WebView title = page("_titleView");
        bridge().go2Url("http://pay.example/shop", false);
        idle();
        assertEquals("http://pay.example/shop", reserve.getUrl());
        // A page opened without the title flag takes the reserve view's place instead of the main
        // view's.
        assertTrue(reserve.getParent() != null && main.getParent() == null);
        bridge().go2Url("http://pay.example/pay", true);
        idle();
        assertEquals("http://pay.example/pay", title.getUrl());
        // A page opened with the title flag loads with a fixed Referer header.
        assertEquals("http://pay.game.example", shadowOf(title).getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(title.isShown() && reserve.getParent() == null);
        MainActivity.getInstance().findViewById(R.id.backView).performClick();
        idle();
        // Back from the title page returns to the reserve page under it, not to the main page.
        assertTrue(reserve.getParent() != null && !title.isShown());
        callReturnMain(reserve);
        assertTrue(main.getParent() != null && reserve.getParent() == null);
        bridge().go2Url("http://pay.example/pay", true);
        idle();
        callReturnMain(title);
        assertTrue(main.getParent() != null && !title.isShown());
        bridge().go2Url("http://pay.example/pay", true);
        idle();
        MainActivity.getInstance().findViewById(R.id.backView).performClick();
        idle();
        // With no reserve page under it, back from the title page goes straight to the main page.
        assertTrue(main.getParent() != null && !title.isShown() && reserve.getParent() == null);
    }

    private static void callReturnMain(WebView page) throws Exception {
        Object js = shadowOf(page).getJavascriptInterface("luck_m");
        // returnMain is called by reflection with access forced, on that page's own luck_m object,
        // as that page's JS would call it.
        java.lang.reflect.Method returnMain = js.getClass().getDeclaredMethod("returnMain");
        returnMain.setAccessible(true);
        returnMain.invoke(js);
        idle();
    }

    @Test
    public void copyEventAndShareReachTheSystemAndTheSdks() {
        loginAs("u-1");
        bridge().copyToClipboard("GIFT-2024");
        ClipboardManager clipboard = (ClipboardManager) MainActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The clip and toast are checked without idling. The event and share below need the looper
        // run before their logs appear.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        bridge().uploadEvent("level_up");
        bridge().goShare("AQID");
        idle();
        assertEquals("event level_up", ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
        assertEquals("share panel: 黄牌飞行员 [WEIXIN, WEIXIN_CIRCLE] image 3 bytes", ShadowLog.getLogsForTag("ShareAction").get(0).msg);
    }

    @Test
    public void engineFilesComeFromTheAssetsAndOtherUrlsFallThrough() throws Exception {
        loginAs("u-1");
        WebView main = web(R.id.MainWebView);
        WebViewClient client = shadowOf(main).getWebViewClient();
        // A URL under //egretlib/ is answered from the assets with a JavaScript MIME type. A file
        // absent there, or any other path, returns null, so the web view loads it itself.
        WebResourceResponse local = client.shouldInterceptRequest(main, "https://cdn.example//egretlib/egret.min.js");
        assertEquals("application/javascript", local.getMimeType());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        local.getData().transferTo(body);
        assertTrue(body.toString(StandardCharsets.UTF_8).contains("window.egretPlaceholder"));
        assertNull(client.shouldInterceptRequest(main, "https://cdn.example//egretlib/missing.js"));
        assertNull(client.shouldInterceptRequest(main, "https://cdn.example/game/main.js"));
    }

    @Test
    public void theWeChatCallbackFinishes() {
        // The entry activity is already finishing right after setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
