/*
 * Exercises the ad flows after a login: reward videos from CSJVideo and YLHVideo, the fallback
 * between them, failed loads, the splash and interstitial preloading. Frames run by advancing the
 * main looper in 100 ms steps with real sleeps in between, because ad loads complete on other
 * threads. Results are read from the last JS the main page evaluated, adVideoResult(id, type,
 * result).
 */
package com.solladex.game1.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.solladex.game1.AppCase;
import com.solladex.game1.MainActivity;
import com.solladex.game1.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

public class AdTest extends AppCase {

    /** Runs frames until both reward videos are loaded; a network asks again only 10 s after its last request. */
    private static void waitForRewardVideos() throws InterruptedException {
        runFramesUntil("reward videos did not load", () -> CSJVideo.instance.isInit() && YLHVideo.instance.isInit());
    }

    private static void runFramesUntil(String failure, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            // This fails with the given message after 15 seconds of real time.
            assertTrue(failure, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void waitForResult(String js) {
        waitFor(() -> js.equals(lastJs()));
    }

    private static String lastJs() {
        return shadowOf(web(R.id.MainWebView)).getLastEvaluatedJavascript();
    }

    private static long interstitialLoads() {
        return ShadowLog.getLogsForTag("TTAdNative").stream().filter(log -> log.msg.startsWith("load interstitial")).count();
    }

    @Test
    public void aRewardVideoShowsOnThePreferredNetworkElseOnTheOther() throws Exception {
        loginAs("u-1");
        waitForRewardVideos();
        // Award 7 asked on type 1 plays there, giving 7,1,1.
        bridge().loadAdVideo(7, 1);
        waitForResult("adVideoResult(7,1,1)");
        bridge().loadAdVideo(8, 1); // CSJ has none ready until it loads again
        // So award 8 plays on type 2 instead.
        waitForResult("adVideoResult(8,2,1)");
    }

    @Test
    public void anExpiredYlhAdOrACsjPlaybackErrorMovesTheAwardToTheOtherNetwork() throws Exception {
        loginAs("u-1");
        waitForRewardVideos();
        // An hour on the clock makes the loaded YLH ad expire, so award 10, asked on type 2, plays
        // on type 1.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        bridge().loadAdVideo(10, 2);
        waitForResult("adVideoResult(10,1,1)");
        waitForRewardVideos(); // YLH loads again
        MainActivity.getInstance().mainModule().sendMsg(110, 2); // as CSJVideo.onVideoError sends
        // The same award 10 plays again on type 2, not as a new award.
        waitForResult("adVideoResult(10,2,1)");
    }

    @Test
    public void aFailedLoadGrantsNoRewardAndIsAskedForAgain() throws Exception {
        loginAs("u-1");
        waitForRewardVideos();
        bridge().loadAdVideo(7, 1);
        waitForResult("adVideoResult(7,1,1)");
        bridge().loadAdVideo(8, 2);
        waitForResult("adVideoResult(8,2,1)");
        // With ads.nofill set, reloads fail, and the pending award 8 on type 2 then reports result
        // 0.
        System.setProperty("ads.nofill", "true");
        try {
            runFramesUntil("the failed YLH load was not reported", () -> "adVideoResult(8,2,0)".equals(lastJs()));
        } finally {
            System.clearProperty("ads.nofill");
        }
        waitForRewardVideos(); // CSJ's load failed too
    }

    @Test
    public void theSplashShowsOverThePageUntilItsTimeIsOver() {
        loginAs("u-1");
        bridge().showCPAd();
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout splash = MainActivity.getInstance().findViewById(R.id.splash_container);
        // showCPAd puts one view into the splash container over the page. Three seconds later the
        // container is removed from its parent.
        assertTrue(splash.isShown());
        assertEquals(1, splash.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(splash.getParent());
    }

    @Test
    public void theInterstitialIsPreloadedByTheFrames() {
        loginAs("u-1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long loads = interstitialLoads();
        // Showing the interstitial starts exactly one new load within the next 100 ms.
        assertTrue(CSJCPVideo.instance.showAd());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("a shown interstitial is followed by a new one", loads + 1, interstitialLoads());
    }
}
