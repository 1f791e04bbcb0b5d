/*
 * Initialises the ad SDK in the singleton's constructor and manages a single reward video. adInit
 * requests one when the state is idle and at least ten seconds have passed since the last request;
 * the load callback stores the ad and installs listeners; show plays it and clears the reference.
 * Readiness is judged by the stored ad, not by _adReqState, which only gates new requests. On
 * close, the main module receives message 131 with _finish, which is 1 only if playback completed
 * after the latest show.
 */
package com.solladex.game1.ad;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.solladex.game1.MainActivity;

public class CSJVideo
{
	/**
	 * Only adInit resets from 0 to 1; a failed load and every show-side callback return the state to
	 * 0 so a new request can start.
	 */
	private int _adReqState = 0;//0不可用,1请求中,2可展示,10显示中
	public static CSJVideo instance = new CSJVideo();
	private long   _lastReqTime = 0;
	private TTAdManager	ttAdManager = null;
	private TTAdNative mTTAdNative= null;
	private TTRewardVideoAd mttRewardVideoAd = null;
	private int _finish = 0;
	private CSJVideo()
	{
		// MainActivity.getInstance() must already return the activity when this singleton is first
		// touched, because the SDK is initialised here with it.
		TTAdSdk.init( MainActivity.getInstance() ,
				new TTAdConfig.Builder()
				.appId("YOUR_CSJ_APP_ID")
				.useTextureView(false) //不使用TextureView,默认为SurfaceView
				.appName( "皇牌飞行员" )
				.titleBarTheme(1)
				.allowShowNotify(true) //是否允许sdk展示通知栏提示
				.allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
				.debug(true) //打开调试日志
				.directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
				.supportMultiProcess(false)//是否支持多进程，true支持
				.build());
		ttAdManager = TTAdSdk.getAdManager();
		ttAdManager.createAdNative( MainActivity.getInstance() );

		// The interaction and splash classes share this loader through getmTTAdNative.
		mTTAdNative = TTAdSdk.getAdManager().createAdNative(MainActivity.getInstance());
	}
	public TTAdNative getmTTAdNative()
	{
		return mTTAdNative;
	}

	//两次请求至少间隔10秒
	public void adInit()
	{
		long curTime = System.currentTimeMillis();
		// Example: a request at 20000 ms blocks another until 30000 ms, and the initial
		// _lastReqTime of 0 lets the first call pass. A call while the state is 1, 2 or 10 does
		// nothing.
		if( _adReqState == 0 && curTime-_lastReqTime>=10000 )
		{
			_adReqState = 1;
			_lastReqTime = curTime;
			MainActivity.echo( "申请穿山甲 视频广告!" );
			loadAd( "YOUR_CSJ_REWARD_CODE_ID" );
			return;
		}
	}
	private void loadAd( String codeId)
	{
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(codeId)
				.setSupportDeepLink(true)
				.setAdCount(2)
				.setImageAcceptedSize(1080, 1920)
				.setRewardName("1") //奖励的名称
				.setRewardAmount(1)  //奖励的数量
				.setUserID("123456")//用户id
				.setOrientation(1) //视频播放方向
				.setMediaExtra("media_extra") //用户透传的信息
				.build();
		mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
			@Override
			public void onError(int code, String message)
			{
				_adReqState = 0;
				MainActivity.echo( "穿山甲视频广告onError:"+message );
			}

			//视频广告的素材加载到rewardVideoAd
			@Override
			public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
				_adReqState = 2;
				MainActivity.echo( "穿山甲视频广告素材加载到onRewardVideoAdLoad:"+ad );
				// Once the ad is stored here, isInit is true and show can play it.
				mttRewardVideoAd = ad;
				mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener()
				{

					@Override
					public void onAdShow() {
						// The state returns to 0 as soon as the video appears, so adInit may fetch
						// the next ad while this one is still playing, subject to the ten-second
						// spacing.
						_adReqState = 0;
						MainActivity.echo( "穿山甲视频广告素材加载到onAdShow:" );
					}

					@Override
					public void onAdVideoBarClick()
					{
						_adReqState = 0;
						MainActivity.echo( "穿山甲视频广告素材加载到onAdVideoBarClick:" );
					}

					@Override
					public void onAdClose()
					{
						_adReqState = 0;
						MainActivity.echo( "穿山甲视频广告素材加载到onAdClose:");
						// _finish is read here but not reset; show resets it before the next play.
						MainActivity.getInstance().mainModule().sendMsg( 131, _finish );
					}

					//视频播放完成回调
					@Override
					public void onVideoComplete()
					{
						_adReqState = 0;
						// Sets the value that the later onAdClose message carries.
						_finish = 1;
						MainActivity.echo( "穿山甲视频广告素材加载到onVideoComplete:" );
					}

					//奖励验证回调
					@Override
					public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName)
					{
						_adReqState = 0;
						MainActivity.echo( "穿山甲视频广告verify:"+rewardVerify+" amount:"+rewardAmount+" name:"+rewardName );
					}

					@Override
					public void onVideoError()
					{
						_adReqState = 0;
						// A playback error sends message 110 with argument 2.
						MainActivity.getInstance().mainModule().sendMsg( 110 , 2 );
						MainActivity.echo( "穿山甲视频广告素材加载到onVideoError:" );
					}

					//跳过视频回调
					@Override
					public void onSkippedVideo() {
						_adReqState = 0;
						MainActivity.echo( "穿山甲视频广告素材加载到onSkippedVideo:" );
					}
				});
				mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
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
			@Override
			public void onRewardVideoCached()
			{
				MainActivity.echo( "穿山甲视频广告onRewardVideoCached:视频广告加载后的视频文件资源缓存到本地的回调" );
			}
		});
	}

	boolean isInit()
    {
        return mttRewardVideoAd != null;
    }


	//展示视频广告
	public boolean show()
	{
		if( isInit() )
		{
			_finish = 0;
			_adReqState = 10;
			// The reference is dropped right after showing, so a second show call finds nothing
			// and starts a new request instead of replaying this ad.
			mttRewardVideoAd.showRewardVideoAd(MainActivity.getInstance() );
			mttRewardVideoAd = null;
			// Records this network as the one that actually showed, so AdManage.awardType can
			// differ from the type requested.
			AdManage.instance.setType( 1 );
			return true;
		}
		adInit();
		return false;
	}
}
