/*
 * Loads a splash ad into the splash container and removes that container from the WebViewBox
 * layout once the ad errors, times out, is clicked, is skipped or runs out. The constructor looks
 * up both views through MainActivity, so the instance must first be touched after that activity's
 * layout is set. beginLoad is the only public entry point.
 */
package com.solladex.game1.ad;

import android.support.annotation.MainThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.solladex.game1.MainActivity;
import com.solladex.game1.R;

public class CSJKPVideo
{
	public static CSJKPVideo instance = new CSJKPVideo();
	/**
	 * Passed to loadSplashAd as the time, in milliseconds, it may take before onTimeout is
	 * reported.
	 */
	private static final int AD_TIME_OUT = 3000;
	private boolean mHasLoaded;
	private TTSplashAd ad = null;
	private TTAdNative mTTAdNative = null;
	private RelativeLayout _box;
	private FrameLayout mSplashContainer;
	private CSJKPVideo()
	{
		ad = null;
		mTTAdNative = CSJVideo.instance.getmTTAdNative();
		_box  = MainActivity.getInstance().findViewById(R.id.WebViewBox);
		mSplashContainer = MainActivity.getInstance().findViewById(R.id.splash_container);
	}
	/**
	 * 加载开屏广告
	 */
	private void loadAd(String codeId)
	{
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(codeId)
				.setSupportDeepLink(true)
				.setImageAcceptedSize(750,1334)
				.build();
		mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener()
		{
			@MainThread
			@Override
			public void onError(int code, String message) {
				removeSplashContainer();
			}

			@Override
			@MainThread
			public void onTimeout() {
				removeSplashContainer();
			}

			@Override
			@MainThread
			public void onSplashAdLoad(TTSplashAd ad)
			{
				//广告数据加载成功回调
				mHasLoaded = true;
				// mHasLoaded is set even when the ad is null; in that case no removal runs and the
				// container stays in place.
				if (ad == null) {
					return;
				}
				MainActivity.getInstance().mainModule().sendMsg( 500 , null );
				//获取SplashView 添加到 mSplashContainer
				View view = ad.getSplashView();
				mSplashContainer.addView(view);

				//设置SplashView的交互监听器
				ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener()
				{
					@Override
					public void onAdClicked(View view, int type)
					{
						removeSplashContainer();
					}

					@Override
					public void onAdShow(View view, int type) {

					}

					@Override
					public void onAdSkip() {
						removeSplashContainer();
					}

					@Override
					public void onAdTimeOver() {
						removeSplashContainer();
					}
				});
			}
		}, AD_TIME_OUT );
	}

	//移除开屏广告容器
	private void removeSplashContainer()
	{
		try
		{
			// Several callbacks may each call this. After the first removal the container has no
			// parent, so later calls do nothing, and any exception from removeView is ignored.
			if (mSplashContainer.getParent() != null) {
				_box.removeView(mSplashContainer);
			}
		}
		catch( Exception ee ){}
	}
	public void beginLoad()
	{
		loadAd("YOUR_CSJ_SPLASH_CODE_ID");
	}
}
