/*
 * Loads and shows one interaction express ad at a time, using the native loader created by
 * CSJVideo. _adReqState gates reloading: updateAD calls beginLoad only while it is 0, loadAd sets
 * it to 1, and showAd sets it to 10. A failed or empty load, or a dismissal, returns it to 0. A
 * loaded ad waits in mTTAd until showAd uses it.
 */
package com.solladex.game1.ad;

import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solladex.game1.MainActivity;

import java.util.List;

public class CSJCPVideo
{
	public static CSJCPVideo instance = new CSJCPVideo();
	private TTNativeExpressAd mTTAd;
	private TTAdNative mTTAdNative = null;
	private int  _adReqState = 0;//0不可用,1请求中,10显示中
	private CSJCPVideo()
	{
		// Reading CSJVideo.instance first runs that class's constructor, which initialises the
		// SDK, so the shared loader exists before this class makes any request.
		mTTAdNative = CSJVideo.instance.getmTTAdNative();
	}

	private void loadAd(String codeId)
	{
		_adReqState = 1;
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(codeId)
				.setSupportDeepLink(true)
				.setAdCount(1)
				.setExpressViewAcceptedSize(300, 400)
				.setImageAcceptedSize(640,320)
				.build();

		mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				_adReqState = 0;
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads)
			{
				// An empty result, like an error, frees _adReqState so updateAD requests again.
				if (ads == null || ads.size() == 0) {
					_adReqState = 0;
					return;
				}
				// Only the first ad is kept. The state stays 1 after a successful load, so isInit
				// keeps returning true and updateAD does not request another while this ad waits.
				mTTAd = ads.get(0);
				bindAdListener(mTTAd);
				mTTAd.render();
			}

		});
	}
	private void bindAdListener(TTNativeExpressAd ad)
	{
		ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener()
		{
			@Override
			public void onAdDismiss() {
				// Dismissal is the only listener event that frees the state; render and click
				// events leave it unchanged.
				_adReqState = 0;
			}

			@Override
			public void onAdClicked(View view, int type) {
			}

			@Override
			public void onAdShow(View view, int type) {

			}

			@Override
			public void onRenderFail(View view, String msg, int code) {

			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {

			}

		});
		//只有下载类广告(交互类型4)需要下载监听
		if (ad.getInteractionType() != 4) {
			return;
		}
		ad.setDownloadListener(new TTAppDownloadListener() {
			@Override
			public void onIdle() {

			}

			@Override
			public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
			}

			@Override
			public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
			}

			@Override
			public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
			}

			@Override
			public void onInstalled(String fileName, String appName) {
			}

			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {
			}
		});
	}
	public boolean showAd()
	{
		if( mTTAd != null )
		{
			// mTTAd is cleared so one ad is shown only once; once it is dismissed updateAD loads a
			// new one.
			_adReqState = 10;
			mTTAd.showInteractionExpressAd( MainActivity.getInstance() );
			mTTAd = null;
			return true;
		}
		// With nothing loaded, a new request starts at once, with no ten-second spacing between
		// requests.
		beginLoad();
		return false;
	}
	boolean isInit()
    {
        return _adReqState != 0;
    }
	public void beginLoad()
	{
		loadAd("YOUR_CSJ_INTERACTION_CODE_ID");
	}
}
