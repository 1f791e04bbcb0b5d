/*
 * Requests and shows a reward video through RewardVideoAD, tracked by _adReqState. adInit moves
 * the state from 0 to 1, the load or cache callbacks move it to 2, the show callback to 10, and
 * completion, close or error return it to 0. show plays only in state 2; outside state 2 it calls
 * adInit, which spaces requests at least ten seconds apart.
 */
package com.solladex.game1.ad;

import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.solladex.game1.MainActivity;

public class YLHVideo
{
	public static YLHVideo instance = new YLHVideo();
	private int _adReqState = 0;//0不可用,1请求中,2可展示,10显示中
	private RewardVideoAD rewardVideoAD = null;
	private int _finish = 0;
	private long   _lastReqTime = 0;
	private YLHVideo()
	{
	}

	//两次请求至少间隔10秒
	public void adInit()
	{
		long curTime = System.currentTimeMillis();
		if( _adReqState == 0 && curTime-_lastReqTime>=10000 )
		{
			_adReqState = 1;
			_lastReqTime = curTime;
			MainActivity.echo( "申请优量汇 视频广告!" );
			// Each request replaces rewardVideoAD with a new object whose listener updates this
			// instance's fields.
			rewardVideoAD = new RewardVideoAD(MainActivity.getInstance(), "YOUR_YLH_APP_ID", "YOUR_YLH_POS_ID",new RewardVideoADListener(){

				@Override
				public void onADLoad()
				{
					_adReqState = 2;
				}

				@Override
				public void onVideoCached()
				{
					_adReqState = 2;
				}

				@Override
				public void onADShow()
				{
					_adReqState = 10;
				}

				@Override
				public void onReward() {

				}

				@Override
				public void onADClick() {

				}

				@Override
				public void onVideoComplete()
				{
					_adReqState = 0;
					_finish = 1;
				}

				@Override
				public void onADClose()
				{
					_adReqState = 0;
					// The close message carries 1 only if onVideoComplete ran after the last show,
					// and _finish is then cleared for the next ad; onError sends the same message
					// with the current value.
					MainActivity.getInstance().mainModule().sendMsg( 131, _finish );
					_finish = 0;
				}

				@Override
				public void onError(AdError e)
				{
					_adReqState = 0;
					MainActivity.getInstance().mainModule().sendMsg( 131, _finish );
				}

				@Override
				public void onADExpose()
				{

				}


			});
			rewardVideoAD.loadAD();
			return;
		}
	}

	boolean isInit()
    {
        return _adReqState!=0;
    }
	//展示视频广告
	public boolean show()
	{
		if( isInit() && _adReqState == 2 )
		{
			_finish = 0;
			if( rewardVideoAD != null && !rewardVideoAD.hasShown() )
			{
				// An ad too close to expiry is not shown: the state is freed and false returned, so
				// the other network is tried and a new ad loads.
				_adReqState = 10;
				//广告过期前1秒以上才展示
				if (SystemClock.elapsedRealtime() < rewardVideoAD.getExpireTimestamp() - 1000)
				{
					rewardVideoAD.showAD();
					rewardVideoAD = null;
					AdManage.instance.setType( 2 );
					return true;
				}
				_adReqState = 0;
				return false;
			}
			else
			{
				_adReqState = 0 ;
				return false;
			}
		}
		adInit();
		return false;
	}
}
